package com.ralbeza.sv1Editor.gui;
import com.ralbeza.chunkLibrary.resources.Resource;
import com.ralbeza.chunkLibrary.resources.ResourceManager;
import com.ralbeza.sv1Editor.controller.IGUI;
import com.ralbeza.sv1Editor.controller.ListChangeController;
import com.ralbeza.sv1Editor.controller.ListFocusController;
import com.ralbeza.sv1Editor.controller.ResourcesTransferHandler;
import com.ralbeza.sv1Editor.controller.TransferActionListener;
import com.ralbeza.sv1Editor.gui.component.AppenderCellRender;
import com.ralbeza.sv1Editor.gui.component.GlassPane;
import com.ralbeza.sv1Editor.gui.component.IndexerRender;
import com.ralbeza.sv1Editor.gui.component.PanelListCellRender;
import com.ralbeza.sv1Editor.model.DataModel;
import com.ralbeza.sv1Editor.model.ISynchronizerListener;
import com.ralbeza.sv1Editor.model.IndexerFactory;
import com.ralbeza.sv1Editor.model.SV1Proxy;
import com.ralbeza.sv1Editor.protocol.ControlTransmitter;
import com.ralbeza.sv1Editor.protocol.IMidiManagerListener;
import com.ralbeza.sv1Editor.protocol.fileDump.DumpReciver;
import com.ralbeza.sv1Editor.protocol.fileDump.DumpServer;
import com.ralbeza.sv1Editor.views.ListView;
import com.ralbeza.sv1Editor.views.Piano;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Properties;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.MenuSelectionManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SV1Editor extends javax.swing.JFrame implements IGUI, IMidiManagerListener, ISynchronizerListener, DragSourceListener, PropertyChangeListener, ActionListener, ChangeListener
{
    @Override
    public void frezee()
    {
        disableGUI(true);
    }
    @Override
    public void thaw()
    {
            enableGUI();
    }
    
    @Override
    public void refreshData()
    {
        // Freezes the GUI while the proxy restarts; the matching thaw() comes at the end, so every
        // early exit added here must also thaw.
        frezee();
        // Clearing every list and effect selection first keeps the old selection from being shown
        // against data that is about to be reloaded.
        jListPresets.setSelectedIndex(-1);
        jListFavorites.setSelectedIndex(-1);
        jListScales.setSelectedIndex(-1);
        jComboBoxPreFX.setSelectedIndex(-1);
        jComboBoxAMP.setSelectedIndex(-1);
        jComboBoxCabinet.setSelectedIndex(-1);
        jComboBoxModulation.setSelectedIndex(-1);
        jComboBoxReverb.setSelectedIndex(-1);
        jComboBoxTotalFX.setSelectedIndex(-1);
        final SV1Proxy proxy = SV1Proxy.getInstance();
        // Any refresh already running is stopped before the current data is invalidated, so it
        // cannot write stale values back.
        proxy.abortRefresh();
        proxy.invalidateCurrentData();
        // Only the selected preset and favorite are queued for synchronization before refresh()
        // runs.
        proxy.addUIDToSynchronize(proxy.getUID("SelectedPreset"));
        proxy.addUIDToSynchronize(proxy.getUID("SelectedFavorite"));
        proxy.refresh();
        Thread.yield();
        thaw();
    }
    
    @Override
    public void refreshAll()
    {
        frezee();
        jListPresets.setSelectedIndex(-1);
        jListFavorites.setSelectedIndex(-1);
        jListScales.setSelectedIndex(-1);
        jComboBoxPreFX.setSelectedIndex(-1);
        jComboBoxAMP.setSelectedIndex(-1);
        jComboBoxCabinet.setSelectedIndex(-1);
        jComboBoxModulation.setSelectedIndex(-1);
        jComboBoxReverb.setSelectedIndex(-1);
        jComboBoxTotalFX.setSelectedIndex(-1);
        final SV1Proxy proxy = SV1Proxy.getInstance();
        // getModel may return null when the model does not exist yet; only existing models are
        // marked dirty so refreshAll() reloads them.
        DataModel model = proxy.getModel("SelectedPreset", false, false);
        if (model != null)
        {
            model.setDirty();
        }
        model = proxy.getModel("SelectedFavorite", false, false);
        if (model != null)
        {
            model.setDirty();
        }
        proxy.abortRefresh();
        proxy.refreshAll();
        Thread.yield();
        thaw();
    }
    
    private final PreviewHandler previewHandler = new PreviewHandler();
    private int freeze = 0;
    private final Object freezeLock = new Object();
    private boolean editingEnabled = false;
    private Color presetColor = new Color(90, 87, 64);
    private Color presetSelectionColor = new Color(209, 195, 93);
    private Color favouritesColor = new Color(43, 75, 95);
    private Color favouritesSelectionColor = new Color(88, 168, 218);
    private Color scaleColor = new Color(77, 32, 37);
    private Color scaleSelectionColor = new Color(181, 13, 24);
    private JPanel glass;
    private GlassPane glassCompare;
    private static final PanelListCellRender presetsRender = new IndexerRender(IndexerFactory.getIndexer(IndexerFactory.IndexerType.presets));
    private static final PanelListCellRender favoritesRender = new IndexerRender(IndexerFactory.getIndexer(IndexerFactory.IndexerType.favourites));
    private static final PanelListCellRender globalRender = new AppenderCellRender("U", 1);
    private javax.swing.JMenu jMenu5;
    private javax.swing.JTabbedPane jTabbedPaneBackup;
    private Piano piano;
    private javax.swing.JMenu jMenu4;
    private javax.swing.JButton jButtonSendAll;
    private javax.swing.JPanel jPanelEditing;
    private javax.swing.JToggleButton jToggleButtonCompare;
    private javax.swing.JLabel jLabelResourceName;
    private javax.swing.JList jListScales;
    private javax.swing.JList jListFavorites;
    private javax.swing.JList jListPresets;
    private javax.swing.JPanel jPanelSV1Buttons;
    private javax.swing.JPanel jPanelListSV1;
    private javax.swing.JButton jButtonPreview;
    private JMenu jMenu3;
    private DemoDialog demo;
    private Properties preferences;
    private TransferActionListener transActlistener;
    private ResourcesTransferHandler presetTransferHandler;
    private final ResourceNameModifier nameModifier;
    private javax.swing.JComboBox jComboBoxTotalFX;
    private javax.swing.JComboBox jComboBoxReverb;
    private javax.swing.JComboBox jComboBoxModulation;
    private javax.swing.JComboBox jComboBoxCabinet;
    private javax.swing.JComboBox jComboBoxAMP;
    private javax.swing.JComboBox jComboBoxPreFX;
    private ListView presetsView;
    private ListView favoritesView;
    private ResourcesTransferHandler scalesTransferHandler;
    private Receiver rootReceiver;
    private MidiDevice in;
    private MidiDevice out;
    private boolean inConnected;
    private boolean outConnected;
    private javax.swing.JLabel dummyFocusOwner;
    private javax.swing.JToggleButton jToggleButtonSwitchMain;
    private javax.swing.JToggleButton jToggleButtonSwitchToNoise;
    private javax.swing.JLabel jLabelArrowPreview;
    private javax.swing.JToggleButton jToggleButtonSwitchBackup;
    private Component lastFocusOwmer;
    private final JCheckBox showAgain;
    
    private void dispatchClose(java.awt.event.ActionEvent evt)
    {
        dispatchEvent(new WindowEvent(SV1Editor.this, WindowEvent.WINDOW_CLOSING));
    }
    
    @Override
    public void DeviceInChanged(final MidiDevice inDevice)
    {
        // Connection state and freeze are read and written under freezeLock; the lock is released
        // before the device is opened.
        synchronized (freezeLock)
        {
            // Editing needs both ports, so the editing panels are shown only while an input is
            // present and the output is already connected.
            editingEnabled = inDevice != null && outConnected;
            jPanelEditing.setVisible(editingEnabled);
            jToggleButtonCompare.setVisible(editingEnabled);
            jLabelResourceName.setVisible(editingEnabled);
            jPanelListSV1.setVisible(editingEnabled);
            jPanelSV1Buttons.setVisible(editingEnabled);
            // Nothing was connected before and nothing is now: go straight to backup mode without
            // showing error dialogs.
            if (inConnected || inDevice != null)
            {
                inConnected = inDevice != null;
                this.in = inDevice;
                if (inDevice == null)
                {
                    // Loops until freeze reaches zero, so enableGUI() must lower the counter each
                    // call; this undoes every pending frezee() before the modal dialogs appear.
                    while (freeze > 0)
                        enableGUI();
                    JOptionPane.showMessageDialog(this, "The SV-1 is not connected", "Error", JOptionPane.ERROR_MESSAGE);
                    JOptionPane.showMessageDialog(this, "Cannot find an input port", "Error", JOptionPane.ERROR_MESSAGE);
                    lockIntoBackup();
                    return;
                }
            }
            else
            {
                lockIntoBackup();
                return;
            }
        }
        try
        {
            if (!inDevice.isOpen())
                inDevice.open();
            // Three transmitters are taken below, one each for the dump receiver, the root
            // receiver and the dump server. -1 means no limit, so only a known limit below 3
            // triggers the warning.
            final int maxTransmitters = inDevice.getMaxTransmitters();
            if (maxTransmitters != -1 && maxTransmitters < 3)
                JOptionPane.showMessageDialog(SV1Editor.this, "Not enough transmitter: " + maxTransmitters, "Warning", JOptionPane.WARNING_MESSAGE);
            // Each getTransmitter() call gives a separate transmitter, so each receiver gets its
            // own feed of the same input.
            inDevice.getTransmitter().setReceiver(DumpReciver.getInstance());
            inDevice.getTransmitter().setReceiver(rootReceiver);
            DumpServer dumpServer = DumpServer.getInstance();
            // The dump server exists only once an output has been set; if the output comes later,
            // DeviceOutChanged attaches it instead.
            if (dumpServer != null)
                inDevice.getTransmitter().setReceiver(dumpServer);
        }
        catch (MidiUnavailableException ex)
        {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    @Override
    public void DeviceOutChanged(final MidiDevice outDevice)
    {
        // Same rule as for the input: editing needs both ports.
        editingEnabled = inConnected && outDevice != null;
        jPanelEditing.setVisible(editingEnabled);
        jPanelListSV1.setVisible(editingEnabled);
        jToggleButtonCompare.setVisible(editingEnabled);
        jLabelResourceName.setVisible(editingEnabled);
        jPanelSV1Buttons.setVisible(editingEnabled);
        // An output that was never connected and is still absent only switches to backup mode,
        // without dialogs.
        if (outConnected || outDevice != null)
        {
            outConnected = outDevice != null;
            if (!outConnected)
                JOptionPane.showMessageDialog(this, "The SV-1 is not connected", "Error", JOptionPane.ERROR_MESSAGE);
            this.out = outDevice;
            if (outDevice == null)
            {
                JOptionPane.showMessageDialog(this, "Cannot find an output port", "Error", JOptionPane.ERROR_MESSAGE);
                synchronized (freezeLock)
                {
                    // Fully unfreezes the GUI under freezeLock before falling back to backup mode.
                    while (freeze > 0)
                        enableGUI();
                }
                lockIntoBackup();
                return;
            }
        }
        else
        {
            lockIntoBackup();
            return;
        }
        try
        {
            if (!outDevice.isOpen())
                outDevice.open();
            // One output receiver is shared by the control transmitter and a new dump server.
            final Receiver dumpReceiver = outDevice.getReceiver();
            ControlTransmitter.getInstance().setReceiver(dumpReceiver);
            final DumpServer dumpServer = DumpServer.createInstance(dumpReceiver);
            // If the input was set first, the new dump server is hooked to it here, so either
            // order of device events ends with the server attached.
            if (in != null)
            {
                in.getTransmitter().setReceiver(dumpServer);
            }
        }
        catch (MidiUnavailableException ex)
        {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    private void lockIntoBackup()
    {
        // Backup mode has no use for the demo dialog, so it is hidden.
        if (demo != null && demo.isVisible())
            demo.setVisible(false);
        // doClick() is used only when the backup tab is not already selected, so its action
        // listeners run exactly once.
        if (!jToggleButtonSwitchBackup.isSelected())
            jToggleButtonSwitchBackup.doClick();
        jToggleButtonSwitchMain.setEnabled(false);
        jToggleButtonSwitchToNoise.setEnabled(false);
        // getBackupPanel() creates the backup panel and its preview button when they do not exist
        // yet.
        if (jButtonPreview == null)
            getBackupPanel();
        jButtonPreview.setVisible(false);
        jLabelArrowPreview.setVisible(false);
        jButtonSendAll.setVisible(false);
    }
    
    
    @Override
    public void synchronizationEnded()
    {
        // Pairs with the frezee() in synchronizationStarted().
        dummyFocusOwner.setText("Done");
        thaw();
    }
    
    @Override
    public void synchronizationProgressed(final int current, final int total)
    {
        // Multiplying before dividing keeps the integer percentage from truncating to 0: 3 of 8
        // gives 300 / 8 = 37. total must not be 0.
        final int value = 100 * current / total;
        dummyFocusOwner.setText("Loading... " + value + "%");
    }
    
    @Override
    public void synchronizationStarted()
    {
        frezee();
        dummyFocusOwner.setText("Loading... 0%");
    }
    
    @Override
    public void dragDropEnd(DragSourceDropEvent dsde)
    {
        synchronized (freezeLock)
        {
            // Strings are invalidated after every drop, with the GUI frozen while it happens.
            frezee();
            SV1Proxy.getInstance().invalidateStrings();
            thaw();
        }
    }
    
    @Override
    public void dragEnter(DragSourceDragEvent dsde)
    {
    }
    
    @Override
    public void dragExit(DragSourceEvent dse)
    {
    }
    
    @Override
    public void dragOver(DragSourceDragEvent dsde)
    {
    }
    
    @Override
    public void dropActionChanged(DragSourceDragEvent evt)
    {
    }
    
    @Override
    public void propertyChange(final PropertyChangeEvent pce)
    {
        // Closes an open menu when the new value is not a menu item.
        if (((jMenu5.isSelected() || jMenu4.isSelected() || jMenu3.isSelected()) && !(pce.getNewValue() instanceof JMenuItem)))
            MenuSelectionManager.defaultManager().clearSelectedPath();
    }
    
    @Override
    public void actionPerformed(final ActionEvent e)
    {
        if (e.getSource() == showAgain)
        {
            // The box means "do not show again", so alerts are on when it is unchecked; the choice
            // is stored as the string "true" or "false".
            final boolean isAlertEnabled = !showAgain.isSelected();
            preferences.put("alert", Boolean.toString(isAlertEnabled));
            presetsView.setAlertEnabled(isAlertEnabled);
            favoritesView.setAlertEnabled(isAlertEnabled);
        }
    }
    
    @Override
    public void stateChanged(final ChangeEvent e)
    {
        final SV1Proxy proxy = SV1Proxy.getInstance();
        // Models are matched by identity against the event source; a model that getModel returns
        // as null never matches.
        DataModel model = proxy.getModel("PresetChanged", false, false);
        if (model == e.getSource())
        {
            jToggleButtonCompare.setEnabled(model.getValue() != 0);
        }
        else if ((model = proxy.getModel("Compare", false, false)) == e.getSource())
        {
            if (model.getValue() != 0)
            {
                // The compare glass pane covers the frame while comparing; otherwise the normal
                // glass pane is restored.
                setGlassPane(glassCompare);
                glassCompare.setVisible(true);
            }
            else
            {
                glassCompare.setVisible(false);
                setGlassPane(glass);
            }
        }
        else if ((model = proxy.getModel("HasNoises", false, false)) == e.getSource())
        {
            handleNolse(model.getValue() != 0);
        }
        else if ((model = proxy.getModel("Demo", false, false)) == e.getSource())
        {
            // The demo dialog is created once, registered for string changes, and asked for the
            // song name.
            if (demo == null)
            {
                demo = new DemoDialog(this);
                demo.setModal(true);
                proxy.addStringChangeListener(demo);
                proxy.getString(proxy.getUID("SongName"), true, true);
            }
            demo.setLocationRelativeTo(this);
            final boolean demoMode = model.getValue() != 0;
            // Showing a modal dialog blocks, so visibility is set later on the event thread and
            // this listener returns first.
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    demo.setResizable(false);
                    demo.pack();
                    demo.setVisible(demoMode);
                }
            });
        }
        else if ((model = proxy.getModel("MidiChannel", false, false)) == e.getSource())
        {
            // The channel value is cast to a byte for the piano.
            piano.setChannel((byte)model.getValue());
        }
    }
    
    private void handleNolse(final boolean nolse)
    {
        // Leaving the noise tab before disabling it keeps it from staying selected while disabled.
        if (!nolse)
            if (jToggleButtonSwitchToNoise.isSelected())
                jToggleButtonSwitchMain.doClick();
        jToggleButtonSwitchToNoise.setEnabled(nolse);
    }
    
    private void addBackup(final File f, final String name, final ResourceManager resManager)
    {
        // Without a resource manager nothing is added and the GUI is not frozen.
        if (resManager == null)
            return;
        // Pairs with the thaw() at the end of this method.
        frezee();
        final JPanel panel = new javax.swing.JPanel();
        String absolutePath = "";
        if (f != null)
            absolutePath = f.getAbsolutePath();
        // The panel tooltip holds the file path, which getBackupPanelByPath() matches on; a backup
        // with no file gets "" and so never replaces an existing tab.
        panel.setToolTipText(absolutePath);
        if (jTabbedPaneBackup == null)
            getBackupPanel();
        final int index = getBackupPanelByPath(absolutePath);
        // A tab opened from the same path (case-insensitive) is removed before the new one is
        // added.
        if (index != -1)
        {
            jTabbedPaneBackup.remove(index);
        }
        GridBagLayout gridBagLayout;
        gridBagLayout = new GridBagLayout();
        panel.setName(name);
        jTabbedPaneBackup.addTab(name, null, panel, null);
        final ListChangeController controller = new ListChangeController(panel);
        panel.setBackground(new Color(0, 0, 0));
        // The grid has 11 rows by 7 columns, all with equal weights and minimum sizes.
        gridBagLayout.rowWeights = new double[]
        {
            0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1
        };
        gridBagLayout.rowHeights = new int[]
        {
            7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7
        };
        gridBagLayout.columnWeights = new double[]
        {
            0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1
        };
        gridBagLayout.columnWidths = new int[]
        {
            7, 7, 7, 7, 7, 7, 7
        };
        panel.setLayout(gridBagLayout);
        DefaultListModel model;
        JList presets;
        {
            model = new DefaultListModel();
            // The model is filled with 36 placeholders before fillList(); with 6 visible rows and
            // horizontal wrap they show as 6 rows of 6 cells, each 136 by 20.
            for (int i = 0; i < 36; ++i)
                model.addElement(Resource.dummyResource);
            fillList(model, resManager, (byte)16, IndexerFactory.getIndexer(IndexerFactory.IndexerType.presets));
            presets = new javax.swing.JList();
            panel.add(presets, new GridBagConstraints(0, 1, 4, 6, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            presets.setModel(model);
            presets.setVisibleRowCount(6);
            presets.setDragEnabled(true);
            presets.setLayoutOrientation(JList.HORIZONTAL_WRAP);
            presets.setFont(new java.awt.Font("Verdana", 0, 12));
            presets.setForeground(presetColor);
            presets.setOpaque(true);
            presets.setBackground(new Color(0, 0, 0));
            presets.setFixedCellWidth(136);
            presets.setFixedCellHeight(20);
            presets.setTransferHandler(presetTransferHandler);
            presets.addMouseListener(nameModifier);
            presets.addKeyListener(nameModifier);
            presets.setSelectionBackground(presetSelectionColor);
            presets.setSelectionForeground(Color.BLACK);
            presets.setCellRenderer(presetsRender);
            setMappings(presets);
            // The same controller listens to all three list models of this panel.
            model.addListDataListener(controller);
            presets.addListSelectionListener(previewHandler);
            previewHandler.add(presets);
            presets.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusGained(FocusEvent e)
                {
                    lastFocusOwmer = e.getComponent();
                }
            });
        }
        JList favorites;
        {
            final JLabel favorites_label = new javax.swing.JLabel();
            panel.add(favorites_label, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
            favorites_label.setText("Favorites");
            favorites_label.setForeground(favouritesSelectionColor);
            favorites_label.setFont(new java.awt.Font("Verdana", 0, 12));
            model = new DefaultListModel();
            // 8 placeholder favorites in 2 visible rows, shown as 2 rows of 4.
            for (int i = 0; i < 8; ++i)
                model.addElement(Resource.dummyResource);
            fillList(model, resManager, (byte)16, IndexerFactory.getIndexer(IndexerFactory.IndexerType.favourites));
            favorites = new javax.swing.JList();
            panel.add(favorites, new GridBagConstraints(1, 8, 0, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            favorites.setModel(model);
            favorites.setLayoutOrientation(JList.HORIZONTAL_WRAP);
            favorites.setVisibleRowCount(2);
            favorites.setDragEnabled(true);
            favorites.setFont(new java.awt.Font("Verdana", 0, 12));
            favorites.setForeground(favouritesColor);
            favorites.setOpaque(false);
            favorites.setBackground(new Color(0, 0, 0));
            favorites.setFixedCellWidth(136);
            favorites.setFixedCellHeight(20);
            favorites.setTransferHandler(presetTransferHandler);
            favorites.addMouseListener(nameModifier);
            favorites.addKeyListener(nameModifier);
            favorites.setSelectionBackground(favouritesSelectionColor);
            favorites.setSelectionForeground(Color.BLACK);
            favorites.setCellRenderer(favoritesRender);
            setMappings(favorites);
            model.addListDataListener(controller);
            favorites.addListSelectionListener(previewHandler);
            previewHandler.add(favorites);
            favorites.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusGained(FocusEvent e)
                {
                    lastFocusOwmer = e.getComponent();
                }
            });
        }
        JList scale;
        {
            final JLabel scale_label = new javax.swing.JLabel();
            panel.add(scale_label, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
            scale_label.setText("Scale");
            scale_label.setForeground(scaleSelectionColor);
            scale_label.setFont(new java.awt.Font("Verdana", 0, 12));
            model = new DefaultListModel();
            // 2 placeholder scales in a single row.
            for (int i = 0; i < 2; ++i)
                model.addElement(Resource.dummyResource);
            fillList(model, resManager, (byte)3, IndexerFactory.getIndexer(IndexerFactory.IndexerType.userScale));
            scale = new javax.swing.JList();
            panel.add(scale, new GridBagConstraints(1, 11, 0, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            scale.setModel(model);
            scale.setVisibleRowCount(1);
            scale.setLayoutOrientation(JList.HORIZONTAL_WRAP);
            scale.setDragEnabled(true);
            scale.setFont(new java.awt.Font("Verdana", 0, 12));
            scale.setForeground(scaleColor);
            scale.setOpaque(false);
            scale.setBackground(new Color(0, 0, 0));
            scale.setFixedCellWidth(136);
            scale.setFixedCellHeight(20);
            scale.setTransferHandler(scalesTransferHandler);
            scale.addMouseListener(nameModifier);
            scale.addKeyListener(nameModifier);
            scale.setSelectionBackground(scaleSelectionColor);
            scale.setSelectionForeground(Color.BLACK);
            scale.setCellRenderer(globalRender);
            setMappings(scale);
            model.addListDataListener(controller);
            // Unlike presets and favorites, the scale list is not registered with previewHandler.
            scale.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusGained(FocusEvent e)
                {
                    lastFocusOwmer = e.getComponent();
                }
            });
        }
        // Each list gets a focus controller that is given the panel's other two lists.
        presets.addFocusListener(new ListFocusController(favorites, scale));
        favorites.addFocusListener(new ListFocusController(presets, scale));
        scale.addFocusListener(new ListFocusController(favorites, presets));
        // addTab appends, so the new tab is always the last one, even after an older tab was
        // removed.
        int positionOfTab = jTabbedPaneBackup.getTabCount() - 1;
        jTabbedPaneBackup.setBackgroundAt(positionOfTab, new java.awt.Color(0, 0, 0));
        jTabbedPaneBackup.setForegroundAt(positionOfTab, new java.awt.Color(255, 255, 255));
        jTabbedPaneBackup.setSelectedIndex(positionOfTab);
        if (f != null)
        {
            jTabbedPaneBackup.setToolTipTextAt(positionOfTab, f.getAbsolutePath());
            panel.setToolTipText(f.getAbsolutePath());
        }
        panel.addPropertyChangeListener(transActlistener);
        thaw();
    }
    
    private int getBackupPanelByPath(final String path)
    {
        // An empty path never matches, so backups without a file always get their own tab.
        if (path.equals(""))
            return -1;
        getBackupPanel();
        //for every tab
        final int nbOfTabs = jTabbedPaneBackup.getTabCount();
        JPanel ite = null;
        for (int i = 0; i < nbOfTabs; ++i)
        {
            // Every tab must hold a JPanel with a non-null tooltip; addBackup ensures this by
            // setting "" when there is no file.
            ite = (JPanel)jTabbedPaneBackup.getComponentAt(i);
            final String p = ite.getToolTipText();
            if (p.equalsIgnoreCase(path))
                return i;
        }
        return -1;
    }
}
