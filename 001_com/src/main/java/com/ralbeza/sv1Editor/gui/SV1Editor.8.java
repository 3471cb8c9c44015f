package com.ralbeza.sv1Editor.gui;

import com.ralbeza.sv1Editor.controller.ButtonRender;
import com.ralbeza.sv1Editor.controller.IGUI;
import com.ralbeza.sv1Editor.controller.TransferActionListener;
import com.ralbeza.sv1Editor.gui.component.JImagePanel;
import com.ralbeza.sv1Editor.gui.component.MySpinnerUI;
import com.ralbeza.sv1Editor.gui.component.MyTabbedPaneUI;
import com.ralbeza.sv1Editor.model.DataModel;
import com.ralbeza.sv1Editor.model.ISynchronizerListener;
import com.ralbeza.sv1Editor.model.SV1Proxy;
import com.ralbeza.sv1Editor.protocol.IMidiManagerListener;
import com.ralbeza.sv1Editor.views.LabelIconView;
import com.ralbeza.sv1Editor.views.Piano;
import com.ralbeza.sv1Editor.views.RotaryKnobPlusText;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// This file is an excerpt of the SV1Editor class. It holds the knob, spinner and toggle
// handling, and the construction of the backup panel with its command buttons.
// Members used here but declared elsewhere in the class:
//   private void openFileMenuItemActionPerformed(ActionEvent event)
//   private void newFileMenuItemActionPerformed(ActionEvent event)
//   private void saveAsMenuItemActionPerformed(ActionEvent event)
//   private void saveMenuItemActionPerformed(ActionEvent event)
//   private void closeFileMenuItemActionPerformed(ActionEvent event)
//   private void saveBackup(String s, JPanel panel)
//   private void disableGUI(boolean z)
//   private Image getImageBackground()
//   private void setKnobLayout(RotaryKnobPlusText text, Image[] images, Image[] images1)
//   private void transmit(ActionEvent event)
//   private void jButtonPreviewActionPerformed(ActionEvent event)
@SuppressWarnings("serial")
public class SV1Editor extends JFrame implements IGUI, IMidiManagerListener, ISynchronizerListener, DragSourceListener, PropertyChangeListener, ActionListener, ChangeListener {

    private JTabbedPane jTabbedPaneBackup;
    private JPanel jPanelBackupCommands;
    private JPanel jPanelBackups;
    private JImagePanel jPanelMain;
    private Piano piano;
    private JButton jButtonOpen;
    private JButton jButtonNew;
    private JButton jButtonClose;
    private JButton jButtonSave;
    private JButton jButtonSendAll;
    private JButton jButtonSaveAs;
    private JPanel jPanelSave;
    private JPanel jPanelCommandFile;
    private JLabel jLabelSV1Sign;
    private JButton jButtonPreview;
    private JButton jButtonDelete;
    private JButton jButtonPaste;
    private JButton jButtonCopy;
    private JButton jButtonCut;
    private JPanel jPanelEdit;
    private About about;
    private Image[] mainKnobImages;
    private Image[] activeMainKnobImages;
    private TransferActionListener transActlistener;
    private JSpinner jSpinnerTouchFixed;
    private RotaryKnobPlusText rotaryKnobChain6;
    private RotaryKnobPlusText rotaryKnobChain5;
    private RotaryKnobPlusText rotaryKnobChain4;
    private RotaryKnobPlusText rotaryKnobChain3;
    private RotaryKnobPlusText rotaryKnobTune;
    private JToggleButton jToggleButtonEdit;
    private JLabel jLabelArrowPreview;
    private RotaryKnobPlusText rotaryKnobAmpCabinet6;
    private RotaryKnobPlusText rotaryKnobAmpCabinet5;

    // Shows the fixed touch spinner only while the touch knob is at its maximum.
    private class JTouchSpinnerRefresher implements Runnable {

        /**
         * The model that fired the change; the refresher only reads it.
         */
        private DataModel model;

        public JTouchSpinnerRefresher(DataModel model) {
            this.model = model;
        }

