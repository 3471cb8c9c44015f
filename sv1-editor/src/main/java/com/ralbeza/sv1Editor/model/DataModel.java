package com.ralbeza.sv1Editor.model;

import com.ralbeza.sv1Editor.protocol.DataUID;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Represents an Object that has a variable value 
 * 
 */

public class DataModel implements BoundedRangeModel {
	
	/**
	 * Range state lives in this inner model, but listeners are kept separately. Only setValue
	 * notifies them; the setters for min, max, extent and adjusting never fire.
	 */
	private DefaultBoundedRangeModel model;
	/** change listeners */
	private ArrayList<ChangeListener> listeners;
	/** the associated uid */
	private DataUID uid;
	/** note: set to true to fire an event even when the value does not change */
	private boolean fireAlways = false;
	/** is the data dirty? */
	private boolean dirty;
	
	/** default value for the control */
	private int defaultValue;
	
	protected DataModel(DataUID uid){
		this.uid = uid;
		model = new DefaultBoundedRangeModel();		
		listeners = new ArrayList<ChangeListener>();
		// Starting dirty lets the first in-range setValue fire even when it equals the current
		// value.
		dirty = true;
	}
	
	/** clients can get the associated DataUID
	 * 
	 * @return associated DataUID
	 */
	public final DataUID getUid() {
		return uid;
	}
	
	/* (non-Javadoc)

	 * @see javax.swing.BoundedRangeModel#addChangeListener(javax.swing.event.ChangeListener)
	 */
	public void addChangeListener(ChangeListener arg0) {
		// Duplicates are allowed: a listener added twice is called twice. remove drops only one
		// occurrence.
		listeners.add(arg0);		
	}

	/* (non-Javadoc)
	 * @see javax.swing.BoundedRangeModel#getExtent()
	 */
	public synchronized int getExtent() {
		return model.getExtent();
	}

	/* (non-Javadoc)
	 * @see javax.swing.BoundedRangeModel#getMaximum()
	 */
	public synchronized int getMaximum() {
		return model.getMaximum();
	}

	/* (non-Javadoc)
	 * @see javax.swing.BoundedRangeModel#getMinimum()
	 */
	public synchronized int getMinimum() {
		return model.getMinimum();
	}

	/* (non-Javadoc)
	 * @see javax.swing.BoundedRangeModel#getValue()
	 */
	public synchronized int getValue() {
		return model.getValue();
	}

	/* (non-Javadoc)
	 * @see javax.swing.BoundedRangeModel#getValueIsAdjusting()
	 */
	public synchronized boolean getValueIsAdjusting() {
		return model.getValueIsAdjusting();
	}

	/* (non-Javadoc)
	 * @see javax.swing.BoundedRangeModel#setExtent(int)
	 */
	public synchronized void setExtent(int arg0) {
		model.setExtent(arg0);
	}

	/* (non-Javadoc)
	 * @see javax.swing.BoundedRangeModel#setMaximum(int)
	 */
	public synchronized void setMaximum(int arg0) {
		model.setMaximum(arg0);

	}

	/* (non-Javadoc)
	 * @see javax.swing.BoundedRangeModel#setMinimum(int)
	 */
	public synchronized void setMinimum(int arg0) {
		model.setMinimum(arg0);
	}

	/* (non-Javadoc)
	 * @see javax.swing.BoundedRangeModel#setRangeProperties(int, int, int, int, boolean)
	 */
	public synchronized void setRangeProperties(int arg0, int arg1, int arg2, int arg3,
			boolean arg4) {
		model.setRangeProperties(arg0, arg1, arg2, arg3, arg4);
	}

	/* (non-Javadoc)
	 * @see javax.swing.BoundedRangeModel#setValue(int)
	 */
	public synchronized void setValue(int arg0) {
		//ignore values out of range
		if (arg0 < getMinimum() || arg0 > getMaximum()) return;
		
		// The default range is 0..100, so setValue(101) is dropped silently. A repeated value
		// fires only when fireAlways is set or the model is dirty, and dirty is cleared after
		// firing.
		if (arg0 != getValue() || fireAlways || isDirty()) {
			model.setValue(arg0);
			fireStateChanged();
			dirty = false;
		}
	}
	
	/**
	 * @return Returns the dirty.
	 */
	public final synchronized boolean isDirty() {
		return dirty;
	}

	/**
	 * Marks the data as dirty.
	 */
	public final synchronized void setDirty() {
		this.dirty = true;
	}

	/* (non-Javadoc)
	 * @see javax.swing.BoundedRangeModel#setValueIsAdjusting(boolean)
	 */
	public synchronized void setValueIsAdjusting(boolean arg0) {
		model.setValueIsAdjusting(arg0);
	}

	/* (non-Javadoc)
	 * @see javax.swing.BoundedRangeModel#removeChangeListener(javax.swing.event.ChangeListener)
	 */
	public void removeChangeListener(ChangeListener arg0) {
		listeners.remove(arg0);
	}
	
	/** if true, each setValue is fired, also that applied on the same value
	 * 
	 * @return
	 */
	public final synchronized boolean mustFireAlways() {
		return fireAlways;
	}

	/** set if each setValue is forced to be fired, also when is applied on the same value
	 * 
	 * @param fireAlways
	 */
	public final synchronized void setFireAlways(boolean fireAlways) {
		this.fireAlways = fireAlways;
	}	

	/** return the control default value
	 * @return
	 */
	public synchronized int getDefaultValue() {
		return defaultValue;
	}

	/** set the default value of this control
	 * @param defaultValue
	 */
	public synchronized void setDefaultValue(int defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	/** assign the default value as current value
	 * 
	 */
	public synchronized void setDefaultAsValue(){
		// Goes through setValue, so a default outside the current range is ignored.
		this.setValue(getDefaultValue());
	}

	protected void fireStateChanged() {
		final ChangeEvent ce = new ChangeEvent(this);
		
		// Listeners run while this model's monitor is held. They are taken from a copy, so a
		// listener added or removed meanwhile (by a listener or by the event thread) takes effect
		// from the next change on.
		for(Iterator<ChangeListener> iter = new ArrayList<ChangeListener>(listeners).iterator();iter.hasNext();)
			iter.next().stateChanged(ce);
	}
	

}
