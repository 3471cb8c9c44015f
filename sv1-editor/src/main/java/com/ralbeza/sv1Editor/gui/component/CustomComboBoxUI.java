/*
 * Swing combo box UI that draws the drop-down arrow and the popup's vertical scroll bar in four
 * configurable colors. The colors are read only when those buttons and the scroll bar are created,
 * which normally happens as the UI is installed. Changing a color afterwards therefore does not
 * affect parts already built.
 */
package com.ralbeza.sv1Editor.gui.component;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.BasicScrollBarUI;
import javax.swing.plaf.basic.ComboPopup;

public class CustomComboBoxUI extends BasicComboBoxUI {

	private Color background = Color.LIGHT_GRAY;
	private Color shadow = Color.BLACK;
	private Color darkShadow = Color.BLACK;
	private Color highlight = Color.BLACK;

	/**
	 * A down-pointing arrow drawn with the four color fields as they are at creation time.
	 */
	@Override
	public JButton createArrowButton() {
		JButton button = new BasicArrowButton(BasicArrowButton.SOUTH, background, shadow,
				darkShadow, highlight);
		return button;
	}

	public final Color getBackground() {
		return background;
	}

	public final void setBackground(Color background) {
		this.background = background;
	}

	public final Color getShadow() {
		return shadow;
	}

	public final void setShadow(Color shadow) {
		this.shadow = shadow;
	}

	public final Color getDarkShadow() {
		return darkShadow;
	}

	public final void setDarkShadow(Color darkShadow) {
		this.darkShadow = darkShadow;
	}

	public final Color getHighlight() {
		return highlight;
	}

	public final void setHighlight(Color highlight) {
		this.highlight = highlight;
	}

	/**
	 * Overrides only the popup's scroller, so that its vertical bar uses NiceScrollBarUI; the
	 * horizontal bar keeps the default UI.
	 */
	protected ComboPopup createPopup() {
		BasicComboPopup popup = new BasicComboPopup(comboBox) {
			protected JScrollPane createScroller() {
				JScrollPane scroller = super.createScroller();
				scroller.getVerticalScrollBar().setUI(new NiceScrollBarUI());
				return scroller;
			}
		};
		return popup;
	}

	/**
	 * An inner class, so it reads the enclosing UI's current colors. The thumb uses background,
	 * the light shadow and track highlight use highlight, and the remaining colors are fixed.
	 */
	private final class NiceScrollBarUI extends BasicScrollBarUI {

		protected void configureScrollBarColors() {
			this.thumbColor = background;
			this.thumbDarkShadowColor = Color.darkGray;
			this.thumbHighlightColor = Color.white;
			this.thumbLightShadowColor = highlight;
			this.trackColor = Color.gray;
			this.trackHighlightColor = highlight;
		}

		/**
		 * Scroll buttons match the combo arrow's colors, but point in the orientation the scroll
		 * bar asks for.
		 */
		protected JButton createDecreaseButton(int orientation) {
			return new BasicArrowButton(orientation, background, shadow, darkShadow, highlight);
		}

		protected JButton createIncreaseButton(int orientation) {
			return new BasicArrowButton(orientation, background, shadow, darkShadow, highlight);
		}
	}
}
