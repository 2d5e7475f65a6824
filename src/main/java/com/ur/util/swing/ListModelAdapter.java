/*
 * Lets a Swing ListModel be walked by a for-each loop, fetching each element by index from the
 * model.
 */
package com.ur.util.swing;

import java.util.Iterator;

import javax.swing.ListModel;

public class ListModelAdapter implements Iterable<Object> {
	private final ListModel model;
	
	public ListModelAdapter(ListModel model) {
		this.model = model;
	}
	
	public Iterator<Object> iterator() {
		return new Iterator<Object>() {
			private int position = 0;
			public boolean hasNext() {
				// Size is reread on each call, so changes made to the model mid-loop move the
				// stopping point.
				if(position < model.getSize()) {
					return true;
				}
				return false;
			}

			public Object next() {
				return model.getElementAt(position++);
			}

			public void remove() {
				throw new UnsupportedOperationException("Underlying swing interface does not support element removal");
			}
		};
	}
	
	

}
