/*
 * Reports a fixed size set at construction and paints a wrapped icon centred in that area; a null
 * wrapped icon becomes a shared zero-sized placeholder.
 */
package com.ur.util.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class SizedIcon implements Icon {
	private static final Icon NULL_ICON = new EmptyIcon(0, 0);
	private final Icon smallIcon;
	private final int width;
	private final int height;
	
	public SizedIcon(Icon smallIcon, int width, int height) {
		this.smallIcon = handleNullIcon(smallIcon);
		this.width = width;
		this.height = height;
	}
	
	private Icon handleNullIcon(Icon icon) {
		return (icon == null) ? NULL_ICON : icon;
	}
	
	public int getIconWidth() {
		return width;
	}

	public int getIconHeight() {
		return height;
	}
	
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Center the small icon within the sized area
		float iconX = getIconWidth() / 2f - smallIcon.getIconWidth() / 2f;
		// For example, an area 32 wide with a 16-wide icon gives 16 - 8 = 8; an area 17 wide gives
		// 0.5, which the int cast cuts to 0.
		float iconY = getIconHeight() / 2f - smallIcon.getIconHeight() / 2f;
		smallIcon.paintIcon(c, g, x + (int) iconX, y + (int) iconY);
	}
}
