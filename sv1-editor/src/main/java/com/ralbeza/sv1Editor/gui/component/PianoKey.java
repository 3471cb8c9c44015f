package com.ralbeza.sv1Editor.gui.component;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Class for a piano key component. It can be a white or a black key
 * 
 */

public class PianoKey extends JComponent{	
	/** point of the key */
	private int x,y;
	
	/** width and height fields */
	private int width,height;
	
	/** The border width of the key */
	private int border = 2;

	
	/** is it a white key? */
	private boolean white;
	
	/** is it pressed? */
	private boolean pressed;	
	
	/** the current key color */
	private Color currentColor;
	
	/** The image to show if is not pushed */
	private Image key = null;
	
	/** The image to show if is pushed */
	private Image keyPressed = null;
	
	/** it's an image? */
	private boolean bitmapped = false;
	
	
	/** the white width and height */
	private static final int PIANO_WHITE_WIDTH=20;
	private static final int PIANO_WHITE_HEIGHT=60;
	
	/** the black width and height */
	private static final int PIANO_BLACK_WIDTH=10;
	private static final int PIANO_BLACK_HEIGHT=40;
	
	
	/** The key corresponding midi Note */
	private int numNote;
	
	/** Constructor: creates a new key */
	public PianoKey(boolean white){
		this.white = white;
		pressed = false;				
		
		if (this.white){
			setHeight(PianoKey.PIANO_WHITE_HEIGHT);
			setWidth(PianoKey.PIANO_WHITE_WIDTH);			
			currentColor = Color.WHITE;
		}else{
			setHeight(PianoKey.PIANO_BLACK_HEIGHT);
			setWidth(PianoKey.PIANO_BLACK_WIDTH);			
			currentColor = Color.BLACK;
			border = 1;
		}
		
		// Pressing highlights the key. Releasing the button changes nothing; only leaving the key
		// with the pointer restores the normal color.
		addMouseListener(new MouseAdapter(){

			/* (non-Javadoc)
			 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
			 */
			public void mousePressed(MouseEvent e) {
				if (isEnabled()) keyPressed();
			}
			
			/* (non-Javadoc)
			 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
			 */
			public void mouseReleased(MouseEvent e) {
			}

			/* (non-Javadoc)
			 * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
			 */
			public void mouseExited(MouseEvent e) {
				if (isEnabled()) keyReleased();
			}			
		});
				
	}
	
	/** Constructor: creates a new key bitmapped
	 * 
	 * @param white is white?
	 * @param key the key image when not pressed
	 * @param keyPressed the key image when pressed
	 */
	public PianoKey(boolean white, Image key, Image keyPressed) throws InterruptedException{
		// Delegating first sets the default size and color while bitmapped is still false, so the
		// setters still take effect.
		this(white);
		
		this.key = key;
		this.keyPressed = keyPressed;
		
		// Block until both images have loaded, so the size read below is the real size and not -1.
		// An interrupt here propagates out of the constructor.
		MediaTracker  mediaTracker = new   MediaTracker(this);
        mediaTracker.addImage(this.key, 0); 
        mediaTracker.addImage(this.keyPressed, 1);
        mediaTracker.waitForAll();		
		// The size comes from the unpressed image. bitmapped is set only afterwards because
		// setWidth and setHeight ignore every call once it is true.
		setHeight(key.getHeight(null));
		setWidth(key.getWidth(null));
		
		bitmapped = true;
	}
	
	/** Gets if the key is white 
	 * @return the is white
	 * 
	 */
	public final boolean isWhite() {
		return white;
	}
	
	/** gets the border size of the key
	 * 
	 * @return the border width
	 */
	public final int getBorderKey(){
		return border;
	}
	
	
	/** sets the border of the key _if_ it's white
	 * 
	 * @param border the border to set
	 */
	public final boolean setBorderKey(int border) {
		// Black keys always keep a border of 1. The result tells the caller whether the new value
		// was applied.
		if(isWhite()) this.border = border;
		return isWhite();
	}


