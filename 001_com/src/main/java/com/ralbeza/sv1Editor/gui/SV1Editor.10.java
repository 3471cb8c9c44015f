package com.ralbeza.sv1Editor.gui;

import com.ralbeza.chunkLibrary.ResourceInfo;
import com.ralbeza.chunkLibrary.resources.Resource;
import com.ralbeza.chunkLibrary.util.Indexer;
import com.ralbeza.sv1Editor.controller.IGUI;
import com.ralbeza.sv1Editor.model.ISynchronizerListener;
import com.ralbeza.sv1Editor.model.IndexerFactory;
import com.ralbeza.sv1Editor.model.SV1Proxy;
import com.ralbeza.sv1Editor.protocol.ControlTransmitter;
import com.ralbeza.sv1Editor.protocol.DataUID;
import com.ralbeza.sv1Editor.protocol.IMidiManagerListener;
import com.ralbeza.sv1Editor.protocol.MessageEncoding;
import com.ralbeza.sv1Editor.protocol.SysExAddress;
import java.awt.Component;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import javax.sound.midi.SysexMessage;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeListener;

public class SV1Editor extends JFrame implements IGUI, IMidiManagerListener, ISynchronizerListener, DragSourceListener, PropertyChangeListener, ActionListener, ChangeListener {

    private JTabbedPane        jTabbedPaneBackup;
    private JLabel jLabelResourceName;
    private JList  jListScales;
    private JList  jListFavorites;
    private JList  jListPresets;
    private JToggleButton jToggleButtonSwitchBackup;

    /**
     * Handles renaming of resources, triggered by F2, a double click or an action event.
     */
    private class ResourceNameModifier extends MouseAdapter implements KeyListener, ActionListener {
        private JFrame owner     = null;

        public ResourceNameModifier (JFrame owner) {
            this.owner = owner;
        }

        public void keyPressed (KeyEvent evt) {
            JList list          = (JList)evt.getSource ();
            int   selectedIndex = list.getSelectedIndex ();

            switch (evt.getKeyCode ()) {
                case KeyEvent.VK_F2:
                    // The index may be -1 with no selection; process returns early in that case.
                    process (list, selectedIndex);
                    break;
            }
        }

        public void keyReleased     (KeyEvent evt) { /* Not used */ }

        public void keyTyped        (KeyEvent evt) { /* Not used */ }

        public void actionPerformed (ActionEvent evt) {
            JPanel panel = null;
            JList  list  = null;

            if (!jToggleButtonSwitchBackup.isSelected ()) {
                list = getActiveList ();
            } else {
                if (jTabbedPaneBackup != null) {
                    panel = (JPanel)jTabbedPaneBackup.getSelectedComponent ();

                    if (panel != null) {
                        Component component = null;
                        // In backup mode, the first list in the selected tab that has a selection
                        // is used.
                        for (int compNum = 0, compCount = panel.getComponentCount (); compNum < compCount; ++compNum) {
                            component = panel.getComponent (compNum);

                            if (component instanceof JList) {
                                JList tempList = (JList)component;

                                if (tempList.getSelectedIndices ().length != 0) {
                                    list = tempList;
                                    break;
                                }
                            }

                        }
                    }
                }
            }

            if (list != null)
                process (list, list.getSelectedIndex ());
            else
                JOptionPane.showMessageDialog (owner, "No resource has been selected", "Error", JOptionPane.ERROR_MESSAGE);
        }

        public void mouseClicked    (MouseEvent e) {
            // Only double clicks rename.
            if (e.getClickCount () < 2)
                return;

            Object source = e.getSource ();

            if (source instanceof JList) {
                JList list = (JList)e.getSource ();

                // Renames the entry under the pointer, not the selected one. An empty list yields
                // -1, which process ignores.
                process (list, list.locationToIndex (e.getPoint ()));
            } else if (source == jLabelResourceName) {
                JList list = getActiveList ();

                // A double click on the name label only renames entries of the preset and
                // favourite lists.
                if (list == jListPresets || list == jListFavorites)
                    process (list, list.getSelectedIndex ());
            }
        }

