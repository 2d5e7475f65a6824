/*
 * Checks enum lookup by name, which ignores case and yields null for an unknown or null name. It
 * also checks how enum constants map, by ordinal, to the semicolon-separated parts of a resource
 * string.
 */
package com.ur.lang;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import org.junit.jupiter.api.Test;

class EnumUtilsTest {
	enum Size { SMALL, LARGE }

	@Test
	void looksUpEnumsAndResourceValues() {
		assertEquals(Size.LARGE, EnumUtils.getEnum(Size.class, "lArGe"));
		assertNull(EnumUtils.getEnum(Size.class, "huge"));
		assertNull(EnumUtils.getEnum(Size.class, null));

		Map<Size, String> map = EnumUtils.createEnumResourceValueMap(Size.class, "klein;gross");
		assertEquals("klein", map.get(Size.SMALL));
		assertEquals("gross", map.get(Size.LARGE));
		assertEquals("gross", EnumUtils.getEnumResourceValue(Size.LARGE, "klein;gross"));
		// trailing empty parts are dropped by split, so the count no longer matches
		assertEquals("", EnumUtils.createEnumResourceValueMap(Size.class, ";b").get(Size.SMALL));
		assertThrows(RuntimeException.class, () -> EnumUtils.createEnumResourceValueMap(Size.class, "a;"));
		assertThrows(RuntimeException.class, () -> EnumUtils.createEnumResourceValueMap(Size.class, "a;b;c"));
		// The single-constant lookup indexes the split parts by ordinal, so LARGE at ordinal 1
		// runs past the only part of "a;".
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> EnumUtils.getEnumResourceValue(Size.LARGE, "a;"));
	}
}
