/*
 * Action listener that sends one prebuilt SysEx message through the shared ControlTransmitter
 * every time it fires, reusing the same message object for every send.
 */
package com.ralbeza.sv1Editor.controller;

import com.ralbeza.sv1Editor.protocol.ControlTransmitter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.sound.midi.SysexMessage;

public class ButtonSender implements ActionListener
{

	private SysexMessage message;
	
	public ButtonSender(SysexMessage message)
	{
		this.message=message;
	}

	
	public void actionPerformed(ActionEvent e) {
		ControlTransmitter.getInstance().send(message);
		
	}

}
