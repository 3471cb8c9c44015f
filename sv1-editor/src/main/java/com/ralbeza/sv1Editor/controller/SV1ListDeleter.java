/*
 * Delete action for internal-data lists that removes nothing and only shows an error dialog over
 * the owner frame.
 */
package com.ralbeza.sv1Editor.controller;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SV1ListDeleter extends ListDeleter{

	private JFrame owner;
	public SV1ListDeleter(JFrame o) {
		owner = o;
	}

	public void actionPerformed(ActionEvent e) {
		
	
		JOptionPane.showMessageDialog(owner, "The selected internal data can't be deleted", "Error", JOptionPane.ERROR_MESSAGE);
		
	}
	
	
	
	
}
