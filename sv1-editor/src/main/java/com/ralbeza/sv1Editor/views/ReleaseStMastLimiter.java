/*
 * Formats a value as a millisecond label using four ranges with different step sizes, through one
 * shared instance that is created on first use.
 */
package com.ralbeza.sv1Editor.views;

public class ReleaseStMastLimiter implements IFormatter {
	private static ReleaseStMastLimiter instance;
	
	private ReleaseStMastLimiter() {
		
	}
	
	@Override
	public String transformToString(int value) {
		String s;
		// The ranges join up: 19 gives 0.95, 20 gives 1.0, 109 gives 9.9, 110 gives 10.0, and 200
		// gives 100.0 ms.
		if(value>=200) {
			s=(value-200+10)*10+".0";
		} else if(value>=110) {
			s=(value-110)+10+".0";
		} else if(value>=20) {
			long base=(value-20+10);
			s=base/10+"."+base%10;
		} else {
			// Below 20, each step is five hundredths and is padded to two decimals, so 1 gives
			// "0.05 ms".
			int hundredths=value*5;
			s="0."+(hundredths<10?"0":"")+hundredths;
		}
		return s+" ms";
	}
	
	public final static ReleaseStMastLimiter getInstance() {
		if(instance==null) {
			instance=new ReleaseStMastLimiter();
		}
		return instance;
	}

}
