/*
 * Finds the input and output MIDI devices by name, checks that an instrument answers the inquiry,
 * and then watches incoming traffic for silence. connect must run first: it resolves both devices,
 * tells IMidiManagerListener listeners about changes, and on its first call blocks in sendInquiry.
 * During that call this object, set as the input's receiver, flags a matching reply under lock.
 * Once started as a thread, run wakes every loopTime and reports a lost input when no message has
 * arrived within timeOut. Closing the frame stops any remaining inquiry attempts.
 */
package com.ralbeza.sv1Editor.protocol;

import com.ralbeza.sv1Editor.util.Hex;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.swing.JFrame;

public class MidiManager extends Thread implements Receiver, WindowListener {

	private MidiDevice in;
	private MidiDevice out;
	private String nameIn;
	private String nameOut;
	/**
	 * Time in ms of the last message that reached send; it is volatile and read through
	 * synchronized accessors by the watchdog in run.
	 */
	private volatile long lastActivity = 0;
	/**
	 * Watchdog period, longer than the 4000 ms silence limit. With the last message at t=0 and a
	 * check at t=4500, 4500 > 4000, so a null input is fired.
	 */
	private static final long loopTime = 4500;
	private static final long timeOut = 4000;
	/**
	 * Each inquiry attempt waits up to loopTime, so six unanswered attempts block connect for
	 * roughly 27 seconds.
	 */
	private static final int MAX_ATTEMPTS = 6;
	/**
	 * Counts inquiries sent; windowClosed sets it to MAX_ATTEMPTS under lock to end the loop in
	 * sendInquiry.
	 */
	private int attempts = 0;
	private final JFrame frame;
	/**
	 * True until the first connect completes; it forces change events even when the device equals
	 * the stored one, and it gates the one-time inquiry.
	 */
	private boolean justStarted = true;
	private ArrayList<IMidiManagerListener> listeners;
	/**
	 * Monitor guarding responded, attempts and the waits in run and sendInquiry; send notifies it
	 * when the reply arrives.
	 */
	private Object lock = new Object();
	private boolean responded = false;

	public MidiManager(String in, String out, JFrame frame) {
		super();
		this.in = null;
		this.out = null;
		this.nameIn = in;
		this.nameOut = out;
		this.listeners = new ArrayList<IMidiManagerListener>();
		this.setPriority(Thread.MIN_PRIORITY);
		this.frame = frame;
		this.frame.addWindowListener(this);
		this.setDaemon(true);
	}

	/**
	 * For each side, a new lookup replaces the stored device, and listeners hear about it only
	 * when the object differs by reference or on the first call. A lookup that throws prints a
	 * trace and keeps the previous device.
	 */
	public void connect() {
		if (in != null)
			synchronized (in) {
				try {
					MidiDevice newIn = connectToIn();
					if (newIn != in || justStarted) {
						fireInChanged(newIn);
					}
					this.in = newIn;
				} catch (MidiUnavailableException e) {
					e.printStackTrace();
				}
			}
		else {
			try {
				MidiDevice newIn = connectToIn();
				if (newIn != in || justStarted) {
					fireInChanged(newIn);
				}
				this.in = newIn;
			} catch (MidiUnavailableException e) {
				e.printStackTrace();
			}
		}

		if (out != null)
			synchronized (out) {
				try {
					MidiDevice newOut = connectToOut();
					if (newOut != out || justStarted) {
						fireOutChanged(newOut);
					}
					this.out = newOut;
				} catch (MidiUnavailableException e) {
					e.printStackTrace();
				}
			}
		else {
			try {
				MidiDevice newOut = connectToOut();
				if (newOut != out || justStarted) {
					fireOutChanged(newOut);
				}
				this.out = newOut;
			} catch (MidiUnavailableException e) {
				e.printStackTrace();
			}
		}
		
		// A missing or silent instrument on the first call is reported as both devices null, even
		// though the fields keep the devices that were found.
		if (justStarted) {
			boolean ok = sendInquiry();
			if (! ok) {
				fireInChanged(null);
				fireOutChanged(null);
			}
		}
		justStarted = false;


	}

	public MidiDevice getIn() {
		if (in == null)
			return null;
		synchronized (in) {
			return in;
		}
	}

	public MidiDevice getOut() {
		if (out == null)
			return null;
		synchronized (out) {
			return out;
		}
	}

	public boolean add(IMidiManagerListener e) {
		return listeners.add(e);
	}
	
	public boolean remove(IMidiManagerListener e) {
		return listeners.remove(e);
	}

