/*
 * List-data listener that marks a panel as modified. On the first add, remove or content change,
 * it appends "*" to the panel's name. If the panel sat directly in a JTabbedPane when this
 * listener was built, it also copies the new name to that tab's title.
 */
package com.ralbeza.sv1Editor.controller;

import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Marks the container (and its tab title) as changed with a trailing "*" when the list changes.
 */
public class ListChangeController implements ListDataListener
{
    private JPanel container;
    private JTabbedPane tabbedPane=null;
    
    public ListChangeController(JPanel container)
    {
        this.container = container;
        // The parent is read only once here, so the panel must already be inside the tabbed pane;
        // later moves are not followed.
        Container parentContainer = this.container.getParent();
        if( parentContainer instanceof JTabbedPane) tabbedPane = (JTabbedPane) parentContainer;
       
    }

    @Override
    public void contentsChanged(ListDataEvent arg0) 
    {
      setTabChanged(arg0);
    }

    @Override
    public void intervalAdded(ListDataEvent arg0) 
    {
        setTabChanged(arg0);
    }
    
    @Override
    public void intervalRemoved(ListDataEvent arg0) 
    {
        setTabChanged(arg0);
    }

    private void setTabChanged(ListDataEvent arg0)
    {
        String name =  container.getName();
        // Checking the suffix first keeps repeated events from stacking asterisks.
        if(name.endsWith("*")) return;
        String newName = name.concat("*");
        container.setName(newName);
        if(tabbedPane != null)
        {
            int index = tabbedPane.indexOfComponent(container);
            // indexOfComponent returns -1 once the panel is no longer a tab, and the title is then
            // left alone.
            if(index != -1) tabbedPane.setTitleAt(index,newName);
        }
    }
}
