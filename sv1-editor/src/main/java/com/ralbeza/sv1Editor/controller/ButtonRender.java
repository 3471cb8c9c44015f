/*
 * Mouse listener that shows iconOn on a button while it is pressed and iconOff after it is
 * released, leaving disabled buttons alone; the other mouse events do nothing.
 */
package com.ralbeza.sv1Editor.controller;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class ButtonRender implements MouseListener
{
	private ImageIcon iconOn;
	
	private ImageIcon iconOff;
	
	public ButtonRender(ImageIcon iconOn, ImageIcon iconOff)
	{
		this.iconOn=iconOn;
		this.iconOff=iconOff;
	}

	@Override
    public void mouseClicked(MouseEvent arg0) 
    {

    }

	@Override
    public void mouseEntered(MouseEvent arg0) 
    {

    }

	@Override
    public void mouseExited(MouseEvent arg0) 
    {
    
    }

	@Override
    public void mousePressed(MouseEvent arg0) 
    {
		// Attach this listener only to JButtons, since any other source makes this cast throw
		// ClassCastException.
		JButton button = (JButton)arg0.getSource();
		if(button.isEnabled()) button.setIcon(iconOn);
    
    }

	@Override
    public void mouseReleased(MouseEvent arg0) 
    {
		JButton button = (JButton)arg0.getSource();
		if(button.isEnabled()) button.setIcon(iconOff);
    
    }
	
	
	
}
