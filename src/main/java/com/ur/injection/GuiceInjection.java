package com.ur.injection;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.util.Collection;

/**
 * The public entry to the injection: builds a Guice injector from the bindings of the given binders.
 */
public class GuiceInjection {

	private GuiceInjection() {
	}

	public static Injector createInjector(Collection<ServicesBinder> binders) {
		return Guice.createInjector(new GuiceBinder(binders));
	}
}
