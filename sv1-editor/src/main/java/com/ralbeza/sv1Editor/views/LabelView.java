/*
 * A JLabel that shows a model's value as text, through the formatter if one is set and otherwise
 * as the plain number.
 */
package com.ralbeza.sv1Editor.views;

import javax.swing.BoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;

@SuppressWarnings("serial")
public class LabelView extends JLabel implements IView
{
  private IFormatter formatter = null;
  private BoundedRangeModel model;
  
  public BoundedRangeModel getInternalModel()
  {
    return this.model;
  }
  
  @Override
  public void setInternalModel(BoundedRangeModel model)
  {
    if (this.model != null)
    {
      this.model.removeChangeListener(this);
    }
    this.model = null;
    if (model == null)
    {
      return;
    }

    this.model = model;
    this.model.addChangeListener(this);
    // Fires once by hand so the label shows the current value without waiting for a change.
    stateChanged(new ChangeEvent(model));
  }

  @Override
  public void stateChanged(ChangeEvent e)
  {
    String value;
    
    if ((this.model == null) || (e.getSource() != this.model))
    {
      return;
    }
    value = this.formatter != null ? this.formatter.transformToString(this.model.getValue()) : ""+this.model.getValue();
    this.setText(value);
  }

  public final IFormatter getFormatter()
  {
    return this.formatter;
  }
  
  /**
   * The new formatter is used from the next model change on; the current text is not redrawn here.
   */
  public final void setFormatter(IFormatter formatter)
  {
    this.formatter = formatter;
  }
}
