/*
 * Starts the editor with a fresh home folder and a backup file as its argument, after putting a
 * preset name and a bass EQ value into the Instrument singleton. It then checks on the event
 * thread that the splash window is gone, the editing panel is visible, and the preset list, knob
 * model and knob text all carry those values. Last, it waits for the argument file to open as the
 * only backup tab and reads one entry from that tab's list.
 */
package com.ralbeza.sv1Editor.jobs;

import com.ralbeza.sv1Editor.gui.*;
import static com.ralbeza.sv1Editor.jobs.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralbeza.sv1Editor.views.RotaryKnobPlusText;
import java.awt.Window;
import javax.swing.JList;
import javax.swing.JPanel;
import org.junit.Test;
import standin.instrument.Instrument;

/** E1: the editor connects to the instrument and shows what it holds. */
public class ConnectIT {
    @Test
    public void loadsNamesAndValuesFromTheInstrument() throws Exception {
        // Runs before startEditor so the editor reads its home-based state from a new temporary
        // folder.
        freshHome();
        Instrument.get().setName(0, 4, 0, "Grand Test");
        Instrument.get().set(1, 3, 0, -7); // bass EQ

        String backup = new java.io.File("src/test/resources/argument.sv1").getAbsolutePath();
        SV1Editor editor = startEditor(backup);
        waitLoaded(editor);

        for (Window w : Window.getWindows())
            if (w instanceof StartFrame) assertFalse("splash closed", w.isDisplayable());
        assertTrue(edt(() -> ((JPanel) field(editor, "jPanelEditing")).isVisible()));
        JList presets = field(editor, "jListPresets");
        assertEquals("Grand Test", edt(() -> presets.getModel().getElementAt(4).toString()));
        RotaryKnobPlusText bass = field(editor, "rotaryKnobEqBass");
        assertEquals(-7, (int) edt(() -> bass.getInternalModel().getValue()));
        assertEquals("-7", edt(() -> bass.getTextField().getText()));

        // The .sv1 given on the command line opens as a backup tab.
        javax.swing.JTabbedPane tabs = field(editor, "jTabbedPaneBackup");
        // Polled rather than asserted because the tab can appear after loading ends; the title is
        // the file name without its .sv1 extension.
        waitFor("backup tab", 5000, () -> tabs != null && tabs.getTabCount() == 1 && "argument".equals(tabs.getTitleAt(0)));
        JPanel tab = edt(() -> (JPanel) tabs.getComponentAt(0));
        // The first component of the tab is a list of the file's own entries, so row 15 comes from
        // the backup file, not from the instrument.
        assertEquals("Argument Grand", edt(() -> ((JList) tab.getComponent(0)).getModel().getElementAt(15).toString()));
    }
}
