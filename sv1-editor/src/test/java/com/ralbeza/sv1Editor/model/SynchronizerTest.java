/*
 * Drives Synchronizer's inquiry queue against a fake instrument set as the ControlTransmitter
 * singleton's receiver. Each outgoing message is logged as its bytes 6 and 7, and, when asked to,
 * the fake answers by calling sync.notify for the address in byte 7 from a new thread. A listener
 * logs start, progress and end events. The first test calls inquiry directly with answers; the
 * second runs the synchronizer as a thread with none and then aborts it. @After clears both shared
 * singletons so one test's receiver or device does not reach the next.
 */
package com.ralbeza.sv1Editor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralbeza.sv1Editor.protocol.ControlTransmitter;
import com.ralbeza.sv1Editor.protocol.DataUID;
import com.ralbeza.sv1Editor.protocol.MessageEncoding.Group;
import com.ralbeza.sv1Editor.protocol.SysExAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import org.junit.After;
import org.junit.Test;

public class SynchronizerTest {
    /**
     * Synchronized lists, as answers and the session thread add entries from threads other than
     * the test's.
     */
    private final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final Synchronizer sync = new Synchronizer();

    /**
     * The lsb goes into the address byte that the fake reads back from byte 7 of each inquiry, as
     * "1-5" for uid(5) shows.
     */
    private static DataUID uid(int lsb) {
        return new DataUID(Group.grpPresetParam, new SysExAddress((byte) lsb, (byte) 0));
    }

    /** Records each inquiry sent; answers it when answer is true. */
    private void instrument(boolean answer) {
        ControlTransmitter.getInstance().setReceiver(new Receiver() {
            public void send(MidiMessage m, long t) {
                byte[] b = m.getMessage();
                sent.add(b[6] + "-" + b[7]);
                // A separate thread delivers the reply apart from the send call that carried the
                // inquiry.
                if (answer) new Thread(() -> sync.notify(uid(b[7]))).start();
            }

            public void close() {
            }
        });
        sync.addListener(new ISynchronizerListener() {
            public void synchronizationStarted() { events.add("start"); }
            public void synchronizationProgressed(int current, int total) { events.add(current + "/" + total); }
            public void synchronizationEnded() { events.add("end"); }
        });
    }

    @After
    public void disconnect() {
        ControlTransmitter.getInstance().setReceiver(null);
        SV1Proxy.getInstance().DeviceInChanged(null);
    }

    @Test
    public void asksInQueueOrderOnceEachAndEndsWhenAllAnswered() {
        instrument(true);
        sync.addUID(uid(5));
        sync.addUID(uid(3));
        // The duplicate 5 is asked once and keeps its first place, so three inquiries go out in
        // the order 5, 3, 9 and progress counts up to 3.
        sync.addUID(uid(5));
        sync.addUID(uid(9));
        assertTrue(sync.hasOtherSession());
        sync.inquiry();
        assertEquals(List.of("1-5", "1-3", "1-9"), sent.subList(0, 3));
        assertEquals(List.of("start", "1/3", "2/3", "3/3"), events.subList(0, 4));
        assertTrue(events.contains("end"));
        // With every queued address answered, no session is left.
        assertTrue(!sync.hasOtherSession());
    }

    @Test
    public void asksAgainWhenTheInstrumentDoesNotAnswerAndStopsOnAbort() throws Exception {
        SV1Proxy proxy = SV1Proxy.getInstance();
        // Gives the proxy an input and an output device, sequencers opened with no connection to
        // default devices, before the session thread starts.
        proxy.DeviceInChanged(MidiSystem.getSequencer(false));
        proxy.DeviceOutChanged(MidiSystem.getSequencer(false));
        instrument(false);
        sync.addUID(uid(7));
        Thread session = new Thread(sync);
        session.start();
        long end = System.currentTimeMillis() + 9000;
        while (sent.size() < 2 && System.currentTimeMillis() < end) Thread.sleep(100);
        assertEquals(List.of("1-7", "1-7"), sent);
        sync.addUID(uid(8));
        // Address 8 is queued just before the abort, yet the session still ends with "end" and
        // nothing left pending.
        sync.abort();
        // Bounded join so a session that never stops cannot hang the test.
        session.join(5000);
        assertEquals("end", events.get(events.size() - 1));
        assertTrue(!sync.hasOtherSession());
    }
}
