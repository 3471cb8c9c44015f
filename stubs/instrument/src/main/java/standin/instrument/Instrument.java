/* Stand-in for the instrument (the MIDI stage piano): not its firmware, a small device that keeps a table of values and names and answers the editor's messages. */
package standin.instrument;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Transmitter;

/**
 * The instrument's side of the conversation. What it is sent is queued and handled on its own
 * thread; what it sends is queued and delivered, in order, to every transmitter's receiver on
 * another thread, so neither side ever waits on the other.
 */
public class Instrument {
    // Function bytes of the parameter messages (F0 42 30 60 00 fn grp lsb msb ... F7).
    private static final int FN_CHANGE = 0x00, FN_NOTIFY = 0x01, FN_INQUIRY = 0x02, FN_DEFAULT = 0x20,
            FN_COMMAND = 0x40, FN_SIGNAL = 0x41;
    private static final byte[] HEADER = {(byte) 0xF0, 0x42, 0x30, 0x60, 0x00};
    private static final byte[] IDENTITY_REQUEST = {(byte) 0xF0, 0x7E, 0x00, 0x06, 0x01, (byte) 0xF7};
    private static final byte[] VERSION = {1, 2, 3};

    // The addresses that mean something to the instrument (the editor's config.xml names the same).
    static final int SELECTED_PRESET = addr(0, 64, 0), SELECTED_FAVORITE = addr(0, 65, 0),
            PRESET_CHANGED = addr(0, 66, 0), COMPARE = addr(0, 67, 0), PREVIEW_ON = addr(0, 68, 0), RENAME = addr(1, 21, 0),
            USER_SCALE_LIST = addr(2, 2, 0), SCALE_SLOT = addr(2, 4, 0), SCALE_NAME = addr(2, 5, 0),
            PIANO = addr(2, 14, 0), TUNE = addr(2, 15, 0), MAJOR_VERSION = addr(14, 10, 0),
            MINOR_VERSION = addr(14, 11, 0), BUILD_NUMBER = addr(14, 12, 0), DEMO = addr(14, 13, 0),
            HAS_NOISES = addr(14, 14, 0), SONG_NAME = addr(15, 0, 0);
    // Commands (fn 40).
    private static final int WRITE_PRESET = addr(1, 1, 0), COMPARE_COMMAND = addr(1, 2, 0),
            RESET = addr(2, 0, 0), STORE_SCALE = addr(2, 3, 0), WRITE_GLOBAL = addr(2, 30, 0);
    // Signals (fn 41).
    private static final int BUSY = addr(5, 0, 0), READY = addr(5, 1, 0), REFRESH_DATA = addr(3, 0, 0),
            REFRESH_ALL = addr(4, 2, 0);

    public static final int PRESETS = 36, FAVOURITES = 8, USER_SCALES = 2, SCALES = 8;
    private static final String BACKUP = "BKP.TMP", PREVIEW = "preview.sv1";

    private static Instrument instance;

    private final LinkedBlockingQueue<byte[]> inbox = new LinkedBlockingQueue<byte[]>();
    private final LinkedBlockingQueue<MidiMessage> outbox = new LinkedBlockingQueue<MidiMessage>();
    private final List<Transmitter> transmitters = new ArrayList<Transmitter>();

    private final Map<Integer, Integer> values = new HashMap<Integer, Integer>();
    private final Map<Integer, String> names = new HashMap<Integer, String>();
    private final int[] tunes = new int[128];
    /** Slots: presets, favourites and user scales, each a name and a data block (a whole chunk). */
    final Slot[] presets = new Slot[PRESETS], favourites = new Slot[FAVOURITES], userScales = new Slot[USER_SCALES];
    private final String[] scaleNames = new String[SCALES - USER_SCALES];
    private Slot lastSelected;
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    private int openPorts;
    private Thread sensing;

