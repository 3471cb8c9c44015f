/*
 * Binds a JList to a BoundedRangeModel: model changes select and scroll to the matching row, and
 * user choices write the row back into the model. A mouse press commits at once, while arrow and
 * page keys commit only after the keys have been quiet for a second. That delay runs on a
 * background thread that hands the commit to the event thread. A second model marks unsaved
 * changes; with alerts enabled, a confirmation dialog guards each choice, and declining puts the
 * selection back on the model's value. With clear enabled, the model minimum means no selection
 * and every row shifts by one.
 */
package com.ralbeza.sv1Editor.views;

import com.ralbeza.sv1Editor.model.DataModel;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BoundedRangeModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;

public class ListView implements IView
{
  private BoundedRangeModel model = null;
  private BoundedRangeModel changedModel = null;
  private JList list;
  private ListController controller;
  private boolean currentChanged = false;
  private boolean alertEnabled = true;
  private boolean clearEnabled = false;
  private Object[] dialogElements;
  
  public ListView(JList list)
  {
    this.list = list;
    this.controller = new ListController();
    this.list.addMouseListener(this.controller);
    this.list.addKeyListener(this.controller);
  }

  public BoundedRangeModel getInternalModel()
  {
    return this.model;
  }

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
    
    ListModel lModel = this.list.getModel();
    // With clear enabled the list has one row fewer than the range: minimum 0 and maximum 10 need
    // 10 rows, or 11 without clear. A mismatch leaves the view without a model.
    int size = model.getMaximum() - model.getMinimum();
    if (!this.clearEnabled)
    {
      size += 1;
    }
    if (size != lModel.getSize())
    {
      return;
    }
    
    this.model = model;
    this.model.addChangeListener(this);
  }
  
  public void stateChanged(ChangeEvent e)
  {
    Object source = e.getSource();

    if (source == this.model)
    {
      synchronized (this.model)
      {
        int index = this.model.getValue() - this.model.getMinimum();
        if (!this.clearEnabled)
        {
          this.list.setSelectedIndex(index);
          this.list.ensureIndexIsVisible(index);
        }
        else
        {
          // With clear enabled and minimum 0, value 0 gives -1 and clears the selection, while
          // value 3 selects row 2.
          index--;
          if (index != -1)
          {
            this.list.setSelectedIndex(index);
            this.list.ensureIndexIsVisible(index);
          }
          else
          {
            this.list.clearSelection();
          }
        }
      }
    }
    else if (source == this.changedModel)
    {
      // Any nonzero value marks the current settings as changed, which turns on the confirmation
      // in setValue.
      this.currentChanged = (this.changedModel.getValue() == 0) ? false : true;
    }
  }

  /**
   * The argument must not be null, since a listener is added to it right away.
   */
  public final void setChangedModel(BoundedRangeModel model)
  {
    this.changedModel = model;
    this.changedModel.addChangeListener(this);
  }
  
  public final boolean isEnableAlert()
  {
    return this.alertEnabled;
  }
  
  public final void setAlertEnabled(boolean alertEnabled)
  {
    this.alertEnabled = alertEnabled;
  }
  
  public final void setDialogElements(Object[] dialogElements)
  {
    this.dialogElements = dialogElements;
  }
  
  public final boolean isClearEnabled()
  {
    return this.clearEnabled;
  }
  
  public final void setClearEnabled(boolean clearEnabled)
  {
    this.clearEnabled = clearEnabled;
  }

  private class ListController implements MouseListener, KeyListener
  {
    private long lastTimeKeyReleased = -1;
    private static final long TIMEOUT = 1000;
    private static final long WAITTIME = 500;
    private Thread timeOutTh;
    private final Object lock = new Object();
    
    public void keyPressed(KeyEvent e)
    {}
    
    public void keyReleased(KeyEvent e)
    {
      switch (e.getKeyCode())
      {
        case KeyEvent.VK_PAGE_UP:
        case KeyEvent.VK_PAGE_DOWN:
        case KeyEvent.VK_UP:
        case KeyEvent.VK_DOWN:
          runThread();
          break;
      }
    }
    
    public void keyTyped(KeyEvent e)
    {}
    
    public void mouseClicked(MouseEvent e)
    {}
    
    public void mouseEntered(MouseEvent e)
    {}
    
    public void mouseExited(MouseEvent e)
    {}
    
    public void mousePressed(MouseEvent e)
    {
      setValue();
    }
    
    public void mouseReleased(MouseEvent e)
    {}
    
    private void setValue()
    {
      // Without a model (none set yet, or one refused for its size) there is nothing to choose.
      if (ListView.this.model == null)
      {
        return;
      }
      synchronized (ListView.this.model)
      {
        if (isEnableAlert() && currentChanged)
        {
          if (JOptionPane.showConfirmDialog(list.getTopLevelAncestor(),
              dialogElements, "Warning",
              JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
          {
            // Declined: replaying the model's own value restores the row it had, undoing the
            // user's selection.
            stateChanged(new ChangeEvent(ListView.this.model));
            return;
          }
        }
        if (ListView.this.model instanceof DataModel)
        {
          DataModel model = (DataModel) ListView.this.model;
          int[] selectedIndices = list.getSelectedIndices();
          
          // Only a DataModel is written, and only for exactly one selected row; no selection or
          // several selected rows leave the model unchanged.
          if (selectedIndices.length > 1 || selectedIndices.length == 0)
          {
            return;
          }
          
          int value = selectedIndices[0];
          
          if (value != -1)
          {
            value += model.getMinimum();
            // This reverses the mapping in stateChanged: with clear enabled and minimum 0, row 2
            // gives value 3.
            if (isClearEnabled()) { value++; }
            model.setValue(value);
          }
        }
      }
    }
    
    private void runThread()
    {
      synchronized (this.lock)
      {
        // Each release moves the deadline forward; the running wait loop reads this time under the
        // same lock.
        this.lastTimeKeyReleased = System.currentTimeMillis();
      }
      // A new timer thread starts only when none is alive; otherwise the running one picks up the
      // new timestamp.
      if (this.timeOutTh == null || !this.timeOutTh.isAlive())
      {
        this.timeOutTh = new Thread(new Runnable()
        {
          public void run()
          {
            waitingForTimeOut();
          }
        });
        this.timeOutTh.setPriority(Thread.MIN_PRIORITY);
        this.timeOutTh.setName("Key Released");
        this.timeOutTh.setDaemon(true);
        this.timeOutTh.start();
      }
    }
    
    private void waitingForTimeOut()
    {
      synchronized (this.lock)
      {
        // Waits in 500 ms steps until 1000 ms have passed since the last release; wait releases
        // the lock, so runThread can update the time meanwhile.
        while (System.currentTimeMillis() - this.lastTimeKeyReleased < TIMEOUT)
        {
          try
          {
            this.lock.wait(WAITTIME);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
        }
        // The choice, and its dialog, are made on the event thread, as for a mouse press.
        javax.swing.SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            setValue();
          }
        });
      }
    }
  }
}
