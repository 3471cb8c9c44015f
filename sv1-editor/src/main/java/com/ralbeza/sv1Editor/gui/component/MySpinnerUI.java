/*
 * Spinner UI that gives its next and previous arrow buttons a chosen background and foreground.
 * The setters only store colors, which are read when the buttons are created. They must therefore
 * be called before the UI is installed on a spinner; later changes leave existing buttons as they
 * are.
 */
package com.ralbeza.sv1Editor.gui.component;

import java.awt.Color;
import java.awt.Component;

import javax.swing.plaf.basic.BasicSpinnerUI;

public class MySpinnerUI extends BasicSpinnerUI
{

	/**
	 * Defaults used for both buttons when no setter has been called.
	 */
	private Color background = Color.DARK_GRAY;
	private Color foreground = Color.BLACK ;
	
	public final Color getBackground (){
		return background ;
	}
	
	public final void setBackground (Color color){
		background = color ;
	}
	
	public final Color getForeground (){
		return foreground  ;
	}
	
	public final void setForeground (Color color){
		foreground = color ;
	}

	@Override
	protected Component createNextButton ()
	{
		// The basic button is kept and only recolored, so its arrow drawing and listeners are
		// unchanged.
		Component com = super.createNextButton();
		com.setBackground (background );
		com.setForeground (foreground  );
		return com ;
	}	
	

	@Override
	protected Component createPreviousButton (){
		Component com = super.createPreviousButton();
		com.setBackground (background );
		com.setForeground (foreground  );
		return com ;
	}
	
}
