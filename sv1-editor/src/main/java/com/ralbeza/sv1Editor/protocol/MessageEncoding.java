/*
 * Holds the byte constants and templates of the SysEx protocol and builds outgoing SysexMessage
 * objects from them. Each builder copies a template header, writes the target's group byte and
 * address LSB and MSB at indexes 6, 7 and 8, appends any payload and the end byte, and wraps the
 * array in a SysexMessage. DataUID supplies the group and address, while KorgReceiver,
 * InquiryReceiver and MidiManager match incoming bytes against these arrays.
 */
package com.ralbeza.sv1Editor.protocol;

import com.ralbeza.sv1Editor.util.ByteConverter;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.SysexMessage;

public class MessageEncoding {
	
	/**
	 * Sixteen parameter groups, each carrying the byte written at index 6 of a parameter message;
	 * the values run from 0x00 to 0x0F in declaration order.
	 */
	public static enum Group {
		
		grpPreset((byte)0x00),
		grpPresetParam ((byte)0x01),
		grpScaleParam ((byte)0x02),
		grpPMSignal ((byte)0x03),
		grpGMSignal ((byte)0x04),
		grpSignal ((byte)0x05),
		PREFX  ((byte)0x06),
		Amp  ((byte)0x07),
		grpBox2FXParam ((byte)0x08),
		Cabinet ((byte)0x09),
		ModulationFX  ((byte)0x0A),
		ReverbDelay  ((byte)0x0B),
		grpBox6FXParam  ((byte)0x0C),
		TotalFX  ((byte)0x0D),
		grpTouchParam  ((byte)0x0E),
		grpSeqMan  ((byte)0x0F);
		
		private byte val;
		
		private Group(byte b) {
			this.val = b;
		}
		
		public final byte getValue() {
			return this.val;
		}
		
		/**
		 * A linear lookup over every constant: 0x0B yields ReverbDelay, while any byte outside
		 * 0x00 to 0x0F, such as 0x10, yields null, which DataUID.createFromString passes on.
		 */
		public static Group getByVal(byte b) {
			if(grpPreset.getValue()==b) return grpPreset;
			if(grpPresetParam.getValue()==b) return grpPresetParam;
			if(grpScaleParam.getValue()==b) return grpScaleParam;
			if(grpPMSignal.getValue()==b) return grpPMSignal;
			if(grpGMSignal.getValue()==b) return grpGMSignal;
			if(grpSignal.getValue()==b) return grpSignal;
			if(PREFX.getValue()==b) return PREFX;
			if(Amp.getValue()==b) return Amp;
			if(grpBox2FXParam.getValue()==b) return grpBox2FXParam;
			if(Cabinet.getValue()==b) return Cabinet;
			if(ModulationFX.getValue()==b) return ModulationFX;
			if(ReverbDelay.getValue()==b) return ReverbDelay;
			if(grpBox6FXParam.getValue()==b) return grpBox6FXParam;
			if(TotalFX.getValue()==b) return TotalFX;
			if(grpTouchParam.getValue()==b) return grpTouchParam;
			if(grpSeqMan.getValue()==b) return grpSeqMan;
			return null;
		}
	}