        public void run() {
            // Holding the model's monitor keeps value and maximum consistent only against other
            // code that also synchronizes on this same model instance.
            synchronized (model) {
                // This is exact equality, so a value one below the maximum hides the spinner
                // again.
                boolean b = (model.getValue() == model.getMaximum());
                // Assumes getJSpinnerTouchFixed has already run; while the field is still null
                // this throws.
                jSpinnerTouchFixed.setVisible(b);
            }
        }
    }

    /**
     * Created once, on the first call. setKnobLayout uses activeMainKnobImages and mainKnobImages,
     * so both arrays must be loaded before the first call.
     */
    private RotaryKnobPlusText getRotaryKnobChain3() {
        if (rotaryKnobChain3 == null) {
            rotaryKnobChain3 = new RotaryKnobPlusText();
            this.setKnobLayout(rotaryKnobChain3, activeMainKnobImages, mainKnobImages);
            // Only a preferred size is set, so a layout manager positions this knob. Chain 3 and 4
            // are 67 pixels wide; chain 5 and 6 are 63.
            rotaryKnobChain3.setPreferredSize(new java.awt.Dimension(67, 102));
        }
        return rotaryKnobChain3;
    }

    private RotaryKnobPlusText getRotaryKnobChain4() {
        if (rotaryKnobChain4 == null) {
            rotaryKnobChain4 = new RotaryKnobPlusText();
            this.setKnobLayout(rotaryKnobChain4, activeMainKnobImages, mainKnobImages);
            rotaryKnobChain4.setPreferredSize(new java.awt.Dimension(67, 102));
        }
        return rotaryKnobChain4;
    }

    private RotaryKnobPlusText getRotaryKnobChain5() {
        if (rotaryKnobChain5 == null) {
            rotaryKnobChain5 = new RotaryKnobPlusText();
            this.setKnobLayout(rotaryKnobChain5, activeMainKnobImages, mainKnobImages);
            rotaryKnobChain5.setPreferredSize(new java.awt.Dimension(63, 102));
        }
        return rotaryKnobChain5;
    }

    private RotaryKnobPlusText getRotaryKnobChain6() {
        if (rotaryKnobChain6 == null) {
            rotaryKnobChain6 = new RotaryKnobPlusText();
            this.setKnobLayout(rotaryKnobChain6, activeMainKnobImages, mainKnobImages);
            rotaryKnobChain6.setPreferredSize(new java.awt.Dimension(63, 102));
        }
        return rotaryKnobChain6;
    }

    /** Listen to JToggleButton button event */
    private void jToggleButtonEditActionPerformed(ActionEvent evt) {
        disableGUI(false);

        boolean state = jToggleButtonEdit.isSelected();
        // The piano is enabled only while edit mode is selected.
        piano.setEnabled(state);
        this.jPanelMain.setImage(this.getImageBackground());

        SV1Proxy proxy = SV1Proxy.getInstance();
        DataModel model = null;

        // In edit mode the knob is bound to the "Tune" model, which is passed to conectModelToSV1.
        // Otherwise it is bound to "MasterTune" without that call.
        if (jToggleButtonEdit.isSelected()) {
            model = proxy.getModel("Tune", true, true);
            proxy.conectModelToSV1(model);
        } else {
            model = proxy.getModel("MasterTune", false, true);
        }

        // getModel must return a non-null model for both names, or this throws.
        model.setDirty();

        // Assign the concerned model to the knob.
        rotaryKnobTune.setInternalModel(model);
        // The knob is rebound on every toggle, and the model's UID is queued for synchronization
        // before refresh runs.
        proxy.addUIDToSynchronize(model.getUid());
        proxy.refresh();
    }

