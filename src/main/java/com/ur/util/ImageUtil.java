/*
 * Renders a Swing icon into an ARGB buffer, which keeps transparency, and writes it as
 * filename.png. By default it goes under a screenshots folder relative to the working directory.
 */
package com.ur.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ImageUtil
{

	public static void saveIcon(Icon icon, String filename) throws Exception
	{
		saveIcon(icon, filename, "screenshots");
	}
	public static void saveIcon(Icon icon, String filename, String outputFolder) throws Exception
	{
		try{
			// Only ImageIcon is supported; any other Icon throws ClassCastException, which the
			// catch below logs and rethrows.
			ImageIcon imageIcon = (ImageIcon)icon;
			Image image = imageIcon.getImage();
			BufferedImage bi = new BufferedImage(imageIcon.getIconWidth(),
					imageIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = bi.createGraphics();
			g2d.drawImage(image, 0, 0, null);
			g2d.dispose();
			ImageIO.write(bi, "PNG", new File(outputFolder+"/"+filename+".png"));
			return;
		} catch (Exception ex){
			System.err.println("Failed to save icon");
			ex.printStackTrace();
			throw ex;
		}
	}
}
