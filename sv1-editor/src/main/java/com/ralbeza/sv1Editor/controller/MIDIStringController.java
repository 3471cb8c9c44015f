package com.ralbeza.sv1Editor.controller;

import com.ralbeza.sv1Editor.model.SV1Proxy;
import com.ralbeza.sv1Editor.protocol.DataUID;
import com.ralbeza.sv1Editor.protocol.KorgReceiver;
import com.ralbeza.sv1Editor.protocol.MessageEncoding;
import com.ralbeza.sv1Editor.protocol.SysExAddress;

/**
 * Receiver for string notifications. handle returns false for any message it doesn't take, whether
 * it fails the header check, names an unknown UID or carries a bad length.
 */
public class MIDIStringController extends KorgReceiver {

	public MIDIStringController(KorgReceiver next) {
		super(next);
	}

	@Override
	protected boolean handle(byte[] message) {
		
		if (!isSysExKorgMessage(message))
			return false;
		
		//Check basic parameters to see if this is the specific kind of message.
		if (!check(message))
			return false;
		
		DataUID du = getUID(message);
		if (!SV1Proxy.getInstance().isString(du))
			return false;
		
		boolean res = false;
		// A 12-byte message carries only an item index at byte 9. A longer one carries a name
		// whose length is split over bytes 9 and 10.
		if (message.length == 12) {
			//Received an item selection message
			int index = message[9];
			res = SV1Proxy.getInstance().selectItem(du, index);
		} else {
			String newName = getString(message);
			if (newName == null)
				return false;
			res = SV1Proxy.getInstance().setString(du, newName);
		}
		return res;
	}

	private boolean check(byte[] message) {
		//Look if it's a sysex message and it has an item notification header
		if (message.length < 12 || message[5] != 0x01)
			return false;
		//Check if the parameters correspond to what this controller is set to handle.
		for (int i=0;i<MessageEncoding.PAR_NOTIFIED.length;i++) {
			if (message[i] != MessageEncoding.PAR_NOTIFIED[i])
				return false;
		}
		return true;
	}

	private DataUID getUID(byte[] message) {
		MessageEncoding.Group g = MessageEncoding.Group.getByVal(message[6]);
		return new DataUID(g, new SysExAddress(message[7], message[8]));
	}

	private String getString(byte[] message) {
		// The length is two 7-bit bytes, low byte first: 0x05 and 0x01 give 5 + 128 = 133. The
		// text starts at byte 11.
		int length = (message[9] | (message[10]<<7));
		// A length that runs past the end of the message gives null, so the message is reported as
		// not handled.
		if (length < 0 || length > message.length - 11)
			return null;
		byte []b = new byte[length];
		System.arraycopy(message, 11, b, 0, length);
		return new String(b);
	}

}
