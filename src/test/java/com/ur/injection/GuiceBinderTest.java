/*
 * Tests how GuiceInjection.createInjector merges several ServicesBinder callbacks into one Guice
 * injector. It covers plain, qualified and @HasKey-named bindings, set and map extension points,
 * provider bindings, and if-absent defaults that yield to explicit bindings. It also covers
 * qualifiers that are not binding annotations and the refusal of an interface of the same name
 * loaded by another class loader.
 */
package com.ur.injection;

import static java.lang.annotation.RetentionPolicy.RUNTIME;
import static org.junit.jupiter.api.Assertions.*;

import com.google.inject.CreationException;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.lang.annotation.Retention;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;

import javax.inject.Provider;
import javax.inject.Qualifier;

import org.junit.jupiter.api.Test;

@SuppressWarnings({ "unchecked", "rawtypes" })
class GuiceBinderTest {
	public interface Greeter { String greet(); }
	@Qualifier @Retention(RUNTIME) @interface Loud {}
	@Retention(RUNTIME) @interface Plain {}
	enum Kind { A, B { } } // B's class is an anonymous subclass of Kind
	public static class Hello implements Greeter { public String greet() { return "hello"; } }
	public static class Hey implements Greeter { public String greet() { return "hey"; } }
	@HasKey("hi") public static class Hi implements Greeter { public String greet() { return "hi"; } }
	@Loud public static class Seven implements Provider<Number> { public Number get() { return 7; } }
	public static class Eight implements Provider<Number> { public Number get() { return 8; } }

	static Injector create(ServicesBinder... binders) {
		return GuiceInjection.createInjector(Arrays.asList(binders));
	}

	static String greet(Injector injector, Key<Greeter> key) {
		return injector.getInstance(key).greet();
	}

	@Test
	void bindingsOfSeveralBindersMakeOneInjector() {
		Injector injector = create(b -> {
			b.bindInstance(Greeter.class, () -> "plain");
		}, b -> {
			// Hi carries @HasKey, so this lands under the name "hi" and does not clash with the
			// unqualified instance from the first binder.
			b.bindClass(Greeter.class, Hi.class);
			b.bindClassWithQualifier(Greeter.class, Hey.class, Loud.class);
			b.bindInstanceWithQualifier(CharSequence.class, "quiet", Loud.class);
			// Extension points collect into a Set<Greeter> multibinding, mixing class and instance
			// contributions.
			b.bindToExtensionPoint(Greeter.class, Hello.class);
			b.bindToExtensionPoint(Greeter.class, (Greeter) () -> "more");
			// Keyed extension points build one map per key type, here Map<Kind, Greeter> and
			// Map<String, Greeter>; Kind.B's anonymous class still keys as Kind.
			b.bindKeyToExtensionPoint(Kind.A, Greeter.class, Hello.class);
			b.bindKeyToExtensionPoint(Kind.B, Greeter.class, Hey.class);
			b.bindKeyToExtensionPoint("s", Greeter.class, Hi.class);
			// Seven's @Loud makes this a Loud-qualified Number, so it does not clash with Eight's
			// unqualified binding.
			b.bindProvider(Number.class, new Seven());
			b.bindProvider(Number.class, Eight.class);
		});
		assertEquals("plain", greet(injector, Key.get(Greeter.class)));
		assertEquals("hi", greet(injector, Key.get(Greeter.class, Names.named("hi"))));
		assertEquals("hey", greet(injector, Key.get(Greeter.class, Loud.class)));
		assertEquals("quiet", injector.getInstance(Key.get(CharSequence.class, Loud.class)));
		// TreeSet makes the comparison independent of the set's iteration order.
		Set<String> all = new TreeSet<String>();
		for (Greeter each : injector.getInstance(Key.get(new TypeLiteral<Set<Greeter>>() {}))) {
			all.add(each.greet());
		}
		assertEquals(new TreeSet<String>(Arrays.asList("hello", "more")), all);
		Map<Kind, Greeter> byKind = injector.getInstance(Key.get(new TypeLiteral<Map<Kind, Greeter>>() {}));
		assertEquals("hello", byKind.get(Kind.A).greet());
		assertEquals("hey", byKind.get(Kind.B).greet());
		assertEquals("hi", injector.getInstance(Key.get(new TypeLiteral<Map<String, Greeter>>() {})).get("s").greet());
		assertEquals(7, injector.getInstance(Key.get(Number.class, Loud.class)), "qualifier read from the provider class");
		assertEquals(8, injector.getInstance(Number.class));
	}

	@Test
	void ifAbsentLosesToAnExplicitBindingAndTheFirstIfAbsentWins() {
		Injector injector = create(b -> {
			// Although this binder runs first, its if-absent bindings yield to the explicit ones
			// in the second binder.
			b.bindClassIfAbsent(Greeter.class, Hello.class);
			b.bindClassWithQualifierIfAbsent(Greeter.class, Hello.class, Loud.class);
			// Of two if-absent bindings for one key, the first, Tick, is kept.
			b.bindClassIfAbsent(Runnable.class, Tick.class);
			b.bindClassIfAbsent(Runnable.class, Tock.class);
		}, b -> {
			b.bindClass(Greeter.class, Hey.class);
			b.bindClassWithQualifier(Greeter.class, Hi.class, Loud.class);
		});
		assertEquals("hey", greet(injector, Key.get(Greeter.class)));
		assertEquals("hi", greet(injector, Key.get(Greeter.class, Loud.class)));
		assertTrue(injector.getInstance(Runnable.class) instanceof Tick);
	}

	@Test
	void qualifierThatIsNoBindingAnnotationFallsBackToUnqualified() {
		Injector injector = create(b -> {
			// Plain lacks @Qualifier, so both bindings fall back to the unqualified key.
			b.bindClassWithQualifier(Greeter.class, Hey.class, Plain.class);
			b.bindInstanceWithQualifier(CharSequence.class, "plain", Plain.class);
		});
		assertEquals("hey", greet(injector, Key.get(Greeter.class)));
		assertEquals("plain", injector.getInstance(CharSequence.class));
	}

	public static class Tick implements Runnable { public void run() {} }
	public static class Tock implements Runnable { public void run() {} }

	@Test
	void sameInterfaceNameFromAnotherClassLoaderIsRefused() throws Exception {
		// Loads Greeter again from the same class location through a loader with no parent, giving
		// a distinct Class object with the same name.
		URL classes = Greeter.class.getProtectionDomain().getCodeSource().getLocation();
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes }, null)) {
			final Class twin = loader.loadClass(Greeter.class.getName());
			assertNotSame(Greeter.class, twin);
			CreationException e = assertThrows(CreationException.class, () -> create(b -> {
				b.bindInstance(Greeter.class, new Hello());
				b.bindClass(twin, Hello.class);
			}));
			// The refusal arrives as a GuiceBindException inside Guice's CreationException.
			assertTrue(e.getErrorMessages().iterator().next().getCause() instanceof GuiceBindException);
			// A qualifier makes another key, so the twin passes the check there.
			assertNotNull(create(b -> {
				b.bindInstance(Greeter.class, new Hello());
				// A dynamic proxy of the twin interface serves as the instance, since no compiled
				// class implements it.
				b.bindInstanceWithQualifier(twin, Proxy.newProxyInstance(loader, new Class[] { twin }, (p, m, a) -> "twin"), Loud.class);
			}));
		}
	}
}
