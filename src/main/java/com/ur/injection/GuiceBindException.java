/*
 * Unchecked error for an interface name that is bound again through a different Class object.
 */
package com.ur.injection;

public class GuiceBindException extends RuntimeException {
	public <T> GuiceBindException(Class<T> serviceInterface) {
		super("Already bound '" + serviceInterface.getName() + "' from a different ClassLoader. "
				+ "Class defined twice in different bundles?");
	}
}
