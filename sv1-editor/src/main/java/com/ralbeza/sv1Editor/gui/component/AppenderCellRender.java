/*
 * Labels each list item with the given prefix, then the row index plus an offset, a space and the
 * value's text. PanelListCellRender.getPanel builds the cell.
 */
package com.ralbeza.sv1Editor.gui.component;

import java.awt.Component;

import javax.swing.JList;

/**
 * 
 * This Class append a text at the beginning of the list item
 * 
 * 
 */
public class AppenderCellRender extends PanelListCellRender {

	private String textToAppend;
	private final int indexOffset;

	public AppenderCellRender(String textToAppend) {
		this.textToAppend = textToAppend;
		indexOffset = 0;
	}
	
	public AppenderCellRender(String textToAppend, int offset) {
		this.textToAppend = textToAppend;
		indexOffset = offset;
	}

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// Example: prefix "User", offset 1, row 0 with value "Major" shows "User1 Major".
		return getPanel(textToAppend + (index +indexOffset) + " " + value.toString(), list, isSelected,
				cellHasFocus);
	}

}