	/**
	 * Framing bytes that every SysEx message starts and ends with; BufferedMidiDispatcher,
	 * KorgReceiver and the builders below all test or write them.
	 */
	public static final byte SYSEX_END =									(byte) 0xf7;
	public static final byte SYSEX_START =									(byte) 0xf0;
	public static final byte IMA_KORG_ID = 									(byte) 0x42;
	public static final byte KORG_PRODUCT_ID_SV = 							(byte) 0x60;
	public static final byte KORG_PRODUCT_ID_PA = 							(byte) 0x78;
	public static final byte APPLICATION_ID = 								(byte) 0x00;
	public static final byte fnNone = 										(byte) 0xff;
	public static final byte fnParameterChange = 							(byte) 0x00;
	public static final byte fnNotify = 									(byte) 0x01;
	public static final byte fnInquiry = 									(byte) 0x02;
	public static final byte fnDefault = 									(byte) 0x20;
	public static final byte fnCommand = 									(byte) 0x40;
	public static final byte fnSignal = 									(byte) 0x41;
	/**
	 * Sent by MidiManager.sendInquiry; the reply is recognised by comparing its leading bytes
	 * against INQUIRY_RESPONSE.
	 */
	public static final byte[] INQUIRY = 									{(byte) 0xf0,(byte) 0x7e,(byte) 0x00,(byte) 0x06,(byte) 0x01,(byte) 0xf7};
	/**
	 * Ten-byte prefix of the expected reply. InquiryReceiver requires the first ten bytes to
	 * match, and MidiManager also requires a longer message that ends in SYSEX_END.
	 */
	public static final byte[] INQUIRY_RESPONSE =							{(byte) 0xf0,(byte) 0x7e,(byte) 0x00,(byte) 0x06,(byte) 0x02,IMA_KORG_ID, KORG_PRODUCT_ID_SV, APPLICATION_ID, (byte) 0x7, APPLICATION_ID};	
	/**
	 * Five-byte prefix shared by PAR_NOTIFIED, SET_PARAM, DEF_PARAM, CMD and INQUIRY_PARAM, each
	 * of which adds its function byte at index 5.
	 */
	public static final byte[] KORG_HEADER = 								{SYSEX_START,IMA_KORG_ID, (byte) 0x30, KORG_PRODUCT_ID_SV, APPLICATION_ID};
	public static final byte[] PAR_NOTIFIED = 								{SYSEX_START,IMA_KORG_ID, (byte) 0x30, KORG_PRODUCT_ID_SV, APPLICATION_ID,fnNotify};
	public static final byte[] SET_PARAM = 									{SYSEX_START,IMA_KORG_ID, (byte) 0x30, KORG_PRODUCT_ID_SV, APPLICATION_ID,fnParameterChange};
	public static final byte[] DEF_PARAM = 									{SYSEX_START,IMA_KORG_ID, (byte) 0x30, KORG_PRODUCT_ID_SV, APPLICATION_ID,fnDefault};
	/**
	 * Six header bytes plus group, LSB, MSB, two value bytes and SYSEX_END give 12.
	 */
	public static final int SET_PARAM_LENGTH =								MessageEncoding.SET_PARAM.length + 6;
	/**
	 * Ten-byte templates whose indexes 6 to 8 are placeholders overwritten with group and address;
	 * index 9 is already SYSEX_END, so the builders append nothing after the address.
	 */
	public static final byte[] CMD = 										{SYSEX_START,IMA_KORG_ID, (byte) 0x30, KORG_PRODUCT_ID_SV, APPLICATION_ID,fnCommand,APPLICATION_ID,APPLICATION_ID,APPLICATION_ID,SYSEX_END};
	public static final byte[] INQUIRY_PARAM = 								{SYSEX_START,IMA_KORG_ID, (byte) 0x30, KORG_PRODUCT_ID_SV, APPLICATION_ID,fnInquiry,APPLICATION_ID,APPLICATION_ID,APPLICATION_ID,SYSEX_END};
	/**
	 * A single shared instance reused for every inquiry send, filled from INQUIRY in the static
	 * initialiser below.
	 */
	public static final SysexMessage INQUIRY_MESSAGE = new SysexMessage();
	
