/*
 * Checks the proxy from BeanSupportProxy. Setter calls reach the target and fire one event with
 * the property name, the old and new values and the target as source, while a repeated equal value
 * fires nothing. Getters return sub-beans wrapped in their own proxies, whose events reach the
 * listeners present when they were wrapped. fireEvent is handled by the proxy itself.
 */
package com.ur.bean;

import static org.junit.jupiter.api.Assertions.*;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class BeanSupportProxyTest {
	public interface Box { String getName(); void setName(String n); Box getInner(); }

	public static class BoxImpl implements Box {
		String name = "a";
		Box inner;
		public String getName() { return name; }
		public void setName(String n) { name = n; }
		public Box getInner() { return inner; }
	}

	@Test
	void settersFireAndGettersWrapSubBeans() {
		BoxImpl target = new BoxImpl();
		target.inner = new BoxImpl();
		target.inner.setName("x");
		Box proxy = BeanSupportProxy.wrapWithPropertyChangeSite(target, Box.class);
		List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
		((PropertyChangeSite) proxy).addPropertyChangeListener(events::add);

		proxy.setName("b");
		proxy.setName("b"); // equal old and new value: no event
		assertEquals(1, events.size());
		PropertyChangeEvent e = events.get(0);
		// The event names the property "Name" as written in setName, not the lower-case bean form.
		assertEquals("Name", e.getPropertyName());
		assertEquals("a", e.getOldValue());
		assertEquals("b", e.getNewValue());
		assertSame(target, e.getSource());
		assertEquals("b", target.name);

		Box inner = proxy.getInner();
		// The getter's result is a fresh proxy around the child, not the child itself.
		assertNotSame(target.inner, inner);
		inner.setName("y");
		assertEquals("x", events.get(1).getOldValue());
		// Child events carry the child as their source, yet they reach the parent's listener.
		assertSame(target.inner, events.get(1).getSource());
		// listeners added after the get do not reach the earlier child proxy
		List<PropertyChangeEvent> late = new ArrayList<PropertyChangeEvent>();
		((PropertyChangeSite) proxy).addPropertyChangeListener(late::add);
		inner.setName("z");
		assertTrue(late.isEmpty());
		assertEquals(3, events.size());

		// fireEvent is handled by the proxy; the target need not implement PropertyChangeSite
		PropertyChangeEvent manual = new PropertyChangeEvent(target, "Other", 1, 2);
		((PropertyChangeSite) proxy).fireEvent(manual);
		assertSame(manual, late.get(0));
	}
}
