/*
 * Sends a file as a dump through the set Receiver, using a state machine that incoming replies
 * move forward. send writes a header and starts a daemon that checks for a missing reply once
 * every packetTimeOut. Whenever the state becomes ACKRecived or NACKRecived, the private setState
 * at once sends the next packet or resends the last one, and at end of stream it sends EOF and
 * returns to None. Replies enter through setState(State, byte), which matches each ACK or NACK
 * against the oldest outstanding number in packetSent; a timeout counts as an ACK.
 */
package com.ralbeza.sv1Editor.protocol.fileDump;

import com.ralbeza.sv1Editor.protocol.MessageEncoding;
import com.ralbeza.sv1Editor.util.ByteConverter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Transmitter;

public class DumpSender implements Transmitter {

	/**
	 * The timeout loop keeps running until this returns to None.
	 */
	private volatile State state;
	private Receiver receiver;
	private byte receiverID;
	private InputStream stream;
	/**
	 * Number of the last data packet sent, or -1 for the header; numbers wrap modulo 127 as the
	 * receiver expects.
	 */
	private byte packetCount = -1;
	private long length = 0;
	/**
	 * Numbers sent but not yet acknowledged, oldest first; the header is queued as -1, and a
	 * resend queues its number again.
	 */
	private ArrayList<Byte> packetSent;

	private SysexMessage lastSentPacket = null;
	private volatile long lastPacketTime = -1;
	/**
	 * Set when Wait answers the header, so the next ACK or NACK is accepted whatever number it
	 * carries; that reply clears it whether it is accepted or not.
	 */
	private volatile boolean ignoreNumberPacket = false;

	private ArrayList<ISenderListener> listeners;

	/**
	 * Raw bytes read per packet before ByteConverter.pack.
	 */
	private static final byte actualPacketLength = 112;
	private static final long headerTimeOut = 250;
	private static final long packetTimeOut = 100;

	public enum State {
		RequestRecived, HeaderSent, PacketSent, Wait, ACKRecived, NACKRecived, None;
	}

	public DumpSender() {
		setState(State.None);
		listeners = new ArrayList<ISenderListener>();
		packetSent = new ArrayList<Byte>();
	}

	public synchronized void send(InputStream stream, String fileName, byte receiverID) {
		if (stream == null)
			return;
		// A new send is refused while another one is still in progress.
		if (getState() != State.None)
			return;
		this.stream = stream;
		packetSent.clear();
		SysexMessage header = new SysexMessage();
		this.receiverID = receiverID;
		byte[] type = DumpEncoding.getType(fileName);
		byte[] name = getName(fileName);
		// 15 fixed bytes: the 14 bytes before the name plus the end byte; the length field at
		// 10-13 is sent as zero.
		byte[] content = new byte[15 + name.length];

		content[0] = MessageEncoding.SYSEX_START;
		content[1] = (byte) 0x7E;
		content[2] = this.receiverID;
		content[3] = 0x07;
		content[4] = 0x01;
		content[5] = 0x00;
		System.arraycopy(type, 0, content, 6, 4);
		content[10] = 0;
		content[11] = 0;
		content[12] = 0;
		content[13] = 0;
		System.arraycopy(name, 0, content, 14, name.length);
		content[content.length - 1] = MessageEncoding.SYSEX_END;
		try {
			header.setMessage(content, content.length);
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
		}
		// The header counts as packet -1, so the first data packet is numbered 0.
		packetCount = -1;
		receiver.send(header, -1);
		fireBegin();
		setLastPacketTime(System.currentTimeMillis());
		packetSent.add(Byte.valueOf(packetCount));
		setState(State.HeaderSent);
		// A daemon starts for each send and stops once the state is back to None.
		getDaemonTimeOut().start();
	}


	public boolean add(ISenderListener list) {
		return listeners.add(list);
	}

	public boolean remove(ISenderListener obj) {
		return listeners.remove(obj);
	}

