/*
 * Feeds hand-built SysEx messages to the MIDI receiver chain and checks what lands in the shared
 * SV1Proxy: data values, names, scale selection and GUI signals. Each chain ends in a KorgReceiver
 * that records whatever reaches it, so a test can tell messages a controller took from ones it
 * handed on. The proxy is a singleton, so its models and lists are shared across tests. passedOn
 * starts empty in each test because JUnit builds a new instance for each test method.
 */
package com.ralbeza.sv1Editor.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ralbeza.sv1Editor.model.DataModel;
import com.ralbeza.sv1Editor.model.SV1Proxy;
import com.ralbeza.sv1Editor.protocol.KorgReceiver;
import java.util.ArrayList;
import java.util.List;
import javax.sound.midi.SysexMessage;
import org.junit.Test;

/** The receiver chain that turns the instrument's messages into values, names and signals. */
public class MIDIControllersTest {
    private final SV1Proxy proxy = SV1Proxy.getInstance();
    private final List<byte[]> passedOn = new ArrayList<>();
    /**
     * Records every message a controller hands on, so the list's size counts the messages that
     * were not taken.
     */
    private final KorgReceiver last = new KorgReceiver() {
        protected boolean handle(byte[] mess) {
            passedOn.add(mess);
            return true;
        }
    };

    private static SysexMessage sysex(int... bytes) throws Exception {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) bytes[i];
        return new SysexMessage(b, b.length);
    }

    /**
     * Builds a 12-byte message: the fixed leading bytes, the address as group and lsb followed by
     * a zero byte, then the value's low and high 7-bit bytes and F7.
     */
    private static SysexMessage notify(int group, int lsb, int low, int high) throws Exception {
        return sysex(0xF0, 0x42, 0x30, 0x60, 0x00, 0x01, group, lsb, 0, low, high, 0xF7);
    }

    @Test
    public void valuesAreFourteenBitTwosComplement() throws Exception {
        DataModel bass = proxy.getModel("BassEQ", true, false); // 1-3-0, -15..15
        MIDIDataController data = new MIDIDataController(last);
        // The low and high 7-bit bytes form a 14-bit value read as two's complement: 0x7F,0x7F is
        // 16383 - 16384 = -1, 0x71,0x7F is 16369 - 16384 = -15, and 0x0C,0x00 is 12.
        data.send(notify(1, 3, 0x7F, 0x7F), -1);
        assertEquals(-1, bass.getValue());
        data.send(notify(1, 3, 0x71, 0x7F), -1);
        assertEquals(-15, bass.getValue());
        data.send(notify(1, 3, 0x0C, 0x00), -1);
        assertEquals(12, bass.getValue());
        assertEquals(0, passedOn.size());
        // Not a 12-byte notify: passed on untouched.
        data.send(sysex(0xF0, 0x42, 0x30, 0x60, 0x00, 0x01, 1, 3, 0, 0x05, 0xF7), -1);
        assertEquals(1, passedOn.size());
        // The 11-byte message changed nothing, so the value stays 12.
        assertEquals(12, bass.getValue());
    }

    @Test
    public void namesCarryTheirLengthAndAShortOneIsRefused() throws Exception {
        MIDIStringController strings = new MIDIStringController(last);
        // After the address 0/2 come the length bytes 4, 0, then the characters; the name goes to
        // preset 2.
        strings.send(sysex(0xF0, 0x42, 0x30, 0x60, 0x00, 0x01, 0, 2, 0, 4, 0, 'R', 'o', 'c', 'k', 0, 0xF7), -1);
        assertEquals("Rock", proxy.getPresets().getElementAt(2).toString());
        // Address 0/36 lands on favourite 0, so favourites are numbered from 36 in this range.
        strings.send(sysex(0xF0, 0x42, 0x30, 0x60, 0x00, 0x01, 0, 36, 0, 4, 0, 'S', 'o', 'f', 't', 0, 0xF7), -1);
        assertEquals("Soft", proxy.getFavourites().getElementAt(0).toString());
        // A length running past the message is not taken.
        strings.send(sysex(0xF0, 0x42, 0x30, 0x60, 0x00, 0x01, 0, 2, 0, 9, 0, 'B', 'a', 'd', 0, 0xF7), -1);
        assertEquals("Rock", proxy.getPresets().getElementAt(2).toString());
        // The refused message is the only one handed on; the two well-formed names were taken.
        assertEquals(1, passedOn.size());
        // A 12-byte message on a scale name address selects that scale.
        strings.send(sysex(0xF0, 0x42, 0x30, 0x60, 0x00, 0x01, 2, 8, 0, 8, 0, 0xF7), -1);
        assertNotNull(proxy.getScaleList().getSelectedItem());
        assertEquals(proxy.getScaleList().getElementAt(2), proxy.getScaleList().getSelectedItem());
    }

    @Test
    public void signalsFreezeThawAndRefresh() throws Exception {
        List<String> calls = new ArrayList<>();
        IGUI gui = new IGUI() {
            public void frezee() { calls.add("freeze"); }
            public void thaw() { calls.add("thaw"); }
            public void refreshData() { calls.add("data"); }
            public void refreshAll() { calls.add("all"); }
        };
        // The gui is added twice below; the expected list, with a single freeze, requires one call
        // per signal all the same.
        MIDIReadyBusyController ready = new MIDIReadyBusyController(proxy.getSignalsBusyID(), proxy.getSignalsReadyID());
        MIDIRefresherController refresh = new MIDIRefresherController(proxy.getSignalsRefreshAllID(), proxy.getSignalsRefreshDataID());
        ready.addIGUI(gui);
        ready.addIGUI(gui);
        refresh.addIGUI(gui);
        // Messages enter at ready, fall through to refresh, and end at last.
        ready.setNext(refresh);
        refresh.setNext(last);
        // The eight signals must give exactly these seven calls in this order, with one signal
        // reaching last.
        int[][] signals = {{5, 0}, {5, 1}, {4, 0}, {4, 1}, {3, 0}, {3, 1}, {4, 2}, {5, 2}};
        for (int[] s : signals)
            ready.send(sysex(0xF0, 0x42, 0x30, 0x60, 0x00, 0x41, s[0], s[1], 0, 0, 0, 0xF7), -1);
        assertEquals(List.of("freeze", "thaw", "thaw", "thaw", "data", "data", "all"), calls);
        assertEquals("unknown signal passed on", 1, passedOn.size());
    }
}