    /**
     * This runs after the tab's panel has already been taken out of the pane. Answering No or
     * closing the dialog drops the unsaved changes, since only YES_OPTION saves.
     */
    private void jTabbedPaneBackupComponentRemoved(ContainerEvent event) {
        // if we are not in the preset panel backup we do nothing
        if (event.getContainer() != jTabbedPaneBackup)
            return;

        Object child = event.getChild();
        // Removed children that are not JPanels are ignored without a prompt.
        if (child instanceof JPanel) {
            JPanel panel = (JPanel) child;
            // Backup tab panels must carry a non-null name, or endsWith throws.
            String name = panel.getName();

            // if we haven't mark the title with an asterisk the preset has not been changed
            if (!name.endsWith("*"))
                return;

            // Drops only the trailing marker, e.g. "Live1*" becomes "Live1".
            String fileName = name.substring(0, name.length() - 1);
            // The tooltip text, not the name, is what goes to saveBackup, so every backup panel
            // needs both set.
            int result = JOptionPane.showConfirmDialog(this, fileName + " has not been saved. Do you want to save it?",
                    "Save backup", JOptionPane.YES_NO_OPTION);

            // The user have decided to save the preset
            if (result == JOptionPane.YES_OPTION)
                saveBackup(panel.getToolTipText(), panel);

        }
    }

    /** This method initializes jSpinnerTouchFixed */
    private JSpinner getJSpinnerTouchFixed() {
        if (jSpinnerTouchFixed == null) {
            // Add a SpinnerNumberModel
            SpinnerNumberModel model = new SpinnerNumberModel(1, 1, 127, 1);
            jSpinnerTouchFixed = new JSpinner();
            jSpinnerTouchFixed.setModel(model);
            jSpinnerTouchFixed.setBounds(new java.awt.Rectangle(33, 37, 50, 20));
            jSpinnerTouchFixed.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

            // A DefaultEditor's text field is not editable. The value changes only through the
            // spinner arrows and stays within the model's range.
            JSpinner.DefaultEditor editor = new JSpinner.DefaultEditor(jSpinnerTouchFixed);
            editor.getTextField().setBackground(new java.awt.Color(58, 68, 70));
            editor.getTextField().setForeground(new java.awt.Color(120, 185, 221));
            editor.getTextField().setColumns(4);
            editor.getTextField().setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
            editor.getTextField().setHorizontalAlignment(SwingConstants.CENTER);
            jSpinnerTouchFixed.setUI(new MySpinnerUI());
            jSpinnerTouchFixed.setEditor(editor); // change the editor of the component:
            // Hidden until the refresher sees the touch knob at its maximum.
            jSpinnerTouchFixed.setVisible(false);
        }
        return jSpinnerTouchFixed;
    }

    private void skinnableKnobTouchStateChanged(ChangeEvent evt) {
        Object obj = evt.getSource();
        if (obj instanceof DataModel) {
            DataModel model = (DataModel) obj;
            // Change events may arrive on any thread, so the spinner update is queued on the Swing
            // event thread. The refresher reads the model when it runs, not when the event fired.
            SwingUtilities.invokeLater(new JTouchSpinnerRefresher(model));
        }
    }

    /** This method initializes rotaryKnobAmpCabinet5 */
    private RotaryKnobPlusText getRotaryKnobAmpCabinet5() {
        if (rotaryKnobAmpCabinet5 == null) {
            rotaryKnobAmpCabinet5 = new RotaryKnobPlusText();
            // Absolute bounds: cabinet 5 spans x 266 to 328 and cabinet 6 starts at 333, leaving a
            // 5-pixel gap between them.
            rotaryKnobAmpCabinet5.setBounds(new java.awt.Rectangle(266, 0, 62, 97));
            this.setKnobLayout(rotaryKnobAmpCabinet5, activeMainKnobImages, mainKnobImages);
        }
        return rotaryKnobAmpCabinet5;
    }

    /** This method initializes rotaryKnobAmpCabinet6 */
    private RotaryKnobPlusText getRotaryKnobAmpCabinet6() {
        if (rotaryKnobAmpCabinet6 == null) {
            rotaryKnobAmpCabinet6 = new RotaryKnobPlusText();
            rotaryKnobAmpCabinet6.setBounds(new java.awt.Rectangle(333, 0, 62, 97));

            this.setKnobLayout(rotaryKnobAmpCabinet6, activeMainKnobImages, mainKnobImages);
        }
        return rotaryKnobAmpCabinet6;
    }

