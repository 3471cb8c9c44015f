package com.ralbeza.sv1Editor.controller;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JList;

/** This class tracks changes of the permanent focus owner.
 * This is necessary so that it can delegate its actions to the list that
 * last had the focus rather than the component that currently has the focus.
 */
public class TransferActionListener
     implements ActionListener, PropertyChangeListener {
	
	private JComponent focusOwner = null;
	
	public TransferActionListener() {
		KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Listens only to permanent focus changes, so temporary focus, such as on a menu, doesn't
		// replace the target list.
		focusManager.addPropertyChangeListener("permanentFocusOwner", this);
	}
	
	public void propertyChange(PropertyChangeEvent e) {
		Object o = e.getNewValue();
		// Focus moving to a component that isn't a list keeps the last list as the target. Only a
		// null owner clears it.
		if (o == null)
			focusOwner = null;
		if (o instanceof JList)
			focusOwner = (JComponent)o;
	}
	
	public void actionPerformed(ActionEvent e) {
		if (focusOwner == null)
			return;
		//The action command names the action in the focus owner's action map,
		//such as copy, cut or paste.
		String actionName = e.getActionCommand();
		Action action = focusOwner.getActionMap().get(actionName); 
		if (action != null) {
		       // The list is passed as the event source because the transfer actions operate on
		       // the source component.
		       action.actionPerformed(new ActionEvent(focusOwner,
		                              ActionEvent.ACTION_PERFORMED,
		                              null));
		}
	}	
	
	public final JComponent getFocusOwner() {
		return focusOwner;
	}
  
}
