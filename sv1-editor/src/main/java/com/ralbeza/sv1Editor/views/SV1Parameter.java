package com.ralbeza.sv1Editor.views;

import com.ralbeza.sv1Editor.model.DataModel;
import com.ralbeza.sv1Editor.protocol.ControlTransmitter;
import com.ralbeza.sv1Editor.protocol.DataUID;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;

/**
 * The main purpose of this class is to apply the impact
 * of a change to the remote synth
 */

public class SV1Parameter implements IView {

	private DataModel model = null;
	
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

		// Assign and register with new model
		if (model instanceof DataModel) {
			this.model = (DataModel)model;
			this.model.addChangeListener(this);
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() == model) {
			if (model != null) {
				DataUID uid = model.getUid();
				// Every value change of the bound model is transmitted with that model's uid.
				ControlTransmitter.getInstance().send(uid, model.getValue());
			}
		}
	}
}
