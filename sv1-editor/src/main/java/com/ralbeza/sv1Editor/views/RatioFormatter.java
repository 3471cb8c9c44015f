/*
 * Turns a raw value into a ratio label: below 91 it shows (value+10)/10 to one decimal, so 0 gives
 * "1.0 : 1"; up to 130 it shows value-80 with ".0"; above that it shows "Inf : 1".
 */
package com.ralbeza.sv1Editor.views;

public class RatioFormatter implements IFormatter {
	@Override
	public String transformToString(int value) {
		if(value < 91) {
			long upperVal=(value+10)/10;
			long decimals=(value+10)%10;
			return upperVal+"."+decimals+" : 1";
		} else if(value < 131) {
			long upperVal=(10*value-800)/10;
			long decimals=(10*value-800)%10;
			return upperVal+"."+decimals+" : 1";
		} else { //value >= 131
			return "Inf : 1";
		}
	}

}
