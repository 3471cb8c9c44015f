package com.ralbeza.sv1Editor.gui.component;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Panel that paints an image as its background
 */
public class JImagePanel extends JPanel {
	/** The image was placed in the wallpaper mode */
	public final static int MODE_WALLPAPER = 0;
	/** The image is placed in a center */
	public final static int MODE_CENTER = MODE_WALLPAPER + 1;
	/** The Image was applied to tile mode */
	public final static int MODE_TILES = MODE_CENTER + 1;
	/** The Image will be stretched to the size of the panel */
	public final static int MODE_FULL = MODE_TILES + 1;

	/** assignment of panel and image width */
	private boolean fixWidth = false;

	/** assignment of panel and image height */
	private boolean fixHeight = false;

	/** the image to display */
	private Image image = null;

	/** The image buffer for display */
	private Image imageBuffer = null; 

	/** Picture buffer graphic context */
	private Graphics imageBufferGfx = null; 

	/** = True, if the image is loaded*/
	private boolean imageLoaded = false;

	/** path to the image */ 
	private String filename;

	/** The URL to the image */
	private URL url;

	/** State of image (on, off) */
	private boolean imageOn = true;

	/** picture display mode */
	private int mode = MODE_WALLPAPER;

	/**
	 * creates an instance of the class
	 */
	public JImagePanel() {
		super();
	}

	/**
	 * creates an instance and assigns the image
	 * class to the panel
	 *
	 * @param image Image for display
	 */
	public JImagePanel(Image image) {
		super();

		// This constructor and setImage(Image) mark the image as loaded without waiting for it, so
		// paint may draw it before all its pixels have arrived.
		this.image = image ;
		this.filename = null ;
		this.url = null ;

		imageLoaded = true ;
	}

	/**
	 * creates an instance and assigns the image
	 * class to the panel
	 *
	 * @param image display image
	 * @param fixWidth the image width and the panel width are fixed together.
	 * If this parameter is true, then the panel has the width,
	 * which has an image; If parameter is false,
	 * then the panel can change the width (using GUI class)
	 * @param fixHeight the image height and the panel,
	 * see fixWidth
	 */
	public JImagePanel(Image image, boolean fixWidth, boolean fixHeight) {
		this(image);

		this.fixWidth = fixWidth;
		this.fixHeight = fixHeight;
	}

	/**
	 * creates an instance and assigns the image
	 * class to the panel
	 *
	 * @param image image to display
	 */
	public JImagePanel(ImageIcon image) {
		super();

		if (image != null) {
			this.image = image.getImage();
		}

		this.filename = null ;
		this.url = null ;

		imageLoaded = true ;
	}

	/**
	 * creates an instance and assigns the image
	 * class to the panel
	 *
	 * @param image displayed image
	 * @param fixWidth the image width and the panel
	 * width are fixed together.
	 * If this parameter is true, then the panel has the width,
	 * which has an image; If parameter is false,
	 * then the panel can change the width (using GUI class)
	 * @param fixHeight the image height and the panel, see fixWidth
	 */
	public JImagePanel(ImageIcon image, boolean fixWidth, boolean fixHeight) {
		this(image);

		this.fixWidth = fixWidth;
		this.fixHeight = fixHeight;
	}

	/**
	 * creates an instance and assigns the image
	 * class to the panel
	 *
	 * @param filename path to the image to display
	 */
	public JImagePanel(String filename) {
		this(filename, false);
	}

	/**
	 * creates an instance and assigns the image
	 * class to the panel
	 *
	 * @param filename path to the image to display
	 * @param assemble if set to true, the image is created with
	 * <code>createImage(String)</code>, otherwise it is obtained with
	 * <code>getImage(String)</code>
	 */
	public JImagePanel(String filename, boolean assemble) {
		super();

		this.filename = filename ;
		this.url = null ;

		// loadImage blocks the calling thread until the tracker reports the image complete or
		// failed.
		loadImage(assemble) ;
	}

