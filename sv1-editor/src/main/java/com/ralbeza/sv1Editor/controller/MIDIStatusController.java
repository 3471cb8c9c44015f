/*
 * Keeps one toggle button in step with a single device value. It only acts on a 12-byte Korg SysEx
 * data message with byte 5 equal to 1 whose UID equals the configured one. For such a message, it
 * selects the button when byte 9 is non-zero and deselects it otherwise.
 */
package com.ralbeza.sv1Editor.controller;

import com.ralbeza.sv1Editor.protocol.DataUID;
import com.ralbeza.sv1Editor.protocol.KorgReceiver;
import com.ralbeza.sv1Editor.protocol.MessageEncoding;
import com.ralbeza.sv1Editor.protocol.SysExAddress;

import javax.swing.JToggleButton;

public class MIDIStatusController extends KorgReceiver
{

    private JToggleButton button;
    private DataUID myUID;

    public MIDIStatusController(JToggleButton button, DataUID myUID)
    {
        this.myUID = myUID;
        this.button = button;
    }

    @Override
    protected boolean handle(byte[] array)
    {
        if (!isSysExKorgMessage(array)) return false;
        if (!check(array)) return false;

        DataUID uid = getUID(array);

        // A group byte that getByVal does not recognise gives a null UID, and the message is left
        // unhandled.
        if (uid == null) return false;

        if (myUID.equals(uid))
        {
            // Only byte 9 is read, and byte 10 is ignored, so any non-zero low 7 bits select the
            // button.
            boolean selected = (array[9] != 0x00);
            this.button.setSelected(selected);

            return true;
        }

        return false;
    }

    private boolean check(byte[] array)
    {
        if (array.length != 12) return false;
        if (array[5] != 0x01) return false;
        return true;
    }

    private DataUID getUID(byte[] array)
    {
        MessageEncoding.Group uidGroup = MessageEncoding.Group.getByVal(array[6]);
        // Returning null here keeps an unknown group from being built into a DataUID.
        if (uidGroup == null) return null;
        byte uidByte1 = array[7];
        byte uidByte2 = array[8];

        SysExAddress address = new SysExAddress(uidByte1, uidByte2);

        return new DataUID(uidGroup, address);
    }

}
