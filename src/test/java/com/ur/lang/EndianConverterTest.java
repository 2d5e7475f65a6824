/*
 * Checks the little- and big-endian converters. convert reorders an int's bytes, and leaves them
 * unchanged for big-endian. The put methods write into a ByteBuffer without changing its own
 * big-endian order, and the get methods read the same layout back from a DataInputStream.
 */
package com.ur.lang;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.jupiter.api.Test;

class EndianConverterTest {
	static DataInputStream in(byte[] bytes) {
		return new DataInputStream(new ByteArrayInputStream(bytes));
	}

	@Test
	void convertsBetweenByteOrders() throws Exception {
		EndianConverter little = new EndianConverter.LittleEndian(), big = new EndianConverter.BigEndian();
		assertEquals(0x44332211, little.convert(0x11223344));
		assertEquals(0x11223344, big.convert(0x11223344));
		assertEquals(1, little.convert(true));

		ByteBuffer buffer = ByteBuffer.allocate(12);
		little.putFloat(buffer, 1.5f);
		big.putFloat(buffer, 1.5f);
		little.putUnsignedShort(buffer, 0x12345); // only the low 16 bits
		big.putUnsignedShort(buffer, 0xABCD);
		assertEquals(12, buffer.position());
		assertEquals(ByteOrder.BIG_ENDIAN, buffer.order());
		byte[] bytes = buffer.array();
		assertEquals(1.5f, ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getFloat(0));
		// The low 16 bits of 0x12345, which are 0x2345, land at index 8 low byte first, after the
		// two 4-byte floats.
		assertEquals(0x45, bytes[8]);
		assertEquals(0x23, bytes[9]);
		DataInputStream data = in(bytes);
		assertEquals(1.5f, little.getFloat(data));
		assertEquals(1.5f, big.getFloat(data));
		assertEquals(0x2345, little.getUnsignedShort(data));
		assertEquals(0xABCD, big.getUnsignedShort(data));

		// Bytes FF 00 read as 255 little-endian and as 0xFF00 big-endian, unsigned in both cases;
		// too few bytes raise EOFException.
		assertEquals(255, little.getUnsignedShort(in(new byte[] { -1, 0 })));
		assertEquals(0xFF00, big.getUnsignedShort(in(new byte[] { -1, 0 })));
		assertThrows(EOFException.class, () -> little.getFloat(in(new byte[3])));
	}
}
