/*
 * Listens to one MIDI device and records it as the instrument when a message starting with
 * INQUIRY_RESPONSE arrives. The result lives in a static field shared by every instance, so
 * whichever device answered can be read through getKorgSV1.
 */
package com.ralbeza.sv1Editor.protocol;

import java.util.Arrays;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Transmitter;

public class InquiryReceiver extends KorgReceiver {
	
	private static volatile MidiDevice KorgSV1 = null; 
	private MidiDevice d;
	private Transmitter t;
	/**
	 * Opens the device if needed and attaches this receiver to a new transmitter; a failure
	 * propagates to the caller, such as Detector.connect.
	 */
	public InquiryReceiver(MidiDevice d) throws MidiUnavailableException {
			this.d = d;
			if(! this.d.isOpen()) this.d.open();
			t = d.getTransmitter();
			t.setReceiver(this);
	}

	@Override
	public void close() {
		super.close();
		d.close();
		// Clears the shared result regardless of which instance set it.
		KorgSV1 = null;
	}
	
	@Override
	protected boolean handle(byte[] mess) {
		// A shorter message cannot hold the ten-byte prefix, so it goes on down the chain.
		if(mess.length < MessageEncoding.INQUIRY_RESPONSE.length) return false;
		byte[] check = new byte[MessageEncoding.INQUIRY_RESPONSE.length];
		System.arraycopy(mess, 0, check, 0, check.length);
		if(! Arrays.equals(MessageEncoding.INQUIRY_RESPONSE, check))
			return false;
		setKorgSV1(d);
		System.out.println("trovata alle:" + System.currentTimeMillis());
		return true;
	}

	public static final synchronized MidiDevice getKorgSV1() {
		return KorgSV1;
	}

	public static final synchronized void setKorgSV1(MidiDevice korgSV1) {
		KorgSV1 = korgSV1;
	}	

}
