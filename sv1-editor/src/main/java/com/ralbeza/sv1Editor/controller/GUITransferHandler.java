/*
 * Base for drag-and-drop transfer handlers that keeps the IGUI panels and drag listeners to
 * notify. It offers subclasses helpers that freeze, thaw or refresh every registered panel, end
 * drags for listeners, and ask the user before a drop overwrites list entries. The transfer logic
 * itself comes from subclasses.
 */
package com.ralbeza.sv1Editor.controller;

import java.awt.dnd.DragSourceListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.TransferHandler;

public abstract class GUITransferHandler extends TransferHandler
{
    /**
     * addIGUI refuses duplicates, so each panel is notified once per fire.
     */
    private ArrayList<IGUI> guiList = new ArrayList<IGUI>();
    /**
     * The same listener can be added more than once, and is then notified once per registration.
     */
    private ArrayList<DragSourceListener> dragListener = new ArrayList<DragSourceListener>();
    protected JFrame owner;
    /**
     * Static, so the drop target is shared by every handler instance.
     */
    protected static JComponent destination;
    
    public GUITransferHandler(JFrame owner)
    {
        this.owner=owner;
    }
    
    public void addIGUI(IGUI gui)
    {
        if(guiList.contains(gui) == false) guiList.add(gui);
    }
    
    public boolean removeGUI(IGUI gui)
    {
        return guiList.remove(gui);
    }
    
    public boolean addDragListener(DragSourceListener listener)
    {
        return dragListener.add(listener);
    }
    
    public boolean removeDragListener(DragSourceListener listener)
    {
        return dragListener.remove(listener);
    }
    
    protected void fireThaw()
    {
        Iterator<IGUI> guiIter =guiList.iterator();
        while(guiIter.hasNext()) guiIter.next().thaw();
    }
    
    protected void fireFreeze()
    {
        Iterator<IGUI> guiIter =guiList.iterator();
        while(guiIter.hasNext()) guiIter.next().frezee();
    }
    
    protected void fireRefresh()
    {
        Iterator<IGUI> guiIter =guiList.iterator();
        while(guiIter.hasNext()) guiIter.next().refreshData();
    }
    
    protected void fireDragEnd()
    {
        // Listeners receive a null event and must not read from it.
        Iterator<DragSourceListener> dragIter = dragListener.iterator();
        while(dragIter.hasNext()) dragIter.next().dragDropEnd(null);
    }
    
    /* asks the user before overwriting destination elements that differ from the source */
    protected boolean checkDestination(ListModel destinationModel,int destinationIndex,int nResources,Object source)
    {
        boolean answer = true;
        // Only entries that exist in the destination are checked: with size 10, index 8 and 5
        // resources, just indices 8 and 9 are examined.
        int resources = Math.min(nResources, destinationModel.getSize()-destinationIndex);
        for(int i=0 ; i<resources ; i++)
        {
            // Entries that are the very source object are skipped; the first other entry shows one
            // dialog and ends the loop whatever the answer.
            if(destinationModel.getElementAt(destinationIndex+i)==source) continue;
            else
            {
                if(JOptionPane.showConfirmDialog(owner,"Do you want to overwrite existing resources?","Question", JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION) answer = false;
                break;
            }
        }
        
        
        return answer;
    }
    
   
}
