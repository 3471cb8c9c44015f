/*
 * Paints a rotary knob with vector shapes centred at (10 + size/2, 10 + size/2): ticks, a face
 * colored by focus and enabled state, a shadowed inner disc, a rim arc and a pointer at angle ang,
 * each drawn over the last.
 */
package com.ralbeza.sv1Editor.gui.component;

import com.ralbeza.sv1Editor.views.RotaryKnob;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Rotary knob painted with vector graphics
 * 
 */



public class VectoralKnob extends RotaryKnob {
	
	/** the default focus color */
	private static final Color DEFAULT_FOCUS_COLOR = new Color(128 << 16 | 128 << 8 | 255);
	
	/** current color of focus */
	private Color focusColor = DEFAULT_FOCUS_COLOR;
	
	/* (non-Javadoc)
	 * @see com.ralbeza.sv1Editor.views.RotaryKnob#customPaint(java.awt.Graphics)
	 */
	protected void customPaint(Graphics g) {
		//anti alias config
		if(g instanceof Graphics2D)
		{
		   Graphics2D g2=(Graphics2D)g;
		   g2.setBackground(getParent().getBackground());
		   g2.addRenderingHints(AALIAS);
		   // Frame centre matches the knob centre and its radius, size/2 + 6, reaches the tick
		   // tips.
		   hitArc.setFrame(4.0,4.0,size+12,size+12);
		}
		
		//line all around
		for (float f=3.926991f;f>= -0.785398f;f-=0.47076812f){		

			// Ticks run from 225 down to -45 degrees about 27 degrees apart; y subtracts the sine
			// because screen y grows downward.
			int x = 10 + size/2 + (int) ((6 + size/2)* Math.cos(f));
			int y = 10 + size/2 -(int) ((6 + size/2)* Math.sin(f));
						
			g.drawLine(10 +size/2,10 + size/2, x, y);			
		}
		
		
		
		//mark if the knob has the focus
		if (hasFocus()) g.setColor(focusColor);
		else g.setColor(Color.white);
		
		//disabled
		if (!isEnabled()) g.setColor(Color.gray);
		
		g.fillOval(10, 10, size,size);
		
		g.setColor(Color.gray);
		g.fillOval(14+ shadowSizeX, 14 +shadowSizeY, size-8, size - 8);
		
		
		if (isEnabled()) g.setColor(Color.BLACK);
		else g.setColor(new Color(0xCF,0xCF,0xCF));
		
		// Sweeps 270 degrees from 315, the span the ticks cover.
		g.drawArc(10, 10, size, size, 360- 45, 360 - 90);
		
		
		g.fillOval(14 ,14, size-8, size-8);
    	
    	g.setColor(Color.white);
    	
    	int x = 10 + size/2 + (int) ((size/2) * Math.cos(ang));
		int y = 10 + size/2 - (int) ((size/2) * Math.sin(ang));
    	g.drawLine(10 +size/2,10 + size/2, x, y);
    	
    	//draw small circle
    	g.setColor(Color.gray);
    	
    	int center = Math.max(size/6,6);
    	
    	g.drawOval(10 + center,10+ center, size-center*2, size-center*2);
    	int bld = (int) (2.0 * Math.sin(ang));
    	int bld2 = (int) (2.0 * Math.cos(ang));
    	// Lines from points about 2 pixels either side of the centre, across the pointer, make a
    	// thin wedge.
    	g.drawLine(10 + bld+size/2,10+bld2+ size/2, x, y);
    	g.drawLine(10 - bld+size/2,10-bld2+ size/2, x, y);
	}

}
