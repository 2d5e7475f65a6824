/*
 * Checks two Swing helpers: SizedIcon, which centres a smaller icon in a fixed area, and
 * ListModelAdapter, which iterates a live ListModel. paint renders an icon into a transparent
 * image and returns it as text, '.' for a pixel still 0, '#' for any other, with '|' closing each
 * row.
 */
package com.ur.util.swing;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

class SwingHelpersTest {

	static String paint(Icon icon) {
		BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.createGraphics();
		icon.paintIcon(null, g, 0, 0);
		g.dispose();
		StringBuilder rows = new StringBuilder();
		for(int y = 0; y < image.getHeight(); y++) {
			for(int x = 0; x < image.getWidth(); x++) {
				rows.append(image.getRGB(x, y) == 0 ? '.' : '#');
			}
			rows.append('|');
		}
		return rows.toString();
	}

	@Test
	void sizedIconCentresTheSmallIcon() {
		BufferedImage dot = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
		for(int i = 0; i < 4; i++) {
			// Fills all four pixels of the 2x2 image with opaque red, using i % 2 as x and i / 2
			// as y.
			dot.setRGB(i % 2, i / 2, 0xFFFF0000);
		}
		// x offset 5/2 - 1 = 1.5 is truncated to 1; y offset 6/2 - 1 = 2
		assertEquals(".....|.....|.##..|.##..|.....|.....|", paint(new SizedIcon(new ImageIcon(dot), 5, 6)));
		// With no inner icon nothing is drawn, yet the given 3 by 2 size is kept.
		assertEquals("...|...|", paint(new SizedIcon(null, 3, 2)));
	}

	@Test
	void listModelAdapterIteratesTheLiveModel() {
		DefaultListModel<String> model = new DefaultListModel<String>();
		model.addElement("a");
		model.addElement("b");
		List<Object> seen = new ArrayList<Object>();
		for(Object each : new ListModelAdapter(model)) {
			seen.add(each);
			if("a".equals(each)) {
				model.addElement("c"); // reached, as the size is read on each step
			}
		}
		assertEquals(asList("a", "b", "c"), seen);
		// The iterator does not support remove.
		assertThrows(UnsupportedOperationException.class, () -> new ListModelAdapter(model).iterator().remove());
	}
}