	/**
	 * creates an instance and assigns the image
	 * class to the panel
	 *
	 * @param filename path to the image to display
	 * @param assemble if set to true, the image is created with
	 * <code>createImage(String)</code>, otherwise it is obtained with
	 * <code>getImage(String)</code>
	 * @param fixWidth to fix the width of the image on the panel
	 * If parameter is true, then the width, which
	 * has an image, if false, the panel can change its
	 * width (using GUI class).
	 * @param fixHeight to fix the height of the image on the panel, see fixWidth
	 */
	public JImagePanel(String filename, boolean assemble,
			boolean fixWidth, boolean fixHeight) {
		this(filename, assemble);

		this.fixWidth = fixWidth;
		this.fixHeight = fixHeight;
	}

	/**
	 * creates an instance and assigns the image
	 * class to the panel
	 *
	 * @param url URL to the image to display
	 */
	public JImagePanel(URL url) {
		this(url, false);
	}

	/**
	 * creates an instance and assigns the image
	 * class to the panel
	 *
	 * @param url URL to the image to display
	 * @param assemble if set to true, the image is created with
	 * <code>createImage(URL)</code>, otherwise it is obtained with
	 * <code>getImage(URL)</code>
	 */
	public JImagePanel(URL url, boolean assemble) {
		super();

		this.filename = null ;
		this.url = url ;

		loadImage(assemble) ;
	}

	/**
	 * creates an instance and assigns the image
	 * class to the panel
	 *
	 * @param url URL to the image
	 *is displayed.
	 * @param assemble if set to true, the image is created with
	 * <code>createImage(URL)</code>, otherwise it is obtained with
	 * <code>getImage(URL)</code>
	 * @param fixWidth to fix the width of the image on the panel
	 * If set to true, then the width, which is
	 * available image, if false, the panel can change its
	 * width (using GUI class)
	 * @param fixHeight to fix the height of the image on the panel, see fixWidth
	 */
	public JImagePanel(URL url, boolean assemble,
			boolean fixWidth, boolean fixHeight) {
		this(url, assemble);

		this.fixWidth = fixWidth;
		this.fixHeight = fixHeight;
	}

	/**
	 * assignment panel image displayed
	 *
	 * @param image Image for display
	 */
	public void setImage(Image image) {
		this.image = image ;
		this.filename = null ;
		this.url = null ;

		imageLoaded = true ;
		imageBuffer = null ;

		repaint() ;
	}

	/**
	 * assignment panel image displayed
	 *
	 * @param image image to display
	 */
	public void setImage(ImageIcon image) {
		this.image = image.getImage() ;
		imageLoaded = true ;
		imageBuffer = null ;

		this.filename = null ;
		this.url = null ;

		repaint() ;
	}

	/**
	 * assignment panel image displayed
	 *
	 * @param filename path to the image to display
	 */
	public void setImage(String filename) {
		setImage(filename, false) ;
	}

	/**
	 * assignment panel image displayed
	 *
	 * @param filename path to the image to display
	 * @param assemble if set to true, the image is created with
	 * <code>createImage(String)</code>, otherwise it is obtained with
	 * <code>getImage(String)</code>
	 */
	public void setImage(String filename, boolean assemble) {
		this.filename = filename ;
		this.url = null ;

		loadImage(assemble) ;
	}

	/**
	 * assignment panel image displayed
	 *
	 * @param url URL to the image to display
	 */
	public void setImage(URL url) {
		setImage(url, false) ;
	}

	/**
	 * assignment panel image displayed
	 *
	 * @param url URL to the image
	 * load
	 * @param assemble if set to true, the image is created with
	 * <code>createImage(URL)</code>, otherwise it is obtained with
	 * <code>getImage(URL)</code>
	 */
	public void setImage(URL url, boolean assemble) {
		this.filename = null ;
		this.url = url ;

		loadImage(assemble) ;
	}

