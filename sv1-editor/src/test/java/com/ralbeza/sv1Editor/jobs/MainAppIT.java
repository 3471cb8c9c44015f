/*
 * In one test, seeds slots in the Instrument singleton, starts MainApp from its main with a fresh
 * home and a dump file path, and checks the MIDI ports chosen from config, knob values going both
 * ways, moving the output port away and back, edit mode with its collapsible piano panel, and the
 * store dialog. It then sends a file and requests a dump whose printout is captured from
 * System.out. Last, it closes the window, points the loaded config's input name at a missing port
 * and starts a second MainApp, which must still receive values through the input port its combo
 * holds.
 */
package com.ralbeza.sv1Editor.jobs;

import static com.ralbeza.sv1Editor.jobs.Harness.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralbeza.sv1Editor.gui.MainApp;
import com.ralbeza.sv1Editor.gui.StoreScaleDialog;
import com.ralbeza.sv1Editor.protocol.fileDump.DumpSession;
import com.ralbeza.sv1Editor.views.Piano;
import com.ralbeza.sv1Editor.views.RotaryKnobPlusText;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import org.jdesktop.swingx.JXCollapsiblePane;
import org.junit.Test;
import standin.instrument.Instrument;

/** M1 to M3: the second window against the instrument stand-in. */
public class MainAppIT {
    /**
     * Static so press can reach the window.
     */
    static MainApp app;
    static Instrument sv1 = Instrument.get();

    static void press(String button) {
        Harness.press(app, button);
    }

    /**
     * Selects each match in turn, so the last matching item wins; with no match the selection
     * stays as it was.
     */
    static void choosePort(JComboBox ports, String name) {
        edt(() -> {
            for (int i = 0; i < ports.getItemCount(); i++)
                if (ports.getItemAt(i).toString().contains(name)) ports.setSelectedIndex(i);
            return null;
        });
    }

