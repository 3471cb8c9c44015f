/*
 * Scroll bar UI whose thumb, track and arrow-button overrides hand every argument straight to
 * BasicScrollBarUI, so painting and buttons stay the basic ones. The three static colors are
 * shared by all instances, and none of the overrides shown reads them.
 */
package com.ralbeza.sv1Editor.gui.component;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class MyScrollBarUI extends BasicScrollBarUI
{
	private static final Color handleBarColor = new Color(0x666666);
	private static final Color buttonColor = new Color(0x525252);
	private static final Color arrowColor = new Color(0x999999);

	@Override
	protected void paintThumb(Graphics g, JComponent c, Rectangle aRect) {
		// Delegates unchanged, so the thumb keeps the basic look for whatever rectangle the layout
		// passes in.
		super.paintThumb(g, c, aRect);
	}

	@Override
	protected void paintTrack(Graphics g, JComponent c, Rectangle r) {
		super.paintTrack(g, c, r);
	}
	
	@Override
	protected JButton createDecreaseButton(int orientation) {
		return super.createDecreaseButton(orientation);
	}
	
	@Override
	protected JButton createIncreaseButton(int orientation) {
		return super.createIncreaseButton(orientation);
	}
	
}
