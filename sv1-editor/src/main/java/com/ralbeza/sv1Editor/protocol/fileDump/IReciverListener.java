/*
 * Callbacks a DumpReciver fires when a receive starts, ends or is cancelled.
 */
package com.ralbeza.sv1Editor.protocol.fileDump;

public interface IReciverListener {
	
	public void startRecive(DumpReciver dm);
	public void endRecive(DumpReciver dm);
	public void cancelRecive(DumpReciver dm);
}
