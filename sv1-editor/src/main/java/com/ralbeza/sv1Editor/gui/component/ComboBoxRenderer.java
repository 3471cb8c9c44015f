/*
 * Draws combo box items as centered, opaque labels, reusing this one label for every cell. Colors,
 * font and text are reset on each call.
 */
package com.ralbeza.sv1Editor.gui.component;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ComboBoxRenderer extends JLabel implements ListCellRenderer {

	private static final long serialVersionUID = -551661818463916891L;

	public ComboBoxRenderer() {
		setOpaque(true);
		setHorizontalAlignment(CENTER);
		setVerticalAlignment(CENTER);
	}

	/*
	 * Shows the value as centered text, using the list's colors swapped for
	 * selected or focused cells.
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// A null value, such as an empty selection, is shown as "--".
		if (value == null) {
			value = "--";
		}

		// This writes to the list itself, not just this cell. On every render the list's selection
		// colors become its own foreground and background swapped, so highlighted cells appear
		// inverted.
		list.setSelectionBackground(list.getForeground());
		list.setSelectionForeground(list.getBackground());

		// A focused cell is drawn inverted even when it is not selected.
		if (isSelected || cellHasFocus) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		// Set the font and text.
		setFont(list.getFont());
		if (value != null) {
			setText(value.toString());
		}

		return this;
	}
}
