/*
 * Reads an image file once, in the constructor, using ImageIO. Each repaint then tiles that image
 * across the whole panel with a TexturePaint anchored at the panel's origin. If the read fails,
 * the stack trace is printed and the image stays null, so the panel shows only its normal
 * background.
 */
package com.ralbeza.sv1Editor.gui.component;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class JTexturePannel extends JPanel {

	private BufferedImage image=null;
	
	public JTexturePannel (String imagePath)
	{
		try {
			 image = ImageIO.read(new File(imagePath));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void paintComponent (Graphics g)
	{
		super.paintComponent(g);
		// With no image there is nothing to tile, so the normal background painted by super is all
		// that shows.
		if(image==null){return;}
			// Get the graphics to a Java2D-version.
			Graphics2D g2d = null;
			// TexturePaint needs Java2D, so a plain Graphics leaves just the default background.
			if (g instanceof Graphics2D)
				g2d = (Graphics2D) g;
			if (g2d == null)
				return;
			
			// The anchor rectangle has the image's own size at the origin, so tiles repeat every
			// image width and height; a 40x30 image starts tiles at x 0, 40, 80 and y 0, 30, 60.
			Rectangle2D.Double rect = new Rectangle2D.Double(0.0, 0.0, 
				image.getWidth(), image.getHeight());

			g2d.setPaint(new TexturePaint(image, rect));

			g2d.fillRect(0, 0, getWidth(), getHeight());
	}

	private void initGUI() {
		try {
			setPreferredSize(new Dimension(183, 205));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
