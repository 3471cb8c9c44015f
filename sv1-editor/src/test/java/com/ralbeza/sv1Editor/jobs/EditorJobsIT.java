/*
 * Drives one editor window, started once before all tests, through scenarios against the
 * Instrument singleton. Methods run in name order, so e3 to e9 share the editor and instrument
 * state each one leaves behind, and z_e2 runs last because it closes the editor's MIDI input for
 * good. Each step changes a value on one side, either a Swing model on the event thread or an
 * instrument slot through set, and then polls the other side with waitFor. waitLoaded between
 * steps lets the editor finish reloading. Clicks that may open modal dialogs go through later, and
 * answer closes those dialogs, so the test thread is never blocked.
 */
package com.ralbeza.sv1Editor.jobs;

import com.ralbeza.sv1Editor.gui.*;
import static com.ralbeza.sv1Editor.jobs.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralbeza.sv1Editor.gui.component.SkinnableKnob;
import com.ralbeza.sv1Editor.views.LabelView;
import com.ralbeza.sv1Editor.views.RotaryKnobPlusText;
import java.awt.Point;
import java.awt.event.MouseEvent;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JSpinner;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import standin.instrument.Instrument;

/** E3 to E9 in the editor connected to the instrument stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EditorJobsIT {
    /**
     * Static, so every test method works on the same window opened in start.
     */
    static SV1Editor editor;
    /**
     * Shared handle: set changes a slot as the instrument would and the editor should show it,
     * while get reads what the editor has sent.
     */
    static Instrument sv1 = Instrument.get();

    @BeforeClass
    public static void start() throws Exception {
        freshHome();
        editor = startEditor();
        waitLoaded(editor);
    }

    /** Clicks as the mouse does; the click runs later on the event thread, as it may open a dialog. */
    static void click(JComponent c, Point at, int count) {
        // All three events carry the same count, so a listener reading getClickCount sees 2 for a
        // double click; nothing waits for them to be handled.
        later(() -> {
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
                c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, at.x, at.y, count, false, MouseEvent.BUTTON1));
        });
    }

    static void clickRow(JList list, int row, int count) {
        // indexToLocation gives the row's top-left corner and returns null for an invalid row; the
        // 5 and 3 pixel offset lands inside the row rather than on its border.
        Point p = edt(() -> list.indexToLocation(row));
        click(list, new Point(p.x + 5, p.y + 3), count);
    }

    static void press(String button) {
        // Binds the shared editor, so tests name only the button field.
        Harness.press(editor, button);
    }

    @Test
    public void e3_parametersGoBothWays() {
        RotaryKnobPlusText bass = field(editor, "rotaryKnobEqBass");
        // Setting the model on the event thread stands for a user turning the knob; sending is
        // asynchronous, so the slot is polled afterwards.
        edt(() -> { bass.getInternalModel().setValue(5); return null; });
        waitFor("bass sent", 5000, () -> sv1.get(1, 3, 0) == 5);

        RotaryKnobPlusText transpose = field(editor, "rotaryKnobTranspose");
        // The opposite direction: a change made on the instrument has to reach the knob's model.
        sv1.set(14, 3, 0, -12);
        waitFor("transpose shown", 5000, () -> transpose.getInternalModel().getValue() == -12);

        // A double click on the mid frequency knob sends its default; the instrument answers with it.
        SkinnableKnob midFreq = field(editor, "rotaryKnobMidFreq");
        // Point (5, 5) is inside the knob, and a count of 2 makes it a double click.
        click(midFreq, new Point(5, 5), 2);
        waitFor("default stored", 5000, () -> sv1.get(1, 6, 0) == 90);
        LabelView freq = field(editor, "labelViewMidFreq");
        // Checked only after the instrument holds the default, because the label follows the value
        // the instrument answers with.
        waitFor("frequency label", 5000, () -> "2.50 kHz".equals(freq.getText()));

        // Touch: names, and the fixed-touch spinner only at the top value.
        SkinnableKnob touch = field(editor, "skinnableKnobTouch");
        LabelView touchName = field(editor, "labelViewTouchDown");
        JSpinner fixed = field(editor, "jSpinnerTouchFixed");
        // A touch value of 2 must show the name Soft2 and hide the fixed spinner.
        sv1.set(14, 0, 0, 2);
        waitFor("Soft2", 5000, () -> "Soft2".equals(touchName.getText()) && !fixed.isVisible());
        edt(() -> { touch.getInternalModel().setValue(7); return null; });
        // One condition checks the name, the spinner and the sent value in a single read on the
        // event thread, so all three are seen together.
        waitFor("Fixed", 5000, () -> "Fixed".equals(touchName.getText()) && fixed.isVisible() && sv1.get(14, 0, 0) == 7);

        JComboBox channel = field(editor, "jComboBoxMidiChannel");
        // Combo index 9 is expected to arrive as slot value 9.
        edt(() -> { channel.setSelectedIndex(9); return null; });
        waitFor("channel sent", 5000, () -> sv1.get(14, 4, 0) == 9);
    }

    @Test
    public void e4_effectBindsItsKnobs() {
        // Seeded before the effect is chosen, so the first knob shows -5 dB once it is rebound.
        sv1.set(6, 0, 0, -5); // PreFX box, parameter 0
        pause(300); // let the value land before the knobs are rebound
        JComboBox preFX = field(editor, "jComboBoxPreFX");
        edt(() -> { preFX.setSelectedIndex(1); return null; });
        waitFor("effect chosen", 5000, () -> sv1.get(1, 8, 0) == 1);
        // Choosing an effect rebinds the knobs and reloads their values, so the assertions below
        // wait for that to finish.
        waitLoaded(editor);
        RotaryKnobPlusText first = field(editor, "rotaryKnobPreFX1"), third = field(editor, "rotaryKnobPreFX3");
        assertEquals("Gain", edt(() -> first.getLabel().getText()));
        assertEquals("-5 dB", edt(() -> first.getTextField().getText()));
        // The test takes a label icon to mean the effect is available on the instrument.
        assertNotNull("available on the instrument", edt(() -> first.getLabel().getIcon()));
        RotaryKnobPlusText second = field(editor, "rotaryKnobPreFX2");
        assertEquals("the booster's mode by its own labels", "Off", edt(() -> second.getTextField().getText()));
        // The effect at index 1 uses only two knobs, so the third one is hidden.
        assertFalse(edt(third::isVisible));

        // The chain switches choose which effect the shared knobs show.
        RotaryKnobPlusText chain1 = field(editor, "rotaryKnobChain1");
        assertEquals("Type", edt(() -> chain1.getLabel().getText()));
        // Clicked synchronously inside edt, unlike press, because no dialog is expected from this
        // switch.
        edt(() -> { ((javax.swing.JToggleButton) field(editor, "jToggleButtonReverb")).doClick(); return null; });
        waitLoaded(editor);
        assertEquals("Time", edt(() -> chain1.getLabel().getText()));
        sv1.set(11, 0, 0, 5); // Reverb/Delay box, parameter 0
        pause(300);
        JComboBox reverb = field(editor, "jComboBoxReverb");
        edt(() -> { reverb.setSelectedIndex(1); return null; });
        // Switching to delay has to change the shared knob's label and send the new choice; both
        // are checked in one condition.
        waitFor("delay shown", 5000, () -> "L Delay".equals(chain1.getLabel().getText()) && sv1.get(1, 17, 0) == 1);
        waitLoaded(editor);
        // The value seeded in slot (11, 0, 0) before the choice is what this text shows after the
        // reload.
        assertEquals("Quarter(3)", edt(() -> chain1.getTextField().getText()));
    }

    @Test
    public void e5_presetsAskBeforeLeavingChanges() {
        JList presets = field(editor, "jListPresets");
        javax.swing.JToggleButton compare = field(editor, "jToggleButtonCompare");
        RotaryKnobPlusText treble = field(editor, "rotaryKnobEqTreble");
        // A change marks the preset changed; leaving it asks first, and No keeps the preset.
        edt(() -> { treble.getInternalModel().setValue(4); return null; });
        waitFor("compare enabled", 5000, compare::isEnabled);
        // Holds the selected preset as the instrument has it; it is used both to prove that No
        // sent nothing and as the list row expected back.
        int before = sv1.get(0, 64, 0);
        clickRow(presets, 2, 1);
        // answer returns the pane's message, which here is an Object array whose first element is
        // the question text.
        Object[] message = (Object[]) answer("unsaved changes", javax.swing.JOptionPane.NO_OPTION, null);
        assertTrue(message[0].toString().startsWith("Are you sure"));
        assertEquals(before, sv1.get(0, 64, 0));
        // The click first moved the selection to row 2, so after No the list has to return to the
        // earlier row.
        waitFor("list back on the selected preset", 5000, () -> presets.getSelectedIndex() == before);

        clickRow(presets, 2, 1);
        // Yes gives up the change, and only then is preset 2 sent.
        answer("unsaved changes", javax.swing.JOptionPane.YES_OPTION, null);
        waitFor("preset sent", 5000, () -> sv1.get(0, 64, 0) == 2);
        waitLoaded(editor);
        // Compare being disabled is the sign that no unsaved change remains.
        waitFor("preset shown", 5000, () -> presets.getSelectedIndex() == 2 && !compare.isEnabled());

        // Compare mode on and off.
        edt(() -> { treble.getInternalModel().setValue(6); return null; });
        // Polls the button's model rather than the button, because doClick through press acts on
        // the model and is lost while the model is disabled.
        waitFor("compare ready for a click", 5000, () -> compare.getModel().isEnabled());
        press("jToggleButtonCompare");
        // Compare is checked both in slot (0, 67, 0), 1 for on and 0 for off, and in the glass
        // overlay's visibility.
        waitFor("compare on", 5000, () -> sv1.get(0, 67, 0) == 1 && ((JComponent) field(editor, "glassCompare")).isVisible());
        press("jToggleButtonCompare");
        waitFor("compare off", 5000, () -> sv1.get(0, 67, 0) == 0 && !((JComponent) field(editor, "glassCompare")).isVisible());
        waitLoaded(editor);

        // Write Preset asks first (alerts are on), then the preset is no longer changed.
        press("jButtonWritePreset");
        answer("write preset", javax.swing.JOptionPane.YES_OPTION, null);
        // The slot going back to 0 and compare being disabled together show that the preset is no
        // longer changed.
        waitFor("written", 5000, () -> sv1.get(0, 66, 0) == 0 && !compare.isEnabled());
        waitLoaded(editor);
        press("jButtonWriteGlobal");
        // The write-global message is text, so its toString is searched for the word global.
        assertTrue(answer("write global", javax.swing.JOptionPane.YES_OPTION, null).toString().contains("global"));
        waitLoaded(editor);

        // A favourite: chosen without a question now that nothing is changed.
        JList favourites = field(editor, "jListFavorites");
        clickRow(favourites, 1, 1);
        // Picking a favourite sets slot (0, 65, 0) to its row and slot (0, 64, 0) to -1, so only
        // one of the two lists is selected.
        waitFor("favourite sent", 5000, () -> sv1.get(0, 65, 0) == 1 && sv1.get(0, 64, 0) == -1);
        waitLoaded(editor);
        // The preset list loses its selection (-1) while the favourite stays selected.
        waitFor("favourite shown", 5000, () -> favourites.getSelectedIndex() == 1 && presets.getSelectedIndex() == -1);
    }

    @Test
    public void e6_scalesTuneAndStore() {
        JComboBox scales = field(editor, "jComboBoxScale"), notes = field(editor, "jComboBoxNote");
        // Both are set in one edt call. Note index 39 is sent as 60, so the note value is the
        // index plus 21; the piano click below checks 21 against index 0.
        edt(() -> { scales.setSelectedIndex(3); notes.setSelectedIndex(39); return null; });
        waitFor("scale and note sent", 5000, () -> sv1.get(2, 1, 0) == 3 && sv1.get(2, 14, 0) == 60);
        assertEquals("C4", edt(notes::getSelectedItem));
        // The instrument answers a new note with its tune; let that arrive before Edit rebinds
        // the tune knob (the editor takes knob and model locks in opposite orders on its two threads).
        pause(500);

        // Edit binds the tune knob to the note's tune and enables the piano.
        press("jToggleButtonEdit");
        // Edit rebinds the tune knob, so the reload has to finish before the knob's label and the
        // piano are read.
        waitLoaded(editor);
        com.ralbeza.sv1Editor.views.Piano piano = field(editor, "piano");
        RotaryKnobPlusText tune = field(editor, "rotaryKnobTune");
        assertTrue(edt(piano::isEnabled));
        assertEquals("Tune", edt(() -> tune.getLabel().getText()));
        LabelView freq = field(editor, "jlabelViewFreq");
        // Captured before the tune changes, so the next wait can tell that the frequency label has
        // moved.
        String untuned = edt(freq::getText);
        edt(() -> { tune.getInternalModel().setValue(50); return null; });
        waitFor("tune sent", 5000, () -> sv1.get(2, 15, 0) == 50);
        waitFor("frequency follows the tune", 5000, () -> !untuned.equals(freq.getText()));
        // Reset has to bring the stored tune back to 0, and the knob must reload to 0 after it.
        press("jButtonReset");
        waitFor("reset", 5000, () -> sv1.get(2, 15, 0) == 0);
        waitLoaded(editor);
        waitFor("tune reloaded", 5000, () -> tune.getInternalModel().getValue() == 0);
        // Point (3, 60) is at the piano's left edge, which must pick note value 21, that is combo
        // index 0 (21 - 21).
        click(piano, new Point(3, 60), 1);
        waitFor("key chose a note", 5000, () -> sv1.get(2, 14, 0) == 21 && notes.getSelectedIndex() == 0);

        // Store: an empty name is refused, then the scale goes to User 2.
        press("jButtonStore");
        // The dialog field is set only when the button creates the dialog, so null is checked
        // before the cast.
        waitFor("store dialog", 5000, () -> field(editor, "storeDialog") != null
                && ((StoreScaleDialog) field(editor, "storeDialog")).isShowing());
        StoreScaleDialog store = field(editor, "storeDialog");
        // A single space must count as an empty name.
        edt(() -> { ((javax.swing.JTextField) field(store, "jTextFieldName")).setText(" "); return null; });
        // Run later because OK opens a modal message that answer closes below.
        later(() -> ((javax.swing.JButton) field(store, "jButtonOK")).doClick());
        assertEquals("Please Insert a name", answer("empty name refused", javax.swing.JOptionPane.OK_OPTION, null));
        edt(() -> {
            ((javax.swing.JTextField) field(store, "jTextFieldName")).setText("My Scale");
            ((javax.swing.JToggleButton) field(store, "jToggleButtonUser2")).setSelected(true);
            return null;
        });
        later(() -> ((javax.swing.JButton) field(store, "jButtonOK")).doClick());
        // After the second OK, the name is checked on the instrument first and in the editor's
        // lists after the reload.
        waitFor("stored", 5000, () -> "My Scale".equals(sv1.getName(2, 13, 0)));
        waitLoaded(editor);
        JList userScales = field(editor, "jListScales");
        waitFor("name in the lists and the scale selected", 5000, () -> "My Scale".equals(userScales.getModel().getElementAt(1).toString())
                && "My Scale".equals(scales.getSelectedItem().toString()) && sv1.get(2, 1, 0) == 7);
        // Storing a scale also leaves edit mode, so the piano is disabled again.
        assertFalse("edit mode left", edt(piano::isEnabled));

        // The reused dialog closed with its close box, after a store with OK, gives the window back.
        press("jButtonStore");
        // The same dialog object is reused, so its own isShowing is polled.
        waitFor("store dialog again", 5000, store::isShowing);
        // WINDOW_CLOSING is what the close box sends; it runs later so the test thread can keep
        // polling.
        later(() -> store.dispatchEvent(new java.awt.event.WindowEvent(store, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        waitFor("dialog closed", 5000, () -> !store.isShowing());
        // The window is back in use when the editor reaches its loaded state again.
        waitLoaded(editor);
    }

    @Test
    public void e7_renameOnTheInstrument() {
        // The chosen entry's own tab stays in front: F2 renames a favourite, Rename... a preset.
        JList favourites = field(editor, "jListFavorites"), presets = field(editor, "jListPresets");
        javax.swing.JTabbedPane lists = field(editor, "jTabbedPaneListSV1");
        // The Favorites tab is chosen first so the test can check that choosing an entry keeps
        // that tab in front.
        edt(() -> { lists.setSelectedIndex(1); return null; });
        clickRow(favourites, 3, 1);
        waitFor("favourite sent", 5000, () -> sv1.get(0, 65, 0) == 3 && sv1.get(0, 64, 0) == -1);
        waitLoaded(editor);
        assertEquals("Favorites tab in front", 1, (int) edt(lists::getSelectedIndex));
        // F2 is sent as a key press to the list; later keeps the test thread free to answer the
        // input dialog it opens.
        later(() -> favourites.dispatchEvent(new java.awt.event.KeyEvent(favourites, java.awt.event.KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_F2, java.awt.event.KeyEvent.CHAR_UNDEFINED)));
        // For an input pane answer sets the typed text first and then the OK value.
        answer("rename dialog", javax.swing.JOptionPane.OK_OPTION, "Stage Piano");
        waitFor("renamed", 5000, () -> "Stage Piano".equals(sv1.getName(0, 39, 0)));
        waitLoaded(editor);
        waitFor("new name shown", 5000, () -> "Stage Piano".equals(favourites.getModel().getElementAt(3).toString()));

        edt(() -> { lists.setSelectedIndex(0); return null; });
        clickRow(presets, 4, 1);
        waitFor("preset sent", 5000, () -> sv1.get(0, 64, 0) == 4 && sv1.get(0, 65, 0) == -1);
        waitLoaded(editor);
        assertEquals("Sound tab in front", 0, (int) edt(lists::getSelectedIndex));
        // press works on any AbstractButton field, so a menu item is clicked the same way.
        press("jMenuItemRename");
        answer("rename dialog", javax.swing.JOptionPane.OK_OPTION, "Grand");
        waitFor("preset renamed", 5000, () -> "Grand".equals(sv1.getName(0, 4, 0)));
        waitLoaded(editor);
    }

    @Test
    public void e8_instrumentStates() {
        // Demo mode shows the song's name; noises enable the noise panel.
        sv1.demo(true, "Moonlight");
        // The demo dialog is created when demo mode starts, so null is checked before the cast.
        waitFor("demo dialog", 5000, () -> field(editor, "demo") != null && ((DemoDialog) field(editor, "demo")).isShowing());
        DemoDialog demo = field(editor, "demo");
        waitFor("song name", 5000, () -> "Moonlight".equals(((javax.swing.JLabel) field(demo, "jLabelSongName")).getText()));
        // Turning demo mode off on the instrument has to close the dialog.
        sv1.demo(false, "Moonlight");
        waitFor("demo closed", 5000, () -> !demo.isShowing());

        javax.swing.JToggleButton noise = field(editor, "jToggleButtonSwitchToNoise");
        // The noise button stays disabled until the instrument reports noises.
        assertFalse(edt(noise::isEnabled));
        sv1.noises(true);
        // The instrument's message enables the button from the MIDI thread, the button before its
        // model, and a click is lost until the model is enabled too.
        waitFor("noise ready for a click", 5000, () -> noise.getModel().isEnabled());
        waitLoaded(editor);
        press("jToggleButtonSwitchToNoise");
        // A longer wait, with a state report of selection and model enablement if it times out.
        waitFor("noise panel", 10000, () -> field(editor, "jPanelNoise") != null && ((JComponent) field(editor, "jPanelNoise")).isShowing(),
                () -> "noise selected " + noise.isSelected() + ", its model enabled " + noise.getModel().isEnabled());
        waitLoaded(editor);
        RotaryKnobPlusText volume = field(editor, "rotaryKnobNoiseVol");
        edt(() -> { volume.getInternalModel().setValue(99); return null; });
        waitFor("noise volume sent", 5000, () -> sv1.get(14, 20, 0) == 99);
        sv1.noises(false);
        // Noises off must disable the button and bring the main panel back.
        waitFor("noise disabled, main shown", 5000, () -> !noise.isEnabled() && !((JComponent) field(editor, "jPanelNoise")).isShowing());
        waitLoaded(editor);
    }

    @Test
    public void e9_aboutShowsBothVersions() {
        press("jMenuItemInfo");
        waitFor("about", 5000, () -> field(editor, "about") != null && ((About) field(editor, "about")).isShowing());
        About about = field(editor, "about");
        // Both labels are compared as whole strings, including their prefixes.
        assertEquals("SV-1 Editor Version: 1.0.0", edt(() -> ((javax.swing.JLabel) field(about, "jLabelSoundEditor")).getText()));
        assertEquals("SV-1 OS Version: 1.2.3", edt(() -> ((javax.swing.JLabel) field(about, "jLabelOS")).getText()));
        // Disposed on the event thread so no About window remains behind.
        edt(() -> { about.dispose(); return null; });
    }

    @Test
    public void z_e2_aSilentInstrumentLocksIntoBackup() throws Exception {
        // The instrument's input port goes quiet: no active sensing for more than 4 s.
        edt(() -> { ((javax.sound.midi.MidiDevice) field(editor, "in")).close(); return null; });
        // The two messages come in this order, and each is answered before the next one is
        // awaited.
        assertEquals("The SV-1 is not connected", answer("not connected", javax.swing.JOptionPane.OK_OPTION, null));
        assertEquals("Cannot find an input port", answer("no input", javax.swing.JOptionPane.OK_OPTION, null));
        javax.swing.JToggleButton backup = field(editor, "jToggleButtonSwitchBackup"), main = field(editor, "jToggleButtonSwitchMain");
        // The state supplier shows both flags if the editor does not end up in backup mode.
        waitFor("backup mode", 5000, () -> backup.isSelected() && !main.isEnabled(),
                () -> "backup selected " + backup.isSelected() + ", main enabled " + main.isEnabled());
    }
}