    /** Listen about menu's item. */
    private void showAbout(ActionEvent evt) {
        // The dialog is built once and reused. It is re-centered on this frame each time it is
        // shown.
        if (about == null) {
            about = new About(this);
            about.setResizable(false);
        }
        about.setLocationRelativeTo(this);
        about.setVisible(true);
    }

    /** This method initializes jPanelBackups */
    private JPanel getBackupPanel() {
        if (jPanelBackups == null) {

            jPanelBackups = new JPanel();
            jPanelBackups.setOpaque(false);
            // With a null layout, every direct child needs explicit bounds, and the panel's own
            // size comes only from the preferred size set here.
            jPanelBackups.setLayout(null);
            jPanelBackups.setPreferredSize(new java.awt.Dimension(842, 709));
            {
                jPanelBackupCommands = new JPanel();
                FlowLayout jPanelBackupCommandsLayout = new FlowLayout();
                // FlowLayout places children left to right in the order they are added below: sign
                // label, file buttons, save buttons, transmit, edit buttons, delete, preview,
                // arrow.
                jPanelBackupCommandsLayout.setAlignment(FlowLayout.LEFT);
                jPanelBackupCommandsLayout.setHgap(8);
                jPanelBackupCommandsLayout.setVgap(4);
                jPanelBackupCommands.setLayout(jPanelBackupCommandsLayout);
                jPanelBackups.add(jPanelBackupCommands);
                jPanelBackupCommands.setOpaque(false);
                // The bar is 29 pixels high, which is exactly where the tab pane starts (y 29)
                // below it.
                jPanelBackupCommands.setBounds(0, 0, 844, 29);
                {
                    jLabelSV1Sign = new JLabel();
                    jPanelBackupCommands.add(jLabelSV1Sign);
                    // FlowLayout sizes each child by its preferred size, so 180 x 27 is what sets
                    // the label's slot.
                    jLabelSV1Sign.setPreferredSize(new java.awt.Dimension(180, 27));
                    jLabelSV1Sign.setSize(180, 27);
                }
                {
                    jPanelCommandFile = new JPanel();
                    jPanelBackupCommands.add(jPanelCommandFile);
                    FlowLayout jPanelCommandFileLayout = new FlowLayout();
                    jPanelCommandFileLayout.setHgap(2);
                    jPanelCommandFileLayout.setVgap(0);
                    jPanelCommandFile.setLayout(jPanelCommandFileLayout);
                    jPanelCommandFile.setOpaque(false);
                    {
                        jButtonNew = new JButton();
                        jPanelCommandFile.add(jButtonNew);
                        jButtonNew.setPreferredSize(new java.awt.Dimension(27, 27));

                        // getResource returns null for a missing image, and the ImageIcon
                        // constructor then throws. Every icon used in this panel must therefore be
                        // on the classpath.
                        ImageIcon labelIconOff = new ImageIcon(getClass().getClassLoader().getResource("img/new_off.png"));
                        ImageIcon labelIconOn = new ImageIcon(getClass().getClassLoader().getResource("img/new_on.png"));

                        jButtonNew.setIcon(labelIconOff);
                        jButtonNew.setContentAreaFilled(false);
                        jButtonNew.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
                        jButtonNew.setToolTipText("New");
                        // ButtonRender takes the on icon first and the off icon second; the button
                        // starts out showing the off icon.
                        jButtonNew.addMouseListener(new ButtonRender(labelIconOn, labelIconOff));

                        jButtonNew.addActionListener(new ActionListener() {

                            public void actionPerformed(ActionEvent event) {
                                // The menu handlers receive a null event here, so they must not
                                // read it.
                                newFileMenuItemActionPerformed(null);
                            }

                        });

                    }
                    {
                        jButtonOpen = new JButton();
                        jPanelCommandFile.add(jButtonOpen);
                        ImageIcon labelIconOff = new ImageIcon(getClass().getClassLoader().getResource("img/open_off.png"));
                        ImageIcon labelIconOn = new ImageIcon(getClass().getClassLoader().getResource("img/open_on.png"));
                        jButtonOpen.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
                        jButtonOpen.setIcon(labelIconOff);
                        jButtonOpen.setPreferredSize(new java.awt.Dimension(27, 27));
                        jButtonOpen.setContentAreaFilled(false);
                        jButtonOpen.setToolTipText("Open");
                        jButtonOpen.addMouseListener(new ButtonRender(labelIconOn, labelIconOff));

                        jButtonOpen.addActionListener(new ActionListener() {

                            public void actionPerformed(ActionEvent event) {
                                SV1Editor.this.openFileMenuItemActionPerformed(null);
                            }

                        });

                    }
                    {
                        jButtonClose = new JButton();
                        jPanelCommandFile.add(jButtonClose);
                        ImageIcon labelIconOff = new ImageIcon(getClass().getClassLoader().getResource("img/close_off.png"));
                        ImageIcon labelIconOn = new ImageIcon(getClass().getClassLoader().getResource("img/close_on.png"));
                        jButtonClose.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
                        jButtonClose.setIcon(labelIconOff);
                        jButtonClose.setPreferredSize(new java.awt.Dimension(27, 27));
                        jButtonClose.setToolTipText("Close");
                        jButtonClose.setContentAreaFilled(false);
                        jButtonClose.addMouseListener(new ButtonRender(labelIconOn, labelIconOff));
                        jButtonClose.addActionListener(new ActionListener() {

                            public void actionPerformed(ActionEvent event) {
                                SV1Editor.this.closeFileMenuItemActionPerformed(null);
                            }
                        });

                    }
                }
                {
                    jPanelSave = new JPanel();
                    FlowLayout jPanelSaveLayout = new FlowLayout();
                    jPanelSaveLayout.setHgap(2);
                    jPanelSaveLayout.setVgap(0);
                    jPanelBackupCommands.add(jPanelSave);
                    jPanelSave.setLayout(jPanelSaveLayout);
                    jPanelSave.setOpaque(false);
                    {
                        jButtonSave = new JButton();
                        jPanelSave.add(jButtonSave);
                        jButtonSave.setPreferredSize(new java.awt.Dimension(27, 27));
                        ImageIcon labelIconOff = new ImageIcon(getClass().getClassLoader().getResource("img/save_off.png"));
                        ImageIcon labelIconOn = new ImageIcon(getClass().getClassLoader().getResource("img/save_on.png"));
                        jButtonSave.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
                        jButtonSave.setContentAreaFilled(false);
                        jButtonSave.setIcon(labelIconOff);
                        jButtonSave.setToolTipText("Save");
                        jButtonSave.addActionListener(new ActionListener() {

                            public void actionPerformed(ActionEvent event) {
                                SV1Editor.this.saveMenuItemActionPerformed(null);
                            }

                        });
                        jButtonSave.addMouseListener(new ButtonRender(labelIconOn, labelIconOff));
                    }
                    {
                        jButtonSaveAs = new JButton();
                        jPanelSave.add(jButtonSaveAs);
                        jButtonSaveAs.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
                        jButtonSaveAs.setPreferredSize(new java.awt.Dimension(27, 27));
                        ImageIcon labelIconOff = new ImageIcon(getClass().getClassLoader().getResource("img/save_as_off.png"));
                        ImageIcon labelIconOn = new ImageIcon(getClass().getClassLoader().getResource("img/save_as_on.png"));
                        jButtonSaveAs.setToolTipText("Save As");
                        jButtonSaveAs.setContentAreaFilled(false);
                        jButtonSaveAs.setIcon(labelIconOff);
                        jButtonSaveAs.addActionListener(new ActionListener() {

                            public void actionPerformed(ActionEvent event) {
                                SV1Editor.this.saveAsMenuItemActionPerformed(null);
                            }

                        });

                        jButtonSaveAs.addMouseListener(new ButtonRender(labelIconOn, labelIconOff));

                    }
                }

                {
                    jButtonSendAll = new JButton();
                    jPanelBackupCommands.add(jButtonSendAll);
                    jButtonSendAll.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    jButtonSendAll.setPreferredSize(new java.awt.Dimension(27, 27));
                    ImageIcon labelIconOff = new ImageIcon(getClass().getClassLoader().getResource("img/send_all_off.png"));
                    ImageIcon labelIconOn = new ImageIcon(getClass().getClassLoader().getResource("img/send_all_on.png"));

                    jButtonSendAll.setIcon(labelIconOff);
                    jButtonSendAll.setToolTipText("Transmit");
                    jButtonSendAll.setContentAreaFilled(false);
                    jButtonSendAll.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent event) {
                            // Unlike the file and save buttons, transmit receives the real event.
                            SV1Editor.this.transmit(event);
                        }
                    });
                    jButtonSendAll.addMouseListener(new ButtonRender(labelIconOn, labelIconOff));
                }

