package com.ralbeza.sv1Editor.model;

import com.ralbeza.sv1Editor.protocol.ControlTransmitter;
import com.ralbeza.sv1Editor.protocol.DataUID;
import com.ralbeza.sv1Editor.protocol.MessageEncoding;

import java.util.ArrayList;
import java.util.Iterator;

import javax.sound.midi.SysexMessage;

/**
 * Class that offers synchronization services.
 * 
 */
public class Synchronizer implements Runnable{
	
	/** the timeout */
	private static final int TIMEOUT = 50000;
	/** retry inquiry time */
	private static final long retryInquiryTime = 2000L;
	/** retry inquiry time out */
	private static final long retryInquiryTimeOut = retryInquiryTime * 2;
	/** last time message has been sent */
	private volatile long lastSentInquiry = Long.MAX_VALUE;
	
	/** List used for contain all values to change, for client threads */
	private ArrayList<DataUID> list;
	
	/** the refresher listeners */
	private ArrayList<ISynchronizerListener> listeners;	
	
	/** list's iterator, used by sync thread */
	private Iterator<DataUID> iter;
	
	/**
	 * The uid whose reply is awaited. null means no session is running, which also ends the retry
	 * loop.
	 */
	private DataUID currentUID;
	
	/** current index during synchronized elements */
	private int index;
	/** number of packet to sync */
	private int size;
	
	private Object lock = new Object();
	
	public Synchronizer(){
		list = new ArrayList<DataUID>();
		listeners = new ArrayList<ISynchronizerListener>();
	}
	
	/**
	 * Delete the specified UID from the resynchronize queue
	 * @param uid
	 */
	public void removeUID(DataUID uid){
		synchronized (list) {
			list.remove(uid);
		}
	}
	
	/**
	 * Append the specified UID to the resynchronize queue.
	 * 
	 * @param uid
	 */
	public void addUID(DataUID uid){
		synchronized (list) {
			if (!list.contains(uid)) list.add(uid);
		}
		
	}
	
	/**
	 * Tells if the list is not empty
	 * @return
	 */
	public boolean hasOtherSession(){
		synchronized (list) {
			return !list.isEmpty();
		}
	}		
	
	public synchronized boolean addListener(ISynchronizerListener listener){
		return listeners.add(listener);
	}
	
	public synchronized boolean removeListener(ISynchronizerListener listener){
		return listeners.remove(listener);
	}
	
