/*
 * Signal receiver that asks every registered panel for a data-only refresh or a full refresh,
 * depending on which array holds the signal's UID.
 */
package com.ralbeza.sv1Editor.controller;

import com.ralbeza.sv1Editor.protocol.DataUID;

public class MIDIRefresherController extends MIDISignalController
{

    private DataUID[] refreshData;
    private DataUID[] refreshAll;

    /**
     * Note the argument order: the full-refresh UIDs come first.
     */
    public MIDIRefresherController(DataUID[] refreshAll, DataUID[] refreshData)
    {
        this.refreshAll = refreshAll;
        this.refreshData = refreshData;
    }

    @Override
    protected boolean handle(byte[] array)
    {
        if (isSignal(array))
        {
            DataUID uid = getUID(array);
            // refreshData is tested first, so a UID listed in both arrays only triggers a data
            // refresh.
            if ( belongs(uid, refreshData) )
            {
                fireRefreshData();
                return true;
            }
            else if ( belongs(uid, refreshAll) )
            {
                fireRefreshAll();
                return true;
            }
        }
        return false;
    }

    private boolean belongs(DataUID ui, DataUID[] list) {
        for (int j=0; j<list.length ; j++) {
            if (list[j].equals(ui)) return true;
        }
        return false;
    }
    
    
}
