package com.ur.lang;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.osgi.annotation.versioning.ProviderType;

/** Converts values between big- and little-endian byte order. */
@ProviderType
public interface EndianConverter
{

    /**
     * The size in bytes of an int or float; CHAR_SIZE is the size of an unsigned short.
     */
    public static final int wordSize = 4;
    public static final int CHAR_SIZE = 2;

    /**
     * Convert endianness for an primitive integer.
     * 
     * @param i
     *            an integer
     * @return the converted value
     */
    public int convert(int i);
    
    /**
     * Convert endianness for primitive boolean.
     * @param b boolean
     * @return byte
     */
    public byte convert(final boolean b);

    /**
     * Convert endianness for a {@link DataInput}.
     * 
     * @param dataInput
     *            input stream
     * @return the 4-byte float
     */
    @Deprecated
    public float convert(DataInput dataInput) throws IOException;

    
    /**
     * Convert a float into the target endianness.
     *
     * @param byteBuffer input byteBuffer
     * @param v float value
     * @return the given {@link ByteBuffer}
     */
    @Deprecated 
    public ByteBuffer convert(final ByteBuffer byteBuffer, final float v);
    
    /**
     * Convert endianness for a {@link DataInput}.
     * 
     * @param dataInput input stream
     * @return the 4-byte float
     */
    public float getFloat(DataInput dataInput) throws IOException;

    /**
     * Convert endianness for a {@link ByteBuffer}.
     * 
     * @param byteBuffer input byteBuffer
     * @param v float value
     * @return the given {@link ByteBuffer}
     */
    public ByteBuffer putFloat(final ByteBuffer byteBuffer, final float v);

    /**
     * Reads an unsigned short (character) of two bytes from dataInput in the converter's byte order.
     *
     * @param dataInput {@link DataInput}
     * @return character as int
     * @throws IOException if reading fails
     */
    public int getUnsignedShort(DataInput dataInput) throws IOException;

    /**
     * Put an unsigned short (character) to record while respecting the current endianness.
     *
     * @param byteBuffer input byteBuffer
     * @param v unsigned short (character)
     * @return the given {@link ByteBuffer}
     */
    public ByteBuffer putUnsignedShort(final ByteBuffer byteBuffer, int v);

    /**
     * Little-endian byte order, for example x86 (32 bit) and x86_64.
     */
    public class LittleEndian implements EndianConverter
    {
        /**
         * Reverses the byte order. For example, 0x11223344 becomes 0x44332211.
         */
        @Override
        public int convert(final int i)
        {
            // Load the memory in big-endian, then read it as a litte-endian
            return ByteBuffer.allocate(wordSize).order(ByteOrder.BIG_ENDIAN).putInt(0, i)
                    .order(ByteOrder.LITTLE_ENDIAN).getInt(0);
        }

        @Override
        public float convert(final DataInput dataInput) throws IOException
        {
            // Ensure to read the full(!) amount of bytes.
            final byte[] bytes = new byte[wordSize];
            // Throws EOFException when fewer than four bytes remain.
            dataInput.readFully(bytes);
            return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getFloat(0);
        }

        @Override
        public byte convert(final boolean b)
        {
            // A single byte has no byte order, so both converters return the same value.
            return (byte) (b ? 1 : 0);
        }

        @Override
        public ByteBuffer convert(final ByteBuffer byteBuffer, final float v) {
            return putFloat(byteBuffer, v);
        }

        @Override
        public float getFloat(DataInput dataInput) throws IOException {
            return convert(dataInput);
        }

        @Override
        public ByteBuffer putFloat(final ByteBuffer byteBuffer, final float v) {
            // A separate buffer leaves the target buffer's own byte order unchanged.
            final ByteBuffer buffer = ByteBuffer.allocate(wordSize);
            buffer.order(ByteOrder.LITTLE_ENDIAN).putFloat(0, v);
            // The absolute put left the temporary buffer at position 0, so all four bytes are
            // copied and the target position advances by 4.
            return byteBuffer.put(buffer);
        }

        @Override
        public int getUnsignedShort(DataInput dataInput) throws IOException {
            final byte[] bytes = new byte[CHAR_SIZE];
            dataInput.readFully(bytes);
            // getChar is unsigned, so the result is 0 to 65535. For example, bytes 0xFF 0x00 give
            // 255.
            return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getChar(0);
        }

        @Override
        public ByteBuffer putUnsignedShort(ByteBuffer byteBuffer, int v) {
            final ByteBuffer buffer = ByteBuffer.allocate(CHAR_SIZE);
            // Only the low 16 bits of v are written.
            buffer.order(ByteOrder.LITTLE_ENDIAN).putChar(0, (char) v);
            return byteBuffer.put(buffer);
        }

    }

    /** Keeps values in Java's own big-endian byte order. */
    public class BigEndian implements EndianConverter
    {

        @Override
        public int convert(final int i)
        {
            return i;
        }

        @Override
        public float convert(DataInput dataInput) throws IOException
        {
            // DataInput reads floats big-endian, so no conversion is needed.
            return dataInput.readFloat();
        }

        @Override
        public byte convert(final boolean b)
        {
            return (byte) (b ? 1 : 0);
        }

        @Override
        public ByteBuffer convert(final ByteBuffer byteBuffer, final float v) {
            return putFloat(byteBuffer, v);
        }

        @Override
        public float getFloat(DataInput dataInput) throws IOException {
            return convert(dataInput);
        }

        @Override
        public ByteBuffer putFloat(final ByteBuffer byteBuffer, final float v) {
            // Uses the target buffer's own order, which is big-endian unless the caller changed
            // it.
            return byteBuffer.putFloat(v);
        }

        @Override
        public int getUnsignedShort(DataInput dataInput) throws IOException {
            // readChar reads two bytes big-endian as an unsigned value.
            return dataInput.readChar();
        }

        @Override
        public ByteBuffer putUnsignedShort(ByteBuffer byteBuffer, int v) {
            return byteBuffer.putChar((char) v);
        }

    }
}