	/**
	 * loads the image from the file name or the URL and waits
	 * until it is loaded
	 *
	 * @param assemble
	 * if set to true, the image is created with <code>createImage</code>,
	 * otherwise it is obtained with <code>getImage</code>
	 */
	private void loadImage(boolean assemble) {
		// The filename wins over the url; the URL branch is taken only when filename is null.
		MediaTracker tracker = new MediaTracker(this) ;

		// Clearing the flag first makes any paint during the wait show an empty buffer instead of
		// the previous image.
		imageLoaded = false ;
		repaint() ;

		try {
			if (filename != null) {
				// createImage always builds a new Image, while Toolkit.getImage may return a
				// cached instance shared with other callers for the same name.
				if (assemble) {
					image = getToolkit().createImage(filename) ;
				} else {
					image = getToolkit().getImage(filename) ;
				}
			} else {
				if (assemble) {
					image = getToolkit().createImage(url) ;
				} else {
					image = getToolkit().getImage(url) ;
				}
			}

			try {
				tracker.addImage(image, 0) ;
				tracker.waitForAll() ;

				// imageLoaded is true only when no tracked image reported an error; on
				// interruption or an exception it stays false and paint shows the cleared buffer.
				imageLoaded =! tracker.isErrorAny() ;
			} catch (InterruptedException e) {
				System.out.println("Loading background image " +
						(filename != null ?
								filename :
									url.toString())
						+ " is interrupted.") ;
			}
		} catch (Exception e) {
			System.out.println("Can't load background image: " +
					(filename != null ?
							filename :
								url.toString())) ;
		}

		imageBuffer = null ;
		repaint() ;
	}

	/**
	 * Disables image when painting the panel,
	 * the default painting of the panel will be used
	 */
	public void turnImageOff() {
		// Takes effect at the next paint; no repaint is requested here.
		imageOn = false ;
	}

	/**
	 * Includes image when paintin panel
	 */
	public void turnImageOn() {
		imageOn = true ;
	}

	/**
	 * image display mode
	 *
	 * @param mode mode of representation of the image, can
	 * take the meaning of MODE_WALLPAPER, MODE_CENTER, MODE_TILES or MODE_FULL.
 	 *
 	 * see also MODE_WALLPAPER
 	 * see also MODE_CENTER
 	 * see also MODE_TILES
 	 * see also MODE_FULL
	 */
	public void setMode(int mode) {
		// Values are not checked; anything other than MODE_CENTER, MODE_TILES or MODE_FULL is
		// painted like MODE_WALLPAPER, at natural size from the top-left corner.
		this.mode = mode ;
	}

	/**
	 * Displays the panel, panel image
	 *
	 * @param g Graphic class
	 * 
	 * @see Component (java.awt.Component) #paint
	 */
	@Override
	public void paint(Graphics g) {
		int x, y ;
		Rectangle bounds ;

		// paint is overridden rather than paintComponent so the offscreen buffer covers the whole
		// panel; the border and children are therefore painted explicitly below.
		if (!imageOn) {
			super.paint(g) ;
			return ;
		}

		// The buffer is created lazily at the size getWidth/getHeight report, which is the image
		// size on a fixed axis; reshape and a new image discard it so the next paint rebuilds it.
		if (imageBuffer == null) {
			imageBuffer = createImage(getWidth(),getHeight()) ;
			if (imageBufferGfx != null)
				imageBufferGfx.dispose() ;
			imageBufferGfx = imageBuffer.getGraphics() ;
		}

		if (imageLoaded && imageOn) {
			// Filling with the background first keeps old pixels from showing through transparent
			// or uncovered areas.
			imageBufferGfx.setColor(getBackground()) ;
			imageBufferGfx.fillRect(0,0,getWidth(),getHeight()) ;

			switch (mode) {
			case MODE_CENTER:
				bounds = getBounds() ;
				// The buffer is in the panel's own coordinates, so its place in the parent does not
				// count. Example: width 200 with an image 50 wide gives x = 100 - 25 = 75.
				x = (int)(bounds.getWidth()/2.0 -
						(image.getWidth(this)/2));

				y = (int)(bounds.getHeight()/2.0 -
						(image.getHeight(this)/2)) ;

				imageBufferGfx.drawImage(image,x,y,this) ;
				break;
			case MODE_TILES:
				// Tiles start at the origin and step by the image size; a 100-wide panel with a
				// 30-wide image gets tiles at 0, 30, 60 and 90, the last one clipped. An image whose
				// size is not known yet (-1) or is 0 draws no tiles.
				for (x = 0; x < getWidth() && image.getWidth(this) > 0; x += image.getWidth(this)) {
					for (y = 0; y < getHeight() && image.getHeight(this) > 0; y += image.getHeight(this)) {
						imageBufferGfx.drawImage(image,x,y,this) ;
					}
				}
				break;
			case MODE_FULL:
				// Stretches to the panel size without keeping the aspect ratio.
				imageBufferGfx.drawImage(image,0,0,getWidth(),getHeight(),this) ;
				break;
			default:
				imageBufferGfx.drawImage(image,0,0,this) ;
			}

			// The border is painted after the buffer, otherwise the opaque buffer would cover it.
			g.drawImage(imageBuffer,0,0,this) ;

			if (getBorder() != null) {
				getBorder().paintBorder(this,g,0,0,getWidth(),getHeight()) ;
			}
		} else {
			// While loading, or after a failure, only the cleared buffer is shown, without the
			// border.
			imageBufferGfx.clearRect(0,0,getWidth(),getHeight()) ;

			g.drawImage(imageBuffer,0,0,this) ;
		}

		// Children are painted last so they appear on top of the image.
		paintChildren(g) ;
	}

