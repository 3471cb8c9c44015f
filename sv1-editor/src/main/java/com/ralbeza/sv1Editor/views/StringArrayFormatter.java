/*
 * Maps an integer to a label by its position after an offset.
 */
package com.ralbeza.sv1Editor.views;

public class StringArrayFormatter implements IFormatter {

	private int offset;
	public String[] labels;
	
	public StringArrayFormatter(int offset,String... labels) {
		this.offset = offset;
		this.labels = labels.clone();
	}
	
	public StringArrayFormatter(String... labels) {
		this(0,labels);
	}

	@Override
	public String transformToString(int c) {
		// Possible index in the array?
		int idx = c - offset;
		// Example: offset 1, labels {"A","B"}: 2 gives "B", while 0 or 3 give an empty string.
		if ((idx >= 0) && (idx < labels.length)) {
			return labels[idx];
		} else {
			return "";
		}
	}
}
