package com.ur.injection;

/**
 * Contributes bindings to an injector.
 */
public interface ServicesBinder {
	void bind(Binder binder);
}
