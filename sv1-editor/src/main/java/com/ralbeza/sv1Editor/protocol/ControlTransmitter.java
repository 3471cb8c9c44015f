package com.ralbeza.sv1Editor.protocol;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;

/**
 * The one shared sender of all outgoing MIDI. Messages go to the receiver of the current output
 * device; while none is set they are dropped.
 */
public class ControlTransmitter {

	private static final ControlTransmitter instance = new ControlTransmitter();

	private Receiver receiver;

	private ControlTransmitter() {
	}

	public static ControlTransmitter getInstance() {
		return instance;
	}

	public synchronized void setReceiver(Receiver receiver) {
		this.receiver = receiver;
	}

	public synchronized void send(MidiMessage message) {
		if (receiver != null && message != null)
			receiver.send(message, -1);
	}

	/**
	 * Sends the set-parameter message that gives the parameter at uid the value.
	 */
	public void send(DataUID uid, int value) {
		send(MessageEncoding.createSetParameterMessage(uid, value));
	}
}
