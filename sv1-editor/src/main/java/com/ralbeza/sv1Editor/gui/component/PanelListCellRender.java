/*
 * Abstract base for list renderers. getPanel returns a new panel per call that paints one text
 * line using the list's font and selection colors. When the list has a fixed cell width narrower
 * than the text, the text is clipped and ended with "...". The panel draws a black rectangle when
 * the cell has focus. Its preferred size comes from the fixed cell size or, failing that, from the
 * measured text.
 */
package com.ralbeza.sv1Editor.gui.component;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

public abstract class PanelListCellRender implements ListCellRenderer {

	protected JPanel getPanel(final String text, final JList list,
			final boolean isSelected, final boolean cellHasFocus) {
		return new JPanel() {
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);

				Font font = list.getFont();
				FontMetrics metrics = g.getFontMetrics(font);
				// The whole panel is filled with the list's colors, so the panel's own background
				// never shows.
				g.setColor(isSelected ?
						list.getSelectionBackground() :
							list.getBackground());
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setColor(isSelected ?
						list.getSelectionForeground() :
							list.getForeground());
				g.setFont(font);

				int stringWidth = metrics.stringWidth(text);
				String temp = text;
				// A fixed cell width of -1 means none is set, and then the text is never clipped.
				if(list.getFixedCellWidth()!=-1 &&
						list.getFixedCellWidth()<stringWidth){
					temp = clipString(this, metrics, text, 
							list.getFixedCellWidth());
				}
				
				// Drawn 2 pixels from the left with its baseline at the ascent, so the glyphs' top
				// touches the panel's top.
				g.drawString(temp,
						2,
						metrics.getAscent());
				if (cellHasFocus) {
					// The rectangle is inset by 1 and shrunk by 3, so its right and bottom edges
					// stay inside the panel.
					Rectangle r = new Rectangle(1, 1, getWidth() - 3,
							getHeight() - 3);
					Graphics2D g2 = (Graphics2D)g;
					g2.setColor(Color.BLACK);
					g2.draw(r);
				}
			}
			@Override
			public Dimension getPreferredSize() {
				Font font = list.getFont();
				int width = list.getFixedCellWidth();
				// Before the panel has a graphics context this is null, so an unset fixed width or
				// height stays -1 in the returned size.
				Graphics g = getGraphics();
				if (width == -1 && g != null) {
					width = g.getFontMetrics(font).stringWidth(text);
				}
				int height = list.getFixedCellHeight();
				if (height == -1 && g != null) {
					height = g.getFontMetrics(font).getHeight();
				}
				return new Dimension(width, height);
			}
			
			private String clipString(JComponent comp, FontMetrics fm,
					String string, int width) {
			    // Begins with the width of "..." and adds characters while they fit. With width
			    // 40, dots 9 and characters 7 wide, four characters make 37, and a fifth would
			    // make 44. If even "..." is wider than the width, the result is "..." alone.
			    int totalWidth = 0;
			    String dots = "...";
			    totalWidth = SwingUtilities.
			    	computeStringWidth(fm, dots);
			    int length = string.length();
			    int nChars;
			    for (nChars = 0; nChars < length; nChars++) {
			        int nextWidth =
			            totalWidth + fm.charWidth(string.charAt(nChars));
			        if (nextWidth > width) {
			            break;
			        }
			        totalWidth = nextWidth;
			    }
			    return string.substring(0, nChars) + dots;
			}			
		};
	}
}
