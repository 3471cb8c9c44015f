package com.ralbeza.sv1Editor.model;

import com.ralbeza.sv1Editor.controller.IGUI;
import com.ralbeza.sv1Editor.protocol.DataUID;
import com.ralbeza.sv1Editor.protocol.MessageEncoding;

import java.util.HashMap;

/**
 * Gathers uid groups that arrive in bursts. Once 750 ms pass with no new group, it queues them all
 * for synchronization and thaws the GUI.
 */
public class FXParamsRefresher {
	/** the map of pairs: group <--> dataUIDs */
	private HashMap<MessageEncoding.Group,DataUID[]> map;
	private Thread refresher;

	/** the gui instance to freeze picthing when refreshing all the params */
	private IGUI gui;
	/** the last time when a new packet arrive */
	private long lastTime = 0L;
	private boolean freezed = false;
	
	public FXParamsRefresher(IGUI gui){
		map = new HashMap<MessageEncoding.Group, DataUID[]>();
		this.gui = gui;
	}
	
	public void put(MessageEncoding.Group group, DataUID dataUIds[]){
		synchronized(map){
			lastTime = System.currentTimeMillis();
			// A group sent again replaces its earlier uids.
			map.put(group, dataUIds);
			//freeze ui at first time
			if (!freezed){
				// The GUI is frozen only once per burst; refresh resets the flag.
				gui.frezee();
				freezed = true;
			}
			
			//must create new thred
			if (refresher == null || !refresher.isAlive()){
				// A new thread is started only when none is running, since the running one already
				// picks up later groups.
				refresher = createThread();
				refresher.start();
			}
		}
	}

	/** create the thread assigned to check if all packet needed to refresh the FX are arrived
	 * @return
	 */
	private Thread createThread() {
		Thread thr = new Thread(new Runnable(){
			public void run() {
				FXParamsRefresher.this.refresh();				
			}
		});
		thr.setDaemon(true);
		thr.setPriority(Thread.MIN_PRIORITY);
		thr.setName("Parameters refresh");
		return thr;
	}

	private void refresh(){
		synchronized(map){			
			try{
				// wait releases the map lock so put can keep adding. The loop ends only after 750
				// ms of silence since the last put.
				while ((System.currentTimeMillis() - lastTime) < 750){
					map.wait(325);
				}
				SV1Proxy proxy = SV1Proxy.getInstance();
				for (MessageEncoding.Group group : map.keySet()){
					DataUID[] uids = map.get(group);
					for (DataUID uid : uids) {
						proxy.addUIDToSynchronize(uid);
					}
				}
				gui.thaw();
				freezed = false;
				map.clear();
				// A group put from here on, while this thread is still ending, starts a new one.
				refresher = null;
			}catch(InterruptedException ie){
				ie.printStackTrace();
			}
		}
	}
}
