/*
 * Tries every MIDI device known to the system at once: connect wraps each one in an
 * InquiryReceiver, which opens it and listens for the inquiry reply, and close shuts all of them
 * down.
 */
package com.ralbeza.sv1Editor.protocol;

import java.util.ArrayList;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;

public class Detector {
	
	private ArrayList<InquiryReceiver> receivers ;
	
	public Detector() {
		this.receivers = new ArrayList<InquiryReceiver>();
	}
	
	
	public void close() {
		for(InquiryReceiver r : receivers) {
			r.close();
		}
	}
	
	public void connect() {
		for(MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
				MidiDevice device;
				try {
					// Devices that cannot be opened or cannot supply a transmitter throw here and
					// are skipped after a printed trace.
					device = MidiSystem.getMidiDevice(info);
					receivers.add(new InquiryReceiver(device));
				} catch (MidiUnavailableException e) {
					e.printStackTrace();
				}
		}
	}
	
	
	
}
