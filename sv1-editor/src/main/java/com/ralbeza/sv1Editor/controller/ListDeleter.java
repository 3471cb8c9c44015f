/*
 * Action that clears the selected rows of a JList by overwriting each with Resource.dummyResource,
 * so the list keeps its length and other rows keep their indices. Only the enabled flag is stored:
 * property listeners and values are ignored, and getValue returns null.
 */
package com.ralbeza.sv1Editor.controller;

import com.ralbeza.chunkLibrary.resources.Resource;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JList;

public class ListDeleter implements Action
{
    private boolean enabled = true;
    public static final String COMMAND_DELETE = "delete";

    public void addPropertyChangeListener(PropertyChangeListener prop)
    {
    }

    public Object getValue(String arg0)
    {
        return null;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void putValue(String arg0, Object arg1)
    {
    }

    public void removePropertyChangeListener(PropertyChangeListener arg0)
    {
    }

    public void setEnabled(boolean arg0)
    {
        this.enabled = arg0;
    }

    @Override
    public void actionPerformed(ActionEvent arg0)
    {
        // A disabled action does nothing, even if it is still invoked.
        if(isEnabled() == false) return;
        
        // Events from anything other than a JList are ignored.
        if(arg0.getSource() instanceof JList)
        {
            deleteSelectedItems( (JList)arg0.getSource() );
        }
    }
    
    public static void deleteSelectedItems(JList list)
    {
        int[] indeces = list.getSelectedIndices();
        // The list's model must be a DefaultListModel, or this cast throws ClassCastException.
        DefaultListModel model = (DefaultListModel)list.getModel();
        for(int i:indeces) model.set( i ,Resource.dummyResource);
    }

}
