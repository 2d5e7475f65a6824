/*
 * Builds a notification Condition that lets events through only while a given AWT component is
 * visible, and names the component by its simple class name in toString.
 */
package com.ur.util.event;

import com.ur.util.event.EventNotificationService.Condition;

import java.awt.Component;

public class NotifyWhenFactory {

	public static Condition isVisible(final Component component) {
		return new Condition() {
			public boolean shouldNotify() {
				return component.isVisible();
			}
			
			public String toString() {
				return "isVisible(" + component.getClass().getSimpleName() + ")";
			}
		};
	}
	
}
