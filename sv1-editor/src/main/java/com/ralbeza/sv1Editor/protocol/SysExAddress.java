/*
 * A two-byte parameter address compared by value, so it can serve as a key in hash-based
 * collections.
 */
package com.ralbeza.sv1Editor.protocol;

public class SysExAddress {
	private byte MSB;
	private byte LSB;
	
	public SysExAddress(byte LSB, byte MSB) {
		super();
		this.MSB = MSB;
		this.LSB = LSB;
	}	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof SysExAddress) {
			SysExAddress sad = (SysExAddress) obj;
			return this.getLSB() == sad.getLSB() && this.getMSB() == sad.getMSB();
		}
		else
			return false;
	}
	public final byte getMSB() {
		return MSB;
	}
	public final byte getLSB() {
		return LSB;
	}
	/**
	 * MSB is masked to unsigned and moved to bits 8 to 15, then the signed LSB is added: MSB 1 and
	 * LSB 2 give 258.
	 */
	@Override
	public int hashCode() {
		int MS = MSB;
		MS = MS & 0x000000FF;
		MS = MS<<8;
		MS = MS + LSB;	
		return MS;
	}	
}