    // A dump being received (the editor sending) and one being sent (the instrument sending).
    private String receivingName;
    private ByteArrayOutputStream received;
    private int expectedPacket;
    private byte[] sendData;
    private int sendOffset, sendPacket;
    private byte[] lastPacket;

    /** One slot of the instrument's memory. */
    static class Slot {
        final int family, bank, position;
        String name;
        byte[] chunk;

        Slot(int family, int bank, int position, String name) {
            this.family = family;
            this.bank = bank;
            this.position = position;
            this.name = name;
        }
    }

    public static synchronized Instrument get() {
        if (instance == null) instance = new Instrument();
        return instance;
    }

    private Instrument() {
        for (int i = 0; i < PRESETS; i++)
            presets[i] = new Slot(16, i / 6, i % 6, "Preset " + (i / 6 + 1) + "-" + (i % 6 + 1));
        for (int i = 0; i < FAVOURITES; i++)
            favourites[i] = new Slot(16, 24, i, "Favourite " + (i + 1));
        for (int i = 0; i < USER_SCALES; i++)
            userScales[i] = new Slot(3, 9, 6 + i, "User Scale " + (i + 1));
        for (int i = 0; i < scaleNames.length; i++)
            scaleNames[i] = "Scale " + (i + 1);
        values.put(SELECTED_FAVORITE, -1); // "none": preset 1-1 (0) is the one selected
        lastSelected = presets[0];
        values.put(MAJOR_VERSION, (int) VERSION[0]);
        values.put(MINOR_VERSION, (int) VERSION[1]);
        values.put(BUILD_NUMBER, (int) VERSION[2]);
        names.put(SONG_NAME, "Song 1");
        daemon("Stand-in instrument", new Runnable() {
            public void run() {
                while (true) handle(take(inbox));
            }
        });
        daemon("Stand-in instrument output", new Runnable() {
            public void run() {
                while (true) deliver(take(outbox));
            }
        });
    }

    // ---- ports -------------------------------------------------------------------------------

    Receiver newReceiver() {
        return new Receiver() {
            public void send(MidiMessage message, long timeStamp) {
                inbox.add(message.getMessage().clone());
            }

            // The close body is empty, so a receiver from newReceiver keeps queuing whatever it is
            // sent after close, and it does not touch openPorts. The javax.sound.midi Receiver
            // contract instead lets send on a closed receiver throw IllegalStateException.
            public void close() {
            }
        };
    }

    Transmitter newTransmitter() {
        Transmitter t = new Transmitter() {
            private Receiver receiver;

            public synchronized void setReceiver(Receiver receiver) {
                this.receiver = receiver;
            }

            public synchronized Receiver getReceiver() {
                return receiver;
            }

            public void close() {
                synchronized (transmitters) {
                    transmitters.remove(this);
                }
            }
        };
        synchronized (transmitters) {
            transmitters.add(t);
        }
        return t;
    }

