/*
 * On a double click on an IView whose internal model is a DataModel, sends a SysEx message that
 * sets that data item to its default value; any other click or source is ignored.
 */
package com.ralbeza.sv1Editor.controller;

import com.ralbeza.sv1Editor.model.DataModel;
import com.ralbeza.sv1Editor.protocol.ControlTransmitter;
import com.ralbeza.sv1Editor.protocol.MessageEncoding;
import com.ralbeza.sv1Editor.views.IView;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.sound.midi.SysexMessage;
import javax.swing.BoundedRangeModel;

public class DefaultValueController extends MouseAdapter
{
    public void mouseClicked(MouseEvent e)
    {
        // A triple click reports a click count of 3 and sends the message again.
        if(e.getClickCount()<2) return;
        
        Object src = e.getSource();
        
        if( src instanceof IView ==false) return;
        
        BoundedRangeModel brm = ((IView) src).getInternalModel();
        
        if(brm instanceof DataModel ==false) return;
        
        DataModel dataModel = (DataModel)brm;
        
        SysexMessage message = MessageEncoding.createSetDefaultMessage(dataModel.getUid(),dataModel.getDefaultValue());
        ControlTransmitter.getInstance().send(message);
        
    }
}
