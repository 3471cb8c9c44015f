/*
 * A toggle button that mirrors a two-state model with bounds 0..1: model changes set the
 * selection, and clicks write 1 or 0 back. With inverted logic both mappings flip, so selected
 * means 0.
 */
package com.ralbeza.sv1Editor.views;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoundedRangeModel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;

public class StatusView extends JToggleButton implements IView,ActionListener {

	private BoundedRangeModel model;
	private boolean invertedLogic = false;
	
	public StatusView() {
		super();
		this.addActionListener(this);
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
		
		// Enforce channel range (0..1)
		if ((model.getMinimum() == 0) && (model.getMaximum() == 1)) {

			// Assign and register with new model
			this.model = model;
			this.model.addChangeListener(this);

			// Set initial value
			stateChanged(new ChangeEvent(this.model));
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() != model)
			return;
		
		// Any nonzero value counts as on; with inverted logic a value of 1 leaves the button
		// unselected.
		boolean st = model.getValue() != 0;
		if (invertedLogic) {
			st = !st;
		}
		setSelected(st);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if ((e.getSource() == this) && (model != null)) {
			int state;
			if (!invertedLogic) {
				state = isSelected() ? 1 : 0;	
			} else {
				state = isSelected() ? 0 : 1;
			}
			model.setValue(state);
		}
	}

	public final boolean isInvertedLogic() {
		return invertedLogic;
	}

	/**
	 * Read at each event; the current selection is not recomputed here.
	 */
	public final void setInvertedLogic(boolean invertedLogic) {
		this.invertedLogic = invertedLogic;
	}
}