    @Test
    public void portsKnobsPianoAndFiles() throws Exception {
        File dir = freshHome();
        // The system property named after DumpSession's canonical class name gives the dump's
        // temporary file, placed in the fresh home folder.
        System.setProperty(DumpSession.class.getCanonicalName(), new File(dir, "BKP.TMP").getPath());
        // Seeded before main so the first load reads these values.
        sv1.set(1, 4, 0, 9); // middle EQ
        sv1.set(2, 1, 0, 2); // scale
        MainApp.main(new String[0]);
        AtomicReference<MainApp> found = new AtomicReference<>();
        waitFor("main app", 20000, () -> {
            for (Window w : Window.getWindows())
                if (w instanceof MainApp && w.isShowing()) found.set((MainApp) w);
            return found.get() != null;
        });
        app = found.get();

        // M1: the ports named in config.xml are chosen.
        JComboBox in = field(app, "jComboBoxDevicesIN"), out = field(app, "jComboBoxDevicesOUT");
        assertEquals("SV-1 Stand-in MIDI IN", edt(() -> in.getSelectedItem().toString()));
        assertEquals("SV-1 Stand-in MIDI OUT", edt(() -> out.getSelectedItem().toString()));

        // M2: the knobs show and send the instrument's values.
        RotaryKnobPlusText middle = field(app, "rotaryKnobEqMiddle"), bass = field(app, "rotaryKnobEqBass");
        waitFor("middle shown", 10000, () -> middle.getInternalModel().getValue() == 9);
        edt(() -> { bass.getInternalModel().setValue(-3); return null; });
        waitFor("bass sent", 5000, () -> sv1.get(1, 3, 0) == -3);

        // M1: another output port takes the messages away from the instrument, and back.
        choosePort(out, "Sequencer");
        edt(() -> { bass.getInternalModel().setValue(2); return null; });
        // A message that must not arrive cannot be polled for, so a fixed wait is followed by a
        // check that the slot still holds -3.
        pause(500);
        assertEquals(-3, sv1.get(1, 3, 0));
        choosePort(out, "SV-1");
        edt(() -> { bass.getInternalModel().setValue(4); return null; });
        waitFor("bass sent again", 5000, () -> sv1.get(1, 3, 0) == 4);

        // M2: Edit enables the piano and the tune knob; Show/Hide collapses the piano panel.
        Piano piano = field(app, "piano");
        RotaryKnobPlusText tone = field(app, "rotaryKnobTone");
        assertFalse(edt(piano::isEnabled));
        press("jToggleButtonEdit");
        waitFor("edit on", 5000, () -> piano.isEnabled() && tone.isVisible());
        JXCollapsiblePane panel = field(app, "jPanelPiano");
        press("toggle");
        waitFor("piano panel hidden", 5000, panel::isCollapsed);
        press("toggle");
        waitFor("piano panel shown", 5000, () -> !panel.isCollapsed());
        JComboBox scales = field(app, "jComboBoxScale");
        waitFor("scale shown", 5000, () -> scales.getSelectedIndex() == 2);
        // The store button is driven through its own mouse listeners with one click event instead
        // of doClick; it runs later because the dialog it opens may be modal.
        later(() -> {
            AbstractButton store = field(app, "jButtonStore");
            for (java.awt.event.MouseListener l : store.getMouseListeners())
                l.mouseClicked(new java.awt.event.MouseEvent(store, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        });
        waitFor("store dialog", 5000, () -> {
            for (Window w : Window.getWindows())
                if (w instanceof StoreScaleDialog && w.isShowing()) return true;
            return false;
        });
        // Disposes every StoreScaleDialog, hidden ones included, so none is left for the second
        // window.
        edt(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof StoreScaleDialog) w.dispose();
            return null;
        });

        // M3: File > Send sends a chosen file.
        File file = new File(dir, "song.mid");
        // The same bytes are compared one by one with what the instrument holds under the same
        // name.
        byte[] content = "MThd a small file".getBytes();
        Files.write(file.toPath(), content);
        press("jMenuFileSend");
        choose(file);
        waitFor("file received", 10000, () -> sv1.file("song.mid") != null);
        assertArrayEquals(content, sv1.file("song.mid"));

        // M3: File > Request receives a named dump and prints its resources.
        sv1.setName(0, 1, 0, "Requested One");
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on so printed lines reach the buffer while the wait polls it.
        System.setOut(new PrintStream(printed, true));
        try {
            press("jMenuItemRequest");
            answer("request", JOptionPane.OK_OPTION, "F16B0P0P1.SV1");
            waitFor("resources printed", 20000, () -> printed.toString().contains("Requested One"));
        } finally {
            System.setOut(stdout);
        }
        // Checked after the restore: the printout also names the preset by its position.
        assertTrue(printed.toString().contains("Preset 1-1"));

        // M1: with no port of config.xml's input name, the port the combo holds is opened and heard.
        later(() -> app.dispatchEvent(new java.awt.event.WindowEvent(app, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        waitFor("first window closed", 5000, () -> !app.isShowing());
        // Changes the loaded config in memory. The key is MidiIN- plus the first three letters of
        // os.name in lower case, so on Linux it is MidiIN-lin and on Windows 10 it is MidiIN-win.
        java.util.Properties config = field(com.ralbeza.sv1Editor.model.SV1Proxy.getInstance(), "parametersConfig");
        config.setProperty("MidiIN-" + System.getProperty("os.name").substring(0, 3).toLowerCase(), "no such port");
        // A new value, so the second window can only show 5 if it hears the instrument.
        sv1.set(1, 4, 0, 5);
        MainApp.main(new String[0]);
        waitFor("second main app", 20000, () -> {
            for (Window w : Window.getWindows())
                if (w instanceof MainApp && w != app && w.isShowing()) found.set((MainApp) w);
            return found.get() != app;
        });
        RotaryKnobPlusText middleAgain = field(found.get(), "rotaryKnobEqMiddle");
        waitFor("middle shown through the first input port", 10000, () -> middleAgain.getInternalModel().getValue() == 5);
    }
}