	/**
	 * Changes the bounds of the panel
	 *
	 * @param x the new position panel, X-coordinate
	 * @param y the new position panel, y coordinate
	 * @param width the new panel width
	 * @param height the new panel height
	 * see Component #reshape
	 */
	@Override
	public void reshape(int x, int y, int width, int height) {
		// Dropping the buffer here is what makes paint rebuild it at the new size.
		imageBuffer = null ;

		super.reshape(x, y, width, height) ;
	}

	/**
	 * returns the width of the current panel
	 *
	 * @return panel width, or the image width
	 * if the panel width is fixed to the image
	 */
	@Override
	public int getWidth() {
		// Image.getWidth returns -1 while the width is not yet known, so a fixed width can be -1
		// until loading completes.
		if (fixWidth && image != null) {
			return image.getWidth(this) ;
		} else {
			return super.getWidth() ;
		}
	}

	/**
	 * returns the height of the current panel
	 *
	 * @return panel height, or the image height
	 * if the panel height is fixed to the image
	 */
	@Override
	public int getHeight() {
		if (fixHeight && image != null) {
			return image.getHeight(this) ;
		} else {
			return super.getHeight() ;
		}
	}

	/**
	 * returns the minimum size of the panel
	 * 
	 *
	 * @see Component (java.awt.Component) #getMinimumSize
	 */
	@Override
	public Dimension getMinimumSize() {
		// Only a fixed axis is pinned to the image size; the other keeps the JPanel value.
		// getMaximumSize and getPreferredSize follow the same rule, so a layout manager cannot
		// resize a fixed axis.
		Dimension minSize = super.getMinimumSize() ;

		if (fixWidth) {
			minSize.width = getWidth() ;
		}
		if (fixHeight) {
			minSize.height = getHeight() ;
		}

		return minSize ;
	}

	/**
	 * returns the maximum size panel
	 * 
	 *
	 * @see Component (java.awt.Component) #getMaximumSize
	 */
	@Override
	public Dimension getMaximumSize() {
		Dimension maxSize = super.getMaximumSize() ;

		if (fixWidth) {
			maxSize.width = getWidth() ;
		}
		if (fixHeight) {
			maxSize.height = getHeight() ;
		}

		return maxSize ;
	}

	/**
	 * returns the preferred size of the panel
	 * 
	 *
	 * @see Component (java.awt.Component) #getPreferredSize
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension prefSize = super.getPreferredSize() ;

		if (fixWidth) {
			prefSize.width = getWidth() ;
		}
		if (fixHeight) {
			prefSize.height = getHeight() ;
		}

		return prefSize ;
	}

	/**
	 * returns the size of the image in pixels
	 *
	 * @return image size
	 */
	public Dimension getImageSize() {
		// Requires a non-null image; each side is -1 while not yet known.
		return new Dimension(image.getWidth(this),
				image.getHeight(this)) ;
	}
}
