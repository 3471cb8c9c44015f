/*
 * Receives a file dump over MIDI as one shared Receiver. send passes each message to the header,
 * data-packet, EOF and cancel handlers in that order, and the first handler that recognises it
 * consumes it. A header opens an output file and starts a daemon watchdog. Data packets must
 * arrive numbered in sequence modulo 127 and pass length and checksum checks; they are then
 * unpacked, appended to the file and answered through ControlTransmitter with Wait and then ACK,
 * or with NACK or Cancel. EOF or Cancel closes the file and resets the numbering, and listeners
 * are told when a receive starts, ends or is cancelled.
 */
package com.ralbeza.sv1Editor.protocol.fileDump;

import com.ralbeza.sv1Editor.protocol.ControlTransmitter;
import com.ralbeza.sv1Editor.util.ByteConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;

public class DumpReciver implements Receiver {

	/**
	 * Replaced by every header, so a value set through setFileDump lasts only until the next
	 * header.
	 */
	private File fileDump;
	/**
	 * Taken from byte 5 of the latest header and used as the target of every reply.
	 */
	private byte senderID = 0;
	private int length = 0;
	/**
	 * -1 means no packet has been accepted yet, so the first expected number is 0.
	 */
	private byte lastPacketRecived = -1;

	/**
	 * Non-null only between a header and EOF, Cancel or a reset; the packet, EOF and cancel
	 * handlers ignore every message while it is null.
	 */
	private OutputStream stream;
	
	/**
	 * Five minutes in milliseconds.
	 */
	private static final long maxTimeOut = 5 * 60 * 1000;
	/**
	 * Time of the last header or data packet; -1 means no transfer is active, which also makes the
	 * watchdog exit.
	 */
	private long lastTimeActivity = -1;
	private ArrayList<IReciverListener> listeners;
	
	
	private static DumpReciver instance = null;
	
	public static DumpReciver getInstance() {
		if(instance == null)
			instance = new DumpReciver();
		return instance;
	}
	
	private DumpReciver() {
		listeners = new ArrayList<IReciverListener>();
	}
	
	public final void setFileDump(File fileDump) {
		this.fileDump = fileDump;
	}
	
	public synchronized void addReciverListner(IReciverListener list) {listeners.add(list); }
	public synchronized void removeReciverListner(IReciverListener list) {listeners.remove(list); }
		
	@Override
	public void close() {
	}

	@Override
	public synchronized void send(MidiMessage message, long timeStamp) {
		byte[] data = message.getMessage();
		if (reciveDumpHeader(data))
			return;
		if (reciveDataPacket(data))
			return;
		if (reciveEOF(data))
			return;
		if (reciveCancel(data))
			return;

	}

