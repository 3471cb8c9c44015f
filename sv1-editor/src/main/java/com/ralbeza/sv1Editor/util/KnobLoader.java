/*
 * Loads knob animation frames from classpath resources and caches them per path prefix. Each
 * constant is a prefix; frames are found by appending a two-digit index and an extension. getArray
 * loads a prefix once and returns the same array on later calls. The single instance is created on
 * the first getInstance call.
 */
package com.ralbeza.sv1Editor.util;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;

//TODO fare che il loading immaginicini sia schedulato e prioritario a tutto insomma è un attimino lento sta cosa

public class KnobLoader {
	public final static String MAIN_KNOB="/img/main_knob/";
	public final static String LITTLE_KNOB="/img/little_knob/little_knob";
	public final static String TRANSPOSE_KNOB="/img/transpose_knob/transpose";
	public final static String TOUCH_KNOB="/img/touch_knob/touch";
	
	public final static String  MAIN_KNOB_ACTIVE="/img/main_knob_active/active";
	public final static String  LITTLE_KNOB_ACTIVE="/img/little_knob_active/active_little_knob";
	public final static String  TRANSPOSE_KNOB_ACTIVE="/img/transpose_knob_active/active_transpose";
	public final static String  TOUCH_KNOB_ACTTIVE="/img/touch_knob_active/active_touch";

	private static KnobLoader instance=null;
	private HashMap<String,Image[]> imagesMap;
	private KnobLoader(){
		super();
		imagesMap= new HashMap<String,Image[]>();
	}
	public Image[] getArray(String dir){
		if(imagesMap.containsKey(dir)){
			return imagesMap.get(dir);
		}else{
			Image[] t=getImages(dir);
			// getImages always returns an array, so a prefix with no frames caches an empty one.
			if(t!=null)
				imagesMap.put(dir, t);
			return t;
		}
			
	}
	private Image[] getImages(String dir){
		 String frameName ="";
		 String postFix=".png";
		 //le immagini del little knob hanno l'estensione in maiuscolo
		 if( dir.equalsIgnoreCase(KnobLoader.LITTLE_KNOB) ) {
				postFix=postFix.toUpperCase();
		}
		
		java.util.LinkedList<Image> ll=new java.util.LinkedList<Image>();
		URL a=null;
		int idx=0;
		frameName="0"+idx+postFix;
		a= KnobLoader.class.getResource(dir+frameName);
		while( a != null )
		{
			try {
				
				ll.add(ImageIO.read(a));
				
			} catch (IOException e) {
				// A frame that fails to read is skipped, but the index still advances.
				e.printStackTrace();
			}
			idx++;
			frameName=idx+postFix;
			// Indices below 10 are zero-padded, so 9 gives 09 and 10 stays 10. The loop stops at
			// the first missing index.
			if(idx<10) frameName="0"+frameName;
			a=KnobLoader.class.getResource(dir+frameName);
		}
		
		return ll.toArray(new Image[ll.size()]);

	}
	
	public final static KnobLoader getInstance(){
		if(instance==null)
			instance=new KnobLoader();
		return instance;
	}
}
