package com.ralbeza.sv1Editor.protocol.fileDump;

/**
 * Sender progress callbacks, registered through DumpServer.add and removed through
 * DumpServer.remove.
 */
public interface ISenderListener {
	/**
	 * Informs on when the sending begins
	 */
	public void sendingBegin();
	/**
	 * Informs on when the sending ends
	 */
	public void sendingEnd();
	/**
	 * Informs on when you need to take another package
	 * @param per the percent from the begin to the end of send
	 */
	public void nextPacket(double per);
}
