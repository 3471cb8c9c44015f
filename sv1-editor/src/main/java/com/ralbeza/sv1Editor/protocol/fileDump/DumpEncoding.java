/*
 * Builds the six-byte SysEx handshakes and the dump-request message used in a file dump, and maps
 * file extensions to and from the four-byte type codes that headers carry. Each handshake builder
 * copies a fixed template, then writes the device ID into byte 2 and the packet number into byte
 * 4. The dump request copies its own template and then adds the type code, the file name and a
 * closing end byte. DumpReciver uses the handshake builders to answer packets, and DumpSender uses
 * buildEOF and getType.
 */
package com.ralbeza.sv1Editor.protocol.fileDump;

import com.ralbeza.sv1Editor.protocol.MessageEncoding;

import java.io.File;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.SysexMessage;

public class DumpEncoding {
	/**
	 * Handshake templates: all five are messageLength bytes long and differ only in byte 3, while
	 * bytes 2 and 4 are placeholders that each message overwrites.
	 */
	private static final byte[] ACK = new byte[] {(byte) 0xF0, (byte) 0x7E, 0x00,
					(byte) 0x7F, 0x00, (byte) 0xF7 };
	private static final byte[] Cancel = new byte[] { (byte) 0xF0, (byte) 0x7E,
					0x00, (byte) 0x7D, 0x00, (byte) 0xF7 };
	private static final byte[] NACK = new byte[] { (byte) 0xF0, (byte) 0x7E,
					0x00, (byte) 0x7E, 0x00, (byte) 0xF7 };
	private static final byte[] Wait = new byte[] { (byte) 0xF0, (byte) 0x7E,
					0x00, (byte) 0x7C, 0x00, (byte) 0xF7 };
	private static final byte[] EOF = new byte[] { (byte) 0xF0, (byte) 0x7E,
					0x00, (byte) 0x7B, 0x00, (byte) 0xF7 };
	/**
	 * DumpReciver also relies on this size to recognise EOF and Cancel messages.
	 */
	public static final int messageLength = 6;

	public static SysexMessage buildACK(byte deviceID, byte startingPacket) {
		return buildHandShake(ACK, deviceID, startingPacket);
	}

	public static SysexMessage buildCancel(byte deviceID, byte startingPacket) {
		return buildHandShake(Cancel, deviceID, startingPacket);
	}

	public static SysexMessage buildNACK(byte deviceID, byte startingPacket) {
		return buildHandShake(NACK, deviceID, startingPacket);
	}

	public static SysexMessage buildWait(byte deviceID, byte startingPacket) {
		return buildHandShake(Wait, deviceID, startingPacket);
	}

	public static SysexMessage buildEOF(byte deviceID, byte startingPacket) {
		return buildHandShake(EOF, deviceID, startingPacket);
	}

	/**
	 * Byte 2 is replaced by the device ID and byte 5 by the starting packet; the end byte is not
	 * here and is added after the name.
	 */
	private static final byte[] DUMP_REQUEST = new byte[] {(byte) 0xF0, (byte) 0x7E, 0x00,
					0x07, 0x03, 0x00 };
	
	public static SysexMessage buildDumpRequest(byte deviceID, byte startingPacket, byte[] type, String fileName) throws InvalidMidiDataException {
		if(type == null || type.length != 4)
			throw new InvalidMidiDataException("Type must be 4 bytes length");
		// The +5 covers the 4 type bytes plus the closing 0xF7. The name is counted in its
		// encoded bytes.
		byte[] nameBytes = fileName.getBytes();
		// For type "MIDI" and a five-byte name the request is 6+5+5 = 16 bytes: template at 0-5,
		// type at 6-9, name at 10-14 and the end byte at 15.
		byte[] request = new byte[DUMP_REQUEST.length + nameBytes.length + 5];
		System.arraycopy(DUMP_REQUEST, 0, request, 0, DUMP_REQUEST.length);
		request[2] = deviceID;
		request[5] = startingPacket;
		System.arraycopy(type, 0, request, DUMP_REQUEST.length, 4);
		System.arraycopy(nameBytes, 0, request, DUMP_REQUEST.length + 4, nameBytes.length);
		request[request.length-1] = MessageEncoding.SYSEX_END;
		SysexMessage mess = new SysexMessage();
		mess.setMessage(request, request.length);
		return mess;
	}
	
	public static SysexMessage buildDumpRequest(byte deviceID, byte startingPacket, File file) throws InvalidMidiDataException {
		// getType gives null for an unknown extension, so the overload below throws
		// InvalidMidiDataException.
		byte[] type = getType(file.getName());
		// lastIndexOf gives -1 when there is no separator, and max clamps that to 0 so the whole
		// name is kept; otherwise the index moves past the separator.
		int index = Math.max(0, file.getName().lastIndexOf(File.separator));
		if(index != 0)
			index++;
		String filename = file.getName().substring(index);
		return buildDumpRequest(deviceID, startingPacket, type, filename);
	}
	
	private static SysexMessage buildHandShake(byte[] base, byte deviceID,
					byte startingPacket) {
		byte[] tmp = new byte[messageLength];
		System.arraycopy(base, 0, tmp, 0, messageLength);
		tmp[2] = deviceID;
		tmp[4] = startingPacket;
		SysexMessage mess = new SysexMessage();
		// A failure is only printed and not rethrown, so callers never have to handle a checked
		// exception.
		try {
			mess.setMessage(tmp, messageLength);
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
		}
		return mess;
	}

	/**
	 * Takes the text after the last dot, or the whole name if there is no dot (-1+1 = 0), and
	 * matches it ignoring case. Three-letter codes are padded with a space, so "song.bin" gives
	 * "BIN ", and SV1 and TMP share a code; an unknown extension gives null.
	 */
	public static byte[] getType(String name) {
		String extension = name.substring(name.lastIndexOf('.')+1,name.length());
		if(extension.equalsIgnoreCase("MID"))
			return "MIDI".getBytes();
		if(extension.equalsIgnoreCase("MEX"))
			return "MIEX".getBytes();
		if(extension.equalsIgnoreCase("ESQ"))
			return "ESEQ".getBytes();
		if(extension.equalsIgnoreCase("TXT"))
			return "TEXT".getBytes();
		if(extension.equalsIgnoreCase("BIN"))
			return "BIN ".getBytes();
		if(extension.equalsIgnoreCase("MAC"))
			return "MAC ".getBytes();
		if(extension.equalsIgnoreCase("SV1") || extension.equalsIgnoreCase("TMP"))
			return "SV1 ".getBytes();
		return null;
	}

	/**
	 * Inverse of getType, except that "SV1 " always maps back to SV1 and never to TMP; an unknown
	 * code gives an empty string.
	 */
	public static String getExtension(byte[] type) {
		String typ = new String(type);
		if(typ.equalsIgnoreCase("MIDI"))
			return "MID";
		if(typ.equalsIgnoreCase("MIEX"))
			return "MEX";
		if(typ.equalsIgnoreCase("ESEQ"))
			return "ESQ";
		if(typ.equalsIgnoreCase("TEXT"))
			return "TXT";
		if(typ.equalsIgnoreCase("BIN "))
			return "BIN";
		if(typ.equalsIgnoreCase("MAC "))
			return "MAC";
		if(typ.equalsIgnoreCase("SV1 "))
			return "SV1";
		return "";
	}

}