	private byte[] getName(String fileName) {
		int index = Math.max(0, fileName.lastIndexOf(File.separator));
		if (index != 0)
			index++;
		fileName = fileName.substring(index);
		return fileName.getBytes();
	}

	private synchronized boolean sendPacket() {
		if (state != State.ACKRecived && state != State.NACKRecived)
			return false;
		// A NACK resends the stored packet unchanged and queues its number again without advancing
		// packetCount.
		if (state == State.NACKRecived) {
			receiver.send(lastSentPacket, -1);
			packetSent.add(Byte.valueOf(packetCount));
			setLastPacketTime(System.currentTimeMillis());
			setState(State.PacketSent);
		} else {

			byte[] temp = new byte[actualPacketLength];
			int read = 0;
			try {
				read = stream.read(temp);
				// At end of stream read is -1 and temp becomes null, but it is used only after the
				// -1 check below.
				temp = cutBuffer(temp, read);
			} catch (IOException e1) {
				// The file cannot be read on: the sender goes back to idle, so a waiting caller
				// returns.
				setState(State.None);
				return false;
			}

			if (read != -1) {
				temp = ByteConverter.pack(temp);

				byte[] content = new byte[9 + temp.length];
				content[0] = MessageEncoding.SYSEX_START;
				content[1] = (byte) 0x7E;
				content[2] = receiverID;
				content[3] = 0x07;
				content[4] = 0x02;
				// After 126 comes 0, matching DumpReciver's sequence check.
				byte nextPacket = (byte) ((packetCount + 1) % 127);
				content[5] = nextPacket;
				// Byte 6 holds the packed length minus one, and content is 9 bytes longer than the
				// payload: 10 packed bytes give byte 6 = 9 and a 19-byte message, which is what
				// the receiver checks.
				content[6] = (byte) (temp.length - 1);
				System.arraycopy(temp, 0, content, 7, temp.length);
				byte chkSum = calculateCheckSum(content);
				content[content.length - 2] = chkSum;
				content[content.length - 1] = MessageEncoding.SYSEX_END;

				lastSentPacket = new SysexMessage();
				try {
					lastSentPacket.setMessage(content, content.length);
				} catch (InvalidMidiDataException e) {
					// won't happen
					e.printStackTrace();
				}
				receiver.send(lastSentPacket, -1);
				fireNextPacket(((double) actualPacketLength * packetCount) / read);
				setLastPacketTime(System.currentTimeMillis());
				setState(State.PacketSent);
				packetCount = nextPacket;
				packetSent.add(Byte.valueOf(packetCount));
			} else {
				// EOF carries the last packet number; packetCount resets to -1, and returning to
				// None ends the timeout loop.
				receiver.send(DumpEncoding.buildEOF(receiverID, packetCount), -1);
				fireEnd();
				packetCount = -1;
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				setState(State.None);
				setLastPacketTime(System.currentTimeMillis());
			}
		}
		return true;
	}

	private byte[] cutBuffer(byte[] temp, int read) {
		if (read == -1)
			return null;
		if (temp.length == read)
			return temp;
		byte[] tmp = new byte[read];
		System.arraycopy(temp, 0, tmp, 0, read);
		return tmp;
	}

	/**
	 * XOR of everything between the start byte and the checksum slot.
	 */
	private byte calculateCheckSum(byte[] content) {
		byte chkSum = content[1];
		for (int i = 2; i < content.length - 2; i++)
			chkSum ^= content[i];
		return chkSum;
	}

	private void fireBegin() {
		for (ISenderListener list : listeners)
			list.sendingBegin();
	}

	private void fireNextPacket(double d) {
		for (ISenderListener list : listeners)
			list.nextPacket(d);
	}

	private void fireEnd() {
		for (ISenderListener list : listeners)
			list.sendingEnd();
	}

