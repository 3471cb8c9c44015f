/*
 * A change listener bound to one BoundedRangeModel, which it can swap or report.
 */
package com.ralbeza.sv1Editor.views;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeListener;

public interface IView extends ChangeListener
{
  public void setInternalModel(BoundedRangeModel model);
  
  public BoundedRangeModel getInternalModel();
}
