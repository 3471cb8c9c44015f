package com.ralbeza.sv1Editor.protocol.fileDump;

import com.ralbeza.sv1Editor.protocol.ControlTransmitter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.SysexMessage;

/**
 * Asks the instrument for a dump and blocks until the transfer ends, is cancelled or does not
 * start within TIMEOUT.
 */
public class DumpSession extends Thread implements IReciverListener{
	private boolean sessionOpen=false;//è aperta il midi-in
	private boolean isWaitingForReciving=false;//è in attesa di una risposta
	private boolean canceled=false; //è stato cancellato il recive 
	private static final long TIMEOUT=30000;//30secondi=30*1000
	private String request="";
	
	private Object lock=new Object();
	
	public void setStringToRequest(String request)
	{
		this.request=request;
	}
	
	
	public boolean sendRequestAndWait(){
		
		// Only one request at a time: a second call while waiting or receiving returns false at
		// once.
		if(this.isWaitingForReciving()||this.isSessionOpen())
			return false;
		
		// Setting this to true also registers the listener and sends the request.
		this.setWaitingForReciving(true);
		
		boolean val=true;
		
		/*mi serve per la thread safe (anche se è opzionale) il dumpReciver
		in questo modo se io perdo la notifica diciamo che suono non rimango bloccato ma 
		mi metto in attesa ibernato cioè non spreco cpu, se voglio
		perchè sono entrato in livelock 
		update: ho messo che se sono in waiting for reciving tira un timeout
		 */
		synchronized(lock){
			try {
				
				// First wait: up to 30 s for startRecive, unless it has already come. If the flag is
				// still set, no transfer began.
				if(this.isWaitingForReciving())
					lock.wait(TIMEOUT);
		
				if(this.isWaitingForReciving()){
					this.setWaitingForReciving(false);
					System.out.println("è scattato il time out sulla start recive!");
					return false;
				}
				// Second wait has no limit; only endRecive or cancelRecive end it, unless one has
				// already come.
				if(this.isSessionOpen())
					lock.wait();
			
				assert !this.isSessionOpen();//sono in uno stato strano
				
			} catch (InterruptedException e) {	//mi hanno interropto in qualche modo :( :)
				
				e.printStackTrace();
				val=false;
				
				if(this.isWaitingForReciving())
					this.setWaitingForReciving(false);
				
			}finally{
				//per essere sicuro che me lo toglio perchè sono un programmatore possa silenzioso ma coscenzioso!!
				DumpReciver.getInstance().removeReciverListner(this);
				// Always unregistered. A cancelled transfer turns the result false, and the flag
				// is reset for the next session.
				val&=!this.canceled;//lui si deve rivelare il canceled
				canceled=false;
			}
			
				
		}
			
		
		//TODO io continuo a lavora quindi per dire il recive è stato interrotto me la gioco con un counter forse è il modo migliore
		return val;
	}
	public void run(){
		// The result is dropped when run as a thread.
		this.sendRequestAndWait();
	}
	@Override
	public void endRecive(DumpReciver dm) {
		// Callbacks take lock, then the synchronized accessors take this; keep that order
		// everywhere.
		synchronized(lock){
			this.setSessionOpen(false);
			this.canceled=false;
			lock.notify();
		}
		
	}
	@Override
	public void cancelRecive(DumpReciver dm) {
		synchronized(lock){
			this.setSessionOpen(false);
			this.canceled=true;
			lock.notify();
		}
		
	}
	@Override
	public void startRecive(DumpReciver dm) {
		synchronized(lock){
			this.setWaitingForReciving(false);
			this.setSessionOpen(true);	
			lock.notify();
		}
		
	}
			
	public InputStream getInputStream() throws FileNotFoundException{
		// The file name comes from a system property keyed by this class's full name. Missing or
		// empty means "BKP.TMP" in the working directory. The caller closes the stream.
		String fd=System.getProperty(this.getClass().getCanonicalName());
		if(fd==null||fd.equals(""))
			fd="BKP.TMP";
		return new FileInputStream(fd);
		
	}
	/**
	 * @return the sessionOpen
	 */
	private synchronized final boolean isSessionOpen() {
		return sessionOpen;
	}

	/**
	 * @param sessionOpen the sessionOpen to set
	 */
	private synchronized final void setSessionOpen(boolean sessionOpen) {
		this.sessionOpen = sessionOpen;
	}

	/**
	 * @return the isWaitingForReciving
	 */
	private synchronized final boolean isWaitingForReciving() {
		return isWaitingForReciving;
	}


	/**
	 * @param isWaitingForReciving the isWaitingForReciving to set
	 */
	private synchronized final void setWaitingForReciving(boolean isWaitingForReciving) {
		if(isWaitingForReciving){
			SysexMessage m;
			try {
				m = DumpEncoding.buildDumpRequest((byte)0x60, (byte)0, "SV1 ".getBytes() , this.request);
				//setto il recive visto che so che sono andato in cfg
				DumpReciver.getInstance().addReciverListner(this);
				ControlTransmitter.getInstance().send(m);
			} catch (InvalidMidiDataException e) {
				// If building fails the flag is still set below, so the caller ends on the
				// timeout.
				e.printStackTrace();
			}
			
		}
		
		this.isWaitingForReciving = isWaitingForReciving;
	}

}
