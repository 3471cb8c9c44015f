/*
 * Shows one icon from a fixed array on a JLabel, chosen by the model value minus its minimum, and
 * follows each later change of the model.
 */
package com.ralbeza.sv1Editor.views;

import javax.swing.BoundedRangeModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;

public class LabelIconView implements IView
{
  private ImageIcon[] icons;
  private JLabel label;
  private BoundedRangeModel model = null;
  
  public LabelIconView(JLabel label, ImageIcon... icons)
  {
    this.label = label;
    this.icons = icons;
  }
  
  public BoundedRangeModel getInternalModel()
  {
    return this.model;
  }
  
  public void setInternalModel(BoundedRangeModel model)
  {
    if(this.model != null)
    {
      this.model.removeChangeListener(this);
    }
    this.model = model;
    if(this.model == null)
    {
      return;
    }
    
    // A model is kept only when its range matches the icon count. Minimum 0 and maximum 2 need
    // three icons, and value 2 then shows icons[2]; otherwise the view is left without a model.
    if(this.model.getMaximum() - this.model.getMinimum() + 1 != this.icons.length)
    {
      this.model = null;
    }
    
    if(this.model != null)
    {
      this.model.addChangeListener(this);
      stateChanged(new ChangeEvent(model));
    }
    
  }
  
  public void stateChanged(ChangeEvent e)
  {
    if((e.getSource() != this.model) || (this.model == null))
    {
      return;
    }
    int index = this.model.getValue() - this.model.getMinimum();
    this.label.setIcon(this.icons[index]);
  }
  
}
