package com.ur.bean;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Dynamically wraps an object with a proxy so that all property
 * changes in the set methods will be intercepted and fired for listeners that
 * are on the proxy.<br>
 * 
 * BeanWrapperInvocationHandler -- wraps the property change InvocationHandler
 * and intercepts property set & get method calls and will attach all sub
 * objects as proxies w/ all the listeners attached properly
 * 
 * PropertyListenerInvocationHandler -- fires property change events for set
 * method calls on the wrapped object<br>
 */
public class BeanSupportProxy {

	private BeanSupportProxy() {
		// disabled
	}

	/**
	 * The interfaces that the wrapped object has that you want to wrap with
	 * property change site methods
	 * 
	 */
	@SuppressWarnings("unchecked")
	public static <T> T wrapWithPropertyChangeSite(T instanceToWrap, Class<?>... interfaces) {
		ClassLoader classLoader = BeanSupportProxy.class.getClassLoader();
		// PropertyChangeSite is always appended so the returned proxy can be cast to it to add
		// listeners, whichever interfaces the caller passes.
		Class<?>[] interfacesPlusSupport = createInterfacesPlusSupport(interfaces);
		InvocationHandler handler = createInvocationHandler(instanceToWrap, interfaces);
		return (T) Proxy.newProxyInstance(classLoader, interfacesPlusSupport, handler);
	}

	private static Class<?>[] createInterfacesPlusSupport(Class<?>... interfaces) {
		ArrayList<Class<?>> result = new ArrayList<Class<?>>(Arrays.asList(interfaces));
		result.add(PropertyChangeSite.class);
		return result.toArray(new Class[0]);
	}

	private static InvocationHandler createInvocationHandler(Object target, Class<?>[] interfaces) {
		InvocationHandler result = new PropertyListenerInvocationHandler(target);
		// With no interfaces there is nothing to wrap on get, so the plain firing handler is used
		// and the proxy implements only PropertyChangeSite.
		if (interfaces.length == 0) {
			return result;
		}
		return new BeanWrapperInvocationHandler(result, interfaces);
	}
}