	/**
	 * start the data resynchronization
	 * 
	 * 
	 */
	public synchronized void inquiry(){
		// Synchronized on this, so a second inquiry, addListener or removeListener blocks until
		// the running session ends.
		Thread thr = null;
		
		synchronized (lock) {
					
			
			synchronized (list) {
				if (list.size() == 0) return;
				
				// Take a snapshot and clear it, so uids added during this session queue for the
				// next one.
				ArrayList<DataUID> left = (ArrayList<DataUID>) list.clone();
				list.clear();
				
				iter = left.iterator();
				index = 0;
				size = left.size();
				
			}
			//notify listeners about start
			fireStart();
			
			//start the sync to send
			setCurrentID();
			// The first request goes out before the retrier starts, so lastSentInquiry already
			// holds a real time.
			sendInquiry();
			
			/* start a new thread which retries inquiry if SV-1 does not respond */
			thr = createRetrierInquiryThread();
			thr.start();
			try {
				// wait releases the lock so notify and the retrier can run. end() wakes this
				// thread when the list is exhausted or on abort.
				lock.wait();
				iter = null;
				currentUID = null;
				// With Long.MAX_VALUE, now minus lastSentInquiry is negative, so no retry fires
				// until a new send.
				lastSentInquiry = Long.MAX_VALUE;
				fireEnd();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}		
		// Joined only after leaving the lock: the retrier must reacquire it to see currentUID null
		// and exit.
		if (thr != null) try {
			thr.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run(){
		inquiry();
	}
	
	/** notifies the Synchronizer that the sv1 replied the uid specified
	 * 
	 * @param uid
	 */
	public void notify(DataUID uid){
		// A reply for any other uid, including a late duplicate of an earlier one, is ignored.
		synchronized (lock) {			
		
			//if current (i'm waiting to be replied), then go on with the next one
			if (currentUID != null && currentUID.equals(uid)){
					
				//set current id will be the new current (next)
				setCurrentID();
				//ask for new param
				sendInquiry();
				//... and wait!
			}
		}
	}
	
	/** abort the sync phase and clears session list...
	 * 
	 */
	public void abort(){
		synchronized (lock) {
			synchronized(list){
				// Wakes a waiting inquiry, which then clears currentUID. Uids still queued for
				// later sessions are dropped.
				end();
				list.clear();
				
			}			
		}
	}
	
	
	private Thread createRetrierInquiryThread() {
		Thread thr = new Thread(new Runnable() {
			public void run() {
				Synchronizer.this.inquiryLoop();	
			}
		});
		
		thr.setDaemon(true);
		thr.setName("Inquiry Retrier");
		thr.setPriority(Thread.MIN_PRIORITY);
		
		return thr;
	}
	
	/** 
	 * Loop that sends inquiry(using stored label) to the sv-1
	 * if sv-1 does not respond in a certain time.
	 * 
	 */
	private void inquiryLoop() {
		
		SV1Proxy proxy = SV1Proxy.getInstance();
		
		synchronized (lock) {
			 while (currentUID != null){
				try{
					// Checks every 2 s and resends once more than 4 s have passed. A send at 0 s
					// is retried at the 6 s check.
					lock.wait(retryInquiryTime);
					
					// Losing the connection stops only the retries; inquiry keeps waiting for
					// end().
					if (!proxy.isConncted()) break;
									
					//if the time has passed from last inquiry is > time out and the current label exists
					if (
							(System.currentTimeMillis() - lastSentInquiry > retryInquiryTimeOut) &&
							currentUID != null
					)
					{
						System.err.println(currentUID.getUIDAsString() + " " + currentUID +"has not received! trying again... ");
						sendInquiry();	//try send again!
					}
					
					
				}catch(InterruptedException ie){
					ie.printStackTrace();
				}	
			}
		}		
		
		
	}
	
	/** if there is a current label, send it and remeber last sent time
	 * 
	 */
	private void sendInquiry() {
		if (currentUID != null){
			SysexMessage msg = MessageEncoding.createInquiryMessage(currentUID);
			ControlTransmitter.getInstance().send(msg);
			lastSentInquiry = System.currentTimeMillis();
			
			// Progress fires on every send, retries included, so listeners may see the same index
			// repeatedly.
			fireProgress(index, size);
		}		
	}

	/** get from the ArrayList the current UID to send, and increments index
	 * 
	 * 
	 */
	private void setCurrentID(){
		
		//seek in iterator
		if (iter.hasNext()){
			currentUID = iter.next();
			// Incremented before sending, so the first uid reports index 1.
			index++;
			
		}else{
			//if not more... kill all!
			synchronized (lock) {
				// currentUID keeps the last uid until the woken inquiry clears it. The monitor is
				// reentrant, so callers already holding lock can enter here.
				end();
				
			}
		}		
	}
	
	
	/** do notify Lock
	 * 
	 */
	private void end(){
		lock.notifyAll();
	}
	
	private void fireStart(){
		for (ISynchronizerListener listener : listeners) 
			listener.synchronizationStarted();		
	}
	
	private void fireEnd(){
		for (ISynchronizerListener listener : listeners) 
			listener.synchronizationEnded();	
	}
	
	private void fireProgress(int index,int size){
		for (ISynchronizerListener listener : listeners) 
			listener.synchronizationProgressed(index, size);	
	}

}
