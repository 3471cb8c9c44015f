/*
 * Formats a signed speed value in Hz after a piecewise stretch of its magnitude.
 */
package com.ralbeza.sv1Editor.views;

public class SpeedFormatter implements IFormatter {
	private IFormatter formatter = new MultiplierFormatter(0.01f,2);

	@Override
	public String transformToString(int c) {
		int tmp = Math.abs(c);
		// Example: 120 becomes 200 + 20*5 = 300; the sign is restored afterwards.
		if (tmp < 100) {
			tmp *= 2;
		} else if (tmp < 160) {
			tmp = 200 + (tmp-100)*5;
		} else if (tmp < 210) {
			tmp = 500 + (tmp-160)*10;
		} else {
			tmp = 1000 + (tmp-210)*50;
		}
		c = (c<0) ? -tmp : tmp;
		return formatter.transformToString(c) + " Hz";
	}
}
