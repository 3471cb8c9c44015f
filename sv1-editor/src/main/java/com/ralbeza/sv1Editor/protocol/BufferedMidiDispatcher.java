/*
 * Decouples the MIDI input thread from message handling. send queues each complete SysEx message
 * and drops every other message. A daemon thread started in the constructor takes the queued
 * messages in arrival order and hands them to the wrapped receiver.
 */
package com.ralbeza.sv1Editor.protocol;

import com.ralbeza.sv1Editor.util.Hex;

import java.util.concurrent.ArrayBlockingQueue;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;

public class BufferedMidiDispatcher implements Receiver {
	private Receiver receiver; 
	private ArrayBlockingQueue<MidiMessage> buffer;
	private Thread dispatcher;
	public BufferedMidiDispatcher(Receiver receiver) {
		this.receiver = receiver;
		// Holds up to 1500 messages; when it is full, send blocks in put until the dispatcher
		// thread takes one.
		buffer = new ArrayBlockingQueue<MidiMessage>(1500,false);
		dispatcher = new Thread(new Dispatcher());
		dispatcher.setDaemon(true); 
		dispatcher.setName("Korg Midi Dispatcher");
		dispatcher.setPriority(Thread.NORM_PRIORITY);
		dispatcher.start();
	}
	@Override
	public void close() {
		receiver.close();
	}

	@Override
	public void send(MidiMessage message, long timeStamp) {
		byte[] mess = message.getMessage();
		if(mess[0] == MessageEncoding.SYSEX_START && mess[mess.length-1] == MessageEncoding.SYSEX_END) {
			try {
				buffer.put(message);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private class Dispatcher implements Runnable {

		@Override
		public void run() {
			while(true) {
				try {
					// take blocks while the queue is empty; the incoming timestamp is not kept and
					// -1 is passed instead.
					receiver.send(buffer.take(),-1);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private void print(byte[] mess) {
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
}
