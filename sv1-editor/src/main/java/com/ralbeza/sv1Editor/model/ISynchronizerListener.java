/*
 * Receives start, progress (current of total) and end of a synchronization.
 */
package com.ralbeza.sv1Editor.model;

public interface ISynchronizerListener {	
	void synchronizationStarted();
	void synchronizationEnded();
	void synchronizationProgressed(int current,int total);
}
