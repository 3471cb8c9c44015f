package com.ralbeza.sv1Editor.gui.component;

import com.ralbeza.sv1Editor.views.RotaryKnob;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Skinnable Knob: exteds a rotary knob but uses a list of bitmap images to paint the skins
 * 
 */

public class SkinnableKnob extends RotaryKnob implements FocusListener {
	
	private Image[] enabledImages = null;
	private Image[] disabledImages = null;
	
	private MediaTracker mediaTrackerEnable = null;
	private MediaTracker mediaTrackerDisable = null;
	
	private boolean quantizzation = true;
	
	private int offset = Integer.MIN_VALUE;
	
	private boolean focused;
	private int length = 0;
		
	public SkinnableKnob(Image images[],Image images2[]){
		super();
		
		// If either array is null or the lengths differ, the knob keeps no images and no focus
		// listener, and customPaint draws the plain outline.
		if (images == null || images2 == null || images.length != images2.length) return;
		
		focused = false;
		length = images.length;
		
		//add the focus listener
		this.addFocusListener(this);
		
		mediaTrackerEnable = new MediaTracker(this);
		mediaTrackerDisable = new MediaTracker(this);
				
		enabledImages = images; disabledImages = images2;
		
		//finally define the images
		for (int i=0;i<length;i++){
			// Frame i gets tracker ID i, so waitForID(index) while painting waits only for the
			// frame about to be drawn.
			mediaTrackerEnable.addImage(enabledImages[i],i);
			mediaTrackerDisable.addImage(disabledImages[i],i);
		}
		
		//add first drag mode
		super.setDragType(1);
		
	}
	
	public SkinnableKnob(){
		
	}
				
	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public void focusGained(FocusEvent arg0) {
		swapStatus(true);		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public void focusLost(FocusEvent arg0) {
		swapStatus(false);		
	}
	
	/** tells if the quantization is ebabled. QUANTIZED means that the model's delta
	 * hasn't effect on the control painting
	 * @return the quantization
	 */
	public final boolean isQuantizzation() {
		return quantizzation;
	}

	/** sets if the quantization is enabled.
	 * @param quantizzation the quantization to set
	 */
	public final void setQuantizzation(boolean quantizzation) {
		this.quantizzation = quantizzation;
	}
	
	
	/* (non-Javadoc)
	 * @see com.ralbeza.sv1Editor.views.RotaryKnob#customPaint(java.awt.Graphics)
	 */
	protected void customPaint(Graphics g) {			
		if (getCurrentImages() != null){
			
			Image[] currentImages = getCurrentImages();
			int index = getIndex();
			
			try {
				getMediaTracker().waitForID(index);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
			
			int height = currentImages[index].getHeight(this);
			int width = currentImages[index].getWidth(this);
			
			// Computed once, on the first paint with images, to center the frame horizontally. A
			// 60 pixel wide knob with 40 pixel frames gives offset 10. Later resizes do not change
			// it.
			if (offset == Integer.MIN_VALUE){
				offset = (getWidth() - width) >> 1;
				setMinimumSize(new Dimension(width,height));
			}
			
			g.drawImage(currentImages[index],offset, 0,width,height,this);
			
			
			
			
		}else{
			//no images: plain outline
			g.drawRect(0, 0, getWidth(), getHeight());
			int mm = Math.min(getWidth(),getHeight());
			g.drawArc(0, 0, mm, mm, 0, 360);
		}
		
		
		
	}
	
	/** get the mediatracker to check status of loaded images
	 * 
	 * @return the current media tracker: enable or disabled
	 */
	private MediaTracker getMediaTracker(){
		// Without focus the disabled set is shown, even when the component is enabled.
		if (!focused) return mediaTrackerDisable;
		return mediaTrackerEnable;
	}
	
	private Image[] getCurrentImages(){
		if (!focused) return disabledImages;
		return enabledImages;
	}
	
	private void swapStatus(boolean b){
		focused = b;
		if (isVisible()) this.repaint();				 
	}
	
	/** gets the correct index to show images
	 * 
	 * @return the correct index in the list of resources to display
	 */

	private int getIndex(){
		int index = -1;
		
		// Quantized: the fraction is scaled to a frame number. With 32 frames, 0.5 gives 16.
		// Otherwise there must be one frame per model step, starting at the minimum.
		if (isQuantizzation()) index = (int) (currentVal * length);
		else index = model.getValue() - model.getMinimum();
						
		// A value at the very top gives index == length, for example 1.0 * 32 = 32, which is
		// pulled back to the last frame, 31.
		if (index == length) index--;
				
		return index;
	}
	
	

}