    /** While the input port is open the instrument sends active sensing every 300 ms. */
    synchronized void portOpened() {
        if (openPorts++ > 0) return;
        sensing = daemon("Stand-in active sensing", new Runnable() {
            public void run() {
                try {
                    while (!Thread.interrupted()) {
                        outbox.add(new ShortMessage(ShortMessage.ACTIVE_SENSING));
                        Thread.sleep(300);
                    }
                } catch (InterruptedException e) {
                    // port closed
                } catch (InvalidMidiDataException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    synchronized void portClosed() {
        if (--openPorts == 0 && sensing != null) sensing.interrupt();
    }

    private void deliver(MidiMessage message) {
        List<Transmitter> all;
        synchronized (transmitters) {
            all = new ArrayList<Transmitter>(transmitters);
        }
        for (Transmitter t : all) {
            Receiver r = t.getReceiver();
            if (r != null) r.send(message, -1);
        }
    }

    private void send(byte... bytes) {
        try {
            outbox.add(new SysexMessage(bytes, bytes.length));
        } catch (InvalidMidiDataException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // ---- what the instrument is sent ---------------------------------------------------------

    synchronized void handle(byte[] m) {
        if (m.length < 2 || (m[0] & 0xFF) != 0xF0) return; // notes and other short messages
        if (java.util.Arrays.equals(m, IDENTITY_REQUEST)) {
            send((byte) 0xF0, 0x7E, 0x00, 0x06, 0x02, 0x42, 0x60, 0x00, 0x07, 0x00, VERSION[0], VERSION[1],
                    VERSION[2], 0x00, (byte) 0xF7);
        } else if (m.length >= 10 && startsWith(m, HEADER)) {
            parameter(m[5], addr(m[6], m[7], m[8]), m);
        } else if (m[1] == 0x7E && m.length >= 6) {
            fileDump(m);
        }
    }

    private void parameter(int fn, int address, byte[] m) {
        if (fn == FN_INQUIRY) {
            if (isName(address)) notifyName(address);
            else notifyValue(address);
        } else if (fn == FN_CHANGE && m.length == 12) {
            change(address, value14(m[9], m[10]));
        } else if (fn == FN_CHANGE) {
            String name = string(m);
            if (address == RENAME) {
                if (lastSelected != null) lastSelected.name = name;
                send(signal(BUSY));
                send(signal(READY));
            } else {
                setName(address, name);
            }
        } else if (fn == FN_DEFAULT && m.length == 12) {
            store(address, value14(m[9], m[10]));
            notifyValue(address);
        } else if (fn == FN_COMMAND) {
            command(address);
        }
    }

    private void change(int address, int value) {
        store(address, value);
        int group = address >> 16;
        if (address == SELECTED_PRESET || address == SELECTED_FAVORITE) {
            boolean preset = address == SELECTED_PRESET;
            if (value >= 0) {
                values.put(preset ? SELECTED_FAVORITE : SELECTED_PRESET, -1);
                lastSelected = preset ? presets[value] : favourites[value];
            }
            values.put(PRESET_CHANGED, 0);
            values.put(COMPARE, 0);
            values.put(PREVIEW_ON, 0);
            send(signal(REFRESH_DATA));
        } else if (address == USER_SCALE_LIST) {
            if (value > 0) lastSelected = userScales[value - 1];
        } else if (address == PIANO) {
            notifyValue(TUNE);
        } else if (group == 1 || (group >= 6 && group <= 13)) {
            values.put(PRESET_CHANGED, 1);
            notifyValue(PRESET_CHANGED);
        }
    }

    private void command(int address) {
        if (address == STORE_SCALE) {
            // The editor froze itself before asking: one ready gives its window back.
            int slot = value(SCALE_SLOT) - (SCALES - USER_SCALES);
            if (slot >= 0 && slot < USER_SCALES && names.containsKey(SCALE_NAME))
                userScales[slot].name = names.get(SCALE_NAME);
            send(signal(READY));
            return;
        }
        if (address == COMPARE_COMMAND) {
            values.put(COMPARE, value(COMPARE) == 0 ? 1 : 0);
            notifyValue(COMPARE);
        } else if (address == WRITE_PRESET) {
            values.put(PRESET_CHANGED, 0);
            values.put(COMPARE, 0);
            notifyValue(PRESET_CHANGED);
        } else if (address == RESET) {
            java.util.Arrays.fill(tunes, 0);
        }
        // The editor covered its window without freezing: busy then ready frees it again.
        send(signal(BUSY));
        send(signal(READY));
        if (address == RESET) send(signal(REFRESH_DATA));
    }

    private int value(int address) {
        if (address == TUNE) return tunes[value(PIANO) & 0x7F];
        Integer v = values.get(address);
        return v == null ? 0 : v;
    }

    private void store(int address, int value) {
        if (address == TUNE) tunes[value(PIANO) & 0x7F] = value;
        else values.put(address, value);
    }

    private void notifyValue(int address) {
        int v = value(address) & 0x3FFF;
        send(0xF0, 0x42, 0x30, 0x60, 0x00, FN_NOTIFY, address >> 16, (address >> 8) & 0x7F, address & 0x7F,
                v & 0x7F, v >> 7, 0xF7);
    }

    private void notifyName(int address) {
        byte[] text = name(address).getBytes(StandardCharsets.ISO_8859_1);
        byte[] m = new byte[13 + text.length];
        System.arraycopy(HEADER, 0, m, 0, HEADER.length);
        m[5] = FN_NOTIFY;
        m[6] = (byte) (address >> 16);
        m[7] = (byte) (address >> 8);
        m[8] = (byte) address;
        m[9] = (byte) (text.length & 0x7F);
        m[10] = (byte) (text.length >> 7);
        System.arraycopy(text, 0, m, 11, text.length);
        m[m.length - 1] = (byte) 0xF7;
        send(m);
    }

    private static byte[] signal(int address) {
        return new byte[] {(byte) 0xF0, 0x42, 0x30, 0x60, 0x00, FN_SIGNAL, (byte) (address >> 16),
                (byte) (address >> 8), (byte) address, 0x00, 0x00, (byte) 0xF7};
    }

    private boolean isName(int address) {
        int group = address >> 16, lsb = (address >> 8) & 0xFF, msb = address & 0xFF;
        return (group == 0 && lsb < PRESETS + FAVOURITES && msb == 0)
                || (group == 2 && lsb >= 6 && lsb < 6 + SCALES && msb == 0) || group == 15;
    }

    private String name(int address) {
        int group = address >> 16, lsb = (address >> 8) & 0xFF;
        if (group == 0 && isName(address)) return lsb < PRESETS ? presets[lsb].name : favourites[lsb - PRESETS].name;
        if (group == 2 && isName(address)) {
            int scale = lsb - 6;
            return scale < scaleNames.length ? scaleNames[scale] : userScales[scale - scaleNames.length].name;
        }
        String name = names.get(address);
        return name == null ? "" : name;
    }

    private void setName(int address, String name) {
        int group = address >> 16, lsb = (address >> 8) & 0xFF;
        if (group == 0 && isName(address)) {
            if (lsb < PRESETS) presets[lsb].name = name;
            else favourites[lsb - PRESETS].name = name;
        } else if (group == 2 && isName(address)) {
            int scale = lsb - 6;
            if (scale < scaleNames.length) scaleNames[scale] = name;
            else userScales[scale - scaleNames.length].name = name;
        } else {
            names.put(address, name);
        }
    }

    // ---- file dumps (F0 7E dev 07 01 header, 07 02 packet, 7B EOF, 7C wait, 7D cancel, 7E NACK, 7F ACK)

    private void fileDump(byte[] m) {
        int kind = m[3], sub = m[4];
        if (kind == 0x07 && sub == 0x01 && m.length >= 15) {
            receivingName = new String(m, 14, m.length - 15, StandardCharsets.ISO_8859_1);
            received = new ByteArrayOutputStream();
            expectedPacket = 0;
            send(handshake(0x7C, 127));
            send(handshake(0x7F, 127));
        } else if (kind == 0x07 && sub == 0x02 && received != null) {
            receivePacket(m);
        } else if (kind == 0x07 && sub == 0x03 && m.length >= 11) {
            String request = new String(m, 10, m.length - 11, StandardCharsets.ISO_8859_1);
            startSending(Backup.write(requested(request)));
        } else if (m.length == 6 && kind == 0x7B && received != null) {
            fileReceived(receivingName, received.toByteArray());
            received = null;
        } else if (m.length == 6 && kind == 0x7D) {
            received = null;
            sendData = null;
        } else if (m.length == 6 && sendData != null && (kind == 0x7F || kind == 0x7E)) {
            int number = m[4];
            if (kind == 0x7E && lastPacket != null) send(lastPacket);
            else if (kind == 0x7F && (number == 127 || number == sendPacket)) sendNextPacket();
        }
    }

    private void receivePacket(byte[] m) {
        int number = m[5];
        if (number != expectedPacket) {
            send(handshake(0x7D, number));
            received = null;
            return;
        }
        send(handshake(0x7C, number));
        int length = m[6] + 1;
        if (length + 9 != m.length || m[m.length - 2] != checksum(m)) {
            send(handshake(0x7E, number));
            return;
        }
        byte[] packed = new byte[length];
        System.arraycopy(m, 7, packed, 0, length);
        byte[] data = Backup.unpack(packed);
        received.write(data, 0, data.length);
        send(handshake(0x7F, number));
        expectedPacket = (expectedPacket + 1) % 127;
    }

    private void fileReceived(String name, byte[] data) {
        files.put(name, data);
        if (name.equalsIgnoreCase(BACKUP)) {
            for (Backup.Entry e : Backup.read(data)) {
                Slot slot = slot(e.family, e.bank, e.position);
                if (slot != null) {
                    slot.name = e.name;
                    slot.chunk = e.chunk;
                }
            }
            send(signal(REFRESH_ALL));
        } else if (name.equalsIgnoreCase(PREVIEW)) {
            values.put(PREVIEW_ON, 1);
            notifyValue(PREVIEW_ON);
        }
    }

    private void startSending(byte[] file) {
        sendData = file;
        sendOffset = 0;
        sendPacket = -1;
        lastPacket = null;
        byte[] name = BACKUP.getBytes(StandardCharsets.ISO_8859_1);
        byte[] header = new byte[15 + name.length];
        byte[] start = {(byte) 0xF0, 0x7E, 0x00, 0x07, 0x01, 0x00, 'S', 'V', '1', ' '};
        System.arraycopy(start, 0, header, 0, start.length);
        for (int i = 0; i < 4; i++) header[10 + i] = (byte) ((file.length >> (7 * i)) & 0x7F);
        System.arraycopy(name, 0, header, 14, name.length);
        header[header.length - 1] = (byte) 0xF7;
        send(header);
    }

    private void sendNextPacket() {
        if (sendOffset >= sendData.length) {
            send(handshake(0x7B, Math.max(sendPacket, 0)));
            sendData = null;
            return;
        }
        int n = Math.min(112, sendData.length - sendOffset);
        byte[] chunk = new byte[n];
        System.arraycopy(sendData, sendOffset, chunk, 0, n);
        sendOffset += n;
        sendPacket = (sendPacket + 1) % 127;
        byte[] packed = Backup.pack(chunk);
        byte[] m = new byte[9 + packed.length];
        m[0] = (byte) 0xF0;
        m[1] = 0x7E;
        m[2] = 0x00;
        m[3] = 0x07;
        m[4] = 0x02;
        m[5] = (byte) sendPacket;
        m[6] = (byte) (packed.length - 1);
        System.arraycopy(packed, 0, m, 7, packed.length);
        m[m.length - 2] = checksum(m);
        m[m.length - 1] = (byte) 0xF7;
        lastPacket = m;
        send(m);
    }

    /** XOR of every byte from the second up to the one before the checksum. */
    private static byte checksum(byte[] m) {
        byte sum = m[1];
        for (int i = 2; i < m.length - 2; i++) sum ^= m[i];
        return sum;
    }

    private static byte[] handshake(int kind, int number) {
        return new byte[] {(byte) 0xF0, 0x7E, 0x00, (byte) kind, (byte) number, (byte) 0xF7};
    }

    /** The slots a request such as "F16B0P0P1B24P0F3B9P6.SV1" names; all of them for any other text. */
    private List<Slot> requested(String request) {
        java.util.regex.Matcher t = java.util.regex.Pattern.compile("([FBP])(\\d+)").matcher(request.split("\\.")[0]);
        List<Slot> chosen = new ArrayList<Slot>();
        int family = -1, bank = -1;
        while (t.find()) {
            int n = Integer.parseInt(t.group(2));
            if (t.group(1).equals("F")) family = n;
            else if (t.group(1).equals("B")) bank = n;
            else {
                Slot s = slot(family, bank, n);
                if (s != null && !chosen.contains(s)) chosen.add(s);
            }
        }
        return chosen.isEmpty() ? allSlots() : chosen;
    }

    private List<Slot> allSlots() {
        List<Slot> all = new ArrayList<Slot>();
        for (Slot[] group : new Slot[][] {presets, favourites, userScales})
            for (Slot s : group) all.add(s);
        return all;
    }

    private Slot slot(int family, int bank, int position) {
        for (Slot s : allSlots())
            if (s.family == family && s.bank == bank && s.position == position) return s;
        return null;
    }

    // ---- what a user does on the instrument's own panel (for tests; the editor never calls these)

    /** Turns demo mode on or off, playing the named song, and tells the editor both. */
    public synchronized void demo(boolean on, String songName) {
        names.put(SONG_NAME, songName);
        notifyName(SONG_NAME);
        values.put(DEMO, on ? 1 : 0);
        notifyValue(DEMO);
    }

    /** Plugs in or removes the noise expansion. */
    public synchronized void noises(boolean present) {
        values.put(HAS_NOISES, present ? 1 : 0);
        notifyValue(HAS_NOISES);
    }

    /** Asks the editor for a file (initiator dump request) by name and 4-byte type such as "SV1 ". */
    public synchronized void askForFile(String name, String type) {
        byte[] n = (type + name).getBytes(StandardCharsets.ISO_8859_1);
        byte[] m = new byte[7 + n.length];
        byte[] start = {(byte) 0xF0, 0x7E, 0x00, 0x07, 0x03, 0x60};
        System.arraycopy(start, 0, m, 0, start.length);
        System.arraycopy(n, 0, m, 6, n.length);
        m[m.length - 1] = (byte) 0xF7;
        send(m);
    }

    /** Sets a value as the panel would and tells the editor. */
    public synchronized void set(int group, int lsb, int msb, int value) {
        store(addr(group, lsb, msb), value);
        notifyValue(addr(group, lsb, msb));
    }

    public synchronized int get(int group, int lsb, int msb) {
        return value(addr(group, lsb, msb));
    }

    /** Names a slot or any other name address as the panel would. */
    public synchronized void setName(int group, int lsb, int msb, String name) {
        setName(addr(group, lsb, msb), name);
    }

    public synchronized String getName(int group, int lsb, int msb) {
        return name(addr(group, lsb, msb));
    }

    /** A file the editor sent (the last backup as BKP.TMP, the last preview as preview.sv1). */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    // ---- helpers -----------------------------------------------------------------------------

    static int addr(int group, int lsb, int msb) {
        return (group & 0xFF) << 16 | (lsb & 0xFF) << 8 | (msb & 0xFF);
    }

    private static int value14(byte low, byte high) {
        int v = (low & 0x7F) | (high & 0x7F) << 7;
        return (v & 0x2000) != 0 ? v - 0x4000 : v;
    }

    private static String string(byte[] m) {
        int length = (m[9] & 0x7F) | (m[10] & 0x7F) << 7;
        return new String(m, 11, Math.min(length, m.length - 13), StandardCharsets.ISO_8859_1);
    }

    private static boolean startsWith(byte[] m, byte[] prefix) {
        for (int i = 0; i < prefix.length; i++)
            if (m[i] != prefix[i]) return false;
        return true;
    }

    private void send(int... bytes) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) bytes[i];
        send(b);
    }

    private static <T> T take(LinkedBlockingQueue<T> queue) {
        try {
            return queue.take();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Thread daemon(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
        return t;
    }
}