	private boolean reciveCancel(byte[] data) {
		if (stream == null || data.length != DumpEncoding.messageLength)
			return false;
		// Only a six-byte message with byte 2 equal to 0 and byte 3 equal to 125 counts as Cancel;
		// byte 4 is not checked.
		if (data[1] == 126 && data[2] == 0 && data[3] == 125) {
			// Received Cancel
			try {
				stream.flush();
				stream.close();
				fireCancelReceive();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// These resets run even when flush or close fails, so the next header always starts
			// fresh.
			lastPacketRecived = -1;
			lastTimeActivity = -1;
			stream = null;
			return true;
		}
		return false;
	}

	private boolean reciveEOF(byte[] data) {
		if (stream == null || data.length != DumpEncoding.messageLength)
			return false;
		boolean result = (data[1] == 126 && data[2] == 0 && data[3] == 123);
		if (result){
			try {
				stream.flush();
				stream.close();
				// Listeners are told only if flush and close succeed.
				fireEndReceive();
			} catch (IOException e) {
				e.printStackTrace();
			}
			lastPacketRecived = -1;
			lastTimeActivity = -1;
			stream = null;
		}
		return result;
	}

	private boolean reciveDataPacket(byte[] data) {
		if (stream == null || data.length < 5)
			return false;
		if (data[1] == 126 && data[2] == 0 && data[3] == 0x7 && data[4] == 0x2) {
			byte packetNumber = data[5];
			lastTimeActivity = System.currentTimeMillis();
			ControlTransmitter ctm = ControlTransmitter.getInstance();
			// After -1 the expected number is 0, and after 126 it is (126+1)%127 = 0. An
			// out-of-order packet gets Cancel, and the counter and the file stay unchanged.
			if(packetNumber != (lastPacketRecived+1)%127) {
				ctm.send(DumpEncoding.buildCancel(senderID, packetNumber));
				System.err.println("Wrong number packet: " + packetNumber + " vs " + ((lastPacketRecived+1)%127));
				System.err.println("Cancel Sent for packet " + packetNumber);
				return true;
			}
			ctm.send(DumpEncoding.buildWait(senderID, packetNumber));
			
			// Byte 6 is the payload length minus one, and the whole message is the payload plus 9
			// bytes (7 leading bytes, the checksum and the end byte). For example, data[6] = 9
			// gives esize 10 and an expected length of 19.
			int esize = 1 + data[6];
			if(esize + 9 != data.length) {
				ctm.send(DumpEncoding.buildNACK(senderID, packetNumber));
				System.err.println("Wrong length for packet " + packetNumber+"\t"+ (esize+9)+ " vs " + data.length );
				System.err.println("NACK Sent for packet " + packetNumber);
				return true;
			}
				
			// XOR of bytes 1 through length-3, compared with byte length-2, which is the same sum
			// DumpSender.calculateCheckSum writes.
			if(!checkSum(data)) {
				ctm.send(DumpEncoding.buildNACK(senderID, packetNumber));
				System.err.println("Wrong checksum for packet " + packetNumber );
				System.err.println("NACK Sent for packet " + packetNumber);
				return true;
			}
			
			byte[] buffer = new byte[esize];
			System.arraycopy(data, 7, buffer, 0, esize);
			
			byte[] unpacked = ByteConverter.unpack(buffer);
			try {
				stream.write(unpacked);
			} catch (IOException e) {
				ctm.send(DumpEncoding.buildCancel(senderID, packetNumber));
				System.err.println("Cancel Sent for packet " + packetNumber);
				e.printStackTrace();
				return true;
			}
			
			
			ctm.send(DumpEncoding.buildACK(senderID, packetNumber));
			// The counter advances only after a successful write and ACK, so a packet that got
			// NACK can be resent under the same number.
			lastPacketRecived = (byte) ((lastPacketRecived+1)%127);
			return true;
		}
		return false;
	}

	private boolean checkSum(byte[] data) {
		byte chckSum = data[data.length-2];
		byte test = data[1];
		for (int i = 2; i < data.length-2; i++)
			test ^= data[i];
		return (chckSum == test);
	}

	/**
	 * A header needs at least 14 bytes: device ID at 5, type at 6-9, a seven-bit length at 10-13,
	 * then the name.
	 */
	private boolean reciveDumpHeader(byte[] data) {
		if (data.length < 14)
			return false;
		if (data[1] == 126 && data[2] == 0 && data[3] == 0x7 && data[4] == 0x1) {
			long time = System.currentTimeMillis();
			// After more than maxTimeOut of silence the old transfer is abandoned and numbering
			// restarts. If no file is open, this header is answered with Cancel and no new receive
			// begins.
			if(lastTimeActivity != -1 && time - lastTimeActivity > maxTimeOut){
				lastPacketRecived = -1; // This allow a new header reset
				if(stream == null){
					ControlTransmitter.getInstance().send(DumpEncoding.buildCancel(senderID, (byte)127));
					fireEndReceive();
					return true;
				}else{
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// A transfer still open is ended here: its file is closed, its listeners told, and the
			// numbering starts again for this one.
			if(stream != null)
				resetReceiver();
			lastTimeActivity = time;
			
			senderID = data[5];
			// Wait goes out before the file is opened, and ACK or Cancel follows depending on
			// whether opening succeeds; header replies use packet number 127.
			SysexMessage cmd = DumpEncoding.buildWait(senderID, (byte)127);
			ControlTransmitter.getInstance().send(cmd);
			
			length = getLength(data);
			
			// A system property keyed by DumpSession's canonical name overrides the path.
			// Otherwise getName supplies the header's name without any directory part, so it
			// resolves against the working directory.
			String destination = System.getProperty(DumpSession.class.getCanonicalName(), "");
			if(destination.equals(""))
				destination = getName(data);
			fileDump = new File(destination);
			
			fireStartReceive();
			String message = " Sent for header";
			try {
				stream = new FileOutputStream(fileDump);
				cmd = DumpEncoding.buildACK(senderID, (byte) 127);
				message = "ACK"+message;
			} catch (IOException e) {
				e.printStackTrace();
				cmd = DumpEncoding.buildCancel(senderID, (byte) 127);
				fireEndReceive();
				message = "CANCEL"+message;
			}
			ControlTransmitter.getInstance().send(cmd);

			// A new watchdog starts for every header, and it ends once lastTimeActivity is -1.
			getDeadLockChecker().start();
			
			return true;
		}
		return false;
	}

	private Thread getDeadLockChecker() {
		Thread toRet = new Thread(new Runnable() {
			@Override
			public void run() {
				// Sleeping maxTimeOut between checks means a stalled transfer is reset between
				// five and ten minutes after its last packet.
				while(checkDeadLock()) {
					try {
						Thread.yield();
						Thread.sleep(maxTimeOut);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		toRet.setPriority(Thread.MIN_PRIORITY);
		toRet.setDaemon(true);
		toRet.setName("Dump Receiver Dead Lock");
		return toRet;
	}

	private String getExtension(byte[] data) {
		byte[] buffer = new byte[4];
		System.arraycopy(data, 5, buffer, 0, buffer.length);
		return DumpEncoding.getExtension(buffer);
	}

	private String getName(byte[] data) {
		// The name runs from byte 14 up to but not including the final end byte, hence length
		// minus 15.
		byte[] name = new byte[data.length - 15];
		System.arraycopy(data, 14, name, 0, name.length);
		return new File(new String(name)).getName();
	}

	/**
	 * Four 7-bit groups, least significant first: bytes 0x10, 0x01, 0, 0 give 16 | 128 = 144.
	 */
	private int getLength(byte[] data) {
		int i1 = data[10] & 0x7F;
		int i2 = (data[11] & 0x7F) << 7;
		int i3 = (data[12] & 0x7F) << 14;
		int i4 = (data[13] & 0x7F) << 21;
		return i1 | i2 | i3 | i4;
	}
	
	private void fireStartReceive(){
		for (IReciverListener liss : listeners)
			liss.startRecive(this);
	}
	private void fireEndReceive(){
		for (IReciverListener liss : listeners)
			liss.endRecive(this);
	}
	private void fireCancelReceive(){
		for (IReciverListener liss : listeners)
			liss.cancelRecive(this);
	}
	
	/**
	 * Synchronized with send, so the watchdog cannot reset the stream while a packet is being
	 * written.
	 */
	private synchronized boolean checkDeadLock() {
		if(lastTimeActivity == -1)
			return false;
		if(System.currentTimeMillis() - lastTimeActivity < maxTimeOut)
			return true;
		resetReceiver();
		return false;
	}

	/**
	 * Clears the numbering and activity time, which also stops the watchdog, and tells listeners
	 * the receive ended whether or not a file was open.
	 */
	private void resetReceiver() {
		if(stream != null)
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		stream = null;
		lastPacketRecived = -1;
		lastTimeActivity = -1;
		fireEndReceive();

	}

}