                {
                    jPanelEdit = new JPanel();
                    FlowLayout jPanelEditLayout = new FlowLayout();
                    jPanelEditLayout.setHgap(2);
                    jPanelEditLayout.setVgap(0);
                    jPanelBackupCommands.add(jPanelEdit);
                    jPanelEdit.setLayout(jPanelEditLayout);
                    jPanelEdit.setOpaque(false);
                    {
                        jButtonCut = new JButton();
                        jPanelEdit.add(jButtonCut);
                        jButtonCut.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
                        jButtonCut.setPreferredSize(new java.awt.Dimension(27, 27));
                        ImageIcon labelIconOff = new ImageIcon(getClass().getClassLoader().getResource("img/cut_off.png"));
                        ImageIcon labelIconOn = new ImageIcon(getClass().getClassLoader().getResource("img/cut_on.png"));

                        jButtonCut.setIcon(labelIconOff);
                        jButtonCut.setToolTipText("Cut");
                        jButtonCut.setContentAreaFilled(false);
                        // Not focusable, so a click on it leaves keyboard focus on the component
                        // that was focused before the click.
                        jButtonCut.setFocusable(false);

                        // The command is the name of the TransferHandler cut action, and it
                        // reaches the shared transActlistener through the event.
                        jButtonCut.setActionCommand((String) TransferHandler.getCutAction().getValue(Action.NAME));
                        jButtonCut.addMouseListener(new ButtonRender(labelIconOn, labelIconOff));
                        // transActlistener must be assigned before this panel is built. Adding a
                        // null listener is silently ignored, and the button would then do nothing.
                        jButtonCut.addActionListener(transActlistener);

                    }
                    {
                        jButtonCopy = new JButton();
                        jPanelEdit.add(jButtonCopy);
                        jButtonCopy.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
                        jButtonCopy.setPreferredSize(new java.awt.Dimension(27, 27));

                        ImageIcon labelIconOff = new ImageIcon(getClass().getClassLoader().getResource("img/copy_off.png"));
                        ImageIcon labelIconOn = new ImageIcon(getClass().getClassLoader().getResource("img/copy_on.png"));

                        jButtonCopy.setIcon(labelIconOff);
                        jButtonCopy.setToolTipText("Copy");
                        jButtonCopy.setContentAreaFilled(false);
                        jButtonCopy.setFocusable(false);

                        // Default TransferHandler
                        jButtonCopy.setActionCommand((String) TransferHandler.getCopyAction().getValue(Action.NAME));

                        jButtonCopy.addMouseListener(new ButtonRender(labelIconOn, labelIconOff));
                        jButtonCopy.addActionListener(transActlistener);
                    }

                    {
                        jButtonPaste = new JButton();
                        jPanelEdit.add(jButtonPaste);
                        jButtonPaste.setFocusable(false);
                        jButtonPaste.setContentAreaFilled(false);
                        jButtonPaste.setPreferredSize(new java.awt.Dimension(27, 27));
                        jButtonPaste.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
                        ImageIcon labelIconOff = new ImageIcon(getClass().getClassLoader().getResource("img/paste_off.png"));
                        ImageIcon labelIconOn = new ImageIcon(getClass().getClassLoader().getResource("img/paste_on.png"));

                        jButtonPaste.setIcon(labelIconOff);
                        jButtonPaste.setToolTipText("Paste");

                        // Default TransferHandler
                        jButtonPaste.setActionCommand((String) TransferHandler.getPasteAction().getValue(Action.NAME));

                        jButtonPaste.addMouseListener(new ButtonRender(labelIconOn, labelIconOff));
                        jButtonPaste.addActionListener(transActlistener);
                    }

                }