	static {
		try {
			INQUIRY_MESSAGE.setMessage(INQUIRY, INQUIRY.length);
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Produces a 12-byte message: fnParameterChange at index 5, group at 6, LSB at 7, MSB at 8,
	 * the two bytes returned by convertIntTo2Byte7bit for value at 9 and 10, and SYSEX_END at 11.
	 * Exceptions from setMessage are ignored, so a message object is always returned.
	 */
	public static SysexMessage createSetParameterMessage(DataUID preset, int value) {
		byte[] message = new byte[SET_PARAM_LENGTH];
		System.arraycopy(SET_PARAM,0,message,0,SET_PARAM.length);
		message[6] = preset.getGroup().getValue();
		message[7] = preset.getAddress().getLSB();
		message[8] = preset.getAddress().getMSB();
		byte[] valueBytes = ByteConverter.convertIntTo2Byte7bit(value);
		byte[] data = new byte[]{valueBytes[0],valueBytes[1],SYSEX_END};
		System.arraycopy(data, 0, message, 9, data.length);
		SysexMessage m = new SysexMessage();
		try {
			m.setMessage(message, message.length);
		} catch (InvalidMidiDataException e) {}
		return m;
	}

	/**
	 * Same 12-byte layout as createSetParameterMessage, with fnDefault at index 5 taken from
	 * DEF_PARAM.
	 */
	public static SysexMessage createSetDefaultMessage(DataUID preset, int value) {
		byte[] message = new byte[SET_PARAM_LENGTH];
		System.arraycopy(DEF_PARAM,0,message,0,DEF_PARAM.length);
		message[6] = preset.getGroup().getValue();
		message[7] = preset.getAddress().getLSB();
		message[8] = preset.getAddress().getMSB();
		byte[] valueBytes = ByteConverter.convertIntTo2Byte7bit(value);
		byte[] data = new byte[]{valueBytes[0],valueBytes[1],SYSEX_END};
		System.arraycopy(data, 0, message, 9, data.length);
		SysexMessage m = new SysexMessage();
		try {
			m.setMessage(message, message.length);
		} catch (InvalidMidiDataException e) {}
		return m;
	}
	
	/**
	 * Length is 6 header bytes + 3 for group and address + 2 for the length + the name's chars + a
	 * zero byte + SYSEX_END. For a 4-char name that is 17 bytes, with the name at indexes 11 to
	 * 14, 0x00 at 15 and 0xF7 at 16.
	 */
	public static SysexMessage createSetStringMessage(DataUID preset, String name) {
		byte[] message = new byte[SET_PARAM.length + 3 + 2 + name.length() + 1 + 1];
		System.arraycopy(SET_PARAM,0,message,0,SET_PARAM.length);
		message[6] = preset.getGroup().getValue();
		message[7] = preset.getAddress().getLSB();
		message[8] = preset.getAddress().getMSB();
		// The name's char count, encoded as two bytes, goes at indexes 9 and 10.
		byte[] lengthBytes = ByteConverter.convertIntTo2Byte7bit(name.length());
		System.arraycopy(lengthBytes, 0, message, 9, 2);
		// Name bytes in the platform default charset start at index 11.
		System.arraycopy(name.getBytes(), 0, message, 11, name.length());
		message[message.length-2] = (byte) 0x00;
		message[message.length-1] = SYSEX_END;
		SysexMessage m = new SysexMessage();
		try {
			m.setMessage(message, message.length);
		} catch (InvalidMidiDataException e) {}
		return m;
	}
	
	/**
	 * Copies the CMD template, whose function byte is fnCommand, and fills in only the group and
	 * address, with no payload.
	 */
	public static SysexMessage createCommandMessage(DataUID preset) {
		byte[] message = new byte[CMD.length];
		System.arraycopy(CMD,0,message,0,CMD.length);
		message[6] = preset.getGroup().getValue();
		message[7] = preset.getAddress().getLSB();
		message[8] = preset.getAddress().getMSB();
		SysexMessage m = new SysexMessage();
		try {
			m.setMessage(message, message.length);
		} catch (InvalidMidiDataException e) {}
		return m;
	}
	
	/**
	 * Same as createCommandMessage but built from INQUIRY_PARAM, whose function byte is fnInquiry.
	 */
	public static SysexMessage createInquiryMessage(DataUID preset) {
		byte[] message = new byte[INQUIRY_PARAM.length];
		System.arraycopy(INQUIRY_PARAM,0,message,0,INQUIRY_PARAM.length);
		message[6] = preset.getGroup().getValue();
		message[7] = preset.getAddress().getLSB();
		message[8] = preset.getAddress().getMSB();
		SysexMessage m = new SysexMessage();
		try {
			m.setMessage(message, message.length);
		} catch (InvalidMidiDataException e) {}
		return m;
	}
	
}
