/*
 * Keeps a JSpinner and a BoundedRangeModel in step in both directions, binding only models whose
 * bounds equal the spinner's. A guard flag stops a value the spinner wrote into the model from
 * being echoed back into the spinner.
 */
package com.ralbeza.sv1Editor.views;

import javax.swing.BoundedRangeModel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

public class SpinnerView  implements IView {
	private BoundedRangeModel model;
	private JSpinner spinner;
	
	private boolean lockFlag = false;
	private final Object lock = new Object();
	
	public SpinnerView(JSpinner spinner) {
		this.spinner = spinner;
		this.spinner.addChangeListener(this);
	}

	@Override
	public BoundedRangeModel getInternalModel() {
		return model;
	}

	@Override
	public void setInternalModel(BoundedRangeModel model) {
		// Unregister from current model
		if (this.model != null) 
			this.model.removeChangeListener(this);
		this.model = null;

		if (model == null)
			return;
		
		SpinnerNumberModel sm = (SpinnerNumberModel) spinner.getModel();
		// A mismatch leaves the view unbound, with the model field null.
		if ((model.getMaximum() == (Integer)sm.getMaximum()) &&
			(model.getMinimum() == (Integer)sm.getMinimum()))
		{
			// Assign and register with new model
			this.model = model;
			this.model.addChangeListener(this);

			// Set initial value
			stateChanged(new ChangeEvent(model));
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (model == null) return;
		
		synchronized (lock) {
			// Source is assigned BoundedRangeModel?
			if ((e.getSource() == model) && !lockFlag) {
				spinner.setValue(model.getValue());		
			} 
			// Source is JSpinner
			else if (e.getSource() == spinner) {
				// Set while writing so the model's resulting change event skips the
				// spinner.setValue branch.
				lockFlag = true;
				model.setValue((Integer)spinner.getValue());
				lockFlag = false;
			}
		}

	}
}