                {
                    jButtonDelete = new JButton();
                    jPanelBackupCommands.add(jButtonDelete);
                    jButtonDelete.setToolTipText("Delete");
                    jButtonDelete.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    jButtonDelete.setPreferredSize(new java.awt.Dimension(27, 27));
                    jButtonDelete.setContentAreaFilled(false);
                    jButtonDelete.setFocusable(false);

                    ImageIcon labelIconOff = new ImageIcon(getClass().getClassLoader().getResource("img/delete_off.png"));
                    ImageIcon labelIconOn = new ImageIcon(getClass().getClassLoader().getResource("img/delete_on.png"));

                    jButtonDelete.setIcon(labelIconOff);
                    // This is a plain "delete" command, not a TransferHandler action name, so the
                    // listener has to recognize this exact string.
                    jButtonDelete.setActionCommand("delete");
                    jButtonDelete.addActionListener(transActlistener);
                    jButtonDelete.addMouseListener(new ButtonRender(labelIconOn, labelIconOff));
                }

                {
                    jButtonPreview = new JButton();
                    jPanelBackupCommands.add(jButtonPreview);
                    jButtonPreview.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
                    // Preview is 59 x 19 and its arrow 22 x 19, shorter than the 27 x 27 buttons.
                    // FlowLayout centers each component vertically within the 29-pixel row.
                    jButtonPreview.setPreferredSize(new java.awt.Dimension(59, 19));
                    jButtonPreview.setContentAreaFilled(false);
                    ImageIcon labelIconOff = new ImageIcon(getClass().getClassLoader().getResource("img/preview_off.png"));
                    ImageIcon labelIconOn = new ImageIcon(getClass().getClassLoader().getResource("img/preview_on.png"));

                    jButtonPreview.setIcon(labelIconOff);
                    jButtonPreview.setFocusable(false);

                    jButtonPreview.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent event) {
                            jButtonPreviewActionPerformed(event);

                        }
                    });

                    jButtonPreview.addMouseListener(new ButtonRender(labelIconOn, labelIconOff));
                }

                {
                    jLabelArrowPreview = new JLabel();
                    jPanelBackupCommands.add(jLabelArrowPreview);
                    jLabelArrowPreview.setPreferredSize(new java.awt.Dimension(22, 19));
                    URL urlBackground = getClass().getClassLoader().getResource("img/preview_arrow_off.png");
                    URL urlBackground_on = getClass().getClassLoader().getResource("img/preview_arrow_on.gif");
                    // The off image is a PNG and the on image a GIF. Both URLs must resolve, as
                    // with the button icons.
                    LabelIconView preview = new LabelIconView(jLabelArrowPreview, new ImageIcon(urlBackground),
                            new ImageIcon(urlBackground_on));
                    SV1Proxy proxy = SV1Proxy.getInstance();
                    DataModel model = proxy.getModel("Preview", true, true);
                    preview.setInternalModel(model);
                }

                {
                    jTabbedPaneBackup = new JTabbedPane();
                    jPanelBackups.add(jTabbedPaneBackup);
                    MyTabbedPaneUI myTabbedPaneUI = new MyTabbedPaneUI();
                    jTabbedPaneBackup.setUI(myTabbedPaneUI);
                    jTabbedPaneBackup.setTabPlacement(JTabbedPane.TOP);
                    jTabbedPaneBackup.setBackground(new java.awt.Color(0, 0, 0));
                    // Starts at y 29, directly under the 29-pixel command bar, and spans x 20 to
                    // 847.
                    jTabbedPaneBackup.setBounds(20, 29, 827, 300);
                    jTabbedPaneBackup.addContainerListener(new ContainerAdapter() {
                        public void componentRemoved(ContainerEvent evt) {
                            jTabbedPaneBackupComponentRemoved(evt);
                        }
                    });
                }
            }
        }
        return jPanelBackups;
    }

}
