/*
 * Declares the binding calls a services binder can make. It covers plain, qualified and if-absent
 * bindings of interfaces to instances, classes or providers. It also covers contributions to
 * extension points, optionally under a key or enum value. Static-injection requests, member
 * injection of existing objects and installation of plain Guice modules complete the set.
 */
package com.ur.injection;

import com.google.inject.Module;
import com.google.inject.TypeLiteral;

import java.lang.annotation.Annotation;

import javax.inject.Provider;

/**
 * The bindings a {@link ServicesBinder} can make.
 */
public interface Binder {

	<T> void bindInstance(Class<T> serviceInterface, T serviceImplementation);

	<T> void bindClass(Class<T> serviceInterface, Class<? extends T> serviceImplementation);

	<T> void bindInstanceWithQualifier(Class<T> serviceInterface, T serviceImplementation,
			Class<? extends Annotation> qualifier);

	<T> void bindClassWithQualifier(Class<T> serviceInterface, Class<? extends T> serviceImplementation,
			Class<? extends Annotation> qualifier);

	/**
	 * Binds only when no other binding for the interface is made.
	 */
	<T> void bindClassIfAbsent(Class<T> serviceInterface, Class<? extends T> serviceImplementation);

	<T> void bindClassWithQualifierIfAbsent(Class<T> serviceInterface, Class<? extends T> serviceImplementation,
			Class<? extends Annotation> qualifier);

	<T> void bindToExtensionPoint(Class<T> extensionInterface, Class<? extends T> extensionImplementation);

	<T> void bindToExtensionPoint(Class<T> extensionInterface, T extensionImplementation);

	<T> void bindKeyToExtensionPoint(Object key, Class<T> extensionInterface, Class<? extends T> extensionImplementation);

	<T> void bindKeyToExtensionPoint(Enum<?> enumValue, Class<T> extensionInterface,
			Class<? extends T> extensionImplementation);

	<T> void bindProvider(Class<T> serviceInterface, Provider<T> provider);

	<T> void bindProvider(Class<T> serviceInterface, Class<? extends Provider<T>> provider);

	<T> void bindProvider(TypeLiteral<T> serviceInterface, Class<? extends Provider<? extends T>> provider);

	<T> void bindProviderWithQualifier(Class<T> serviceInterface, Class<? extends Provider<T>> provider,
			Class<? extends Annotation> qualifier);

	<T> void requestStaticBinding(Class<T> staticClass);

	<T> T injectWhenReady(T target);

	/**
	 * Adds a plain Guice module's bindings, such as method interceptors, to the same injector.
	 */
	void install(Module module);
}
