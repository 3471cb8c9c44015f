/*
 * Keeps a JComboBox selection and a BoundedRangeModel in step in both directions, with the item
 * index equal to the model value minus its minimum. A model is accepted only when its range holds
 * exactly as many values as the combo has items. Model changes select an item, and user picks set
 * the model value. A flag stops each direction from echoing back into the other.
 */
package com.ralbeza.sv1Editor.views;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoundedRangeModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ComboBoxView implements IView
{
  private JComboBox comboComponenent;
  private BoundedRangeModel model;
  private boolean notifyFromModel = false;
  
  public ComboBoxView(JComboBox comboComponenent)
  {
    this.comboComponenent = comboComponenent;
    this.comboComponenent.addActionListener(new ComboBoxController());
  }
  
  public void setInternalModel(BoundedRangeModel model)
  {
    if(this.model != null)
    {
      this.model.removeChangeListener(this);
    }
    this.model = null;
    if(model == null)
    {
      return;
    }
    BoundedRangeModel cModel;
    cModel = model;
    ComboBoxModel comboModel = this.comboComponenent.getModel();
    // Range size counts both ends, so minimum 1 and maximum 3 need exactly three items; on a
    // mismatch the view keeps no model.
    if(cModel.getMaximum() - cModel.getMinimum() + 1 != comboModel.getSize())
    {
      return;
    }
    
    this.model = model;
    this.model.addChangeListener(this);
    
    // Pushes the current value so the combo shows it at once.
    stateChanged(new ChangeEvent(this.model));
  }
  
  public void stateChanged(ChangeEvent e)
  {
    if((this.model == null) || (e.getSource() != this.model))
    {
      return;
    }
    
    // Only a settled value moves the selection; changes made while the value is still adjusting
    // are skipped.
    if(!this.model.getValueIsAdjusting())
    {
      // setSelectedIndex fires an action event, and the flag makes actionPerformed ignore it. For
      // example, minimum 1 and value 2 select index 1.
      notifyFromModel = true;
      this.comboComponenent.setSelectedIndex(this.model.getValue() -
          this.model.getMinimum());
      notifyFromModel = false;
    }
  }
  
  public BoundedRangeModel getInternalModel()
  {
    return this.model;
  }
  
  private class ComboBoxController implements ActionListener, PopupMenuListener
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      if(e.getSource() == ComboBoxView.this.comboComponenent &&
          !notifyFromModel && (model != null))
      {
        int value = ComboBoxView.this.comboComponenent.getSelectedIndex();
        
        ComboBoxView.this.model
            .setValue(ComboBoxView.this.model.getMinimum() + value);
      }
    }
    
    public void popupMenuCanceled(PopupMenuEvent arg0)
    {}
    
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {}
    
    public void popupMenuWillBecomeVisible(PopupMenuEvent arg0)
    {
      ComboBoxView.this.comboComponenent.setSelectedIndex(-1);
    }
  }
}
