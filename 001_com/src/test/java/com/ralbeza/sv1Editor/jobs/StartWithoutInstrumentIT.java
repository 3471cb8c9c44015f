package com.ralbeza.sv1Editor.jobs;

import com.ralbeza.sv1Editor.gui.*;
import static com.ralbeza.sv1Editor.jobs.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import javax.swing.JCheckBox;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import org.junit.Test;

/** E2 and E10: with no instrument port the editor opens in backup mode; preferences are kept. */
public class StartWithoutInstrumentIT {
    @Test
    public void opensInBackupModeAndKeepsPreferences() throws Exception {
        File home = freshHome();
        SV1Editor editor = startEditor();

        waitFor("backup mode", 10000, () -> ((JToggleButton) field(editor, "jToggleButtonSwitchBackup")).isSelected());
        assertFalse(edt(() -> ((JPanel) field(editor, "jPanelEditing")).isVisible()));
        assertFalse(edt(() -> ((JToggleButton) field(editor, "jToggleButtonSwitchMain")).isEnabled()));
        assertFalse(edt(() -> ((JToggleButton) field(editor, "jToggleButtonSwitchToNoise")).isEnabled()));

        // E10: alerts off, save window location on, then quit and start again.
        later(() -> ((JMenuItem) field(editor, "jMenuItemPreferences")).doClick());
        waitFor("preferences dialog", 10000, () -> field(editor, "preferencesDialog") != null
                && ((Preferences) field(editor, "preferencesDialog")).isShowing());
        Preferences dialog = field(editor, "preferencesDialog");
        edt(() -> {
            assertTrue("shipped default", ((JCheckBox) field(dialog, "jCheckBoxAlert")).isSelected());
            ((JCheckBox) field(dialog, "jCheckBoxAlert")).setSelected(false);
            ((JCheckBox) field(dialog, "jCheckBoxSaveWinLoc")).setSelected(true);
            ((JButton) field(dialog, "jButtonOK")).doClick();
            editor.setLocation(123, 45);
            editor.dispatchEvent(new WindowEvent(editor, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        Properties saved = new Properties();
        saved.loadFromXML(new FileInputStream(new File(home, ".SV-1 Editor/preferences.xml")));
        assertEquals("false", saved.getProperty("alert"));
        assertEquals("true", saved.getProperty("saveWindowLoc"));
        assertEquals("123,45", saved.getProperty("windowLoc"));

        edt(() -> { editor.dispose(); return null; });
        SV1Editor again = startEditor();
        // The window is made before it is moved, and without a window manager its location can
        // read the earlier one for a moment after it shows.
        waitFor("restored location", 5000, () -> new Point(123, 45).equals(again.getLocation())
                | (state = "at " + again.getLocation()) == null);
        assertFalse(edt(() -> ((com.ralbeza.sv1Editor.views.ListView) field(again, "presetsView")).isEnableAlert()));
    }
}
