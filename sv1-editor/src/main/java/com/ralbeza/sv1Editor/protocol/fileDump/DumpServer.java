/*
 * Takes incoming MIDI messages, keeps only complete system exclusive ones, and drives a single
 * DumpSender from them. A dump request names a file under the working directory, and that file is
 * opened and streamed out. A six-byte handshake message moves the sender to a new state. sendFile
 * and sendAndWait start a send and then spin until the handshakes bring the sender back to None.
 */
package com.ralbeza.sv1Editor.protocol.fileDump;

import com.ralbeza.sv1Editor.protocol.MessageEncoding;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;

public class DumpServer implements Receiver{

	private DumpSender sender;
	private static DumpServer instance=null;
	
	private DumpServer(Receiver t){
		sender=new DumpSender();
		this.sender.setReceiver( t );
	}	
	
	public void sendFile(File fileSv1){
		
		try {
			sendAndWait(new FileInputStream(fileSv1), fileSv1.getName());
			
		} catch (FileNotFoundException e) {
		
			//TODO mostra messaggio tipo "errore devo stoppare"
		}
	}
	
	
	public void sendAndWait(InputStream is,String name){
		
		sender.send(is,name,(byte)0x60);
		
		// Busy-waits with Thread.yield. The state changes only when send() delivers handshakes;
		// for example, id 0x7d sets None.
		while(sender.getState()!=DumpSender.State.None){
			Thread.yield();
		}
		
		
	}
	//closes the sender
	public void close(){
		sender.close();
	}
	//handles only complete sys.ex. messages
	public void send(MidiMessage m, long time){

		byte[] d=m.getMessage();
			
		if(d[0]==MessageEncoding.SYSEX_START&&d[d.length-1]==MessageEncoding.SYSEX_END){
			handle(d);
		}
			

	}
	
	public boolean add(ISenderListener sl){
		return sender.add(sl);
	}
	
	public boolean remove(ISenderListener sl){
		return sender.remove(sl);
	}
	
	/**
	 * Closes the previous instance's sender before replacing it.
	 */
	public static DumpServer createInstance(Receiver t){
		if(instance!=null)
			instance.close();
		instance=new DumpServer(t);
		return instance;
	}
	
	public final static DumpServer getInstance(){
		return instance;
	}
	
	/**
	 * Needs d[2] to be 0. If byte 1 is 0x7e and bytes 3 and 4 are 7 and 3, the message is a dump
	 * request. Any other six-byte message with 0x7e is a handshake: d[3] is its id and d[4] goes
	 * to setState.
	 */
	protected boolean handle(byte[] d){
		
		//controlla che il canale sia 0
		if(d[2]!=0)
			return false;
		//se è un dump request e precisamente un Initiator Dump Request ed è allineato
			
		if(d[1]==(byte)0x7e&&d[3]==7&&d[4]==3){
			return dumpRequest(d);	
		}else if(d[1]==(byte)0x7e &&d.length==6){
			DumpSender.State st=getState(d[3]);

			if(st==null)
				return false;
			else if(!sender.setState(st, d[4])){
				// A refused transition is only logged; the message still counts as handled.
				System.err.println("Wrong transiction:\t"+sender.getState()+" -> "+st);
			}
			return true;
		}
		
		return false;

	}
	private boolean dumpRequest(byte[] d){
		if(d.length<12)
			return false;
		byte pmode=d[5];
		byte[] table=new byte[4];
		System.arraycopy(d, 6, table, 0, 4);
		// Name bytes run from index 10 up to, but not including, the last byte, so a 15-byte
		// message gives a 4-byte name. The 12-byte minimum leaves at least one name byte.
		byte[] nl=new byte[d.length-11];
		System.arraycopy(d, 10, nl, 0, nl.length);
		String name=new String(nl);
		File base=new File("").getAbsoluteFile();
		File f=new File(base, name+"."+DumpEncoding.getExtension(table));
		try {
			// Refuses names whose canonical path leaves the working directory.
			if(!isInsideFolder(base, f))
				return false;
			FileInputStream is = new FileInputStream(f);
			sender.send(is, f.getName(), pmode);

		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return true;
		
	}
	private static boolean isInsideFolder(File base, File f) throws IOException{
		String basePath=base.getCanonicalPath();
		// The trailing separator stops a sibling such as /a/bc from matching a base of /a/b.
		if(!basePath.endsWith(File.separator))
			basePath=basePath+File.separator;
		return f.getCanonicalPath().startsWith(basePath);
	}
	private DumpSender.State getState(byte id){
		DumpSender.State st=null;
		
		switch (id) {
		case 0x7c://(124)
		{
			st=DumpSender.State.Wait;
			break;
		}
		case 0x7d://(125)
		{
			st=DumpSender.State.None;
			break;
		}
		case 0x7e://(126)
		{
			st=DumpSender.State.NACKRecived;

			break;
		}
		case 0x7f://(127)
		{
			st=DumpSender.State.ACKRecived;

			break;
		}
		default:
			break;
		}
		
		
		
		return st;
	}
	
}
