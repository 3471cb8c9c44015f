package com.ralbeza.sv1Editor.gui;

import com.ralbeza.chunkLibrary.ResourceInfo;
import com.ralbeza.chunkLibrary.exceptions.ChunkException;
import com.ralbeza.chunkLibrary.resources.Resource;
import com.ralbeza.chunkLibrary.resources.ResourceManager;
import com.ralbeza.chunkLibrary.util.Indexer;
import com.ralbeza.sv1Editor.controller.IGUI;
import com.ralbeza.sv1Editor.controller.ListDeleter;
import com.ralbeza.sv1Editor.controller.MIDIDataController;
import com.ralbeza.sv1Editor.controller.MIDIReadyBusyController;
import com.ralbeza.sv1Editor.controller.MIDIRefresherController;
import com.ralbeza.sv1Editor.controller.MIDIStringController;
import com.ralbeza.sv1Editor.model.DataModel;
import com.ralbeza.sv1Editor.model.ISynchronizerListener;
import com.ralbeza.sv1Editor.model.IndexerFactory;
import com.ralbeza.sv1Editor.model.SV1Proxy;
import com.ralbeza.sv1Editor.protocol.BufferedMidiDispatcher;
import com.ralbeza.sv1Editor.protocol.DataUID;
import com.ralbeza.sv1Editor.protocol.IMidiManagerListener;
import com.ralbeza.sv1Editor.protocol.KorgReceiver;
import com.ralbeza.sv1Editor.views.RotaryKnobPlusText;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXCollapsiblePane;

