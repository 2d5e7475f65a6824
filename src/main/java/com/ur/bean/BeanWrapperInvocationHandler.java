package com.ur.bean;

import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * decorates a InvocationHandler such that all inner objects that are of a particular interfaceImplementation
 * will be wrapped in a proxy object and hooked into the property change context of that parent object.
 * 
 * so if the parent object gets a property fired, ALL objects such that viewable in a tree structure 
 * will also listen for property changes.
 * 
 * 
 */
class BeanWrapperInvocationHandler implements InvocationHandler {

	private List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();
	private InvocationHandler propertyChangeHandler;
	private Class<?>[] beansToWrap;

	public BeanWrapperInvocationHandler(InvocationHandler propertyChangeHandler, Class<?>... beansToWrap) {
		this.propertyChangeHandler = propertyChangeHandler;
		this.beansToWrap = beansToWrap;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Listeners are kept here so that proxies created later for getter results get them too;
		// the call is still forwarded so the delegate registers the listener as well.
		if (method.getName().equals("addPropertyChangeListener")) {
			listeners.add((PropertyChangeListener) args[0]);
		}
		Object result = propertyChangeHandler.invoke(proxy, method, args);
		// Every matching get builds a new proxy. It receives only listeners added before the get;
		// ones added afterwards do not reach it.
		if ((method.getName().startsWith("get"))) {
			for (Class<?> each : beansToWrap) {
				if (each.isInstance(result)) {
					result = newProxy(result, each);
				}
			}
		}
		return result;
	}

	private Object newProxy(Object instance, Class<?> interfaceType) {
		// The child gets the same beansToWrap, so wrapping continues down the object tree.
		Object result = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { PropertyChangeSite.class, interfaceType },
				new BeanWrapperInvocationHandler(new PropertyListenerInvocationHandler(instance), beansToWrap));
		PropertyChangeSite site = (PropertyChangeSite) result;
		for (PropertyChangeListener each : listeners) {
			site.addPropertyChangeListener(each);
		}
		return result;
	}
}
