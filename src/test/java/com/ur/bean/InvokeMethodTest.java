/*
 * Exercises InvokeMethod and InvokeField on a private method and field. It covers invocation with
 * a fixed target or with one fetched from a TargetProvider, checked exceptions rethrown unwrapped,
 * bad argument lists and bad field values logged rather than thrown, exact-type parameter and
 * return checks, annotation lookups and the NULL invoker.
 */
package com.ur.bean;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.lang.reflect.Method;
import org.junit.jupiter.api.Test;

class InvokeMethodTest {
	static class Counter {
		@Deprecated
		private int count;
		private int add(int n) { return count += n; }
		void fail() throws IOException { throw new IOException("boom"); }
	}

	@Test
	void invokesOnFixedAndChangingTargetsAndAccessesFields() throws Throwable {
		Method add = Counter.class.getDeclaredMethod("add", int.class);
		Counter a = new Counter(), b = new Counter();
		InvokeMethod fixed = InvokeMethod.createInvokeMethodWithFixedTarget(a, add);
		// a.count goes from 0 to 5, and add returns the new count.
		assertEquals(5, fixed.invoke(5));
		final Counter[] current = { a };
		InvokeMethod dynamic = InvokeMethod.createInvokeMethodWithDynamicTarget(new TargetProvider<Counter>() {
			public Class<?> getTargetType() { return Counter.class; }
			public Counter getTarget() { return current[0]; }
		}, add);
		// Still Counter a: 5 + 2 = 7.
		assertEquals(7, dynamic.invoke(2));
		current[0] = b; // fetched again on each invoke
		// b starts at 0, so 0 + 2 = 2.
		assertEquals(2, dynamic.invoke(2));

		InvokeField field = new InvokeField(b, Counter.class.getDeclaredField("count"));
		// b.count is 2 after the dynamic call, and get returns it boxed.
		assertEquals(Integer.valueOf(2), field.<Integer>get());
		field.set(9);
		field.set("not an int"); // logged, value kept
		assertEquals(9, b.count);
		// isWithAnnotation sees the @Deprecated placed on the count field.
		assertTrue(field.isWithAnnotation(Deprecated.class));
		// a field read on an object of another class fails and gives null
		assertNull(new InvokeField("x", Counter.class.getDeclaredField("count")).get());
	}

	@Test
	void errorsParametersAndNullObject() throws Throwable {
		Counter c = new Counter();
		InvokeMethod fail = InvokeMethod.createInvokeMethodWithFixedTarget(c, Counter.class.getDeclaredMethod("fail"));
		IOException thrown = assertThrows(IOException.class, fail::invoke); // unwrapped
		assertEquals("boom", thrown.getMessage());
		InvokeMethod add = InvokeMethod.createInvokeMethodWithFixedTarget(c, Counter.class.getDeclaredMethod("add", int.class));
		assertNull(add.invoke()); // wrong argument count is logged, not thrown
		assertNull(add.invoke("1"));
		// Neither failed call reached the method, so the count stays 0.
		assertEquals(0, c.count);
		assertTrue(add.hasParameters(int.class));
		// Parameters match by exact class: the boxed Integer does not match int.
		assertFalse(add.hasParameters(Integer.class));
		assertTrue(add.isReturning(int.class));
		// The @Deprecated sits on the field, not on the method, so this is false.
		assertFalse(add.hasAnnotationAndParameters(Deprecated.class, int.class));
		assertNull(InvokeMethod.NULL.invoke(1));
	}
}