	private synchronized void checkTimeOut() {
		if (getState() != State.PacketSent && getState() != State.HeaderSent)
			return;
		long time = System.currentTimeMillis();
		// A header waits 250 ms and a packet 100 ms for a reply. After that the state is forced to
		// ACKRecived, which sends the next packet rather than resending the last one.
		if ((getState() == State.PacketSent && time
				- getLastPacketTime() > packetTimeOut)
				|| (getState() == State.HeaderSent && time
						- getLastPacketTime() > headerTimeOut)) {
			System.err.println("Time Out!");
			setState(State.ACKRecived);
		}
	}

	/**
	 * Runs on the daemon thread; wait releases the monitor, so replies and sends can proceed
	 * between checks.
	 */
	private synchronized void openLoop() {
		while (getState() != State.None) {
			try {
				wait(packetTimeOut);
				checkTimeOut();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Thread.yield();
		}
	}

	private Thread getDaemonTimeOut() {
		Thread toRet = new Thread(new Runnable() {
			@Override
			public void run() {
				openLoop();
			}
		});
		toRet.setPriority(Thread.MIN_PRIORITY);
		toRet.setDaemon(true);
		toRet.setName("Dump Sender Time Out Daemon");
		return toRet;
	}

	/*
	 * SET/GET Methods
	 */

	@Override
	public synchronized void close() {
		if (receiver != null){
			receiver.close();
		}
		setState(State.None);
	}

	@Override
	public final Receiver getReceiver() {
		return receiver;
	}

	@Override
	public final void setReceiver(Receiver receiver) {
		this.receiver = receiver;
	}

	public synchronized final State getState() {
		return state;
	}

	/**
	 * Entering ACKRecived or NACKRecived calls sendPacket at once, which moves the state on to
	 * PacketSent or None; the nested call holds the same monitor.
	 */
	private synchronized final void setState(State newState) {
		this.state = newState;
		if (this.state == State.ACKRecived || this.state == State.NACKRecived) {
			sendPacket();
		}
	}

	public synchronized final long getLastPacketTime() {
		return lastPacketTime;
	}

	public synchronized final void setLastPacketTime(long lastPacketTime) {
		this.lastPacketTime = lastPacketTime;
	}

	public synchronized final byte getPacketCount() {
		return packetCount;
	}

	/**
	 * A reply is considered only while packetSent is not empty. ACK or NACK is valid only in
	 * HeaderSent, PacketSent or Wait, and outside HeaderSent it must match the oldest queued
	 * number unless ignoreNumberPacket is set. The state changes only once the last queued number
	 * is removed; if more remain, only the timer is refreshed. Wait is accepted after a header or
	 * a packet, and None is always accepted.
	 */
	public synchronized boolean setState(State newState, byte nPack) {
		boolean acceptable = false;

		if(this.packetSent.isEmpty()) {
			System.err.println("No packet sent!");
			return acceptable;
		}
		byte packetNumber = packetSent.get(0).byteValue();
		
		if (newState == State.ACKRecived || newState == State.NACKRecived) {
			if (getState() != State.HeaderSent
							&& getState() != State.PacketSent
							&& getState() != State.Wait) {

				acceptable = false;
			} else if (getState() != State.HeaderSent && !ignoreNumberPacket
							&& nPack != packetNumber){
				acceptable = false;
				System.err.println(nPack+ " vs " + getPacketCount());
			}
			else {
				packetSent.remove(0);
				if(packetSent.size() == 0)
					setState(newState);
				else
					setLastPacketTime(System.currentTimeMillis());
				acceptable = true;
			}
			ignoreNumberPacket = false;
		} else if (newState == State.Wait && getState() == State.PacketSent) {
			setState(newState);
			acceptable = true;
			ignoreNumberPacket = false;
		}else if (newState == State.Wait && getState() == State.HeaderSent) {
			setState(newState);
			acceptable = true;
			ignoreNumberPacket = true;
		} else if (newState == State.None) {
			setState(newState);
			acceptable = true;
		}
		return acceptable;
	}
}
