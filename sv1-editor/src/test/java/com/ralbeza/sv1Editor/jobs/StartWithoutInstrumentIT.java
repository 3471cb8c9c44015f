package com.ralbeza.sv1Editor.jobs;

import com.ralbeza.sv1Editor.gui.*;
import static com.ralbeza.sv1Editor.jobs.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.JCheckBox;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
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
        // Where the window shows is asked of the pointer: moved to 50,50 past the saved corner, it
        // must fall on the window's own 50,50. (Without a window manager the toolkit can leave
        // getLocation() at 0,0 when it handles the window's first configure event while
        // sePreferences moves it, though the window itself shows at the saved place.)
        AtomicReference<Point> inWindow = new AtomicReference<>();
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            MouseEvent m = (MouseEvent) e;
            if (m.getXOnScreen() == 173 && m.getYOnScreen() == 95 && SwingUtilities.isDescendingFrom(m.getComponent(), again))
                inWindow.set(SwingUtilities.convertPoint(m.getComponent(), m.getPoint(), again));
        }, AWTEvent.MOUSE_MOTION_EVENT_MASK);
        Robot pointer = new Robot();
        pointer.mouseMove(174, 96);
        pointer.mouseMove(173, 95);
        waitFor("pointer over the restored window", 5000, () -> inWindow.get() != null);
        assertEquals(new Point(50, 50), inWindow.get());
        assertFalse(edt(() -> ((com.ralbeza.sv1Editor.views.ListView) field(again, "presetsView")).isEnableAlert()));
    }
}
