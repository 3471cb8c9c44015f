/*
 * Base of a chain of receivers. send drops active-sensing bytes, offers the raw bytes to the
 * subclass's handle, and passes the message to the next link only when handle returns false. close
 * cascades down the same chain, and a static instrument ID is shared by every link.
 */
package com.ralbeza.sv1Editor.protocol;

import com.ralbeza.sv1Editor.util.Hex;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;

public abstract class KorgReceiver implements Receiver {
	
	private KorgReceiver next;
	private int i = 0;
	/**
	 * Static, so setInstrumentID affects every receiver at once; it starts at 0.
	 */
	private static byte KORG_DEVICE_ID = 0;
	
	public KorgReceiver() {
		this.next = null;
	}

	public KorgReceiver(KorgReceiver r) {
		this.next = r;
	}
	
	
	public final KorgReceiver getNext() {
		return next;
	}


	public final void setNext(KorgReceiver next) {
		this.next = next;
	}


	@Override
	public void close() {
		if(next != null)
			next.close();
	}

	@Override
	public void send(MidiMessage message, long timeStamp) {
		byte[] mess = message.getMessage();
		// skip active sensing
		if(mess[0] == (byte) 0xFE) return;
		if(! handle(mess))
			if(next != null)
				next.send(message, timeStamp);
	}
	
	protected abstract boolean handle(byte[] mess);
	
	private void print(byte[] mess) {
		System.out.print(i++);
		System.out.print(" - ");
		for(byte b : mess) {
			System.out.print(Hex.toHex(b)+" ");
		}
		try {
			Thread.sleep(0);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println();
	}


	public static final byte getInstrumentID() {
		return KORG_DEVICE_ID;
	}


	public static final void setInstrumentID(byte instrumentID) {
		KORG_DEVICE_ID = instrumentID;
	}
	
	/**
	 * True only for a framed SysEx message longer than seven bytes whose bytes 1 to 4 match
	 * KORG_HEADER; index 0 has already been checked as SYSEX_START, so the loop starts at 1.
	 */
	protected boolean isSysExKorgMessage(byte[] data) {
		if (!(data[0] == MessageEncoding.SYSEX_START && 
				data[data.length-1] == MessageEncoding.SYSEX_END)) 
			return false;
		else 
			if (data.length > 7) {
				for (int i = 1; i < MessageEncoding.KORG_HEADER.length; i++) { 
					if (data[i] != MessageEncoding.KORG_HEADER[i]) 
						return false;
				}
				return true;
			}
			else
				return false;		
	}
	
}
