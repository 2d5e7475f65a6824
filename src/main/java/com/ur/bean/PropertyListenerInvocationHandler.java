/*
 * Proxy handler that passes each call to a target object and, for any method whose name starts
 * with set, reads the old value through the matching getter, runs the setter, then fires a
 * PropertyChangeEvent with the first argument as the new value. Listeners are kept in a
 * PropertyChangeSupport whose event source is the target.
 */
package com.ur.bean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 *  Forwards calls to the target and fires property change events
 *  for set method calls.
 */
class PropertyListenerInvocationHandler implements InvocationHandler {

  PropertyChangeSupport support;

  private Object target;

  public PropertyListenerInvocationHandler(Object target) {
    this.target = target;
    support = new PropertyChangeSupport(target);
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    Object result = null;
    // Both PropertyChangeSite methods go only to the support and return here, so the target need
    // not implement them.
    if (method.getName().equals("addPropertyChangeListener")) {
      support.addPropertyChangeListener((PropertyChangeListener) args[0]);
      return null;
    } else if (method.getName().equals("fireEvent")) {
      PropertyChangeEvent propertyChangeEvent = (PropertyChangeEvent) args[0];
      support.firePropertyChange(propertyChangeEvent);
      return null;
    }
    if (method.getName().startsWith("set")) {
      // The name keeps its case as written after set: setName gives "Name", and the old value is
      // read from getName or isName.
      String property = method.getName().substring(3);
      Object oldValue = getOldValue(property);
      // If the setter throws, the InvocationTargetException propagates and no event is fired.
      method.invoke(target, args);
      support.firePropertyChange(property, oldValue, args[0]);
    } else {
      result = method.invoke(target, args);
    }
    return result;
  }

  private Object getOldValue(String property) {
    Method getMethod = tryToFetchMethod("get" + property);
    if (getMethod == null) {
      getMethod = tryToFetchMethod("is" + property);
    }
    if (getMethod == null) {
      return null;
    }
    try {
      return getMethod.invoke(target);
    } catch (Exception e) {
      throw new RuntimeException("Failed to invoke method");
    }
  }

  private Method tryToFetchMethod(String methodName) {
    try {
      // getMethod finds only public no-argument methods, inherited ones included; when neither
      // getter exists the old value is null.
      return target.getClass().getMethod(methodName);
    } catch (Exception e) {
      return null;
    }
  }
}
