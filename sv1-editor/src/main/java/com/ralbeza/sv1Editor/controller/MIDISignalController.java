/*
 * Base for receivers of Korg SysEx signal messages, which are 12 bytes long with byte 5 equal to
 * 0x41. It keeps the IGUI panels to notify and relays freeze, thaw and both kinds of refresh to
 * all of them in registration order. It also decodes the group (byte 6) and address (bytes 7 and
 * 8) of a message into a DataUID for subclasses to match.
 */
package com.ralbeza.sv1Editor.controller;

import com.ralbeza.sv1Editor.protocol.DataUID;
import com.ralbeza.sv1Editor.protocol.KorgReceiver;
import com.ralbeza.sv1Editor.protocol.MessageEncoding;
import com.ralbeza.sv1Editor.protocol.SysExAddress;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class MIDISignalController extends KorgReceiver
{

    /**
     * Protected so subclasses can reach it; addIGUI keeps it free of duplicates.
     */
    protected ArrayList<IGUI> guiList = new ArrayList<IGUI>();

    protected boolean isSignal(byte[] array)
    {
        if (!isSysExKorgMessage(array))
            return false;
        // Both the Korg check and the length and type bytes must pass.
        return ((array.length == 12) && (array[5] == 0x41));
    }

    public void addIGUI(IGUI gui)
    {
        if (!guiList.contains(gui))
            guiList.add(gui);
    }

    public boolean removeGUI(IGUI gui)
    {
        return guiList.remove(gui);
    }

    protected void fireThaw()
    {
        Iterator<IGUI> guiIter = guiList.iterator();
        while (guiIter.hasNext())
            guiIter.next().thaw();
    }

    protected void fireFreeze()
    {
        Iterator<IGUI> guiIter = guiList.iterator();
        while (guiIter.hasNext())
            guiIter.next().frezee();
    }

    protected void fireRefreshData()
    {
        Iterator<IGUI> guiIter = guiList.iterator();
        while (guiIter.hasNext())
            guiIter.next().refreshData();
    }

    protected void fireRefreshAll()
    {
        Iterator<IGUI> guiIter = guiList.iterator();
        while (guiIter.hasNext())
            guiIter.next().refreshAll();
    }
    
    /**
     * Expects an array that passed isSignal, since a shorter array would throw
     * ArrayIndexOutOfBoundsException here.
     */
    protected DataUID getUID(byte[] array)
    {
        MessageEncoding.Group uidGroup = MessageEncoding.Group.getByVal(array[6]);
        byte uidByte1 = array[7];
        byte uidByte2 = array[8];

        SysExAddress address = new SysExAddress(uidByte1, uidByte2);
        return new DataUID(uidGroup, address);
    }

}
