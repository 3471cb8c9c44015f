/*
 * Link in a KorgReceiver chain that handles 12-byte Korg SysEx data messages with byte 5 equal to
 * 1. It decodes a data UID and a signed 14-bit value from the message and stores them through
 * SV1Proxy. It returns whatever setDataValue reports, and false for messages it rejects.
 */
package com.ralbeza.sv1Editor.controller;

import com.ralbeza.sv1Editor.model.SV1Proxy;
import com.ralbeza.sv1Editor.protocol.DataUID;
import com.ralbeza.sv1Editor.protocol.KorgReceiver;
import com.ralbeza.sv1Editor.protocol.MessageEncoding;
import com.ralbeza.sv1Editor.protocol.SysExAddress;

public class MIDIDataController extends KorgReceiver
{

    public MIDIDataController(KorgReceiver first)
    {
        super(first);
    }

    @Override
    protected boolean handle(byte[] array)
    {
        if (!isSysExKorgMessage(array)) return false;
        if (!check(array)) return false;

        DataUID uid = getUID(array);

        int value = getValue(array);

        return SV1Proxy.getInstance().setDataValue(uid, value);
    }

    private DataUID getUID(byte[] array)
    {
        // Byte 6 selects the group, and bytes 7 and 8 give the address within it.
        MessageEncoding.Group uidGroup = MessageEncoding.Group.getByVal(array[6]);
        byte uidByte1 = array[7];
        byte uidByte2 = array[8];

        SysExAddress address = new SysExAddress(uidByte1, uidByte2);
        return new DataUID(uidGroup, address);
    }

    private boolean check(byte[] array)
    {
        if (array.length != 12) return false;
        if (array[5] != 0x01) return false;
        return true;
    }

    private int getValue(byte[] array)
    {
        // Byte 9 holds the low 7 bits and byte 10 the high 7 bits: 0x7F and 0x7F give 0x3FFF.
        short v14bit = (short) ((0x7F & array[9]) | (0x7F & array[10]) << 7);

        // Bit 13 is the sign: 0x3FFF becomes 0xFFFF as a short, which is -1, and 0x2000 becomes
        // 0xE000, which is -8192.
        if ((v14bit & (0x2000)) != 0)
        { // If and only if neg
            v14bit |= (0xC000); // Sign extension
        }
        return v14bit;

    }

}
