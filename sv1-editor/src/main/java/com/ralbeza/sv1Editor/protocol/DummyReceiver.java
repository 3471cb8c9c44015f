/*
 * A chain link that prints each message as a running counter followed by its bytes in hex, then
 * returns false so the message continues to the next receiver.
 */
package com.ralbeza.sv1Editor.protocol;

import com.ralbeza.sv1Editor.util.Hex;

public class DummyReceiver extends KorgReceiver {
	private int i = 0;
	@Override
	protected boolean handle(byte[] mess) {
			System.out.print(i++);
			System.out.print(" - ");
			for(byte b : mess) {
				System.out.print(Hex.toHex(b)+" ");
			}
			System.out.println();
			return false;
	}

}
