package com.ur.bean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Implemented by the proxies of {@link BeanSupportProxy}, so that listeners can be added to them.
 */
public interface PropertyChangeSite {
	void addPropertyChangeListener(PropertyChangeListener listener);

	void fireEvent(PropertyChangeEvent event);
}
