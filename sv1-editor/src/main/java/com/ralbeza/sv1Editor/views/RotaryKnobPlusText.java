/*
 * A vertical box stacking a name label, a rotary knob and a read-only text field that shows the
 * value. It listens to a BoundedRangeModel that it shares with the knob. On each model change it
 * renders the value through an optional formatter into the text field, then fires its own
 * ChangeEvent to listeners added here. A DataModel also supplies the label text and the formatter
 * through its uid name.
 */
package com.ralbeza.sv1Editor.views;

import com.ralbeza.sv1Editor.gui.component.SkinnableKnob;
import com.ralbeza.sv1Editor.gui.component.VectoralKnob;
import com.ralbeza.sv1Editor.model.DataModel;
import com.ralbeza.sv1Editor.util.KnobLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.BoundedRangeModel;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class RotaryKnobPlusText extends Box implements IView {

	private static final long serialVersionUID = -114796980764805052L;
	/**
	 * Never null after construction; a VectoralKnob is substituted when none is supplied.
	 */
	private RotaryKnob knob;
	private JTextField text;
	private JLabel label;
	private EventListenerList listenerList = new EventListenerList();
	/**
	 * Created lazily on the first fire and reused for every later notification, with this box as
	 * source.
	 */
	private ChangeEvent changeEvent = null;
	private IFormatter formatter = null;
	
	private BoundedRangeModel model;
	
	public RotaryKnobPlusText() {
		this("unnamed",null);
	}
	
	/**
	 * The knob is set before any model exists, so it only receives a model when setInternalModel
	 * runs at the end.
	 */
	public RotaryKnobPlusText(String name,RotaryKnob knob) {
		super(BoxLayout.Y_AXIS);
		label = new JLabel(name);
		label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		label.setPreferredSize(new Dimension(64, 26));
		add(label);

		text = new JTextField("0");
		// Non-editable and disabled, so the shown value changes only through the knob or the
		// model.
		text.setEditable(false);
		text.setAlignmentX(JTextField.CENTER_ALIGNMENT);
		text.setMaximumSize(new Dimension(5000,18));
		text.setHorizontalAlignment(JTextField.CENTER);
		text.setEnabled(false);

		setKnob(knob);
		
		setInternalModel(new DefaultBoundedRangeModel());
	}
	
	@Override
	public synchronized void stateChanged(ChangeEvent e) {
		// Events from any other source, including models already detached, are ignored. Example:
		// value 42 with no formatter shows "42".
		if (e.getSource() == model) {				
			int c = model.getValue();
			String s = (formatter != null) ? formatter.transformToString(c) : (c+"");
			text.setText(s);
			fireChangeEvent();
		}
	}
	
	public void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	public synchronized RotaryKnob getKnob() {
		return knob;
	}

	public synchronized void setKnob(RotaryKnob knob) {
		// Removing the text field too and re-adding it after the knob keeps the value display
		// below the knob.
		if (this.knob != null) {
			remove(this.knob);
			remove(text);
		}
		if (knob != null) {
			this.knob = knob;
		} else {
			this.knob = new VectoralKnob();
			this.knob.setDragType(2);
		}
		// A knob set after construction takes over the model this box is bound to.
		if (model != null)
			this.knob.setInternalModel(model);
		this.knob.setAlignmentX(RotaryKnob.CENTER_ALIGNMENT);
		add(this.knob);
		add(text);
	}

	public final synchronized JLabel getLabel() {
		return label;
	}
	
	public JTextField getTextField() {
		return text;
	}
	
	public void setName(String name) {
		label.setText(name);
	}
	public String getName() {
		return label.getText();
	}
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		knob.setEnabled(enable);
	}

	@Override
	public BoundedRangeModel getInternalModel() {
		return knob.getInternalModel();
	}

	@Override
	public void setInternalModel(BoundedRangeModel model) {
		// Unregister from current model
		if (this.model != null) {
			this.model.removeChangeListener(this);
		}
		
		// Assign and register with new model
		this.model = model;
		
		if (this.model != null) {
			this.model.addChangeListener(this);
		}

		// Label and formatter are looked up by the uid name, so the formatter registered under
		// that name decides how the text field renders.
		if (model instanceof DataModel) {
			String name = ((DataModel)model).getUid().getName();
			setName(name);
			setFormatter(FormatterProvider.getInstance().get(name));
		}
		// The knob gets the same model, so turning it changes the value this box displays.
		knob.setInternalModel(model);
	}

	public final IFormatter getFormatter() {
		return formatter;
	}

	public final void setFormatter(IFormatter formatter) {
		// Only a different instance triggers a refresh. The synthetic event uses the model as
		// source so stateChanged accepts it, which needs a model to be set.
		if (this.formatter != formatter) {
			this.formatter = formatter;
			stateChanged(new ChangeEvent(model));
		}
	}

	protected void fireChangeEvent() {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			// The list holds class/listener pairs, so each even index holds a class and the next
			// slot its listener.
			if (listeners[i] == ChangeListener.class) {
				if (changeEvent == null) {
					changeEvent = new ChangeEvent(this);
				}
				((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
			}
		}
	}
	
	/**
	 * Demo that swaps an image-based knob into a box whose constructor first created a default
	 * knob, and shows it in a small window.
	 */
	public static void main( String args[] )
	{
		Image images[] = KnobLoader.getInstance().getArray("/img/little_knob/little_knob");
			
		JFrame frame = new JFrame( "KnobPlusText" );
		frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		
		SkinnableKnob knob = new SkinnableKnob(images,images);
		
		knob.setDragType(2);
		RotaryKnobPlusText kpt = new RotaryKnobPlusText("test",null);
		kpt.setKnob(knob);
		
		frame.getContentPane().setLayout( new BorderLayout() );
		frame.setSize( 100, 140 );
		frame.getContentPane().add( kpt, BorderLayout.CENTER );	
		frame.setVisible( true );
	}
}
