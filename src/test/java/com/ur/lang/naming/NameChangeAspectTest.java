/*
 * Checks that methods annotated with @NameChange or @IgnoreNameChanges pass through the
 * interceptor set on NameChangeAspect. The interceptor may proceed into the method, replace its
 * result or skip it, and a null interceptor lets the methods run directly. The recorder logs each
 * call as its name plus arguments. Wrapping it in IgnoreCallInterceptor keeps calls made inside an
 * @IgnoreNameChanges method from reaching it. The interceptor is reset after each test.
 */
package com.ur.lang.naming;

import static org.junit.jupiter.api.Assertions.*;

import com.ur.injection.IgnoreCallInterceptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.aopalliance.intercept.MethodInterceptor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// Woven at load time by the aspectjweaver agent, see src/test/resources/META-INF/aop.xml.
class NameChangeAspectTest {

	private String name = "";
	private final List<String> seen = new ArrayList<String>();
	/**
	 * Asserts that the invocation targets this test instance, then logs and proceeds, so the real
	 * method body still runs.
	 */
	private final MethodInterceptor recorder = invocation -> {
		assertSame(this, invocation.getThis());
		seen.add(invocation.getMethod().getName() + Arrays.toString(invocation.getArguments()));
		return invocation.proceed();
	};

	@NameChange
	String rename(String newName) {
		name = newName;
		return newName;
	}

	@IgnoreNameChanges
	void renameQuietly(String newName) {
		rename(newName);
	}

	String plainRename(String newName) {
		return rename(newName);
	}

	@AfterEach
	void reset() {
		NameChangeAspect.setInterceptor(null);
	}

	@Test
	void annotatedMethodsReachTheInterceptor() {
		NameChangeAspect.setInterceptor(invocation -> "<" + recorder.invoke(invocation) + ">");
		assertEquals("<a>", rename("a"));
		assertEquals("a", name);
		renameQuietly("b");
		assertEquals("b", name);
		// renameQuietly is intercepted itself, and so is the rename it calls, giving three
		// entries.
		assertEquals(Arrays.asList("rename[a]", "renameQuietly[b]", "rename[b]"), seen);
		// an interceptor that does not proceed stops the method
		NameChangeAspect.setInterceptor(invocation -> "kept");
		assertEquals("kept", rename("c"));
		assertEquals("b", name);
		// without an interceptor the methods run plainly
		NameChangeAspect.setInterceptor(null);
		assertEquals("d", rename("d"));
		assertEquals("d", name);
		assertEquals(3, seen.size());
	}

	@Test
	void ignoredScopeKeepsNestedNameChangesFromTheNextInterceptor() {
		NameChangeAspect.setInterceptor(new IgnoreCallInterceptor(IgnoreNameChanges.class, recorder));
		assertEquals("x", plainRename("x"));
		renameQuietly("y");
		assertEquals("y", name);
		rename("z");
		// only the calls outside the ignoring scope were handed on
		assertEquals(Arrays.asList("rename[x]", "rename[z]"), seen);
	}
}