	/**
	 * The watchdog loop wakes after loopTime or on a notify from send, then fires a null input if
	 * isTimeOut holds. It never exits; the thread is a daemon, so it does not keep the JVM alive.
	 */
	@Override
	public void run() {
		while (true) {
			try {
				Thread.yield();
				synchronized (lock) {
					lock.wait(loopTime);
					if (isTimeOut()) {
						fireInChanged(null);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void close() {
	}

	/**
	 * Every incoming message refreshes lastActivity before the lock is taken, so the watchdog sees
	 * traffic even after the inquiry has been answered. Only a message longer than
	 * INQUIRY_RESPONSE that starts with all of its bytes and ends in SYSEX_END sets responded;
	 * once that is set, later messages skip the check.
	 */
	@Override
	public void send(MidiMessage message, long timeStamp) {
		setLastActivity();
		synchronized (lock) {
			if (responded) return;
			byte[] k = message.getMessage();
			if (k.length <= MessageEncoding.INQUIRY_RESPONSE.length)
				return;
			boolean uguali = true;
			for (int i = 0; i < MessageEncoding.INQUIRY_RESPONSE.length; i++) {
				uguali &= MessageEncoding.INQUIRY_RESPONSE[i] == k[i];
			}
			if (uguali && k[k.length - 1] == MessageEncoding.SYSEX_END) {
				responded = true;
				lock.notify();
			}
		}
	}

	

	/*
	 * WINDOW LISTENER SECTION
	 */

	@Override
	public void windowActivated(WindowEvent e) {
	}

	/**
	 * Exhausting the attempt count under lock makes the loop condition in sendInquiry false once
	 * its current wait ends.
	 */
	@Override
	public void windowClosed(WindowEvent e) {
		synchronized (lock) {
			attempts = MAX_ATTEMPTS;
		}
	}

	@Override
	public void windowClosing(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}

	/*
	 * END WINDOW LISTENER
	 */

	private void fireInChanged(MidiDevice in) {
		for (IMidiManagerListener l : listeners) {
			l.DeviceInChanged(in);
		}
	}

	private void fireOutChanged(MidiDevice out) {
		for (IMidiManagerListener l : listeners) {
			l.DeviceOutChanged(out);
		}
	}

	/**
	 * Matches MidiDevice.Info.toString case-insensitively against nameIn and returns the first
	 * match able to transmit. getMaxTransmitters returns -1 for unlimited, so only 0 is rejected.
	 * Returns null when no device qualifies.
	 */
	private MidiDevice connectToIn() throws MidiUnavailableException {
		for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
			if (info.toString().equalsIgnoreCase(nameIn)) {
				MidiDevice device = MidiSystem.getMidiDevice(info);
				if (device.getMaxTransmitters() != 0)
					return device;
			}
		}
		return null;
	}

	/**
	 * Mirrors connectToIn for nameOut, requiring a device that accepts receivers.
	 */
	private MidiDevice connectToOut() throws MidiUnavailableException {
		for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
			if (info.toString().equalsIgnoreCase(nameOut)) {
				MidiDevice device = MidiSystem.getMidiDevice(info);
				if (device.getMaxReceivers() != 0) {
					return device;
				}
			}
		}
		return null;
	}
	
	/**
	 * Opens both devices and routes the input's transmitter into this object. It then sends
	 * INQUIRY_MESSAGE and waits up to loopTime per attempt, until send flags a reply or attempts
	 * reach MAX_ATTEMPTS. Returns false at once if either device is null. The finally block closes
	 * the output receiver and disposes the frame on every path, including that early return.
	 */
	private boolean sendInquiry() {
		boolean found = false;
		Receiver send = null;
		try {
			if(in == null || out == null) return found;
			if (!in.isOpen())
				in.open();
			if (!out.isOpen())
				out.open();
			send = out.getReceiver();
			in.getTransmitter().setReceiver(this);
			synchronized (lock) {
				// Sending while holding lock works because wait releases it, letting send on the
				// MIDI thread set responded and notify.
				while(! responded && attempts < MAX_ATTEMPTS) {
					send.send(MessageEncoding.INQUIRY_MESSAGE, -1);
					System.out.println("Inquiry sent...");
					attempts++;
					lock.wait(loopTime);
				}
				found = responded;
			}
		} catch (MidiUnavailableException e){
			e.printStackTrace();
		} catch ( InterruptedException e) {
			e.printStackTrace();
		} finally {
			if (send != null) {
				send.close();
			}
			frame.dispose();
		}
		return found;
	}
	
	private synchronized void setLastActivity() {
		this.lastActivity = System.currentTimeMillis();
	}

	private synchronized long getLastActivity() {
		return lastActivity;
	}

	/**
	 * True when more than timeOut ms have passed since the last message; while lastActivity is
	 * still 0 it is true at once.
	 */
	private synchronized boolean isTimeOut() {
		return (System.currentTimeMillis() - getLastActivity() > timeOut);
	}

	private void print(byte[] mess) {
		for (byte b : mess) {
			System.out.print(Hex.toHex(b) + " ");
		}
		System.out.println();
	}

}
