package com.ur.lang;

import java.nio.ByteBuffer;

public class CRCUtils
{
		public final static int CRC_HASH = 0xFFFFFFFF;

		// CRC-32 table for one nibble at a time (polynomial 0x04c11db7)
		private static final int nibbleLookupTable[] = { 0, 0x04c11db7, 0x09823b6e, 0x0d4326d9,
				0x130476dc, 0x17c56b6b, 0x1a864db2, 0x1e475005, 0x2608edb8, 0x22c9f00f, 0x2f8ad6d6,
				0x2b4bcb61, 0x350c9b64, 0x31cd86d3, 0x3c8ea00a, 0x384fbdbd };

		private final EndianConverter converter = new EndianConverter.LittleEndian();

		/**
		 * Updates the checksum with the whole buffer, four bytes at a time; a trailing partial chunk is padded with
		 * zero bytes.
		 */
		public int crc32Fast( int checksum, ByteBuffer buffer )
		{
				int size;
				// Only absolute reads are used, so position and limit are ignored and the buffer
				// is not moved. For example, capacity 10 gives words at 0 and 4, then 2 trailing
				// bytes padded with two zeros.
				for ( int i = 0; i < buffer.capacity(); i += Integer.BYTES )
				{
						if ( ( size = buffer.capacity() - i ) <= 3 )
						{
								final byte[] dst = new byte[Integer.BYTES];
								for ( int j = 0; j < size; j++ )
								{
										dst[j] = buffer.get( i + j );
								}

								// The padded bytes are read big-endian and then swapped, so the
								// last word is taken in little-endian order like the full words.
								final int remainingBuffersVal = converter.convert( ByteBuffer
										.allocate( Integer.BYTES ).put( dst ).getInt( 0 ) );
								checksum = crc32Fast( checksum, remainingBuffersVal );
						} else
						{
								final int currentVal = converter.convert( buffer.getInt( i ) );
								checksum = crc32Fast( checksum, currentVal );
						}
				}
				return checksum;
		}

		/** Generate the checksum by shifting the {@link Integer} */
		public int crc32Fast( int checksum, int word )
		{
				checksum ^= word;
				// Eight nibble steps process all 32 bits.
				checksum = applyNibbleStep( checksum );
				checksum = applyNibbleStep( checksum );
				checksum = applyNibbleStep( checksum );
				checksum = applyNibbleStep( checksum );
				checksum = applyNibbleStep( checksum );
				checksum = applyNibbleStep( checksum );
				checksum = applyNibbleStep( checksum );
				checksum = applyNibbleStep( checksum );

				return checksum;
		}

		private int applyNibbleStep( int checksum )
		{
				// The left shift drops the top nibble, and that nibble selects the table entry to
				// XOR in.
				checksum = ( checksum << 4 ) ^ nibbleLookupTable[lastFourDigits( checksum )];
				return checksum;
		}

		/** Returns the four most significant bits of the integer as a table index from 0 to 15. */
		public int lastFourDigits( int i )
		{
				// The sign bit supplies the 8 of the index. For example, 0xA0000000 gives 8 | 2 =
				// 10.
				int x = i < 0 ? 8 : 0;
				x |= ( 0x40000000 & i ) == 0x40000000 ? 4 : 0;
				x |= ( 0x20000000 & i ) == 0x20000000 ? 2 : 0;
				x |= ( 0x10000000 & i ) == 0x10000000 ? 1 : 0;
				return x;
		}
}
