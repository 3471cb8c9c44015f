/*
 * Drives the running editor through backup jobs against the Instrument from Instrument.get(). The
 * jobs are backing up from the instrument into a file and tab, renaming and copying entries,
 * sending a backup and single entries to the instrument, creating, saving, reopening and closing
 * backups, previewing, and answering the instrument's request for a file. The tests run in name
 * order and share one editor, directory and instrument, so each relies on what the one before
 * left. t1 creates fromSV1.sv1, t2 leaves that tab changed, t3 writes mine.sv1 and reopens
 * fromSV1.sv1, and t5 reads mine.sv1. Swing state is read and changed through edt, and dialogs are
 * answered through answer and choose.
 */
package com.ralbeza.sv1Editor.jobs;

import static com.ralbeza.sv1Editor.jobs.Harness.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralbeza.sv1Editor.gui.SV1Editor;
import com.ralbeza.sv1Editor.protocol.fileDump.DumpSession;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import standin.instrument.Instrument;

/** B1 to B6: backups, with and from the instrument stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BackupJobsIT {
    /**
     * Static, so the ordered tests share one editor, instrument and directory.
     */
    static SV1Editor editor;
    static Instrument sv1 = Instrument.get();
    static File dir;

    @BeforeClass
    public static void start() throws Exception {
        dir = freshHome();
        // The property key is DumpSession's canonical class name, and its value is BKP.TMP inside
        // the fresh directory.
        System.setProperty(DumpSession.class.getCanonicalName(), new File(dir, "BKP.TMP").getPath());
        // The names are set before the editor starts, so its first load and the t1 backup carry
        // them. Slot 37 shows as favourite row 1 because favourite row n is slot 36 + n, as t2
        // confirms with row 5 and slot 41.
        sv1.setName(0, 0, 0, "Backup Me");
        sv1.setName(0, 37, 0, "Fav Two");
        editor = startEditor();
        waitLoaded(editor);
    }

    static void press(String button) {
        Harness.press(editor, button);
    }

    static JTabbedPane tabs() {
        return field(editor, "jTabbedPaneBackup");
    }

    /**
     * A tab title gains a trailing * once its backup has unsaved changes, so callers pass the
     * title with or without it.
     */
    static JPanel tab(String title) {
        return edt(() -> {
            JTabbedPane t = tabs();
            for (int i = 0; i < t.getTabCount(); i++)
                if (t.getTitleAt(i).equals(title)) return (JPanel) t.getComponentAt(i);
            return null;
        });
    }

    /**
     * Component 0 of a backup panel is the preset list, 2 the favourites and 4 the user scales, as
     * t1 reads them.
     */
    static JList list(JPanel backup, int component) {
        return edt(() -> (JList) backup.getComponent(component));
    }

    static String name(JList list, int row) {
        return edt(() -> list.getModel().getElementAt(row).toString());
    }

    /**
     * Fires a named action from the list's ActionMap directly, the way copy, paste and delete are
     * triggered below.
     */
    static void action(JList list, String name) {
        edt(() -> {
            list.getActionMap().get(name).actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, null));
            return null;
        });
    }

    @Test
    public void t1_b3_backupDataFromTheInstrument() {
        press("jButtonBackupData");
        choose(new File(dir, "fromSV1"));
        // The tab is titled with the chosen name, while the file on disk gains the .sv1 extension.
        waitFor("backup tab", 30000, () -> tabs() != null && tab("fromSV1") != null);
        JPanel backup = tab("fromSV1");
        assertTrue(new File(dir, "fromSV1.sv1").isFile());
        assertEquals("Backup Me", name(list(backup, 0), 0));
        assertEquals("Preset 1-2", name(list(backup, 0), 1));
        assertEquals("Fav Two", name(list(backup, 2), 1));
        assertEquals("User Scale 2", name(list(backup, 4), 1));
        waitLoaded(editor);
    }

    static void select(JList list, int row) {
        edt(() -> { list.setSelectedIndex(row); return null; });
    }

    @Test
    public void t2_b2_b4_editTransmitAndDropOntoTheInstrument() {
        JPanel backup = tab("fromSV1");
        edt(() -> { tabs().setSelectedComponent(backup); return null; });
        JList presets = list(backup, 0);
        // Rename in the backup (local), then send the whole backup to the instrument.
        Point at = edt(() -> presets.indexToLocation(1));
        // Pressed, released and clicked events with a click count of 2, a few pixels inside row 1,
        // make a double-click that opens the rename dialog. The events go through later, and the
        // dialog is answered on the next line.
        later(() -> {
            for (int id : new int[] {java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.MOUSE_RELEASED, java.awt.event.MouseEvent.MOUSE_CLICKED})
                presets.dispatchEvent(new java.awt.event.MouseEvent(presets, id, System.currentTimeMillis(), 0, at.x + 5, at.y + 3, 2, false, java.awt.event.MouseEvent.BUTTON1));
        });
        answer("rename", JOptionPane.OK_OPTION, "Sent Back");
        assertEquals("Sent Back", name(presets, 1));
        // The instrument's slot 0/1 still has its own name.
        assertEquals("Preset 1-2", sv1.getName(0, 1, 0));
        // Unsaved edits: each entry goes to the slot of the row it shows in.
        select(presets, 0);
        action(presets, "copy");
        select(presets, 20);
        later(() -> action(presets, "paste"));
        answer("overwrite", JOptionPane.YES_OPTION, null);
        press("jButtonSendAll");
        answer("transmit", JOptionPane.YES_OPTION, null);
        // Row 1 carries the renamed entry and row 20 the pasted copy of row 0, so the instrument's
        // slots 1 and 20 must hold these names.
        waitFor("instrument has the backup", 20000, () -> "Sent Back".equals(sv1.getName(0, 1, 0))
                && "Backup Me".equals(sv1.getName(0, 20, 0)));
        waitLoaded(editor);
        JList instrumentPresets = field(editor, "jListPresets");
        // After the transmit, the editor's own instrument list must show the new name as well.
        waitFor("instrument list reloaded", 20000, () -> "Sent Back".equals(name(instrumentPresets, 1)));

        // A backup preset dropped onto a favourite slot of the instrument.
        select(presets, 0);
        action(presets, "copy");
        JList favourites = field(editor, "jListFavorites");
        select(favourites, 5);
        later(() -> favourites.getActionMap().get("paste").actionPerformed(new ActionEvent(favourites, ActionEvent.ACTION_PERFORMED, null)));
        // Pasting straight into an instrument list asks the same overwrite question as pasting
        // inside a backup.
        assertEquals("Do you want to overwrite existing resources?", answer("overwrite", JOptionPane.YES_OPTION, null));
        // Favourite row 5 is instrument slot 36 + 5 = 41.
        waitFor("favourite slot filled", 20000, () -> "Backup Me".equals(sv1.getName(0, 41, 0)));
        waitLoaded(editor);
        waitFor("favourites reloaded", 20000, () -> "Backup Me".equals(name(favourites, 5)));
    }

    @Test
    public void t3_b1_newOpenSaveClose() throws Exception {
        // t2 left unsaved edits, so the tab title now carries a *.
        JPanel fromSV1 = tab("fromSV1*");
        press("newFileMenuItem");
        waitFor("new backup", 5000, () -> tab("New Backup 1*") != null);
        JList copied = list(tab("New Backup 1*"), 0);
        select(list(fromSV1, 0), 0);
        action(list(fromSV1, 0), "copy");
        select(copied, 5);
        action(copied, "paste");
        assertEquals("Backup Me", name(copied, 5));
        press("saveMenuItem");
        choose(new File(dir, "mine"));
        // The name mine is saved as mine.sv1, and the tab loses its * and takes the file's name.
        waitFor("saved", 5000, () -> tab("mine") != null && new File(dir, "mine.sv1").isFile());
        // Save As onto an existing file asks first; closing the question keeps that file.
        byte[] kept = Files.readAllBytes(new File(dir, "fromSV1.sv1").toPath());
        press("saveAsMenuItem");
        choose(new File(dir, "fromSV1.sv1"));
        // Closing the question is taken as a no: the file stays byte for byte as it was and the
        // tab keeps the name mine.
        assertEquals("Overwrite existing file?", answer("overwrite?", JOptionPane.CLOSED_OPTION, null));
        assertTrue("tab keeps its name", edt(() -> tab("mine") != null));
        assertArrayEquals(kept, Files.readAllBytes(new File(dir, "fromSV1.sv1").toPath()));
        press("closeFileMenuItem");
        waitFor("closed", 5000, () -> tab("mine") == null);

        press("openFileMenuItem");
        choose(new File(dir, "mine.sv1"));
        waitFor("opened", 5000, () -> tab("mine") != null);
        JList reopened = list(tab("mine"), 0);
        assertEquals("Backup Me", name(reopened, 5));
        select(reopened, 5);
        action(reopened, "delete");
        // A delete marks the reopened backup as changed.
        waitFor("marked changed", 5000, () -> tab("mine*") != null);
        edt(() -> { tabs().setSelectedComponent(tab("mine*")); return null; });
        press("closeFileMenuItem");
        // Declining closes the tab without writing, leaving mine.sv1 as saved; t5 sends that file.
        assertEquals("mine has not been saved. Do you want to save it?", answer("save?", JOptionPane.NO_OPTION, null));
        waitFor("closed", 5000, () -> tab("mine*") == null);

        // Save with no backup open is refused.
        assertEquals(1, (int) edt(() -> tabs().getTabCount()));
        press("closeFileMenuItem");
        answer("save?", JOptionPane.NO_OPTION, null);
        waitFor("all closed", 5000, () -> tabs().getTabCount() == 0);
        press("saveMenuItem");
        assertEquals("Please open a backup file", answer("no backup", JOptionPane.OK_OPTION, null));
        // Reopening fromSV1.sv1 gives t4 its tab, holding the t1 backup without the t2 edits.
        press("openFileMenuItem");
        choose(new File(dir, "fromSV1.sv1"));
        waitFor("reopened", 5000, () -> tab("fromSV1") != null);
    }

    /** The Preview button works on the list that last had the focus. */
    static void focus(JList list) {
        edt(() -> { editor.toFront(); list.requestFocus(); return null; });
        // Waits until both Swing and the editor's TransferActionListener report this list as the
        // focus owner, since that listener's owner is the list Preview acts on.
        waitFor("list focused", 5000, () -> list.isFocusOwner()
                && ((com.ralbeza.sv1Editor.controller.TransferActionListener) field(editor, "transActlistener")).getFocusOwner() == list);
    }

    @Test
    public void t4_b5_preview() {
        JList presets = list(tab("fromSV1"), 0);
        // The backup view must be showing before the list can take the focus.
        press("jToggleButtonSwitchBackup");
        waitFor("backup view", 5000, presets::isShowing);
        waitLoaded(editor);
        focus(presets);
        select(presets, 5);
        action(presets, "delete");
        // A deleted row shows as No resource, and Preview refuses it.
        assertEquals("No resource", name(presets, 5));
        press("jButtonPreview");
        assertEquals("Empty resource preview is not allowed", answer("empty refused", JOptionPane.OK_OPTION, null));
        select(presets, 0);
        // The list is focused again so the next Preview press acts on it.
        focus(presets);
        press("jButtonPreview");
        // ISO-8859-1 maps each byte to one char, so the name inside the preview file can be
        // searched as text.
        waitFor("previewed", 10000, () -> sv1.file("preview.sv1") != null && new String(sv1.file("preview.sv1"), java.nio.charset.StandardCharsets.ISO_8859_1).contains("Backup Me"));
        // Preview is now on: choosing another preset previews it.
        select(presets, 2);
        // Row 2 shows Preset 1-3, following Preset 1-2 at row 1.
        waitFor("previewed on selection", 10000, () -> new String(sv1.file("preview.sv1"), java.nio.charset.StandardCharsets.ISO_8859_1).contains("Preset 1-3"));
        waitLoaded(editor);
    }

    @Test
    public void t5_b6_instrumentAsksForAFile() throws Exception {
        // The file is placed where the request below points, at target/asked with the .SV1
        // extension, and holds mine.sv1's bytes.
        File wanted = new File("target/asked.SV1");
        byte[] content = Files.readAllBytes(new File(dir, "mine.sv1").toPath());
        Files.write(wanted.toPath(), content);
        // The instrument asks for a base name and the type string "SV1 " with its trailing space;
        // the relative path resolves against the working directory, as the file written above
        // does.
        sv1.askForFile("target/asked", "SV1 ");
        waitFor("file sent", 10000, () -> sv1.file("asked.SV1") != null);
        // The instrument stores the file under the last part of the path, and its bytes must match
        // exactly.
        assertArrayEquals(content, sv1.file("asked.SV1"));
    }
}
