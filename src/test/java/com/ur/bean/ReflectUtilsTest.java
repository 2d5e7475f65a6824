package com.ur.bean;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ReflectUtilsTest {
	private static String hidden = "old";
	// not a compile-time constant, so a change would be visible through the field
	private static final String FIXED = new String("old");

	public static class Bean {
		private int size = 42;
		public int getSize() { return size; }
		public void setSize(int size) { this.size = size; }
		public String getBroken() { throw new IllegalStateException(); }
	}

	@Test
	void propertiesByNameAndStaticFields() {
		Bean bean = new Bean();
		assertEquals("42", ReflectUtils.getProperty(bean, "size", "d")); // converted to String
		assertEquals("d", ReflectUtils.getProperty(bean, "missing", "d"));
		assertEquals("d", ReflectUtils.getProperty(bean, "broken", "d"));
		ReflectUtils.setProperty(bean, "size", "7");
		assertEquals(7, bean.size);

		ReflectUtils.setFieldOnClass(ReflectUtilsTest.class, "hidden", "new");
		assertEquals("new", hidden);
		// Since JDK 12 Field.class hides its "modifiers" field from reflection, so
		// getDeclaredField("modifiers") throws NoSuchFieldException; the failure is logged and the
		// final field keeps its value.
		ReflectUtils.setFinalStaticFieldOnClass(ReflectUtilsTest.class, "FIXED", "new");
		assertEquals("old", FIXED);
	}
}
