/*
 * Exercises the file dump handshakes by feeding SysEx messages to DumpReciver, DumpSender and
 * DumpServer and capturing every message they send through one Receiver that appends raw bytes to
 * out. Helpers build messages from int lists and data packets with a 7-bit packed payload, a
 * length byte and an XOR checksum, and last() reads the command byte and number of the latest
 * reply. The static DumpEncoding mapping between file names, four-byte types and extensions is
 * checked at the end.
 */
package com.ralbeza.sv1Editor.protocol.fileDump;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralbeza.sv1Editor.protocol.ControlTransmitter;
import com.ralbeza.sv1Editor.util.ByteConverter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;
import org.junit.Test;

/** The file dump handshakes, as DumpReciver, DumpSender and DumpServer carry them out. */
public class DumpProtocolTest {
    /**
     * Synchronized because the sender, when no answers come, sends on its own while the test
     * thread reads out.
     */
    private final List<byte[]> out = Collections.synchronizedList(new ArrayList<>());
    private final Receiver capture = new Receiver() {
        public void send(MidiMessage m, long t) {
            out.add(m.getMessage());
        }

        public void close() {
        }
    };

    private static SysexMessage sysex(byte[] b) throws InvalidMidiDataException {
        return new SysexMessage(b, b.length);
    }

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) v[i];
        return b;
    }

    /**
     * Packet layout: bytes 0-6 are the header with the packet number at 5 and packed length minus
     * one at 6, then the payload, the checksum and F7. For data {1, 2, 0x80} the packing gives 4
     * bytes, so the message is 13 bytes with 3 at index 6.
     */
    private static byte[] packet(int number, byte[] data) {
        byte[] packed = ByteConverter.pack(data);
        byte[] m = new byte[9 + packed.length];
        System.arraycopy(bytes(0xF0, 0x7E, 0x00, 0x07, 0x02, number, packed.length - 1), 0, m, 0, 7);
        System.arraycopy(packed, 0, m, 7, packed.length);
        byte sum = m[1];
        // XOR of everything between F0 and the checksum slot, which takes the place of the
        // second-to-last byte.
        for (int i = 2; i < m.length - 2; i++) sum ^= m[i];
        m[m.length - 2] = sum;
        m[m.length - 1] = (byte) 0xF7;
        return m;
    }

    private String last() {
        byte[] m = out.get(out.size() - 1);
        // Reply command in hex and packet number in decimal, such as "7F 0".
        return String.format("%02X %d", m[3], m[4]);
    }

    @Test
    public void theReceiverChecksNumberLengthAndChecksum() throws Exception {
        File dest = File.createTempFile("dump", ".sv1");
        // The receiver writes the dump to the path held in this property, read back once the
        // transfer ends.
        System.setProperty(DumpSession.class.getCanonicalName(), dest.getPath());
        // DumpReciver answers through the ControlTransmitter singleton, so its replies land in out
        // only with capture set there.
        ControlTransmitter.getInstance().setReceiver(capture);
        List<String> events = new ArrayList<>();
        DumpReciver receiver = DumpReciver.getInstance();
        receiver.addReciverListner(new IReciverListener() {
            public void startRecive(DumpReciver d) { events.add("start"); }
            public void endRecive(DumpReciver d) { events.add("end"); }
            public void cancelRecive(DumpReciver d) { events.add("cancel"); }
        });
        // A header of command 0x01 for an "SV1 " file named x; its 0x05 at index 5 comes back at
        // index 2 of the reply, asserted below.
        byte[] header = bytes(0xF0, 0x7E, 0x00, 0x07, 0x01, 0x05, 'S', 'V', '1', ' ', 3, 0, 0, 0, 'x', 0xF7);
        receiver.send(sysex(header), -1);
        // The header yields two replies: 7C 127, then 7F 127.
        assertEquals(2, out.size());
        assertEquals("7C 127", String.format("%02X %d", out.get(0)[3], out.get(0)[4]));
        assertEquals("7F 127", last());
        assertEquals(5, out.get(1)[2]);

        // The 0x80 byte puts a set high bit through the packing.
        receiver.send(sysex(packet(0, bytes(1, 2, 0x80))), -1);
        assertEquals("7F 0", last());
        // Packet 1 is the one expected next, so packet 2 gets 7D 2.
        receiver.send(sysex(packet(2, bytes(9))), -1);
        assertEquals("wrong number", "7D 2", last());
        byte[] shortened = packet(1, bytes(4, 5));
        // Byte 6 now declares one byte more than the payload holds.
        shortened[6]++;
        receiver.send(sysex(shortened), -1);
        assertEquals("wrong length", "7E 1", last());
        byte[] corrupt = packet(1, bytes(4, 5));
        // packet(1, {4, 5}) packs to 3 bytes, so index 8 is the middle payload byte and the
        // checksum no longer matches.
        corrupt[8] ^= 1;
        receiver.send(sysex(corrupt), -1);
        assertEquals("bad checksum", "7E 1", last());
        // The refused packets did not move the count, so the good packet 1 is still taken.
        receiver.send(sysex(packet(1, bytes(4, 5))), -1);
        assertEquals("7F 1", last());
        // Command 0x7B ends the transfer; the file holds only the accepted packets' data, in
        // order.
        receiver.send(sysex(bytes(0xF0, 0x7E, 0x00, 0x7B, 1, 0xF7)), -1);
        assertArrayEquals(bytes(1, 2, 0x80, 4, 5), Files.readAllBytes(dest.toPath()));

        // A header in the middle of a transfer starts a new one, numbered from 0 again.
        receiver.send(sysex(header), -1);
        receiver.send(sysex(packet(0, bytes(7))), -1);
        receiver.send(sysex(header), -1);
        receiver.send(sysex(packet(0, bytes(8))), -1);
        assertEquals("7F 0", last());
        receiver.send(sysex(bytes(0xF0, 0x7E, 0x00, 0x7B, 0, 0xF7)), -1);
        // Only the restarted transfer's 8 is in the file; the 7 of the interrupted one is gone.
        assertArrayEquals(bytes(8), Files.readAllBytes(dest.toPath()));

        receiver.send(sysex(header), -1);
        receiver.send(sysex(bytes(0xF0, 0x7E, 0x00, 0x7D, 0, 0xF7)), -1);
        // Trace: first transfer start, end; second start; the header in its middle gives end,
        // start; 7B gives end; the last header start; 7D gives cancel.
        assertEquals(List.of("start", "end", "start", "end", "start", "end", "start", "cancel"), events);
        ControlTransmitter.getInstance().setReceiver(null);
    }

    @Test
    public void theSenderMovesOnOnlyWithTheRightHandshake() throws Exception {
        DumpSender sender = new DumpSender();
        sender.setReceiver(capture);
        byte[] data = new byte[200];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        // The header goes out at once, with the type at index 6 and the name from index 14.
        sender.send(new ByteArrayInputStream(data), "BKP.TMP", (byte) 0x60);
        assertEquals(DumpSender.State.HeaderSent, sender.getState());
        assertEquals("BKP.TMP", new String(out.get(0), 14, 7));
        assertEquals("SV1 ", new String(out.get(0), 6, 4));
        assertTrue(sender.setState(DumpSender.State.Wait, (byte) 127));
        // ACK 127 answers the header and brings out packet 0.
        assertTrue(sender.setState(DumpSender.State.ACKRecived, (byte) 127));
        byte[] first = out.get(1);
        assertEquals(0, first[5]);
        // An ACK whose number is not the packet in flight is refused and sends nothing, so out
        // still holds two messages.
        assertFalse("wrong number", sender.setState(DumpSender.State.ACKRecived, (byte) 5));
        assertEquals(2, out.size());
        // NACK 0 sends packet 0 again, byte for byte.
        assertTrue(sender.setState(DumpSender.State.NACKRecived, (byte) 0));
        assertArrayEquals("resent", first, out.get(2));
        assertTrue(sender.setState(DumpSender.State.ACKRecived, (byte) 0));
        // ACK 1 closes the second and last packet, so the sender sends 7B 1 and goes back to None.
        assertTrue(sender.setState(DumpSender.State.ACKRecived, (byte) 1));
        assertEquals("7B 1", last());
        assertEquals(DumpSender.State.None, sender.getState());
        byte[] received = new byte[0];
        for (byte[] m : new byte[][] {out.get(1), out.get(3)}) {
            // Byte 6 holds the packed length minus one, as packet() writes it, so the payload is
            // that plus one bytes from index 7.
            byte[] packed = new byte[m[6] + 1];
            System.arraycopy(m, 7, packed, 0, packed.length);
            byte[] part = ByteConverter.unpack(packed);
            byte[] joined = new byte[received.length + part.length];
            System.arraycopy(received, 0, joined, 0, received.length);
            System.arraycopy(part, 0, joined, received.length, part.length);
            received = joined;
        }
        assertArrayEquals(data, received);
    }

    @Test
    public void aSendWithNoAnswerEndsOnTimeOutAndCancelStopsIt() throws Exception {
        DumpSender sender = new DumpSender();
        sender.setReceiver(capture);
        sender.send(new ByteArrayInputStream(new byte[300]), "preview.sv1", (byte) 0x60);
        long end = System.currentTimeMillis() + 5000;
        while (sender.getState() != DumpSender.State.None && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(DumpSender.State.None, sender.getState());
        assertEquals("header, 3 packets, EOF", 5, out.size());

        sender.send(new ByteArrayInputStream(new byte[300]), "preview.sv1", (byte) 0x60);
        // Setting None in the middle of a send is accepted and stops it.
        assertTrue(sender.setState(DumpSender.State.None, (byte) 0));
        assertEquals(DumpSender.State.None, sender.getState());
    }

    @Test
    public void theServerSendsOnlyFilesOfItsFolderWithTheirType() throws Exception {
        DumpServer server = DumpServer.createInstance(capture);
        Files.write(new File("target/served.SV1").toPath(), bytes(1, 2, 3));
        // A request of command 0x03 for "../x" gets no reply at all.
        server.send(sysex(bytes(0xF0, 0x7E, 0x00, 0x07, 0x03, 0x60, 'S', 'V', '1', ' ', '.', '.', '/', 'x', 0xF7)), -1);
        assertTrue("outside the folder", out.isEmpty());
        byte[] request = ("......SV1 target/served").getBytes();
        // The six dots hold the places of the request header bytes copied over them.
        System.arraycopy(bytes(0xF0, 0x7E, 0x00, 0x07, 0x03, 0x60), 0, request, 0, 6);
        byte[] message = java.util.Arrays.copyOf(request, request.length + 1);
        message[message.length - 1] = (byte) 0xF7;
        server.send(sysex(message), -1);
        assertEquals(1, out.size());
        // The reply names the file "served.SV1", without the folder and with the extension from
        // its type; the length skips the 14 bytes before the name and the closing F7.
        assertEquals("served.SV1", new String(out.get(0), 14, out.get(0).length - 15));
        server.close();
    }

    @Test
    public void typesAndExtensionsMatch() throws Exception {
        // getType matches extensions whatever their case, maps TMP to the "SV1 " type and gives
        // null for an unknown one.
        assertEquals("MIDI", new String(DumpEncoding.getType("song.mid")));
        assertEquals("SV1 ", new String(DumpEncoding.getType("BKP.TMP")));
        assertEquals("SV1 ", new String(DumpEncoding.getType("a.Sv1")));
        assertNull(DumpEncoding.getType("a.wav"));
        assertEquals("MID", DumpEncoding.getExtension("MIDI".getBytes()));
        assertEquals("MEX", DumpEncoding.getExtension(DumpEncoding.getType("take.mex")));
        assertEquals("SV1", DumpEncoding.getExtension("sv1 ".getBytes()));
        // getExtension also ignores case ("sv1 ") and gives an empty string for an unknown type.
        assertEquals("", DumpEncoding.getExtension("WAVE".getBytes()));
        try {
            // The three-byte type "SV1", where every other type here has four bytes, makes
            // buildDumpRequest throw.
            DumpEncoding.buildDumpRequest((byte) 0x60, (byte) 0, "SV1".getBytes(), "x");
            fail();
        } catch (InvalidMidiDataException expected) {
        }
    }
}