        private void process (JList list, int index) {
            // No selection or empty list
            if (index < 0) return;

            @SuppressWarnings("unchecked")
			DefaultListModel model = (DefaultListModel)list.getModel ();
            Object           item  = model.get (index);

            if (item == null) return;

            // A Resource is renamed only in the local model, while a ResourceInfo is renamed on
            // the device. Any other item is ignored.
            if (item instanceof Resource) {
                setResourceName ((Resource)item, model, index);
            } else if (item instanceof ResourceInfo) {
                sendInfoName ((ResourceInfo)item, list);
            }

        }

        /**
         * Renames an entry on the device rather than locally. An empty or cancelled input sends
         * nothing.
         */
        private void sendInfoName (ResourceInfo info, JList list) {
            String text   = getText (info);
            String result = (String)JOptionPane.showInputDialog (owner, text, "RENAME and SAVE", JOptionPane.QUESTION_MESSAGE, null, null, info.getResourceName ());

            if (result != null && result.length () != 0) {
                if (result.length () > 17)
                    result = result.substring (0, 16);

                // The GUI is disabled before the rename is sent to the device.
                disableGUI (false);

                // The UID is queued for synchronizing before the rename message is sent.
                DataUID           dataUID = getUID (list);
                SV1Proxy.getInstance ().addUIDToSynchronize (dataUID);
                SysexMessage      message = MessageEncoding.createSetStringMessage (SV1Proxy.getInstance ().getUID ("Rename"), result);
                ControlTransmitter.getInstance ().send (message);
                Thread.yield ();
            }
        }

        /**
         * Maps the list to the group and address of the selected entry. A list that is none of the
         * three leaves the group null with base 0.
         */
        private DataUID getUID (JList list) {
            MessageEncoding.Group grpGroup  = null;
            int                   indexBase = 0;

            if (list == jListPresets) {
                grpGroup  = MessageEncoding.Group.grpPreset;
            } else if (list == jListFavorites) {
                grpGroup  = MessageEncoding.Group.grpPreset;
                indexBase = 36;
            } else if (list == jListScales) {
                grpGroup  = MessageEncoding.Group.grpScaleParam;
                indexBase = 6;
            }

            // The sum is narrowed to a byte. For example, the third favourite (index 2) is sent
            // with address 36 + 2 = 38.
            byte index = (byte)(indexBase + list.getSelectedIndex ());

            return new DataUID (grpGroup, new SysExAddress (index, (byte)0));
        }

        private void setResourceName (Resource resource, DefaultListModel model, int index) {
            // Dummy resources and those with family -1 count as empty and cannot be renamed.
            if (resource != Resource.dummyResource && resource.getInfo ().getFamily () != -1) {
                ResourceInfo info   = resource.getInfo ();
                String       text   = getText (info);
                String       result = (String)JOptionPane.showInputDialog (owner, text, "RENAME", JOptionPane.QUESTION_MESSAGE, null, null, info.getResourceName ());

                if (result != null && result.length () != 0) {
                    info.setResourceName (result);
                    // Setting the same object back makes the list model fire a change event, so
                    // the new name is repainted.
                    model.set (index, resource);
                }
            } else {
                JOptionPane.showMessageDialog (owner, "An empty resource cannot be edited", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }

        private String getText (ResourceInfo info) {
            Indexer indexer  = IndexerFactory.getIndexer (IndexerFactory.IndexerType.presets);
            byte    bank     = info.getBank ();
            byte    position = info.getPosition ();

            if (indexer.transformToIndex (info.getBank (), info.getPosition ()) != -1)
                return "Preset #" + (bank + 1) + "-" + (position + 1);

            indexer = IndexerFactory.getIndexer (IndexerFactory.IndexerType.favourites);

            if (indexer.transformToIndex (bank, position) != -1)
                return "Favourite #" + (bank + 1 - 24) + "-" + (position + 1);

            indexer = IndexerFactory.getIndexer (IndexerFactory.IndexerType.userScale);

            if (indexer.transformToIndex (bank, position) != -1)
                return "Scale #" + (position + 1 - 6);

            // Returns null when no indexer accepts the bank and position.
            return null;
        }
    }

}