	/** gets the X position 
	 * 
	 * @return return the x
	 */
	public final int getX() {
		// These getters override Component's, so anything reading getX, getY, getWidth or
		// getHeight sees the key's own fields, not the bounds a layout manager set.
		return x;
	}


	/** sets the X position 
	 * @param x
	 */
	public final void setX(int x) {
		this.x = x;
	}


	/** Gets the Y position
	 * @return the y
	 */
	public final int getY() {
		return y;
	}


	/** sets the Y position
	 * @param y
	 */
	public final void setY(int y) {
		this.y = y;
	}


	/** Gets the key width
	 * @return the width
	 */
	public final int getWidth() {
		return width;
	}


	/** sets the key width
	 * @param width
	 */
	public final void setWidth(int width) {
		// Once bitmapped, the size is fixed to the image size.
		if (!bitmapped) this.width = width;
	}


	/** Gets the key height
	 * @return the height
	 */
	public final int getHeight() {
		return height;
	}


	/** sets the key height
	 * @param height the height
	 */
	public final void setHeight(int height) {
		if (!bitmapped) this.height = height;
	}		

	/** tells if the key is currently pressed
	 * @return the pressed
	 */
	public final boolean isPressed() {
		return pressed;
	}


	/** sets the key if is pressed.
	 * 
	 * @param pressed
	 */
	public final void setPressed(boolean pressed) {
		// Only this method changes the pressed flag. A mouse press only recolors, so in bitmapped
		// mode the pressed image appears only through setPressed(true).
		this.pressed = pressed;
		
		if (pressed) keyPressed();
		else keyReleased();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	public void setEnabled(boolean arg0) {
		if (isWhite()){
			// An enabled white key that is flagged pressed keeps its highlight.
			if (arg0) currentColor = (isPressed() ? Color.YELLOW : Color.WHITE);
			else currentColor = Color.LIGHT_GRAY;
		}else{
			currentColor = (arg0 ? Color.BLACK : Color.DARK_GRAY);
		}
		super.setEnabled(arg0);
	}
	
	public final int getNumNote() {
		return numNote;
	}

	public final void setNumNote(int numNote) {
		this.numNote = numNote;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (bitmapped) paintBitmap(g);
		else{
			g.setColor(currentColor);
			g.fillRect(x, y, width, height);

			g.setColor(Color.BLACK);
			
			// Each pass draws a rectangle inset by one more pixel. drawRect covers one pixel more
			// than the size it is given, so for a 20x60 key with border 2 this covers 20x60 at
			// (x,y), then 18x58 at (x+1,y+1).
			for (int i=0;i< border;i++){
				g.drawRect(x + i, y + i, width - 2*i - 1, height - 2*i - 1);
			}			
			
			
		}
	}
	
	/** paint the key with bitmap images
	 * 
	 * @param g the graphics
	 */
	private void paintBitmap(Graphics g) {
		Image toPaint;
		
		if (!isPressed())
			toPaint = key;
		else
			toPaint = keyPressed;
			
		g.drawImage(toPaint, x, y, this);
	}

	/** Event - called on key pressed 
	 * 
	 */
	private void keyPressed() {
		currentColor = Color.YELLOW;
		repaint();
	}
	
	/** Event - called on key released
	 * 
	 */
	private void keyReleased(){
		currentColor = (isWhite() ? Color.WHITE : Color.BLACK);
		repaint();
	}
	
	/**
	 * Demo window that shows a single white key.
	 */
	public static void main(String arg[]){
		JFrame f=new JFrame("DTest!");
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		Container c=f.getContentPane();
		c.setLayout(new BorderLayout());

		f.setSize(120,140);

		JPanel panel=new JPanel(new BorderLayout());
		c.add(panel,BorderLayout.CENTER);

		panel.add(new PianoKey(true),BorderLayout.CENTER);

		f.setVisible(true);
	}
	
	
	
}
