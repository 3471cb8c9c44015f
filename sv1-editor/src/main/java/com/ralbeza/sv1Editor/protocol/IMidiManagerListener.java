/*
 * Callbacks that MidiManager fires when its input or output device changes; a null argument means
 * there is no usable device.
 */
package com.ralbeza.sv1Editor.protocol;

import javax.sound.midi.MidiDevice;

public interface IMidiManagerListener {
	
	public void DeviceInChanged(MidiDevice in);
	public void DeviceOutChanged(MidiDevice out);

}
