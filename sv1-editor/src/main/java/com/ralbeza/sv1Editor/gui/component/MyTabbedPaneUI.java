/*
 * Tabbed pane look with no content border, slanted top tabs and bold text on the selected tab. A
 * 10-pixel "x" box is drawn in each tab's upper-left corner, and clicking it removes that tab.
 * OFFSET widens each tab in calculateTabWidth and shifts its text in paintText to leave room for
 * the box. The mouse handler tests clicks against the same 5-to-15-pixel area that paintTab draws,
 * using the tab rectangles from the inherited layout. The bold font and metrics are built in
 * installDefaults and read in paintText.
 */
package com.ralbeza.sv1Editor.gui.component;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class MyTabbedPaneUI extends BasicTabbedPaneUI
{
	/**
	 * Tabs grow by OFFSET + 3 = 13 pixels, and text moves right by 10 to clear the box, which
	 * spans 5 to 15 pixels from the tab's left edge.
	 */
	private static final int OFFSET = 10;

	private Color foregroundColor = new Color(0xB2B2B2);
	private Color disabledBackgroundColor = Color.DARK_GRAY;
	private Color disabledForegroundColor = new Color(113, 111, 110);
	private Font boldFont;
	private FontMetrics boldFontMetrics;
	

	public final Color getForegroundColor() {
		return foregroundColor;
	}
	public final void setForegroundColor(Color color) {
		foregroundColor = color;
	}
	
	public final Color getDisabledBackgroundColor() {
		return disabledBackgroundColor;
	}
	public final void setDisabledBackgroundColor(Color color) {
		disabledBackgroundColor = color;
	}
	
	public final Color getDisabledForegroundColor() {
		return disabledForegroundColor;
	}
	public final void setDisabledForegroundColor(Color color) {
		disabledForegroundColor = color;
	}
	

	@Override
	protected void installDefaults()
	{
		super.installDefaults();
		// Derived once at install time, so a later change to the pane's font does not change the
		// bold font used for the selected tab.
		boldFont = tabPane.getFont().deriveFont(Font.BOLD);
		boldFontMetrics = tabPane.getFontMetrics(boldFont);
	}

	@Override
	protected Insets getContentBorderInsets(int tabPlacement) {
		// Zero insets let the content reach the tab row, matching the empty content border.
		return new Insets(0, 0, 0, 0);
	}

	@Override
	protected void paintContentBorder(Graphics g, int tabPlacement,
			int selectedIndex) {
		//No content border;
	}

	@Override
	protected void paintTabBackground(Graphics g, int tabPlacement,
			int tabIndex,
			int x, int y, int w, int h,
			boolean isSelected) {
		// A selected tab uses its own per-tab background; every other tab is filled with
		// disabledBackgroundColor instead.
		g.setColor(tabPane.getBackgroundAt(tabIndex));
		if (isSelected == false)
		g.setColor(disabledBackgroundColor);

		switch (tabPlacement) {
		case LEFT:
			g.fillRect(x+1, y+1, w-2, h-3);
			break;
		case RIGHT:
			g.fillRect(x, y + 1, w - 2, h - 3);
			break;
		case BOTTOM:
			g.fillRect(x + 1, y, w - 3, h - 1);
			break;
		case TOP:
		default:
			// Cuts a 7-pixel corner at the upper left. For x=0, y=0, w=80, h=20 the points are
			// (8,1), (81,1), (81,20), (1,20), (1,8).
			int slantWidth = 7;
			g.fillPolygon(
					new int[]{x + 1 + slantWidth, x + w + 1, x + w + 1, x + 1, x + 1},
					new int[]{y + 1, y + 1, y + h, y + h, y + 1 + slantWidth},
					5);
		}
	}

	@Override
	protected void paintTab(Graphics g, int tabPlacement,
			Rectangle[] rects, int tabIndex,
			Rectangle iconRect, Rectangle textRect) {
		// Drawn after super so the box sits on top of the tab's background and text.
		super.paintTab(g, tabPlacement, rects, tabIndex, iconRect, textRect);
		Color oldColor = g.getColor();
		//draw our "close" icon
		Rectangle tabRect = rects[tabIndex];
		g.setColor(foregroundColor);
		g.drawRect(tabRect.x+5, tabRect.y+5, 10, 10);
		g.drawLine(tabRect.x+5, tabRect.y+5, tabRect.x + 15, tabRect.y + 15);
		g.drawLine(tabRect.x + 15, tabRect.y+5, tabRect.x+5, tabRect.y + 15);
		g.setColor(oldColor);
	}
	
	@Override
	protected void paintTabBorder(Graphics g, int tabPlacement,
			int tabIndex,
			int x, int y,
			int w, int h, boolean isSelected) {
		//change the color of the tab "borders"
		if (isSelected == false) {
			// These inherited color fields are read by super.paintTabBorder, so each call sets
			// them first for the tab being painted. Unselected tabs also get a line along their
			// bottom edge.
			lightHighlight = Color.BLACK;
			darkShadow = Color.BLACK;
			shadow = Color.BLACK;
		} else {
			lightHighlight = foregroundColor;
			darkShadow = foregroundColor;
			shadow = foregroundColor;
		}
		super.paintTabBorder(g, tabPlacement, tabIndex, x, y, w, h, isSelected);
		if (isSelected == false) {
			g.setColor(foregroundColor);
			g.drawLine(x, y + h, x + w, y + h);
		}
	}

	@Override
	protected int calculateTabWidth(int tabPlacement, int tabIndex,
			FontMetrics metrics) {
		return super.calculateTabWidth(tabPlacement, tabIndex, metrics) + OFFSET + 3;
	}

	@Override
	protected void paintText(Graphics g, int tabPlacement,
			Font font, FontMetrics metrics, int tabIndex,
			String title, Rectangle textRect,
			boolean isSelected) {
		// The caller's textRect is changed in place: moved right by 10 and, if wider than 10,
		// narrowed by 10 so the text still ends at the tab's right side.
		textRect.x += OFFSET;
		Font newFont = font;
		FontMetrics newMetrics = metrics;
		if (textRect.width > OFFSET) {
			textRect.width -= OFFSET;
		}
		if (isSelected == false) {
			// Sets the tab's stored foreground, which the basic text painting then reads for this
			// tab.
			tabPane.setForegroundAt(tabIndex, disabledForegroundColor);

		} else {
			tabPane.setForegroundAt(tabIndex, foregroundColor);
			newFont = boldFont;
			newMetrics = boldFontMetrics;
		}
		// The bold font goes to this tab's text only; the pane's own font stays as it is.
		g.setFont(newFont);
		super.paintText(g, tabPlacement, newFont, newMetrics, tabIndex,
				title, textRect, isSelected);
	}

	@Override
	protected MouseListener createMouseListener() {
		// Extending the basic handler keeps its press-to-select behavior and adds only the close
		// click.
		return new MyMouseHandler();
	}

	private class MyMouseHandler extends BasicTabbedPaneUI.MouseHandler
	{
		@Override
		public void mouseClicked(MouseEvent e) {
			// handle the click on the "close" icon
			final int clickX = e.getX(), clickY = e.getY();
			// The first tab rectangle containing the click wins; if no tab contains it, nothing
			// happens.
			int selectedIndex = -1;
			for (int i=0; i<tabPane.getTabCount(); i++) {
				if (rects[i].contains(clickX, clickY) == true) {
					selectedIndex = i;
					break;
				}
			}
			if (selectedIndex >= 0) {
				// determine if the "x" box was clicked
				Rectangle selectedRect = rects[selectedIndex];
				final int offsetX = clickX - selectedRect.x;
				final int offsetY = clickY - selectedRect.y;
				// Bounds are inclusive. A click at tab.x+12, tab.y+7 removes the tab, while one at
				// tab.x+16 does not.
				if ((offsetX >= 5) && (offsetX <= 15)
						&& (offsetY >= 5) && (offsetY <= 15))
					// remove the selected tab if the "x" was clicked
					tabPane.remove(selectedIndex);
			}
		}
	}

}
