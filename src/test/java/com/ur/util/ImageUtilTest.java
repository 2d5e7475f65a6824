/*
 * Draws a one-pixel green image through a 3×3 SizedIcon onto a canvas, saves the canvas with
 * ImageUtil as a PNG named after the given base name in the given directory, and reads the file
 * back to check its size and pixels.
 */
package com.ur.util;

import static java.awt.image.BufferedImage.TYPE_INT_ARGB;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ur.util.swing.SizedIcon;

class ImageUtilTest {

	@Test
	void savesPaintedSizedIconAsPng(@TempDir File dir) throws Exception {
		BufferedImage dot = new BufferedImage(1, 1, TYPE_INT_ARGB);
		dot.setRGB(0, 0, 0xFF00FF00);
		Icon sized = new SizedIcon(new ImageIcon(dot), 3, 3);
		BufferedImage canvas = new BufferedImage(3, 3, TYPE_INT_ARGB);
		Graphics g = canvas.createGraphics();
		sized.paintIcon(null, g, 0, 0);
		g.dispose();
		ImageUtil.saveIcon(new ImageIcon(canvas), "icon", dir.getPath());
		BufferedImage back = ImageIO.read(new File(dir, "icon.png"));
		assertEquals(3, back.getWidth());
		// The single pixel is not stretched: only the centre is painted, and the corner stays
		// fully transparent.
		assertEquals(0xFF00FF00, back.getRGB(1, 1));
		assertEquals(0, back.getRGB(0, 0));
		// only an ImageIcon can be saved
		assertThrows(ClassCastException.class, () -> ImageUtil.saveIcon(sized, "no", dir.getPath()));
		// A save that fails leaves no file behind.
		assertFalse(new File(dir, "no.png").exists());
	}
}
