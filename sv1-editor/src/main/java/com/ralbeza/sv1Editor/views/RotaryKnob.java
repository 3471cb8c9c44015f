/*
 * Abstract rotary control that mirrors a BoundedRangeModel as a 0..1 position and leaves the
 * drawing to subclasses. Mouse drags, clicks and arrow keys write new values into the model. The
 * model's change event comes back through stateChanged, which sets currentVal, repaints and
 * notifies this knob's own listeners. paint works out the pointer angle, size and middle before it
 * calls customPaint, so subclasses read those fields there.
 */
package com.ralbeza.sv1Editor.views;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Arc2D;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public abstract class RotaryKnob extends JComponent implements IView {
	private static final long serialVersionUID = -7625797152529235601L;

	public static final int DRAGTYPE_SIMPLE = 1;
	public static final int DRAGTYPE_ROUND = 2;

	/**
	 * The sweep starts at 225 degrees and runs 270 degrees clockwise; paint turns currentVal 0
	 * into 225 degrees and currentVal 1 into -45 degrees.
	 */
	private static final float START = 225;
	private static final float LENGTH = 270;
	private static final float PI = 3.1415927f;
	protected static final float START_ANG = START / 180 * PI;
	protected static final float LENGTH_ANG = LENGTH / 180 * PI;
	private static final float MULTIP = 57.295776F;
	private static final Dimension MIN_SIZE = new Dimension(45, 45),
		PREF_SIZE = new Dimension(60, 60);
	protected static final RenderingHints AALIAS = new RenderingHints(
		RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

	private ChangeEvent changeEvent = null;
	private EventListenerList listenerList = new EventListenerList();
	protected float ang = START_ANG;
	private int dragpos = -1;
	/**
	 * currentVal is the 0..1 position; currentPosOffset is the value on the minimum..maximum drag
	 * scale at the moment a simple drag began.
	 */
	protected float currentVal, currentPosOffset;
	/**
	 * This is the drag scale, which is independent of the model's range; normalize and unnormalize
	 * map between the two.
	 */
	private int maximum = 10, minimum = -10;
	private boolean changeOnNewModel = false;
	private double lastAng;
	private int dragType = 1;
	protected int shadowSizeX = 1;
	protected int shadowSizeY = 1;
	private float dragIncrement = 0.1F, clickIncrement = 0.01F;

	protected int size, middle;

	protected BoundedRangeModel model;
	protected Arc2D hitArc = new Arc2D.Float(Arc2D.PIE);

	public RotaryKnob() {
		setPreferredSize(PREF_SIZE);

		hitArc.setAngleStart(235);
		setInternalModel(new DefaultBoundedRangeModel());
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (dragType == DRAGTYPE_SIMPLE) {
					// The start point is stored so that each later drag event is measured from the
					// press, not from the previous event.
					dragpos = e.getY();
					currentPosOffset = normalize();
				} else {
					// A round drag tracks the pointer's angle around the centre instead.
					int x = middle - e.getX(), y = middle - e.getY();
					lastAng = Math.atan2(x, y);
				}
				// Taking focus lets the arrow keys act on this knob after a click.
				requestFocus();
			}

			public void mouseClicked(MouseEvent e) {
				// First the whole dial pie is tested, and clicks outside it are ignored. The pie
				// is then shrunk to the part swept from the start to the current pointer: a click
				// inside that part steps the value down, and a click beyond it steps the value up.
				hitArc.setAngleExtent(-290);
				if (hitArc.contains(e.getX(), e.getY())) {
					hitArc.setAngleExtent(MULTIP * (ang - START_ANG) - 10);
					if (hitArc.contains(e.getX(), e.getY())) {
						decValue();
					} else {
						incValue();
					}
				}
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				int y = e.getY();
				if (dragType == DRAGTYPE_SIMPLE) {
					// With dragIncrement 0.1, dragging 10 pixels down lowers the drag-scale value
					// by 1. On a 0..100 model at 50, normalize gives 0, the drag gives -1, and
					// unnormalize maps that to 45.
					float val = dragIncrement * (y - dragpos);
					setValToModel(currentPosOffset - val);
				} else if (dragType == DRAGTYPE_ROUND) {
					double a = Math.atan2(middle - e.getX(), middle - e.getY());
					double r = lastAng - a;
					// The turn moves the 0..1 position, which is put on the drag scale that
					// setValToModel takes.
					setValToModel((float) ((currentVal + r / LENGTH_ANG) * (maximum - minimum) + minimum));
					// Storing the angle makes the next event add only its own turn.
					lastAng = a;
				}
			}
		});
		addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_RIGHT:
				case KeyEvent.VK_UP:
					incValue();
					break;
				case KeyEvent.VK_LEFT:
				case KeyEvent.VK_DOWN:
					decValue();
					break;
				}
			}
		});
		addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				repaint();
			}

			public void focusLost(FocusEvent e) {
				repaint();
			}
		});
	}

	public void setDragType(int dragType) {
		this.dragType = dragType;
	}

	public int getDragType() {
		return dragType;
	}

	public boolean isManagingFocus() {
		return true;
	}

	public boolean isFocusTraversable() {
		return true;
	}

	private final void incValue() {
		// Each call steps one model unit, and the model keeps the value within its own range.
		synchronized (model) {
			int m = model.getValue();
			model.setValue(m + 1);
		}
	}

	private final void decValue() {
		synchronized (model) {
			int m = model.getValue();
			model.setValue(m - 1);
		}
	}

	public float getClickIncrement() {
		return clickIncrement;
	}

	public void setClickIncrement(float clickIncrement) {
		if (clickIncrement >= 0.5f || clickIncrement <= 0f)
			throw new IllegalArgumentException(
				"value must be within the interval ]0,0.5[");
		this.clickIncrement = clickIncrement;
	}

	public float getDragIncrement() {
		return dragIncrement;
	}

	public void setDragIncrement(float dragIncrement) {
		this.dragIncrement = dragIncrement;
	}

	public int getShadowSizeX() {
		return shadowSizeX;
	}

	public void setShadowSizeX(int shadowSizeX) {
		this.shadowSizeX = shadowSizeX;
	}

	public int getShadowSizeY() {
		return shadowSizeY;
	}

	public void setShadowSizeY(int shadowSizeY) {
		this.shadowSizeY = shadowSizeY;
	}

	public void addChangeListener(ChangeListener cl) {
		listenerList.add(ChangeListener.class, cl);
	}

	public void removeChangeListener(ChangeListener cl) {
		listenerList.remove(ChangeListener.class, cl);
	}

	public Dimension getMinimumSize() {
		return MIN_SIZE;
	}

	protected void fireChangeEvent() {
		Object[] l = listenerList.getListenerList();
		// EventListenerList stores class and listener pairs, so the loop walks the pairs
		// backwards; one event object is made lazily and reused for every call.
		for (int i = l.length - 2; i >= 0; i -= 2) {
			if (l[i] == ChangeListener.class) {
				if (changeEvent == null) {
					changeEvent = new ChangeEvent(this);
				}
				((ChangeListener) l[i + 1]).stateChanged(changeEvent);
			}
		}
	}

	public void paint(Graphics g) {
		ang = START_ANG - LENGTH_ANG * currentVal;
		// Calc Size
		size = Math.min(getWidth(), getHeight()) - 22;
		middle = 10 + size / 2;
		// Paint Knob
		customPaint(g);
	}

	protected abstract void customPaint(Graphics g);

	public synchronized BoundedRangeModel getInternalModel() {
		return model;
	}

	public synchronized void setInternalModel(BoundedRangeModel model) {
		if (this.model != null)
			this.model.removeChangeListener(this);
		this.model = model;
		if (this.model != null) {
			this.model.addChangeListener(this);
			// changeOnNewModel is false unless it is set, so by default a new model's value is
			// shown only after that model's next change event.
			if (changeOnNewModel) {
				setCurrentValue(((float) model.getValue() - model.getMinimum())
					/ (model.getMaximum() - model.getMinimum()));
			}
		}
	}

	public synchronized void stateChanged(ChangeEvent e) {
		if (e.getSource() != model) {
			return;
		}
		int s = model.getMaximum() - model.getMinimum();
		// p is the value's fraction of the model range, from 0 to 1.
		float p = ((float) model.getValue() - model.getMinimum()) / s;
		// An exact midpoint on an even range is nudged just above one half, so currentVal becomes
		// 0.500001 instead of 0.5.
		if (p == .5f && s % 2 == 0) {
			p = .500001F;
		}
		setCurrentValue(p);
	}

	public final void setChangeOnNewModel(boolean b) {
		changeOnNewModel = b;
	}

	private synchronized void setCurrentValue(float v) {
		// Updates are ignored while the knob is disabled or when the position has not changed;
		// otherwise the position is clamped to 0..1, stored, repainted and announced.
		if (currentVal != v && isEnabled()) {
			if (v < 0)
				v = 0;
			if (v > 1)
				v = 1;
			currentVal = v;
			repaint();
			fireChangeEvent();
		}
	}

	private void setValToModel(float val) {
		// unnormalize clamps and rescales the value, and rounding then picks the nearest whole
		// model value.
		model.setValue(Math.round(unnormalize(val)));
	}

	/**
	 * This maps the model value onto the drag scale: a 0..100 model at 75 with the default -10..10
	 * scale gives 0.75*20-10 = 5.
	 */
	protected float normalize() {
		float d;
		synchronized (model) {
			d = model.getValue() - model.getMinimum();
			d /= model.getMaximum() - model.getMinimum();
			d *= maximum - minimum;
			d += minimum;
		}
		return d;
	}

	protected float unnormalize(float value) {
		// Clamping first stops drags past either end from going beyond the model's limits.
		if (value < minimum) {
			value = minimum;
		} else if (value > maximum) {
			value = maximum;
		}
		float v;
		synchronized (model) {
			v = value - minimum;
			v /= maximum - minimum;
			v *= model.getMaximum() - model.getMinimum();
			v += model.getMinimum();
		}

		return v;
	}

}
