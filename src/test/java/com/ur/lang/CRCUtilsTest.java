package com.ur.lang;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import org.junit.jupiter.api.Test;

class CRCUtilsTest {
	/** Bitwise CRC-32/MPEG-2 (poly 0x04C11DB7, MSB first, no reflection, no final xor). */
	static int mpeg2(int crc, int... bytes) {
		for (int b : bytes) {
			crc ^= b << 24;
			for (int k = 0; k < 8; k++) {
				crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
			}
		}
		return crc;
	}

	@Test
	void matchesBitwiseCrc32Mpeg2() {
		assertEquals(0x0376E6E7, mpeg2(-1, '1', '2', '3', '4', '5', '6', '7', '8', '9')); // check value
		CRCUtils crc = new CRCUtils();
		assertEquals(mpeg2(-1, 0x12, 0x34, 0x56, 0x78), crc.crc32Fast(CRCUtils.CRC_HASH, 0x12345678));
		// the buffer is read in little-endian words; the partial last word is padded with zeros
		ByteBuffer buffer = ByteBuffer.wrap(new byte[] { 1, 2, 3, 4, 5, 6 });
		buffer.position(3); // ignored: absolute reads only
		int expected = mpeg2(-1, 4, 3, 2, 1, 0, 0, 6, 5);
		assertEquals(expected, crc.crc32Fast(CRCUtils.CRC_HASH, buffer));
		assertEquals(3, buffer.position());
		assertEquals(expected, crc.crc32Fast(crc.crc32Fast(CRCUtils.CRC_HASH, 0x04030201), 0x00000605));
		assertEquals(10, crc.lastFourDigits(0xA0000000));
	}
}