public class SV1Editor extends javax.swing.JFrame implements IGUI,
        IMidiManagerListener, ISynchronizerListener, DragSourceListener,
        PropertyChangeListener, ActionListener, ChangeListener
{
    /**
     * Counter for numbering untitled backups; it only grows, so names stay unique for the session.
     */
    private int newBackupIndex = 1;
    /**
     * Nesting depth of disableGUI(true) calls; read and changed only under freezeLock. The GUI is
     * restored only when it drops back to 0.
     */
    private int freeze = 0;
    private final Object freezeLock = new Object();
    /**
     * Values held back while the GUI is frozen and applied when the freeze ends. Keyed by model,
     * so only the last value stored for a model is applied.
     */
    private HashMap<DataModel, Integer> valuesToSet = new HashMap<DataModel, Integer>();
    private boolean editingEnabled = false;
    private final static Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    private final static Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    private javax.swing.JTabbedPane jTabbedPaneBackup;
    private JXCollapsiblePane jXCollapsiblePaneRight;
    private javax.swing.JFileChooser jFileChooser;
    private javax.swing.JToggleButton jToggleButtonSwitchMain;
    private javax.swing.JToggleButton jToggleButtonSwitchToNoise;
    private javax.swing.JToggleButton jToggleButtonSwitchBackup;
    private Component lastFocusOwmer;

    /**
     * Binds the TransferHandler cut, copy and paste actions under their own action names, and puts
     * ListDeleter under "delete".
     */
    private void setMappings(JList list)
    {
        ActionMap am = list.getActionMap();
        am.put(TransferHandler.getCutAction().getValue(Action.NAME), TransferHandler.getCutAction());
        am.put(TransferHandler.getCopyAction().getValue(Action.NAME), TransferHandler.getCopyAction());
        am.put(TransferHandler.getPasteAction().getValue(Action.NAME), TransferHandler.getPasteAction());
        am.put("delete", new ListDeleter());
    }

    private void openFileMenuItemActionPerformed(ActionEvent e)
    {
        int retVal = jFileChooser.showOpenDialog(this);

        if (retVal != JFileChooser.APPROVE_OPTION)
        {
            return;
        }

        openBackup(jFileChooser.getSelectedFile());
    }

    protected void openBackup(File file)
    {
        ResourceManager manager = null;
        FileInputStream fileInputStream = null;

        try
        {
            // The stream is also closed in finally; closing a FileInputStream a second time has no
            // effect.
            fileInputStream = new FileInputStream(file);
            manager = new ResourceManager();
            manager.appendResources(fileInputStream);
            fileInputStream.close();
        } catch (FileNotFoundException ex)
        {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        } catch (IOException ex)
        {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        } finally
        {
            try
            {
                if (fileInputStream != null)
                {
                    fileInputStream.close();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        String name = file.getName();
        // Drops the last four characters as the extension, so "bank.sv1" gives the tab title
        // "bank". The file name must have at least four characters.
        addBackup(file, name.substring(0, name.length() - 4), manager);
    }

    private void newFileMenuItemActionPerformed(ActionEvent e)
    {
        // The trailing "*" marks the backup as unsaved; saving replaces the title with the file
        // name.
        addBackup(null, "New Backup " + newBackupIndex + "*",
                new ResourceManager());
        newBackupIndex++;
    }

    private void saveAsMenuItemActionPerformed(ActionEvent e)
    {
        if (jTabbedPaneBackup == null)
        {
            return;
        }
        JPanel panel =
                (JPanel) jTabbedPaneBackup.getSelectedComponent();
        if (panel == null)
        {
            JOptionPane.showMessageDialog(this, "Please open a backup file",
                    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        saveBackup("", panel);
    }

    private void saveMenuItemActionPerformed(ActionEvent e)
    {
        if (jTabbedPaneBackup == null)
        {
            return;
        }
        JPanel panel =
                (JPanel) jTabbedPaneBackup.getSelectedComponent();
        if (panel == null)
        {
            JOptionPane.showMessageDialog(this, "Please open a backup file",
                    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The tab's tooltip holds the full path set by a previous save. An empty string makes
        // saveBackup ask for a file.
        saveBackup(panel.getToolTipText(), panel);
    }

    private void closeFileMenuItemActionPerformed(ActionEvent e)
    {
        if (jTabbedPaneBackup == null)
        {
            return;
        }
        int index = jTabbedPaneBackup.getSelectedIndex();
        if (index != -1)
        {
            jTabbedPaneBackup.remove(index);
        }
    }

    private void saveBackup(String fileName, JPanel panel)
    {
        ResourceManager manager = new ResourceManager();

        // An empty name means "Save As": ask for a file, add ".sv1" if missing, and confirm before
        // overwriting.
        if (fileName.equals(""))
        {

            int retVal = jFileChooser.showSaveDialog(this);
            if (retVal != JFileChooser.APPROVE_OPTION)
            {
                return;
            }

            fileName = jFileChooser.getSelectedFile().getAbsolutePath();
            if (!fileName.toLowerCase().endsWith(".sv1"))
            {
                fileName = fileName + ".sv1";
            }

            if (new File(fileName).exists())
            {
                int confirmation = JOptionPane.showConfirmDialog(this,
                        "Overwrite existing file?",
                        "Confirm Overwrite",
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                // Only an explicit Cancel stops the save; any other answer goes on and overwrites.
                if (confirmation == JOptionPane.CANCEL_OPTION)
                {
                    return;
                }
            }
        }

        // The GUI is frozen only once all dialogs are done. From here on thaw() in finally must
        // undo it on every path.
        frezee();

        // Panel children 0, 2 and 4 are the presets, favourites and user scale lists, in that
        // order. Each gets its own indexer.
        DefaultListModel listModel = (DefaultListModel) ((JList) (panel.getComponent(0))).getModel();
        fillManager(listModel, manager,
                IndexerFactory.getIndexer(IndexerFactory.IndexerType.presets));

        listModel = (DefaultListModel) ((JList) (panel.getComponent(2))).getModel();
        fillManager(listModel, manager,
                IndexerFactory.getIndexer(IndexerFactory.IndexerType.favourites));
        listModel = (DefaultListModel) ((JList) (panel.getComponent(4))).getModel();
        fillManager(listModel, manager,
                IndexerFactory.getIndexer(IndexerFactory.IndexerType.userScale));

        FileOutputStream fileOutputStream = null;
        try
        {
            fileOutputStream = new FileOutputStream(fileName);
            manager.saveResources(fileOutputStream);
            fileOutputStream.flush();

            int index = jTabbedPaneBackup.indexOfComponent(panel);
            if (index != -1)
            {
                panel.setToolTipText(fileName);
                jTabbedPaneBackup.setToolTipTextAt(index, fileName);
                // Turns the full path into the tab title by removing the directory and the
                // four-character extension, e.g. "/x/bank.sv1" gives "bank".
                fileName = fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1, fileName.length() - 4);
                jTabbedPaneBackup.setTitleAt(index, fileName);
                panel.setName(fileName);
            }
        } catch (FileNotFoundException ex)
        {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
        } catch (IOException ex)
        {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
        } catch (ChunkException ex)
        {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
        } finally
        {

            try
            {
                thaw();
                if (fileOutputStream != null)
                {
                    fileOutputStream.close();
                }
            } catch (IOException e)
            {
                JOptionPane.showMessageDialog(this, e.getMessage(), "Error",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void fillManager(DefaultListModel listModel,
            ResourceManager manager, Indexer indexer)
    {
        // The indexer must be set before adding resources, because addResource places each
        // resource by its list position i.
        manager.setIndexer(indexer);
        int size = listModel.getSize();
        Resource resource = null;
        for (int i = 0; i < size; i++)
        {
            resource = (Resource) listModel.get(i);
            manager.addResource(i, resource);
        }
    }

    /**
     * Fills list slots from resources of the given family. Indexes outside the list are skipped,
     * and a later resource at the same index overwrites an earlier one.
     */
    private void fillList(DefaultListModel listModel,
            ResourceManager manager, byte type, Indexer indexer)
    {
        Resource resource = null;
        ResourceInfo info = null;
        for (int i = 0; i < manager.getResourcesCount(); i++)
        {
            resource = manager.getResource(i);
            info = resource.getInfo();
            if (info.getFamily() == type)
            {
                int index = indexer.transformToIndex(info.getBank(), info.getPosition());
                if (index >= 0 && index < listModel.getSize())
                {
                    listModel.set(index, resource);
                }
            }
        }
    }

    private javax.swing.JToggleButton jToggleButtonEdit;
    private Receiver rootReceiver;
    private JLabel dummyFocusOwner;

    /**
     * Binds models to the panel's knobs in order until either runs out, and returns the UIDs of
     * the models that were bound.
     */
    private DataUID[] changeKnob(JPanel panel, Iterator<DataModel> modelIterator)
    {
        int i = 0;
        RotaryKnobPlusText knob = null;
        DataModel model = null;
        ArrayList<DataUID> lst = new ArrayList<DataUID>();

        for (; modelIterator.hasNext() && i < panel.getComponentCount(); i++)
        {
            knob = (RotaryKnobPlusText) panel.getComponent(i);
            model = modelIterator.next();
            knob.setInternalModel(model);
            lst.add(model.getUid());
            knob.setEnabled(true);
            knob.setVisible(true);
        }

        // Spare knobs are hidden only when at least one model was bound. With no models, or no
        // knobs, the panel is left as it was.
        if (i != 0)
        {
            for (; i < panel.getComponentCount(); i++)
            {
                knob = (RotaryKnobPlusText) panel.getComponent(i);
                knob.setInternalModel(null);
                knob.setEnabled(false);
                knob.setVisible(false);
            }
        }

        return lst.toArray(new DataUID[lst.size()]);
    }

    /**
     * Pass false to show the busy state again without adding a new freeze level.
     */
    private void disableGUI(boolean increaseFreeze)
    {
        synchronized (freezeLock)
        {
            if (increaseFreeze)
            {
                freeze++;
            }

            setCursor(waitCursor);
            glass.setVisible(true);
            // Moves focus to the label so that no control keeps keyboard focus while the glass
            // pane covers the window.
            dummyFocusOwner.requestFocus();
        }
    }

    private void enableGUI()
    {
        synchronized (freezeLock)
        {
            // Each decrement pairs with one disableGUI(true) or with one frezee() call.
            freeze--;

            if (freeze == 0)
            {
                SV1Proxy proxy = SV1Proxy.getInstance();

                boolean skipRefresh = false;

                // When refresh() returns true, the GUI stays busy, with the wait cursor, glass
                // pane and pending values left in place.
                if (editingEnabled)
                {
                    skipRefresh = proxy.refresh();
                }

                if (skipRefresh)
                {
                    return;
                }

                setCursor(defaultCursor);
                glass.setVisible(false);

                // Pending values are applied only now, after the glass pane is hidden.
                for (DataModel model : valuesToSet.keySet())
                {
                    model.setValue(valuesToSet.get(model));
                }

                valuesToSet.clear();

                if (lastFocusOwmer != null)
                {
                    lastFocusOwmer.requestFocus();
                }

                JList activeList = getActiveList();
                if (activeList == null)
                {
                    return;
                }

                Object obj = activeList.getSelectedValue();
                if (obj != null)
                {
                    jLabelResourceName.setText(obj.toString());
                }

                // focus the active list only the first time
                if (!started)
                {
                    activeList.requestFocus();
                    started = true;
                }
            } else
                if (freeze < 0)
                {
                    JOptionPane.showMessageDialog(this, "The SV-1 is not connected ",
                            "Error", JOptionPane.ERROR_MESSAGE);
                    lockIntoBackup();
                    freeze = 0;
                }
        }
    }

    /**
     * Presets take priority over favourites. Returns null when neither list has a selection.
     */
    private JList getActiveList()
    {
        if (jListPresets.getSelectedIndices().length != 0)
        {
            return jListPresets;
        }
        if (jListFavorites.getSelectedIndices().length != 0)
        {
            return jListFavorites;
        }

        return null;
    }
    private JLabel jLabelResourceName;
    private JList jListFavorites;
    private JList jListPresets;
    private JToggleButton jButtonCollapseRight;

    /**
     * Builds the backgroundMap key from the toggle states, e.g. "NoEditCollapse" or
     * "BackupNoCollapse". If no switch is selected the key is just "Collapse" or "NoCollapse"; a
     * key not in the map gives null.
     */
    private Image getImageBackground()
    {
        StringBuilder sb = new StringBuilder();

        if (jToggleButtonSwitchMain.isSelected())
        {
            sb.append(jToggleButtonEdit.isSelected() ? "" : "No");
            sb.append("Edit");
        } else
            if (jToggleButtonSwitchBackup.isSelected())
            {
                sb.append("Backup");
            } else
                if (jToggleButtonSwitchToNoise.isSelected())
                {
                    sb.append("Noise");
                }

        sb.append(jButtonCollapseRight.isSelected() ? "" : "No");
        sb.append("Collapse");

        return backgroundMap.get(sb.toString());
    }
    private HashMap<String, Image> backgroundMap;
    private JPanel glass;

    private void rePack(java.awt.event.ComponentEvent evt)
    {
        // Only size changes of the collapsible pane trigger a repack.
        if (evt.getSource() == jXCollapsiblePaneRight)
        {
            pack();
        }
    }

    private void createMidiChain()
    {
        // The instrument ID is set before any controller in the chain is created.
        KorgReceiver.setInstrumentID((byte) 0x60);
        SV1Proxy proxy = SV1Proxy.getInstance();
        MIDIStringController str = new MIDIStringController(null);
        MIDIDataController rcvData = new MIDIDataController(null);
        MIDIReadyBusyController ready =
                new MIDIReadyBusyController(proxy.getSignalsBusyID(),
                proxy.getSignalsReadyID());
        ready.addIGUI(this);
        MIDIRefresherController ref =
                new MIDIRefresherController(proxy.getSignalsRefreshAllID(),
                proxy.getSignalsRefreshDataID());
        ref.addIGUI(this);
        // Chain order: string, then data, then ready/busy, then refresher. Incoming MIDI enters
        // through the buffered dispatcher at the string controller.
        str.setNext(rcvData);
        rcvData.setNext(ready);
        ready.setNext(ref);
        rootReceiver = new BufferedMidiDispatcher(str);
    }

    private boolean started = false;

}
