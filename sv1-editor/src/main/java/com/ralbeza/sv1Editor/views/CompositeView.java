/*
 * Passes one BoundedRangeModel to several views, each applying its own acceptance checks. The
 * model reported back is the first view's, and change events reaching this view itself are
 * ignored.
 */
package com.ralbeza.sv1Editor.views;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;

public class CompositeView implements IView
{
  private IView[] views;
  
  public CompositeView(IView... views)
  {
    this.views = new IView[views.length];
    System.arraycopy(views, 0, this.views, 0, views.length);
  }
  
  public BoundedRangeModel getInternalModel()
  {
    return views[0].getInternalModel();
  }
  
  public void setInternalModel(BoundedRangeModel model)
  {
    for(IView view : this.views)
    {
      view.setInternalModel(model);
    }
  }
  
  @Override
  public void stateChanged(ChangeEvent e)
  {
  }
  
}
