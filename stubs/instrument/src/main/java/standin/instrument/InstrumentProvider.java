/* Stand-in for the instrument (the MIDI stage piano): not its firmware, only its two MIDI ports. */
package standin.instrument;

import java.util.ArrayList;
import java.util.List;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Transmitter;
import javax.sound.midi.spi.MidiDeviceProvider;

/**
 * Lists the stand-in's ports to MidiSystem: "SV-1 Stand-in MIDI IN" hands out transmitters (what
 * the instrument sends), "SV-1 Stand-in MIDI OUT" takes receivers (what it is sent).
 */
public class InstrumentProvider extends MidiDeviceProvider {
    public static final String IN_NAME = "SV-1 Stand-in MIDI IN";
    public static final String OUT_NAME = "SV-1 Stand-in MIDI OUT";

    private static final Port IN = new Port(new PortInfo(IN_NAME), true);
    private static final Port OUT = new Port(new PortInfo(OUT_NAME), false);

    @Override
    public MidiDevice.Info[] getDeviceInfo() {
        return new MidiDevice.Info[] {IN.getDeviceInfo(), OUT.getDeviceInfo()};
    }

    @Override
    public MidiDevice getDevice(MidiDevice.Info info) {
        if (info == IN.getDeviceInfo()) return IN;
        if (info == OUT.getDeviceInfo()) return OUT;
        throw new IllegalArgumentException("not a stand-in port: " + info);
    }

    private static class PortInfo extends MidiDevice.Info {
        PortInfo(String name) {
            super(name, "stand-in", "instrument stand-in port", "1.0");
        }
    }

    /** One side of the instrument's MIDI connection. */
    private static class Port implements MidiDevice {
        private final Info info;
        private final boolean input;
        private boolean open;
        private final List<Transmitter> transmitters = new ArrayList<Transmitter>();
        private final List<Receiver> receivers = new ArrayList<Receiver>();

        Port(Info info, boolean input) {
            this.info = info;
            this.input = input;
        }

        public Info getDeviceInfo() {
            return info;
        }

        public synchronized void open() {
            if (!open && input) Instrument.get().portOpened();
            open = true;
        }

        /** Closing a port closes the transmitters it handed out, as a real port does. */
        public synchronized void close() {
            if (open && input) Instrument.get().portClosed();
            open = false;
            // Only the transmitters are closed and forgotten here; receivers handed out stay open
            // and stay listed by getReceivers, whereas a real MidiDevice closes every receiver and
            // transmitter it opened when it is closed.
            for (Transmitter t : transmitters) t.close();
            transmitters.clear();
        }

        public synchronized boolean isOpen() {
            return open;
        }

        public long getMicrosecondPosition() {
            return -1;
        }

        public int getMaxReceivers() {
            return input ? 0 : -1;
        }

        public int getMaxTransmitters() {
            return input ? -1 : 0;
        }

        public synchronized Receiver getReceiver() throws MidiUnavailableException {
            if (input) throw new MidiUnavailableException("the input port takes no receiver");
            Receiver r = Instrument.get().newReceiver();
            receivers.add(r);
            return r;
        }

        public synchronized List<Receiver> getReceivers() {
            return new ArrayList<Receiver>(receivers);
        }

        public synchronized Transmitter getTransmitter() throws MidiUnavailableException {
            if (!input) throw new MidiUnavailableException("the output port has no transmitter");
            Transmitter t = Instrument.get().newTransmitter();
            transmitters.add(t);
            return t;
        }

        public synchronized List<Transmitter> getTransmitters() {
            return new ArrayList<Transmitter>(transmitters);
        }
    }
}
