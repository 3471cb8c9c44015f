package com.ralbeza.sv1Editor.controller;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JList;

/**
 * Deselects all items in list1 and list2 when a list gets the focus.
 */
public class ListFocusController implements FocusListener
{
    private JList list1;
    private JList list2;

    public ListFocusController(JList list1,JList list2)
    {
        this.list1=list1;
        this.list2=list2;
    }

    public void focusGained(FocusEvent arg0)
    {
        // Both lists are cleared, including the one gaining focus; focus from sources that are not
        // lists is ignored.
        if(arg0.getSource() instanceof JList)
        {
            this.list1.clearSelection();
            this.list2.clearSelection();
        }

    }

    public void focusLost(FocusEvent arg0)
    {
    }

}
