/*
 * Signal receiver that freezes every registered panel when a signal's UID appears in the busy
 * array, and thaws them when it appears in the ready array.
 */
package com.ralbeza.sv1Editor.controller;

import com.ralbeza.sv1Editor.protocol.DataUID;

public class MIDIReadyBusyController extends MIDISignalController
{

    private DataUID[] busy;
    private DataUID[] ready;

    public MIDIReadyBusyController(DataUID[] busy, DataUID[] ready)
    {
        this.busy = busy;
        this.ready = ready;
    }

    @Override
    protected boolean handle(byte[] array)
    {
        boolean msgHandled = false;        
        if (isSignal(array))
        {
            DataUID uid = getUID(array);
            // Busy is tested first, so a UID listed in both arrays only freezes.
            if (this.isBusy(uid))
            {
                fireFreeze();
                msgHandled = true;
            }
            else if (this.isReady(uid))
            {
                fireThaw();
                msgHandled = true;
            }
        }
        // Signals whose UID is in neither array return false.
        return msgHandled;
    }

    private boolean isReady(DataUID uid)
    {
        for (int i = 0; i < ready.length; i++)
        {
            if (ready[i].equals(uid)) return true;
        }
        return false;
    }

    private boolean isBusy(DataUID uid)
    {
        for (int i = 0; i < busy.length; i++)
        {
            if (busy[i].equals(uid)) return true;
        }
        return false;
    }

}
