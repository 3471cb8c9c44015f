package com.ralbeza.sv1Editor.gui;

import com.ralbeza.sv1Editor.controller.IGUI;
import com.ralbeza.sv1Editor.controller.ResourcesTransferHandler;
import com.ralbeza.sv1Editor.controller.TransferActionListener;
import com.ralbeza.sv1Editor.gui.component.AppenderCellRender;
import com.ralbeza.sv1Editor.gui.component.ComboBoxRenderer;
import com.ralbeza.sv1Editor.gui.component.GlassPane;
import com.ralbeza.sv1Editor.gui.component.IndexerRender;
import com.ralbeza.sv1Editor.gui.component.JImagePanel;
import com.ralbeza.sv1Editor.gui.component.PanelListCellRender;
import com.ralbeza.sv1Editor.gui.component.SkinnableKnob;
import com.ralbeza.sv1Editor.model.DataModel;
import com.ralbeza.sv1Editor.model.FXParamsRefresher;
import com.ralbeza.sv1Editor.model.ISynchronizerListener;
import com.ralbeza.sv1Editor.model.IndexerFactory;
import com.ralbeza.sv1Editor.protocol.IMidiManagerListener;
import com.ralbeza.sv1Editor.protocol.MidiManager;
import com.ralbeza.sv1Editor.views.ComboBoxView;
import com.ralbeza.sv1Editor.views.LabelIconView;
import com.ralbeza.sv1Editor.views.LabelView;
import com.ralbeza.sv1Editor.views.ListView;
import com.ralbeza.sv1Editor.views.Piano;
import com.ralbeza.sv1Editor.views.RotaryKnobPlusText;
import com.ralbeza.sv1Editor.views.SpinnerView;
import com.ralbeza.sv1Editor.views.StatusView;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashMap;
import java.util.Properties;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.Receiver;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXCollapsiblePane;

import com.ralbeza.chunkLibrary.util.ChannelTools;
import com.ralbeza.sv1Editor.model.SV1Proxy;
import com.ralbeza.sv1Editor.protocol.fileDump.DumpSession;
import com.ralbeza.sv1Editor.util.KnobLoader;
import java.awt.FlowLayout;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.LinkedList;
import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.ColorUIResource;
import com.ralbeza.sv1Editor.controller.ButtonRender;
import com.ralbeza.sv1Editor.controller.DefaultValueController;
import com.ralbeza.sv1Editor.controller.SV1ListDeleter;
import com.ralbeza.sv1Editor.controller.SV1TransferHandler;
import com.ralbeza.sv1Editor.gui.component.CustomComboBoxUI;
import com.ralbeza.sv1Editor.protocol.MessageEncoding;
import com.ralbeza.sv1Editor.views.MasterTuneFrequencyFormatter;
import com.ralbeza.sv1Editor.views.NoteFormatter;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.KeyStroke;
import javax.swing.MutableComboBoxModel;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.basic.BasicScrollBarUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import com.ralbeza.chunkLibrary.resources.Resource;
import com.ralbeza.chunkLibrary.resources.ResourceManager;
import com.ralbeza.sv1Editor.controller.ListChangeController;
import com.ralbeza.sv1Editor.controller.ListFocusController;
import com.ralbeza.sv1Editor.protocol.ControlTransmitter;
import com.ralbeza.sv1Editor.protocol.fileDump.DumpReciver;
import com.ralbeza.sv1Editor.protocol.fileDump.DumpServer;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.beans.PropertyChangeEvent;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.DefaultListModel;
import javax.swing.MenuSelectionManager;
import com.ralbeza.chunkLibrary.ResourceInfo;
import com.ralbeza.chunkLibrary.exceptions.ChunkException;
import com.ralbeza.chunkLibrary.util.Indexer;
import com.ralbeza.sv1Editor.controller.ListDeleter;
import com.ralbeza.sv1Editor.controller.MIDIDataController;
import com.ralbeza.sv1Editor.controller.MIDIReadyBusyController;
import com.ralbeza.sv1Editor.controller.MIDIRefresherController;
import com.ralbeza.sv1Editor.controller.MIDIStringController;
import com.ralbeza.sv1Editor.protocol.BufferedMidiDispatcher;
import com.ralbeza.sv1Editor.protocol.DataUID;
import com.ralbeza.sv1Editor.protocol.KorgReceiver;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import com.ralbeza.sv1Editor.views.FrequencyFormatter;
import com.ralbeza.sv1Editor.views.NoteFreqView;
import com.ralbeza.sv1Editor.views.StringArrayFormatter;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JTextField;
import com.ralbeza.effetcs.FX;
import com.ralbeza.effetcs.FXParameter;
import com.ralbeza.sv1Editor.protocol.MessageEncoding.Group;
import com.ralbeza.sv1Editor.protocol.SysExAddress;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.sound.midi.SysexMessage;
import com.ralbeza.sv1Editor.gui.component.MySpinnerUI;
import com.ralbeza.sv1Editor.gui.component.MyTabbedPaneUI;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import javax.swing.SpinnerNumberModel;
import com.ralbeza.sv1Editor.views.IView;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
/**
 * One object serves as the IGUI callback target, the MIDI device-change listener, the synchronizer
 * progress listener, the drag-source listener, the focus-change listener, the check box action
 * listener and the change listener for several proxy models. Where one interface method receives
 * events from several sources, such as stateChanged, it tells them apart by comparing the event
 * source with each candidate in turn.
 */
public class SV1Editor extends JFrame implements IGUI, IMidiManagerListener, ISynchronizerListener, DragSourceListener, 
PropertyChangeListener, ActionListener, ChangeListener {
  

	/**
	 * Class-path location of the 16x16 window icon; initGUI loads the same path through the class
	 * loader when it sets the frame icon.
	 */
	public static final String APPLICATION_ICON = "img/icon/icon_16x16.png";
  
  private static final int cellWidth=136;
  private static final int cellHeight=20;
  
  
  private static final int fontSize=12;
  /**
   * Knob labels use Tahoma one point below fontSize, so 12 - 1 = 11 point; setKnobLayout applies
   * this font to the label of every RotaryKnobPlusText it styles.
   */
  private static final Font knobFont=new Font("Tahoma", Font.PLAIN, fontSize-1);
    
  /**
   * One handler is shared by every backup preset and favourites list: it is added to each as
   * selection listener and registered through add, so a single Preview model switch changes drag
   * enabling on all of them at once.
   */
  private final PreviewHandler previewHandler=new PreviewHandler();
  /**
   * Final, so it is assigned in the constructor before initGUI runs; initGUI attaches it as key
   * listener to the live lists and as action listener to the Rename menu item, and addBackup
   * attaches it to every backup list.
   */
  private final ResourceNameModifier nameModifier;

    
  
  private static final String newBackup="New Backup ";

  /**
   * Platform menu shortcut modifier returned by the toolkit; every File and Edit accelerator
   * combines it with its key code, and Save As adds the shift bit on top.
   */
  private static final int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
  /**
   * Counter for untitled backup tabs; newFileMenuItemActionPerformed puts it in the tab name and
   * then increments it, so successive new tabs read "New Backup 1*", "New Backup 2*" and so on for
   * the life of the window.
   */
  private int newBackupIndex=1;
  
  
  /**
   * Nesting depth of the GUI freeze. frezee raises it through disableGUI(true) and each thaw
   * lowers it through enableGUI; the glass pane is lifted only on the call that brings it back to
   * zero, and a value that drops below zero is handled as a lost device.
   */
  private int freeze=0;
  /**
   * Monitor for freeze and for the handlers that must not interleave with a freeze or thaw: the
   * device-in callback, drag end, compare, store and backup-dump handlers all synchronise on it.
   */
  private final Object freezeLock=new Object();
  
  /**
   * Model values deferred until the window is uncovered: when the freeze count reaches zero,
   * enableGUI writes each entry into its model and then clears the map. The store dialog puts the
   * chosen scale position here so it is applied only after the pending device exchange ends.
   */
  private HashMap<DataModel, Integer> valuesToSet=new HashMap<DataModel, Integer>();
  

  /**
   * True only while both an input and an output device are present. The device callbacks use it to
   * show or hide the editing panel, compare button, name label, device lists and write buttons,
   * and enableGUI uses it to decide whether the final thaw first asks the proxy to refresh.
   */
  private boolean editingEnabled=false;
  
  
  private Color presetColor=new Color(90,87,64);
  private Color presetSelectionColor=new Color(209,195,93);

  private Color favouritesColor=new Color(43,75,95);
  private Color favouritesSelectionColor=new Color(88,168,218);


  
  private Color scaleColor=new Color(77,32,37);
  private Color scaleSelectionColor=new Color(181, 13, 24);
  
  private static final Color tabColor=new Color(0x525252);

  /**
   * Colours applied by setKnobLayout to each knob's text field: the blue one is the foreground and
   * the disabled text colour, the orange one the background, although the field is also set
   * non-opaque.
   */
  private static final Color labelBackgroundAvaibleColor=new Color(0xF48000);
  private static final Color labelForegrondNoAvailableColor=new Color(0x78b9dd);
  
  
  /**
   * The two cursors are swapped by disableGUI, which sets the wait cursor, and by enableGUI, which
   * restores the default one only when the freeze count reaches zero and no refresh is pending.
   */
  private static final Cursor defaultCursor=Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
  private static final Cursor waitCursor=Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

  
  
  /**
   * The frame's original glass pane. initGUI gives it empty mouse, motion and key listeners and
   * the hidden focus label, so whenever disableGUI makes it visible it sits over the window and
   * swallows input.
   */
  private JPanel glass;
  /**
   * The panel currently shown in the centre of jPanelEditor: the editing panel, the noise panel or
   * the backup panel. The switch handler removes it before adding its replacement, so exactly one
   * of them is a child at a time.
   */
  private JPanel currentEditing;
  /**
   * Overlay shown in place of the plain glass pane while the Compare model is non-zero; it is
   * built at the end of initGUI from the compare button, the menu bar and the content pane.
   */
  private GlassPane glassCompare;


  
  /**
   * One combo renderer instance is shared by every combo box in the window, since none of them
   * keeps per-box state in it here.
   */
  private static final ComboBoxRenderer comboBoxRenderer = new ComboBoxRenderer();
  
  
  
  
  /**
   * Static renderers shared by the live lists and every backup tab: presets and favourites draw
   * through an IndexerRender built from their own indexer, and both scale lists use an
   * AppenderCellRender constructed with the arguments "U" and 1.
   */
  private static final PanelListCellRender
  presetsRender = new IndexerRender(IndexerFactory.getIndexer(IndexerFactory.IndexerType.presets)),
  favoritesRender = new IndexerRender(IndexerFactory.getIndexer(IndexerFactory.IndexerType.favourites)),
  globalRender = new AppenderCellRender("U",1); 
  
  
  /**
   * Lamp icon placed on knob labels. The equalizer knobs get it at build time, and setKnobColors
   * adds it to or removes it from each effect knob according to whether the matching parameter
   * reports isAvailableOnInstrument.
   */
  private ImageIcon highLight;
  private JMenu jMenu5;
  private JTabbedPane jTabbedPaneBackup;
  private JPanel jPanelBackupCommands;


	private JPanel jPanelBackups;
  private JImagePanel jImagePanelSV1Data;
  private JXCollapsiblePane jXCollapsiblePaneRight;
	
  
	private JImagePanel jPanelMain;


private JPanel jMainContainer;
private JMenuItem deleteMenuItem;
private JComboBox jComboBoxScale;
private Piano piano;
private JPanel jPanelScaleEditing;
private LabelView jlabelViewFreq;
private JComboBox jComboBoxNote;
private JPanel jPanelScaleTunning;
private JPanel jPanelAmpModel;
private JSeparator jSeparator1;
private JMenuItem pasteMenuItem;
private JMenuItem copyMenuItem;
private JMenuItem cutMenuItem;
private JMenu jMenu4;
private JMenuItem exitMenuItem;
private JSeparator jSeparator2;
private JMenuItem closeFileMenuItem;
private JMenuItem saveAsMenuItem;
private JMenuItem saveMenuItem;
private JButton jButtonOpen;
private JButton jButtonNew;
private JButton jButtonClose;
private JButton jButtonSave;
private JButton jButtonSendAll;
private JButton jButtonSaveAs;
private JPanel jPanelSave;
private JPanel jPanelCommandFile;
private JLabel jLabelSV1Sign;
private JSeparator jSeparator3;
private JMenuItem jMenuItemTransmit;
private JMenuItem openFileMenuItem;
private JMenuItem newFileMenuItem;
private JButton jButtonWritePreset;
private JPanel jPanelScale;
private RotaryKnobPlusText rotaryKnobEqBass;
private RotaryKnobPlusText rotaryKnobEqTreble;
private RotaryKnobPlusText rotaryKnobEqMiddle;
private JToggleButton jToggleButtonEqOnOff;
private JPanel jPanelPreFX;
private JPanel jPanelEqualizer;
private JPanel jPanelLeftBorder;
private JSplitPane jSplitPaneEditingRow1;
private JPanel jPanelEditingCentral;
private JPanel jPanelEditingRight;
private JPanel jPanelEditing;
private JToggleButton jToggleButtonCompare;
private JLabel jLabelResourceName;
private JPanel jPanelEditorUP;
private JList jListScales;
private JList jListFavorites;
private JScrollPane jScrollPanePresets;
private JList jListPresets;
private JPanel jPanelScales;
private JPanel jPanelFavorites;
private JPanel jPanelPresets;
private JPanel jPanelEmptyRight;
private JTabbedPane jTabbedPaneListSV1;
private JButton jButtonBackupData;
private JPanel jPanelSV1Buttons;
private JPanel jPanelSV1InternalDataTop;
private JPanel jPanelListSV1;
private JToggleButton jButtonCollapseRight;
private JPanel jPanelEditor;

private JButton jButtonPreview;

private JButton jButtonDelete;
private JButton jButtonPaste;
private JButton jButtonCopy;
private JButton jButtonCut;
private JPanel jPanelEdit;
private JMenu jMenu3;
private JMenuBar jMenuBar1;
private JFileChooser jFileChooser;
private About about;
private DemoDialog demo;
private Preferences preferencesDialog;
private StoreScaleDialog storeDialog;
private Properties preferences;
/**
 * Frame sequences for the four knob skins (main, little, transpose, touch), each loaded by
 * KnobLoader from its own class-path folder in the constructor. They are set to null just before
 * loading, so an image load failure leaves them null when initGUI builds the knobs.
 */
private Image[] mainKnobImages;
private Image[] littleKnobImages;
private Image[] transposeKnobImages;
private Image[] touchKnobImages;
/**
 * Active-state counterparts of the four skins above; every knob construction passes the active
 * array first and the plain one second.
 */
private Image[] activeMainKnobImages;
private Image[] activeLittleKnobImages;
private Image[] activeTransposeKnobImages;
private Image[] activeTouchKnobImages;
/**
 * Shared listener for the Cut, Copy, Paste and Delete menu items and toolbar buttons, whose action
 * commands are the TransferHandler action names or "delete". It also listens to property changes
 * on each backup tab panel, and the preview button asks it for the current focus owner.
 */
private TransferActionListener transActlistener;
/**
 * Transfer handler shared by every backup preset and favourites list; it is built for the PRESET
 * family under the name "presets", while scalesTransferHandler serves all backup scale lists for
 * the GLOBAL family.
 */
private ResourcesTransferHandler presetTransferHandler;
private LabelView labelViewMidFreq;
private JToggleButton jToggleButtonAmpModels;
private JSpinner jSpinnerTouchFixed;
private RotaryKnobPlusText rotaryKnobChain6;
private RotaryKnobPlusText rotaryKnobChain5;
private RotaryKnobPlusText rotaryKnobChain4;
private RotaryKnobPlusText rotaryKnobChain3;
private RotaryKnobPlusText rotaryKnobChain2;
private RotaryKnobPlusText rotaryKnobChain1;
private JPanel jPanelChainKnobs;
private JComboBox jComboBoxTotalFX;
private JComboBox jComboBoxReverb;
private JComboBox jComboBoxModulation;
private JPanel jPanelChainCombos;
private JToggleButton jToggleButtonTotalFXOn;
private JToggleButton jToggleButtonReverbOnOff;
private JToggleButton jToggleButtonModulationOnOff;
private JPanel jPanelChainEffects;
private JSplitPane jSplitPaneChain;
private JToggleButton jToggleButtonMIDI;
private RotaryKnobPlusText rotaryKnobAmpCabinet4;
private RotaryKnobPlusText rotaryKnobAmpCabinet3;
private RotaryKnobPlusText rotaryKnobAmpCabinet2;
private RotaryKnobPlusText rotaryKnobAmpCabinet1;
private JSplitPane jPanelAmpCabinet;
private JPanel jPanelPreFXKnobs;
private JLabel jLabelMIDI;
private LabelView labelViewTouchDown;

private SkinnableKnob skinnableKnobTouch,rotaryKnobMidFreq,rotaryKnobNoiseMidFreq;

private JComboBox jComboBoxMidiChannel;
private RotaryKnobPlusText rotaryKnobTranspose;
private JPanel jPanelGlobal;
private RotaryKnobPlusText rotaryKnobTune;
private JComboBox jComboBoxCabinet;
private JComboBox jComboBoxAMP;
private RotaryKnobPlusText rotaryKnobPreFX6;
private RotaryKnobPlusText rotaryKnobPreFX5;
private RotaryKnobPlusText rotaryKnobPreFX4;
private RotaryKnobPlusText rotaryKnobPreFX3;
private RotaryKnobPlusText rotaryKnobPreFX2;
private RotaryKnobPlusText rotaryKnobPreFX1;
private JPanel jPanelTune;
private JComboBox jComboBoxPreFX;
private JToggleButton jToggleButtonPreFX;
private JSeparator jSeparator4;
private JButton jButtonStore;
private JButton jButtonReset;
private JToggleButton jToggleButtonEdit;

private ComboBoxView scalesComboView, noteView, preFXView, ampView, cabinetView, midiChannelView, 
modulationFXView, reverbDelayView, totalFXView;
private SpinnerView touchFixedView;

private ListView presetsView, favoritesView, scalesListView;




private ResourcesTransferHandler scalesTransferHandler;



/**
 * Receives, per effect group, the DataUIDs of the models bound to that group's knobs;
 * inquiryEffectParams replaces the entry each time it rebinds a knob panel.
 */
private FXParamsRefresher paramsRefresher;



/**
 * Head of the incoming MIDI controller chain built by createMidiChain; DeviceInChanged attaches it
 * to a transmitter of the input port, so it must exist before the device callbacks run.
 */
private Receiver rootReceiver;



/**
 * Current input device, or null. DeviceOutChanged attaches the dump server to it when it already
 * exists, and closeMidiPort closes it on exit outside macOS.
 */
private MidiDevice in;



/**
 * Current output device, or null; its receiver is given to the control transmitter and to the dump
 * server that DeviceOutChanged creates.
 */
private MidiDevice out;



/**
 * Whether the last DeviceInChanged reported a device. Together with outConnected it decides
 * editingEnabled and whether connectToSV1 runs the first full refresh.
 */
private boolean inConnected;



private boolean outConnected;

/**
 * Watches the MIDI ports and reports device changes to this frame and to the proxy; it is created,
 * connected and started in connectToSV1.
 */
private MidiManager midiManager;



/**
 * Invisible label kept on the glass pane: disableGUI moves keyboard focus to it so keys cannot
 * reach the covered widgets, and the synchronizer callbacks write the loading progress into its
 * text.
 */
private JLabel dummyFocusOwner;

private JPanel jPanelEmptyMainBottom;

private RotaryKnobPlusText rotaryKnobNoiseVol;


private StatusView statusViewTrackOnOff;

private JToggleButton jToggleButtonSwitchMain;

private JToggleButton jToggleButtonSwitchToNoise;

private ButtonGroup buttonGroupMainPanel;



private JLabel jLabelArrowPreview;

private JMenuItem jMenuItemRename;


private JMenuItem jMenuItemPreferences;


private JMenu jMenuOption;

private RotaryKnobPlusText rotaryKnobCab3;

private JButton jButtonWriteGlobal;


private JPanel jPanel1;


private JToggleButton jToggleButtonTotalFx;


private JToggleButton jToggleButtonReverb;


private JToggleButton jToggleButtonModulation;


private ButtonGroup buttonGroupEffect;

private JPanel jPanelValvet;


private JPanel jPanelEmptyLeft;



private JToggleButton jToggleButtonSwitchBackup;


private JMenuItem jMenuItemInfo;

private RotaryKnobPlusText rotaryKnobCab2;

private RotaryKnobPlusText rotaryKnobCab1;

private JPanel jPanelCabKnobs;

private JPanel jPanelAmpKnobs;


private LabelIconView labelIconValve;

private RotaryKnobPlusText rotaryKnobAmpCabinet6;

private RotaryKnobPlusText rotaryKnobAmpCabinet5;

/**
 * Last list that gained focus, recorded by focus listeners on the live and backup lists; the thaw
 * that brings the freeze count to zero gives focus back to it.
 */
private Component lastFocusOwmer;

/**
 * Background images keyed by view and drawer state, for example "EditNoCollapse" or
 * "BackupCollapse"; getImageBackground builds the key from the toggle states and looks the image
 * up here.
 */
private HashMap<String, Image> backgroundMap;



/**
 * Lock that serialises effect changes, so two combo box or toggle events cannot rebind the same
 * knob panel and update paramsRefresher at the same time.
 */
private final Object changingEffect;

private static final String message1 = "Are you sure you want to change current preset\n without saving it?";
/**
 * "Don't ask again" check box shown inside the preset-change confirmation; its action, handled in
 * actionPerformed, stores the alert preference as the opposite of its selected state.
 */
private final JCheckBox showAgain;
/**
 * Holds the check box, centred, so it can sit as the middle element of dialogElements between the
 * two message strings.
 */
private final JPanel dialogPanel;
private static final String message2 = "(You can change this setting in the Preferences\n dialog box)";

/**
 * Per-user settings folder under the home directory; it holds preferences.xml and the BKP.TMP path
 * handed to DumpSession through a system property.
 */
private static final File appDirectory = new File(new File(System.getProperty("user.home")), ".SV-1 Editor");


/**
 * Option-pane message array of the question, the check box panel and the hint; connectToModels
 * gives it to the preset and favourites list views.
 */
private Object[] dialogElements;


private JPanel jPanelNoise;


private StatusView statusViewNoiseByPass;


private RotaryKnobPlusText rotaryKnobNoiseEqBass;


private RotaryKnobPlusText rotaryKnobNoiseEqMiddle;


private RotaryKnobPlusText rotaryKnobNoiseEqTreble;


private LabelView labelViewNoiseMidFreq;


private StatusView statusViewNoiseEqOnOff;


/**
 * Set by the first thaw that reaches the end of enableGUI with an active list, so that list is
 * given focus only once after start.
 */
private boolean started;


/**
 * True when the lower-cased os.name starts with "mac". On such systems thisWindowClosing leaves
 * the MIDI ports open and ends the process with System.exit(0) after saving preferences.
 */
private static final boolean IS_MAC_OS;
static {
    String sSystemName = System.getProperty("os.name").toLowerCase();
    IS_MAC_OS = sSystemName.startsWith("mac");
}

/**
 * @param args the command line arguments
 */
public static void main(final String args[]) {
	
  // Shows the start frame in its indeterminate state, waits two seconds, then passes the first
  // argument ending in .sv1, compared case-insensitively, to frame.startSV1Editor, or null when no
  // argument matches.
  final StartFrame frame=new StartFrame();
  
  frame.indeterminate();
  
  
  try {
      // invokeAndWait places, configures and shows the start frame on the event thread and blocks
      // until that is done; any exception it throws is ignored so startup continues.
      SwingUtilities.invokeAndWait(new Runnable() {
        @Override
        public void run() {   
            frame.setLocationRelativeTo(null);
            frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
            frame.setResizable(false);
            frame.setVisible(true);
        }
      });
  }  catch(Exception exc) {}
  
  try {
      // Keeps the start frame visible for two seconds before the editor is started; an interrupt
      // only prints its stack trace.
      Thread.sleep(2000);
  } catch(InterruptedException ie) {
      ie.printStackTrace();
  }

	// Initialize a file to be opened with start frame.
	File file = null;
	// Check all started parameters to see if there is a file name passed (or file association with double click)
	int x = 0;
	// The loop stops at the first match, so with args {"-x", "a.SV1", "b.sv1"} the file is a.SV1,
	// and with no arguments or no match the editor receives null.
	while (x < args.length && file == null) {
	    if (args[x].toLowerCase().endsWith(".sv1"))
	        file = new File(args[x]);
	    x ++;
	}
	frame.startSV1Editor(file);
  
  }
    
    /**
     * Builds the whole editor in a fixed order: look-and-feel defaults, images and preferences,
     * the glass pane and widget tree, the file chooser, the MIDI controller chain and finally the
     * device connection. initGUI needs the knob images and the glass pane, and connectToSV1 needs
     * both the widgets and rootReceiver, because the device callbacks and connectToModels use
     * them.
     */
    public SV1Editor(JFrame frame) {
        try {
            java.util.prefs.Preferences.userRoot().node("de").node("humatic").node("mmj").put("as", "true");
            File file = new File(appDirectory, "BKP.TMP");
            // Publishes the absolute path of BKP.TMP in the settings folder as a system property
            // whose key is DumpSession's canonical class name.
            System.setProperty(DumpSession.class.getCanonicalName(), file.getAbsolutePath());

            // Set System L&F
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            // These UIManager entries are set after the look and feel is installed and before
            // initGUI creates any component, because components read their defaults when they are
            // created.
            UIManager.put("TabbedPane.background", tabColor);
            UIManager.put("ComboBox.disabledBackground", Color.BLACK);
            UIManager.put("ComboBox.disabledForeground", new Color(81, 79, 64));
            UIManager.put("TabbedPane.highlight", new Color(82, 82, 82));
            UIManager.put("TabbedPane.lightHighlight", new Color(0, 0, 0));
            UIManager.put("TabbedPane.darkShadow", new Color(82, 82, 82));
            UIManager.put("TabbedPane.shadow", new Color(82, 82, 82));
            UIManager.put("ScrollBar.thumb", new Color(153, 153, 153));
            UIManager.put("ScrollBar.thumbHighlight", new Color(153,153, 153));
            UIManager.put("ScrollBar.thumbShadow", new Color(82, 82, 82));
            UIManager.put("ScrollBar.thumbDarkShadow", new Color(0, 0, 0));
            UIManager.put("ScrollBar.trackForeground", new Color(82, 82, 82));
            UIManager.put("ScrollBar.trackHighlight", new Color(82,82, 82));
            UIManager.put("ScrollBar.track", new Color(35,35, 35));
            UIManager.put("ScrollBar.foreground", new Color(0,0, 0));
            UIManager.put("ScrollBar.background", new Color(0,0, 0));
            UIManager.put("ComboBox.font", new javax.swing.plaf.FontUIResource(new Font("Tahoma", Font.PLAIN, 11)));
            UIManager.put("ComboBoxItem.font", new javax.swing.plaf.FontUIResource(new Font("Tahoma", Font.PLAIN, 11)));
            UIManager.put("OptionPane.background", new Color(28, 28, 28));
            UIManager.put("Panel.background", new Color(28, 28, 28));
            UIManager.put("OptionPane.messageForeground", new Color(192, 192, 192));
            UIManager.put("Button.select", new Color(115,9,22));
            UIManager.put("Button.foreground", Color.WHITE);
            UIManager.put("Label.foreground", new Color(192,192,192));
            UIManager.put("ButtonUI", "javax.swing.plaf.metal.MetalButtonUI");
            // The gradient list has the layout the Metal Button.gradient key takes: two ratios
            // (0.3 and 0.3) followed by three colours from light to dark grey.
            LinkedList gradient = new LinkedList();
            gradient.add(Double.valueOf(0.3));
            gradient.add(Double.valueOf(0.3));
            gradient.add(new ColorUIResource(135, 135, 135));
            gradient.add(new ColorUIResource(95, 95, 95));
            gradient.add(new ColorUIResource(55, 55, 55));
            UIManager.put("Button.gradient", gradient);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mainKnobImages = littleKnobImages = transposeKnobImages = touchKnobImages = null;
        activeMainKnobImages = activeLittleKnobImages = activeTransposeKnobImages = activeTouchKnobImages = null;

        // The transfer handlers and the name modifier are created before initGUI, which attaches
        // them to the lists it builds; addBackup reuses the same instances for every backup tab.
        transActlistener = new TransferActionListener();
        presetTransferHandler = new ResourcesTransferHandler(Resource.PRESET, "presets", this);

        nameModifier = new ResourceNameModifier(this);

        scalesTransferHandler = new ResourcesTransferHandler(Resource.GLOBAL, "global", this);

        rootReceiver = null;

        in = null;
        out = null;

        inConnected = outConnected = false;
        
        midiManager = null;
        dummyFocusOwner = new JLabel();

        lastFocusOwmer = null;
        
        changingEffect = new Object();
        showAgain = new JCheckBox("don't ask again");
        dialogPanel = new JPanel();
        // The same two texts as message1 and message2, with the check box panel placed between
        // them, as the message array a confirmation dialog can show.
        dialogElements = new Object[] {"Are you sure you want to change current preset\n without saving it?", dialogPanel, "(You can change this setting in the Preferences\n dialog box)" };
        started = false;

        dialogPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        showAgain.setOpaque(false);
        showAgain.setForeground(new Color(192, 192, 192));
        dialogPanel.add(showAgain);
        
        // The frame itself handles the check box in actionPerformed, which stores the alert flag
        // in preferences and passes it to both list views.
        showAgain.addActionListener(this);
        
        backgroundMap = new HashMap<String, Image>();
        ReadableByteChannel inChannel = null;
        WritableByteChannel outChannel = null;
        try {
            //From /img/backgrounds/
            String path = "/img/backgrounds/";
            String name = "NoEditCollapse";
            URL url = getClass().getResource(path + name + ".png");
            backgroundMap.put(name, ImageIO.read(url));
            name = "EditCollapse";
            url = getClass().getResource(path + name + ".png");
            backgroundMap.put(name, ImageIO.read(url));
            name = "EditNoCollapse";
            url = getClass().getResource(path + name + ".png");
            backgroundMap.put(name, ImageIO.read(url));
            name = "NoEditNoCollapse";
            url = getClass().getResource(path + name + ".png");
            backgroundMap.put(name, ImageIO.read(url));
            name = "BackupCollapse";
            url = getClass().getResource(path + name + ".png");
            backgroundMap.put(name, ImageIO.read(url));
            name = "BackupNoCollapse";
            url = getClass().getResource(path + name + ".png");
            backgroundMap.put(name, ImageIO.read(url));
            name = "NoiseCollapse";
            url = getClass().getResource(path + name + ".png");
            backgroundMap.put(name, ImageIO.read(url));
            name = "NoiseNoCollapse";
            url = getClass().getResource(path + name + ".png");
            backgroundMap.put(name, ImageIO.read(url));
            
            URL lampUrl = getClass().getResource("/img/highlight_lamp.png");
            highLight = new ImageIcon(lampUrl);

            // Each KnobLoader call returns the frame images for one skin from the given class-path
            // prefix; the four plain and four active arrays are read before initGUI, which passes
            // them to every knob it creates.
            mainKnobImages = KnobLoader.getInstance().getArray("/img/main_knob/");
            activeMainKnobImages = KnobLoader.getInstance().getArray("/img/main_knob_active/active");
            littleKnobImages = KnobLoader.getInstance().getArray("/img/little_knob/little_knob");
            activeLittleKnobImages = KnobLoader.getInstance().getArray("/img/little_knob_active/active_little_knob");
            transposeKnobImages = KnobLoader.getInstance().getArray("/img/transpose_knob/transpose");
            activeTransposeKnobImages = KnobLoader.getInstance().getArray("/img/transpose_knob_active/active_transpose");
            touchKnobImages = KnobLoader.getInstance().getArray("/img/touch_knob/touch");
            activeTouchKnobImages = KnobLoader.getInstance().getArray("/img/touch_knob_active/active_touch");

            preferences = new Properties();

            // The settings folder is created when missing; mkdir makes only the last level, and a
            // failure is turned into an IOException so the shared handler reports it and runs the
            // closing routine.
            if (!appDirectory.exists() && !appDirectory.mkdir()) {
                throw new IOException(appDirectory.getAbsolutePath() + " cannot be created");
            }
            File prefsFile = new File(appDirectory, "preferences.xml");
            // First run: copy the default preferences into the user's directory
            if (!prefsFile.exists()) {
                // On first run the preferences.xml in the working directory is copied into the
                // settings folder; later runs skip the copy and load the user's copy, which
                // thisWindowClosing rewrites.
                inChannel = Channels.newChannel(new FileInputStream("preferences.xml"));
                outChannel = Channels.newChannel(new FileOutputStream(prefsFile));
                ChannelTools.fastChannelCopy(inChannel, outChannel);
            }
            
            preferences.loadFromXML(new FileInputStream(prefsFile));

        } catch (IOException ex) {
            // Any read error is shown and the window-closing routine runs at once, which closes
            // ports, removes backup tabs and tries to store the preferences.
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            thisWindowClosing(null);
        } finally {
            // The copy channels are closed in finally whether the copy succeeded or not; they stay
            // null unless the first-run copy started.
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException ex1) {
                JOptionPane.showMessageDialog(this, ex1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                thisWindowClosing(null);
            }
        }

        // The frame's own glass pane is kept so stateChanged can switch back to it after compare
        // mode has put glassCompare in its place.
        glass = (JPanel) this.getGlassPane();

        initGUI();

        jFileChooser = new JFileChooser();
        // The filter accepts directories, so the user can navigate, and files whose lower-cased
        // name ends in .sv1; the same chooser serves the open, save, save-as and device-backup
        // dialogs.
        jFileChooser.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                }

                String name = f.getName().toLowerCase();
                return name.endsWith(".sv1");
            }

            @Override
            public String getDescription() {
                return "SV1 Files (*.SV1)";
            }
        });

        // rootReceiver is built here, before connecting, because DeviceInChanged attaches it to
        // the input port as soon as a device is reported.
        createMidiChain();

        connectToSV1(frame);
        // Selecting the Modulation toggle fires its item listener, which loads the currently
        // selected modulation effect into the shared chain knobs; the effect button group keeps
        // Reverb and TotalFX deselected.
        jToggleButtonModulation.setSelected(true);
    }

    /**
     * Creates the MidiManager with the proxy's input and output settings and the start frame,
     * registers this frame and the proxy as listeners, connects, binds every widget to its model,
     * subscribes to synchronizer events, and starts the manager last. The full refresh runs only
     * when both ports came up, since inConnected and outConnected are read after connect.
     */
    private void connectToSV1(JFrame frame) {
        
        midiManager = new MidiManager(SV1Proxy.getInstance().getMidiIN(), SV1Proxy.getInstance().getMidiOUT(), frame);
        midiManager.add(this);
        midiManager.add(SV1Proxy.getInstance());
        
        // The refresher is created before connect and connectToModels, because effect loading
        // triggered while models are bound hands its DataUIDs to paramsRefresher.
        paramsRefresher = new FXParamsRefresher(this);

        midiManager.connect();

        presetTransferHandler.addIGUI(this);

        scalesTransferHandler.addIGUI(this);

        // Models are bound after the transfer handlers have this frame as IGUI, so every binding
        // sees a complete frame.
        connectToModels();

        SV1Proxy.getInstance().addListener(this);

        // A full refresh needs both directions of the connection, so it is skipped when either
        // port is missing.
        if (outConnected && inConnected) {

            SV1Proxy.getInstance().refreshAll();
        }
        
        midiManager.start();
        
    }

    /**
     * Applies saved preferences. windowLoc is stored as "x,y", so "120,40" gives setLocation(120,
     * 40), and it is used only when saveWindowLoc parses as true; otherwise the window is centred.
     * The alert flag then goes to both list views, so this must run after connectToModels has
     * created presetsView and favoritesView.
     */
    protected void sePreferences() {
        if (Boolean.parseBoolean(preferences.getProperty("saveWindowLoc"))) {
            String tmp[] = preferences.getProperty("windowLoc").split(",");
            setLocation(Integer.parseInt(tmp[0]), Integer.parseInt(tmp[1]));
        } else {
            this.setLocationRelativeTo(null);
        }
        boolean newValue = Boolean.parseBoolean(preferences.getProperty("alert"));
        presetsView.setAlertEnabled(newValue);
        favoritesView.setAlertEnabled(newValue);
    }

	/**
	 * Builds the full component tree: the collapsible right drawer with the Sound, Favorites and
	 * Scales lists and the write and backup buttons, the main image panel with the top switch bar
	 * and the editing area, and the menu bar. An exception anywhere is printed and ends the build
	 * at that point, leaving later widgets unset, although glassCompare is still created
	 * afterwards.
	 */
	private void initGUI() {
		try {
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			this.setTitle("SV-1 Editor");
			// The frame has a fixed size of 1024 x 865 and cannot be resized; most inner panels
			// use null layouts with absolute bounds that depend on it.
			this.setSize(1024, 865);
			setResizable(false);
            // empty listeners let the glass pane swallow mouse and key input
            glass.add(dummyFocusOwner);
            glass.addMouseListener(new MouseAdapter(){});
            glass.addMouseMotionListener(new MouseMotionAdapter(){});
            glass.addKeyListener(new KeyAdapter(){});
            glass.setFocusCycleRoot(true);
            setGlassPane(glass);
            setIconImage(new ImageIcon(getClass().getClassLoader().getResource("img/icon/icon_16x16.png")).getImage());
			// The window close box goes through thisWindowClosing, which saves preferences; the
			// dispose set above then releases the frame.
			this.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent evt) {
					thisWindowClosing(evt);
				}
			});
			{
				jMainContainer = new JPanel();
				BorderLayout jPanel7Layout = new BorderLayout();
				jMainContainer.setLayout(jPanel7Layout);
				getContentPane().add(jMainContainer, BorderLayout.CENTER);
				jMainContainer.setSize(865, 628);
				jMainContainer.setBackground(new java.awt.Color(0,0,0));
				
			    {
					// Right drawer for the device lists. It collapses toward the right edge
					// without animation, and every resize repacks the frame through rePack.
					jXCollapsiblePaneRight = new JXCollapsiblePane();
					BorderLayout jXCollapsiblePaneRightLayout = new BorderLayout();
					jXCollapsiblePaneRight.setLayout(jXCollapsiblePaneRightLayout);
					jMainContainer.add(jXCollapsiblePaneRight, BorderLayout.EAST);
					jXCollapsiblePaneRight.setPreferredSize(new java.awt.Dimension(159, 628));
					jXCollapsiblePaneRight.setOpaque(false);
					jXCollapsiblePaneRight.getContentPane().setBackground(new java.awt.Color(0,0,0));
					jXCollapsiblePaneRight.setDirection(JXCollapsiblePane.Direction.RIGHT);
					jXCollapsiblePaneRight.setAnimated(false);
					jXCollapsiblePaneRight.addComponentListener(new ComponentAdapter() {
						public void componentResized(ComponentEvent evt) {
							rePack(evt);
						}
					});
					{
						// The drawer background is drawn by a JImagePanel from right_drawer.png;
						// an image read error here is caught by the outer handler.
						BufferedImage image=ImageIO.read(SV1Editor.class.getResource("/img/right_drawer.png"));
						jImagePanelSV1Data = new JImagePanel(image,true,true);
						BorderLayout jImagePanelSV1DataLayout = new BorderLayout();
						jImagePanelSV1DataLayout.setHgap(15);
						jImagePanelSV1Data.setLayout(jImagePanelSV1DataLayout);
						jXCollapsiblePaneRight.getContentPane().add(jImagePanelSV1Data, BorderLayout.CENTER);
						{
							jPanelListSV1 = new JPanel();
							BorderLayout jPanelListSV1Layout = new BorderLayout();
							jImagePanelSV1Data.add(jPanelListSV1, BorderLayout.CENTER);
							jPanelListSV1.setLayout(jPanelListSV1Layout);
							jPanelListSV1.setOpaque(false);
							{
								jTabbedPaneListSV1 = new JTabbedPane();
								BasicTabbedPaneUI pane=new BasicTabbedPaneUI();
								jTabbedPaneListSV1.setUI(pane);
								jPanelListSV1.add(jTabbedPaneListSV1, BorderLayout.CENTER);
								{
									jPanelPresets = new JPanel();
									BorderLayout jPanelPresetsLayout = new BorderLayout();
									jPanelPresets.setLayout(jPanelPresetsLayout);
									jTabbedPaneListSV1.addTab("Sound", null, jPanelPresets, null);
									jPanelPresets.setBackground(new java.awt.Color(0,0,0));
									jPanelPresets.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
									{
										jScrollPanePresets = new JScrollPane();
										jPanelPresets.add(jScrollPanePresets, BorderLayout.CENTER);
										jScrollPanePresets.setPreferredSize(new java.awt.Dimension(194, 361));
										jScrollPanePresets.getVerticalScrollBar().setUI(new BasicScrollBarUI());
										jScrollPanePresets.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
										{
											// The Sound list shows the proxy's preset model.
											// Dragging, copying and pasting go through its
											// SV1TransferHandler, and deleting through an
											// SV1ListDeleter bound to this frame.
											jListPresets = new JList<>();
											jScrollPanePresets.setViewportView(jListPresets);
											jListPresets.setModel(SV1Proxy.getInstance().getPresets());
											jListPresets.setBackground(new java.awt.Color(0,0,0));
											jListPresets.setForeground(presetColor);
											jListPresets.setSelectionBackground(presetSelectionColor);
											jListPresets.setSelectionForeground(java.awt.Color.BLACK);
											jListPresets.setVisibleRowCount(-1);
											jListPresets.setFont(new java.awt.Font("Verdana",0,12));
											jListPresets.setDragEnabled(true);
											SV1TransferHandler presetHandler=new SV1TransferHandler(
													Resource.PRESET,"presets",IndexerFactory.getIndexer(IndexerFactory.IndexerType.presets),this);
											// This frame is registered as drag listener so
											// dragDropEnd can invalidate cached strings once a
											// drag from this list ends.
											presetHandler.addDragListener(this);
											jListPresets.setTransferHandler(presetHandler);
											jListPresets.setFixedCellHeight(18);
											jListPresets.setCellRenderer(presetsRender);
											jListPresets.setFixedCellWidth(122);
											jListPresets.setSelectedIndex(-1);
											// Records this list as the one to refocus after the
											// next full thaw.
											jListPresets.addFocusListener(new FocusAdapter(){
												public void focusGained(FocusEvent arg0) {
													lastFocusOwmer=jListPresets;
												}
											});
											// Each live list gets its own SelectionHandler, which
											// writes "Loading..." or "Changing..." into the name
											// label and runs a freeze and thaw when a multiple
											// selection shrinks back to one item.
											SelectionHandler mouseHandler=new SelectionHandler();
											jListPresets.addMouseListener(mouseHandler);
											jListPresets.addListSelectionListener(mouseHandler);
											jListPresets.addKeyListener(nameModifier);
											jListPresets.addKeyListener(mouseHandler);
											jListPresets.requestFocus();
											presetHandler.addIGUI(this);
											// The copy and paste entries are stored under the
											// TransferHandler action names, the same strings the
											// Edit menu items carry as action commands; "delete"
											// maps to an SV1ListDeleter bound to this frame.
											ActionMap actionMap=jListPresets.getActionMap();
											actionMap.put(TransferHandler.getCopyAction().getValue(Action.NAME),TransferHandler.getCopyAction());
											actionMap.put(TransferHandler.getPasteAction().getValue(Action.NAME),TransferHandler.getPasteAction());
											actionMap.put("delete",new SV1ListDeleter(this));
										}
									}
									// Each tab's foreground uses the selection colour of its list,
									// so the tab title matches the list it holds.
									jTabbedPaneListSV1.setBackgroundAt(0, new java.awt.Color(0,0,0));
									jTabbedPaneListSV1.setForegroundAt(0, presetSelectionColor);
								}
								{
									jPanelFavorites = new JPanel();
									BorderLayout jPanel6Layout = new BorderLayout();
									jPanelFavorites.setLayout(jPanel6Layout);
									jTabbedPaneListSV1.addTab("Favorites", null, jPanelFavorites, null);
									jPanelFavorites.setBackground(new java.awt.Color(0,0,0));
									{
										jListFavorites = new JList<>();
										jPanelFavorites.add(jListFavorites, BorderLayout.CENTER);
										jListFavorites.setModel(SV1Proxy.getInstance().getFavourites());
										jListFavorites.setBackground(new java.awt.Color(0,0,0));
										jListFavorites.setForeground(favouritesColor);
										jListFavorites.setSelectionBackground(favouritesSelectionColor);
										jListFavorites.setSelectionForeground(java.awt.Color.BLACK);
										jListFavorites.setVisibleRowCount(-1);
										jListFavorites.setFont(new java.awt.Font("Verdana",0,12));
										jListFavorites.setDragEnabled(true);
										// Uses the same family and "presets" arguments as the Sound
										// list; only the indexer differs, favourites instead of
										// presets.
										SV1TransferHandler presetHandler=new SV1TransferHandler(
												Resource.PRESET,"presets",IndexerFactory.getIndexer(IndexerFactory.IndexerType.favourites),this);
										presetHandler.addDragListener(this);
										jListFavorites.setTransferHandler(presetHandler);
										jListFavorites.setFixedCellHeight(18);
										jListFavorites.setFixedCellWidth(130);
										jListFavorites.setCellRenderer(favoritesRender);
										jListFavorites.addFocusListener(new FocusAdapter(){
											
											public void focusGained(FocusEvent e) {
												lastFocusOwmer=jListFavorites;
											}										
											
										});
										
										SelectionHandler mouseHandler=new SelectionHandler();
										jListFavorites.addMouseListener(mouseHandler);
										jListFavorites.addKeyListener(mouseHandler);
										jListFavorites.addListSelectionListener(mouseHandler);
										jListFavorites.addKeyListener(nameModifier);
										presetHandler.addIGUI(this);
										ActionMap actionMap=jListFavorites.getActionMap();
										actionMap.put(TransferHandler.getCopyAction().getValue(Action.NAME),TransferHandler.getCopyAction());
										actionMap.put(TransferHandler.getPasteAction().getValue(Action.NAME),TransferHandler.getPasteAction());
										actionMap.put("delete",new SV1ListDeleter(this));
									}
									jTabbedPaneListSV1.setBackgroundAt(1, java.awt.Color.BLACK);
									jTabbedPaneListSV1.setForegroundAt(1, favouritesSelectionColor);
								}
								{
									jPanelScales = new JPanel();
									{
										BorderLayout jPanelScalesLayout = new BorderLayout();
										jPanelScales.setLayout(jPanelScalesLayout);
										jTabbedPaneListSV1.addTab("Scales", null, jPanelScales, null);
										jPanelScales.setOpaque(false);
										{
											jListScales = new JList<>();
											jPanelScales.add(jListScales, BorderLayout.CENTER);
											jListScales.setModel(SV1Proxy.getInstance().getUserScale());
											jListScales.setBackground(new java.awt.Color(0,0,0));
											jListScales.setForeground(scaleColor);
											jListScales.setSelectionBackground(scaleSelectionColor);
											jListScales.setSelectionForeground(java.awt.Color.BLACK);
											jListScales.setVisibleRowCount(-1);
											jListScales.setFont(new java.awt.Font("Verdana",0,12));
											jListScales.setDragEnabled(true);
											SV1TransferHandler userScaleHandler=new SV1TransferHandler(
													Resource.GLOBAL,"global",IndexerFactory.getIndexer(IndexerFactory.IndexerType.userScale),this);
											userScaleHandler.addDragListener(this);
											jListScales.setTransferHandler(userScaleHandler);
											jListScales.setFixedCellHeight(18);
											jListScales.setFixedCellWidth(130);
											jListScales.setCellRenderer(globalRender);
											jListScales.addFocusListener(new FocusAdapter(){
												public void focusGained(FocusEvent arg0) {
													lastFocusOwmer=jListScales;
												}
											});
											userScaleHandler.addIGUI(this);
											ActionMap actionMap=jListScales.getActionMap();
											actionMap.put(TransferHandler.getCopyAction().getValue(Action.NAME),TransferHandler.getCopyAction());
											actionMap.put(TransferHandler.getPasteAction().getValue(Action.NAME),TransferHandler.getPasteAction());
											actionMap.put("delete",new SV1ListDeleter(this));
										}
									}
									jTabbedPaneListSV1.setBackgroundAt(2, java.awt.Color.BLACK);
									jTabbedPaneListSV1.setForegroundAt(2, scaleSelectionColor);
								}
								
							}
							{
								// Narrow transparent spacers on both sides of the tabbed pane keep
								// the lists inside the drawer artwork.
								jPanelEmptyRight = new JPanel();
								jPanelListSV1.add(jPanelEmptyRight, BorderLayout.EAST);
								jPanelEmptyRight.setPreferredSize(new java.awt.Dimension(11, 10));
								jPanelEmptyRight.setOpaque(false);
							}
							{
								jPanelEmptyLeft = new JPanel();
								jPanelListSV1.add(jPanelEmptyLeft, BorderLayout.WEST);
								jPanelEmptyLeft.setOpaque(false);
								jPanelEmptyLeft.setPreferredSize(new java.awt.Dimension(3, 10));
							}
						}
						{
							{
								// Transparent 110-pixel strip above the lists, leaving the top of
								// the drawer image uncovered.
								jPanelSV1InternalDataTop = new JPanel();
								jImagePanelSV1Data.add(jPanelSV1InternalDataTop, BorderLayout.NORTH);
								jPanelSV1InternalDataTop.setPreferredSize(new java.awt.Dimension(10, 110));
								jPanelSV1InternalDataTop.setOpaque(false);
							}
						}
						{
							jPanelSV1Buttons = new JPanel();
							// Null layout, so each button is placed with setBounds: write preset
							// at y 15, write global at y 39 and backup at y 63, each 130 x 21
							// pixels.
							jPanelSV1Buttons.setLayout(null);
							jImagePanelSV1Data.add(jPanelSV1Buttons, BorderLayout.SOUTH);
							jPanelSV1Buttons.setPreferredSize(new java.awt.Dimension(10, 110));
							jPanelSV1Buttons.setOpaque(false);
								{
									jButtonWritePreset = new JButton();
									jPanelSV1Buttons.add(jButtonWritePreset);
									jButtonWritePreset.setContentAreaFilled(false);									
									jButtonWritePreset.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
									final ImageIcon off=new ImageIcon(getClass().getClassLoader().getResource("img/write_preset_btn_off.png"));
									final ImageIcon on=new ImageIcon(getClass().getClassLoader().getResource("img/write_preset_btn_on.png"));
									jButtonWritePreset.setIcon(off);
									jButtonWritePreset.setBounds(10, 15, 130, 21);
									jButtonWritePreset.addActionListener(new ActionListener() {
										public void actionPerformed(ActionEvent evt) {
											jButtonWritePresetActionPerformed(evt);
										}
									});
									// A ButtonRender built from the on and off icons is attached
									// as mouse listener; the icon set on the button itself is the
									// off one.
									jButtonWritePreset.addMouseListener(new ButtonRender(on, off));
								}
							{
								jButtonBackupData = new JButton();
								jPanelSV1Buttons.add(jButtonBackupData);
								jButtonBackupData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
								jButtonBackupData.setContentAreaFilled(false);
								final ImageIcon off=new ImageIcon(getClass().getClassLoader().getResource("img/backup_all_btn_off.png"));
								final ImageIcon on=new ImageIcon(getClass().getClassLoader().getResource("img/backup_all_btn_on.png"));
								jButtonBackupData.setIcon(off);
								jButtonBackupData.setBounds(10, 63, 130, 21);
								jButtonBackupData.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent evt) {
										jButtonBackupDataActionPerformed(evt);
									}
								});
								jButtonBackupData.addMouseListener(new ButtonRender(on, off));
							}
							{
								jButtonWriteGlobal = new JButton();
								jPanelSV1Buttons.add(jButtonWriteGlobal);
								jButtonWriteGlobal.setBounds(10, 39, 130, 21);
								jButtonWriteGlobal.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
								final ImageIcon off=new ImageIcon(getClass().getClassLoader().getResource("img/write_global_btn_off.png"));
								final ImageIcon on=new ImageIcon(getClass().getClassLoader().getResource("img/write_global_btn_on.png"));
								jButtonWriteGlobal.setIcon(off);
								jButtonWriteGlobal.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent evt) {
										jButtonWriteGlobalActionPerformed(evt);
									}
								});
								jButtonWriteGlobal.addMouseListener(new ButtonRender(on, off));
							}
						}
					}
				}
				{
					// The main panel starts on the NoEditNoCollapse image, matching the initial
					// state: Main selected, Edit off and the drawer toggle not selected.
					jPanelMain = new JImagePanel(backgroundMap.get("NoEditNoCollapse"),true,true);
					BorderLayout jPanelMainLayout = new BorderLayout();
					jPanelMain.setLayout(jPanelMainLayout);
					jMainContainer.add(jPanelMain, BorderLayout.CENTER);
					jPanelMain.setPreferredSize(new java.awt.Dimension(865, 628));
					// The drawer toggle is built on the collapsible pane's own "toggle" action,
					// with an arrow icon for each state. The extra action listener added below
					// picks the background from the toggle's new selected state.
					Action action= jXCollapsiblePaneRight.getActionMap().get("toggle");
					action.putValue("collapseIcon", new ImageIcon(getClass().getClassLoader().getResource("img/arrow2left.png")));
					action.putValue("expandIcon", new ImageIcon(getClass().getClassLoader().getResource("img/arrow2right.png")));
					jButtonCollapseRight=new JToggleButton(action);
					jPanelMain.add(jButtonCollapseRight,BorderLayout.EAST);
					jButtonCollapseRight.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
					jButtonCollapseRight.setPreferredSize(new Dimension(15,598));
					jButtonCollapseRight.setVerticalTextPosition(JToggleButton.BOTTOM);
					jButtonCollapseRight.setHorizontalAlignment(JToggleButton.RIGHT);
				    jButtonCollapseRight.setText("");
					jButtonCollapseRight.setContentAreaFilled(false);
					jButtonCollapseRight.setFocusPainted(false);
					jButtonCollapseRight.addActionListener(new ActionListener() {						
						public void actionPerformed(ActionEvent e) {
							jPanelMain.setImage(getImageBackground());
						}
					});
					{
						jPanelEditor = new JPanel();
						jPanelMain.add(jPanelEditor, BorderLayout.CENTER);
						BorderLayout jPanelEditorLayout = new BorderLayout();
						jPanelEditor.setLayout(jPanelEditorLayout);
						jPanelEditor.setPreferredSize(new java.awt.Dimension(865, 600));
						jPanelEditor.setSize(865, 600);
						jPanelEditor.setOpaque(false);
						{
							// Null layout strip, 110 pixels high, for the view switches, the
							// compare button and the resource name label.
							jPanelEditorUP = new JPanel();
							jPanelEditor.add(jPanelEditorUP, BorderLayout.NORTH);
							jPanelEditorUP.setLayout(null);
							jPanelEditorUP.setPreferredSize(new java.awt.Dimension(849, 110));
							jPanelEditorUP.setOpaque(false);
							{
								jLabelResourceName = new JLabel();
								jPanelEditorUP.add(jLabelResourceName);
								jLabelResourceName.setBounds(700, 78, 100, 14);
								jLabelResourceName.setForeground(new java.awt.Color(14540253));
								jLabelResourceName.setFont(new java.awt.Font("Verdana",1,11));
								// A second ResourceNameModifier handles double clicks on the name
								// label by renaming the selected live preset or favourite.
								jLabelResourceName.addMouseListener(new ResourceNameModifier(this));
							}
							{
								// The compare button is a StatusView bound to the Compare model in
								// connectToModels; stateChanged enables it only while
								// PresetChanged is non-zero, otherwise the disabled icons show.
								jToggleButtonCompare = new StatusView();
								jPanelEditorUP.add(jToggleButtonCompare);
								jToggleButtonCompare.setBounds(620, 78, 65, 21);
								jToggleButtonCompare.setIcon(new ImageIcon(getClass().getClassLoader().getResource("img/compare_btn_off.png")));
								jToggleButtonCompare.setSelectedIcon(new ImageIcon(getClass().getClassLoader().getResource("img/compare_btn_on.png")));
								jToggleButtonCompare.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
								jToggleButtonCompare.setDisabledSelectedIcon(new ImageIcon(getClass().getClassLoader().getResource("img/compare_btn_disabled.png")));
								jToggleButtonCompare.setDisabledIcon(new ImageIcon(getClass().getClassLoader().getResource("img/compare_btn_disabled.png")));
								jToggleButtonCompare.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent evt) {
										jToggleButtonCompareActionPerformed(evt);
									}
								});
							}
							{
								// The Backup toggle joins the main-panel button group with Main
								// and Noise, so selecting one deselects the others; it cannot take
								// focus, so clicking it leaves focus where it was.
								jToggleButtonSwitchBackup = new JToggleButton();
								jPanelEditorUP.add(jToggleButtonSwitchBackup);
								jToggleButtonSwitchBackup.setBounds(428, 89, 102, 21);
								jToggleButtonSwitchBackup.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
								jToggleButtonSwitchBackup.setContentAreaFilled(false);
								jToggleButtonSwitchBackup.setFocusable(false);
								jToggleButtonSwitchBackup.setIcon(new ImageIcon(getClass().getClassLoader().getResource("img/backup_btn_off.png")));
								jToggleButtonSwitchBackup.setSelectedIcon(new ImageIcon(getClass().getClassLoader().getResource("img/backup_btn_on.png")));
								jToggleButtonSwitchBackup.setDisabledIcon(new ImageIcon(getClass().getClassLoader().getResource("img/backup_btn_disabled.png")));
								jToggleButtonSwitchBackup.setDisabledSelectedIcon(new ImageIcon(getClass().getClassLoader().getResource("img/backup_btn_disabled.png")));
								getButtonGroupMainPanel().add(jToggleButtonSwitchBackup);
								jToggleButtonSwitchBackup.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent evt) {
										jToggleButtonSwitchBackupActionPerformed(evt);
									}
								});
							}
							{
								jPanelValvet = new JPanel();
								jPanelValvet.setOpaque(false);
								GridBagLayout jPanel1Layout = new GridBagLayout();
								jPanelEditorUP.add(jPanelValvet);
								jPanelValvet.setBounds(150, 12, 300, 100);
								jPanel1Layout.rowWeights = new double[] {0.1, 0.1};
								jPanel1Layout.rowHeights = new int[] {7, 7};
								jPanel1Layout.columnWeights = new double[] {0.1, 0.1, 0.1, 0.1};
								jPanel1Layout.columnWidths = new int[] {7, 7, 7, 7};
								jPanelValvet.setLayout(jPanel1Layout);
								{
									jPanel1 = new JPanel();
									BorderLayout jPanel1Layout1 = new BorderLayout();
									jPanel1.setLayout(jPanel1Layout1);
									jPanelValvet.add(jPanel1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
									jPanel1.setOpaque(false);
								}
							}
								{
									// Noise and Main share the Backup toggle's handler, which
									// reads the event source to choose the panel to show.
									jToggleButtonSwitchToNoise = new JToggleButton();
									jPanelEditorUP.add(jToggleButtonSwitchToNoise);
									jToggleButtonSwitchToNoise.setBounds(323, 89, 102, 21);
									jToggleButtonSwitchToNoise.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
									jToggleButtonSwitchToNoise.setBorderPainted(false);
									jToggleButtonSwitchToNoise.setContentAreaFilled(false);
									jToggleButtonSwitchToNoise.setFocusable(false);
									getButtonGroupMainPanel().add(jToggleButtonSwitchToNoise);
									jToggleButtonSwitchToNoise.setIcon(new ImageIcon(getClass().getClassLoader().getResource("img/rxnoise_btn_off.png")));
									jToggleButtonSwitchToNoise.setSelectedIcon(new ImageIcon(getClass().getClassLoader().getResource("img/rxnoise_btn_on.png")));
									jToggleButtonSwitchToNoise.setDisabledSelectedIcon(new ImageIcon(getClass().getClassLoader().getResource("img/rxnoise_btn_disabled.png")));
									jToggleButtonSwitchToNoise.setDisabledIcon(new ImageIcon(getClass().getClassLoader().getResource("img/rxnoise_btn_disabled.png")));
									jToggleButtonSwitchToNoise.addActionListener(new ActionListener() {
										public void actionPerformed(ActionEvent evt) {
											jToggleButtonSwitchBackupActionPerformed(evt);
										}
									});
								}
								{
									jToggleButtonSwitchMain = new JToggleButton();
									jPanelEditorUP.add(jToggleButtonSwitchMain);
									jToggleButtonSwitchMain.setBounds(218, 89, 102, 21);
									getButtonGroupMainPanel().add(jToggleButtonSwitchMain);
									// Main starts selected, matching the initial background and
									// currentEditing.
									jToggleButtonSwitchMain.setSelected(true);
									jToggleButtonSwitchMain.setIcon(new ImageIcon(getClass().getClassLoader().getResource("img/main_btn_off.png")));
									jToggleButtonSwitchMain.setFocusable(false);
									jToggleButtonSwitchMain.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
									jToggleButtonSwitchMain.setContentAreaFilled(false);
									jToggleButtonSwitchMain.setSelectedIcon(new ImageIcon(getClass().getClassLoader().getResource("img/main_btn_on.png")));
									jToggleButtonSwitchMain.setDisabledIcon(new ImageIcon(getClass().getClassLoader().getResource("img/main_btn_disabled.png")));
									jToggleButtonSwitchMain.setDisabledSelectedIcon(new ImageIcon(getClass().getClassLoader().getResource("img/main_btn_disabled.png")));
									jToggleButtonSwitchMain.addActionListener(new ActionListener() {
										public void actionPerformed(ActionEvent evt) {
											jToggleButtonSwitchBackupActionPerformed(evt);
										}
									});
								}
						}
						{
							jPanelEditing = new JPanel();
							BorderLayout jPanelEditingLayout = new BorderLayout();
							jPanelEditor.add(jPanelEditing, BorderLayout.CENTER);
							jPanelEditing.setLayout(jPanelEditingLayout);
							jPanelEditing.setOpaque(false);
                            jPanelEditing.setPreferredSize(new Dimension(0,21));
                            // The editing panel is the first centre view; the switch handler later
                            // removes it and puts it back.
                            currentEditing=jPanelEditing;
                            {
								jPanelEditingRight = new JPanel();
								BorderLayout jPanelEditingRightLayout = new BorderLayout();
								jPanelEditingRight.setLayout(jPanelEditingRightLayout);
								jPanelEditing.add(jPanelEditingRight, BorderLayout.EAST);
								jPanelEditingRight.setPreferredSize(new java.awt.Dimension(130, 491));
								jPanelEditingRight.setOpaque(false);
								{
									jPanelTune = new JPanel();
									jPanelTune.setLayout(null);
									jPanelEditingRight.add(jPanelTune, BorderLayout.SOUTH);
									jPanelTune.setPreferredSize(new java.awt.Dimension(130, 104));
									jPanelTune.setOpaque(false);
									{										
										// The tune knob starts bound to MasterTune; the Edit
										// toggle rebinds it between the Tune and MasterTune
										// models.
										rotaryKnobTune = new RotaryKnobPlusText();
										jPanelTune.add(rotaryKnobTune);
										rotaryKnobTune.setBounds(30, 0, 70, 100);
										setKnobLayout(rotaryKnobTune,activeMainKnobImages,mainKnobImages);
										rotaryKnobTune.setFormatter(new MasterTuneFrequencyFormatter());
									}
								}
								{
									jPanelGlobal = new JPanel();
									jPanelEditingRight.add(jPanelGlobal, BorderLayout.CENTER);
									jPanelGlobal.setLayout(null);
									jPanelGlobal.setOpaque(false);
									{
										rotaryKnobTranspose = new RotaryKnobPlusText();
										jPanelGlobal.add(rotaryKnobTranspose);
										rotaryKnobTranspose.setBounds(19, 158, 80, 102);
										setKnobLayout(rotaryKnobTranspose,activeTransposeKnobImages,transposeKnobImages);
									}
									{
										// Sixteen entries, CH-01 to CH-16; connectToModels binds
										// this combo box to the MidiChannel model through a
										// ComboBoxView.
										ComboBoxModel jComboBoxMidiChannelModel = 
											new DefaultComboBoxModel(
													new String[] { "CH-01", "CH-02", "CH-03", "CH-04", "CH-05", "CH-06", "CH-07", "CH-08",
													"CH-09", "CH-10", "CH-11", "CH-12", "CH-13", "CH-14", "CH-15", "CH-16"});
										jComboBoxMidiChannel = new JComboBox();
										jPanelGlobal.add(jComboBoxMidiChannel);
										jComboBoxMidiChannel.setModel(jComboBoxMidiChannelModel);
										jComboBoxMidiChannel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
										jComboBoxMidiChannel.setBounds(17, 329, 85, 16);
										jComboBoxMidiChannel.setBackground(new java.awt.Color(28,28,28));
										jComboBoxMidiChannel.setForeground(new java.awt.Color(205,199,144));
										jComboBoxMidiChannel.setRenderer(comboBoxRenderer);
										CustomComboBoxUI jComboBoxMidiChannelUI=new CustomComboBoxUI();
										jComboBoxMidiChannelUI.setBackground(new java.awt.Color(111,111,111));
										jComboBoxMidiChannel.setUI(jComboBoxMidiChannelUI);
									}
									{		
										// Touch knob built directly from the touch skin arrays.
										// Its change listener calls
										// skinnableKnobTouchStateChanged, which acts only on
										// events whose source is a DataModel.
										skinnableKnobTouch=new SkinnableKnob(activeTouchKnobImages,touchKnobImages);
										jPanelGlobal.add(skinnableKnobTouch);
										skinnableKnobTouch.setBounds(27, 60, 62, 50);
										skinnableKnobTouch.setQuantizzation(false);
										skinnableKnobTouch.addChangeListener(new ChangeListener() {
											public void stateChanged(ChangeEvent evt) {
												skinnableKnobTouchStateChanged(evt);
											}
										});
										skinnableKnobTouch.addMouseListener(new DefaultValueController());										
									}
									{
										labelViewTouchDown = new LabelView();
										jPanelGlobal.add(labelViewTouchDown);
										labelViewTouchDown.setText("fixed");
										labelViewTouchDown.setBounds(34, 105, 50, 14);
										labelViewTouchDown.setForeground(new java.awt.Color(120, 185, 221));
										labelViewTouchDown.setHorizontalAlignment(SwingConstants.CENTER);
									}
									{
										jLabelMIDI = new JLabel();
										jPanelGlobal.add(jLabelMIDI);
										jLabelMIDI.setText("MIDI");
										jLabelMIDI.setBounds(50, 282, 50, 14);
										jLabelMIDI.setForeground(new java.awt.Color(187, 187, 187));
									}
									{
										// The fixed touch spinner is created by its getter and
										// added to the global panel here; it starts hidden and is
										// shown only while the Touch model is at its maximum.
										jToggleButtonMIDI = new StatusView();
										jPanelGlobal.add(jToggleButtonMIDI);
										jPanelGlobal.add(getJSpinnerTouchFixed());
										jToggleButtonMIDI.setBounds(79, 364, 19, 14);
										jToggleButtonMIDI.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
										jToggleButtonMIDI.setIcon(new ImageIcon(getClass().getClassLoader().getResource("img/midi_local_off.png")));
										jToggleButtonMIDI.setSelectedIcon(new ImageIcon(getClass().getClassLoader().getResource("img/midi_local_on.png")));
										jToggleButtonMIDI.setFocusPainted(false);
									}
								}
							}
							{
								jPanelEditingCentral = new JPanel();
								jPanelEditing.add(jPanelEditingCentral, BorderLayout.CENTER);
								jPanelEditingCentral.setLayout(null);
								jPanelEditingCentral.setOpaque(false);
								jPanelEditingCentral.setFocusable(false);
								{
									// Split panes are used as fixed two-column containers: the
									// divider has size 0 and a fixed location, so the equalizer
									// takes the first 262 pixels and pre-FX the rest.
									jSplitPaneEditingRow1 = new JSplitPane();
									jPanelEditingCentral.add(jSplitPaneEditingRow1);
									jSplitPaneEditingRow1.setOpaque(false);
									jSplitPaneEditingRow1.setDividerLocation(262);
									jSplitPaneEditingRow1.setDividerSize(0);
									jSplitPaneEditingRow1.setBackground(new java.awt.Color(0,0,0));
									jSplitPaneEditingRow1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
									jSplitPaneEditingRow1.setBounds(0, 0, 690, 125);
									{
										jPanelEqualizer = new JPanel();
										jPanelEqualizer.setLayout(null);
										jSplitPaneEditingRow1.add(jPanelEqualizer, "left");
										jPanelEqualizer.setOpaque(false);
										{
											// On/off switch bound to OnOffEQ in connectToModels
											// with inverted logic set on the view.
											jToggleButtonEqOnOff = new StatusView();
											jPanelEqualizer.add(jToggleButtonEqOnOff);
											jToggleButtonEqOnOff.setBounds(8, 50, 21, 35);
											jToggleButtonEqOnOff.setIcon(new ImageIcon(getClass().getClassLoader().getResource("img/on_off_btn_OFF.png")));
											jToggleButtonEqOnOff.setSelectedIcon(new ImageIcon(getClass().getClassLoader().getResource("img/on_off_btn_ON.png")));
											jToggleButtonEqOnOff.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
											jToggleButtonEqOnOff.setBackground(new java.awt.Color(0,0,0));
											jToggleButtonEqOnOff.setContentAreaFilled(false);
											jToggleButtonEqOnOff.setDebugGraphicsOptions(-1);
											jToggleButtonEqOnOff.setFocusPainted(false);
											jToggleButtonEqOnOff.setFocusable(false);
										}
										{
											rotaryKnobEqBass = new RotaryKnobPlusText();
											jPanelEqualizer.add(rotaryKnobEqBass);
											rotaryKnobEqBass.setBounds(35, 30, 62, 97);
											// The lamp icon sits left of the label text because
											// the text position is set to the right of the icon.
											final JLabel label=rotaryKnobEqBass.getLabel();											
											setKnobLayout(rotaryKnobEqBass,activeMainKnobImages,mainKnobImages);
											label.setIcon(highLight);
											label.setHorizontalTextPosition(SwingConstants.RIGHT);
										}
										{
											rotaryKnobEqMiddle = new RotaryKnobPlusText();
											jPanelEqualizer.add(rotaryKnobEqMiddle);
											rotaryKnobEqMiddle.setBounds(99, 30, 62, 97);											
											rotaryKnobEqMiddle.getLabel().setText("Middle");
											setKnobLayout(rotaryKnobEqMiddle,activeMainKnobImages,mainKnobImages);
											final JLabel label=rotaryKnobEqMiddle.getLabel();
											label.setIcon(highLight);
											label.setHorizontalTextPosition(SwingConstants.RIGHT);
										}
										{
											rotaryKnobEqTreble = new RotaryKnobPlusText();
											jPanelEqualizer.add(rotaryKnobEqTreble);
											rotaryKnobEqTreble.setBounds(195, 30, 62, 97);
											setKnobLayout(rotaryKnobEqTreble,activeMainKnobImages,mainKnobImages);
											final JLabel label=rotaryKnobEqTreble.getLabel();
											label.setIcon(highLight);
											label.setHorizontalTextPosition(SwingConstants.RIGHT);
										}
										{										
											// Small mid-frequency knob over the equalizer; the
											// label above it shows the same MidFreqEQ model
											// through a FrequencyFormatter.
											rotaryKnobMidFreq = new SkinnableKnob(activeLittleKnobImages,littleKnobImages);
											jPanelEqualizer.add(rotaryKnobMidFreq);
											rotaryKnobMidFreq.setBounds(156, 37, 42, 45);
											rotaryKnobMidFreq.addMouseListener(new DefaultValueController());
										}
										{
											labelViewMidFreq = new LabelView();
											jPanelEqualizer.add(labelViewMidFreq);
											labelViewMidFreq.setBounds(160, 17, 100, 14);
											labelViewMidFreq.setForeground(new java.awt.Color(120, 185, 221));
											labelViewMidFreq.setText("freq");
										}
									}
									{
										jPanelPreFX = new JPanel();
										jSplitPaneEditingRow1.add(jPanelPreFX, "right");
										jPanelPreFX.setOpaque(false);
										jPanelPreFX.setLayout(null);
										{
											jToggleButtonPreFX = new StatusView();
											jPanelPreFX.add(jToggleButtonPreFX);
											jToggleButtonPreFX.setBounds(7, 50, 21, 35);
											jToggleButtonPreFX.setIcon(new ImageIcon(getClass().getClassLoader().getResource("img/on_off_btn_OFF.png")));
											jToggleButtonPreFX.setContentAreaFilled(false);
											jToggleButtonPreFX.setSelectedIcon(new ImageIcon(getClass().getClassLoader().getResource("img/on_off_btn_ON.png")));
											jToggleButtonPreFX.setFocusable(false);
											jToggleButtonPreFX.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
										}
										{
											// The placeholder two-item model is replaced at once
											// by the proxy's pre-FX list; only the second model
											// reaches the combo box.
											ComboBoxModel jComboBoxPreFXModel = 
												new DefaultComboBoxModel(
														new String[] { "Item One", "Item Two" });
											SV1Proxy prefx=SV1Proxy.getInstance();
											jComboBoxPreFXModel=new DefaultComboBoxModel(prefx.getBoxEffects(MessageEncoding.Group.PREFX));
											jComboBoxPreFX = new JComboBox();
											jPanelPreFX.add(jComboBoxPreFX);
											jComboBoxPreFX.setModel(jComboBoxPreFXModel);
											jComboBoxPreFX.setBounds(57, 14, 132, 16);
											jComboBoxPreFX.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
											jComboBoxPreFX.setBackground(new java.awt.Color(28,28,28));
											jComboBoxPreFX.setForeground(new java.awt.Color(205,199,144));
											jComboBoxPreFX.setRenderer(comboBoxRenderer);
											CustomComboBoxUI jComboBoxPreFXUI=new CustomComboBoxUI();
											jComboBoxPreFXUI.setBackground(new java.awt.Color(111,111,111));
											jComboBoxPreFX.setUI(jComboBoxPreFXUI);
											// The combo box starts with no selection, and the
											// action listener is added after that, so building it
											// loads no effect.
											jComboBoxPreFX.setSelectedIndex(-1);
											jComboBoxPreFX.addActionListener(new ActionListener() {				
												public void actionPerformed(ActionEvent evt) {
													jComboBoxPreFXActionPerformed(evt);
												}
											});
										}
										{
											// Six knobs in a null-layout panel, 64 pixels apart;
											// changeKnob binds them in component order to the
											// selected effect's parameter models and hides the
											// ones left over.
											jPanelPreFXKnobs = new JPanel();
											jPanelPreFX.add(jPanelPreFXKnobs);
											jPanelPreFXKnobs.setBounds(35, 30, 378, 102);
											jPanelPreFXKnobs.setOpaque(false);
											jPanelPreFXKnobs.setLayout(null);
											{
												rotaryKnobPreFX1 = new RotaryKnobPlusText();
												jPanelPreFXKnobs.add(rotaryKnobPreFX1);
												rotaryKnobPreFX1.setBounds(1, 0, 62, 97);
												setKnobLayout(rotaryKnobPreFX1,activeMainKnobImages,mainKnobImages);
											}
											{
												rotaryKnobPreFX2 = new RotaryKnobPlusText();
												jPanelPreFXKnobs.add(rotaryKnobPreFX2);
												rotaryKnobPreFX2.setBounds(65, 0, 62, 97);
												setKnobLayout(rotaryKnobPreFX2,activeMainKnobImages,mainKnobImages);
											}
											{
												rotaryKnobPreFX3 = new RotaryKnobPlusText();
												jPanelPreFXKnobs.add(rotaryKnobPreFX3);
												rotaryKnobPreFX3.setBounds(129, 0, 62, 97);
												setKnobLayout(rotaryKnobPreFX3,activeMainKnobImages,mainKnobImages);
											}
											{
												rotaryKnobPreFX4 = new RotaryKnobPlusText();
												jPanelPreFXKnobs.add(rotaryKnobPreFX4);
												rotaryKnobPreFX4.setBounds(193, 0, 62, 97);
												setKnobLayout(rotaryKnobPreFX4,activeMainKnobImages,mainKnobImages);
											}
											{
												rotaryKnobPreFX5 = new RotaryKnobPlusText();
												jPanelPreFXKnobs.add(rotaryKnobPreFX5);
												rotaryKnobPreFX5.setBounds(257, 0, 62, 97);
												setKnobLayout(rotaryKnobPreFX5,activeMainKnobImages,mainKnobImages);
											}	
											{
												rotaryKnobPreFX6 = new RotaryKnobPlusText();
												jPanelPreFXKnobs.add(rotaryKnobPreFX6);
												rotaryKnobPreFX6.setBounds(321, 0, 62, 97);
												setKnobLayout(rotaryKnobPreFX6,activeMainKnobImages,mainKnobImages);
											}																																			
										}										
									}
									
								}
								{
									jPanelAmpModel = new JPanel();
									jPanelEditingCentral.add(jPanelAmpModel);
									jPanelAmpModel.setLayout(null);
									jPanelAmpModel.setBounds(0, 126, 690, 135);
									jPanelAmpModel.setOpaque(false);
									{
										// Amp on/off switch; besides its StatusView binding, its
										// action handler sends the new state directly to the
										// device.
										jToggleButtonAmpModels = new StatusView();
										jPanelAmpModel.add(jToggleButtonAmpModels);
										jToggleButtonAmpModels.setBounds(8, 55, 21, 35);
										jToggleButtonAmpModels.setContentAreaFilled(false);
										jToggleButtonAmpModels.setIcon(new ImageIcon(getClass().getClassLoader().getResource("img/on_off_btn_OFF.png")));
										jToggleButtonAmpModels.setSelectedIcon(new ImageIcon(getClass().getClassLoader().getResource("img/on_off_btn_ON.png")));
										jToggleButtonAmpModels.setFocusPainted(false);
										jToggleButtonAmpModels.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
										jToggleButtonAmpModels.addActionListener(new ActionListener() {
											public void actionPerformed(ActionEvent e) {
												jToggleButtonAmpModelsActionPerformed(e);
											}
										});
									}
									{
										ComboBoxModel jComboBoxAMPModel = 
											new DefaultComboBoxModel(
													new String[] { "Item One", "Item Two" });
										SV1Proxy prefx=SV1Proxy.getInstance();
										jComboBoxAMPModel=new DefaultComboBoxModel(prefx.getBoxEffects(MessageEncoding.Group.Amp));
										jComboBoxAMP = new JComboBox();
										jPanelAmpModel.add(jComboBoxAMP);
										jComboBoxAMP.setModel(jComboBoxAMPModel);
										jComboBoxAMP.setBounds(115, 19, 116, 16);
										jComboBoxAMP.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
										jComboBoxAMP.setBackground(new java.awt.Color(28,28,28));
										jComboBoxAMP.setForeground(new java.awt.Color(205,199,144));
										jComboBoxAMP.setRenderer(comboBoxRenderer);
										CustomComboBoxUI jComboBoxAMPUI=new CustomComboBoxUI();
										jComboBoxAMPUI.setBackground(new java.awt.Color(111,111,111));
										jComboBoxAMP.setUI(jComboBoxAMPUI);
										// Like pre-FX, the amp and cabinet combos start
										// unselected, and their listeners are added after the
										// reset.
										jComboBoxAMP.setSelectedIndex(-1);
										jComboBoxAMP.addActionListener(new ActionListener() {				
											public void actionPerformed(ActionEvent evt) {
												jComboBoxAMPActionPerformed(evt);
											}
										});
									}
									{
										ComboBoxModel jComboBoxCabinetModel = 
											new DefaultComboBoxModel(
													new String[] { "Item One", "Item Two" });
										SV1Proxy prefx=SV1Proxy.getInstance();
										jComboBoxCabinetModel=new DefaultComboBoxModel(prefx.getBoxEffects(MessageEncoding.Group.Cabinet));
										jComboBoxCabinet = new JComboBox();
										jPanelAmpModel.add(jComboBoxCabinet);
										jComboBoxCabinet.setModel(jComboBoxCabinetModel);
										jComboBoxCabinet.setBounds(547, 19, 126, 16);
										jComboBoxCabinet.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
										jComboBoxCabinet.setBackground(new java.awt.Color(28,28,28));
										jComboBoxCabinet.setForeground(new java.awt.Color(205,199,144));
										jComboBoxCabinet.setRenderer(comboBoxRenderer);
										CustomComboBoxUI jComboBoxCabinetUI=new CustomComboBoxUI();
										jComboBoxCabinetUI.setBackground(new java.awt.Color(111,111,111));
										jComboBoxCabinet.setUI(jComboBoxCabinetUI);
										jComboBoxCabinet.setSelectedIndex(-1);
										jComboBoxCabinet.addActionListener(new ActionListener() {				
											public void actionPerformed(ActionEvent evt) {
												jComboBoxCabinetActionPerformed(evt);
											}
										});
									}
									{
										// Split pane used as a fixed container: amp knobs in the
										// first 395 pixels, cabinet knobs after, with a divider of
										// size 0.
										jPanelAmpCabinet = new JSplitPane();
										jPanelAmpModel.add(jPanelAmpCabinet);
										jPanelAmpCabinet.setBounds(35, 35, 660, 100);
										jPanelAmpCabinet.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
										jPanelAmpCabinet.setDividerLocation(395);
										jPanelAmpCabinet.setOpaque(false);
										jPanelAmpCabinet.setDividerSize(0);
										{
											// Six amp knobs with absolute bounds; the last two
											// come from lazy getters that set their own bounds.
											jPanelAmpKnobs = new JPanel();
											jPanelAmpCabinet.add(jPanelAmpKnobs, "left");
											jPanelAmpKnobs.setLayout(null);
											jPanelAmpKnobs.setPreferredSize(new java.awt.Dimension(310, 106));
											jPanelAmpKnobs.setOpaque(false);
											{
												rotaryKnobAmpCabinet1 = new RotaryKnobPlusText();
												jPanelAmpKnobs.add(rotaryKnobAmpCabinet1);
												rotaryKnobAmpCabinet1.setBounds(1, 0, 62, 97);
												setKnobLayout(rotaryKnobAmpCabinet1,activeMainKnobImages,mainKnobImages);
											}
											{
												rotaryKnobAmpCabinet2 = new RotaryKnobPlusText();
												jPanelAmpKnobs.add(rotaryKnobAmpCabinet2);
												rotaryKnobAmpCabinet2.setBounds(65, 0, 62, 97);
												setKnobLayout(rotaryKnobAmpCabinet2,activeMainKnobImages,mainKnobImages);
											}
											{
												rotaryKnobAmpCabinet3 = new RotaryKnobPlusText();
												jPanelAmpKnobs.add(rotaryKnobAmpCabinet3);
												rotaryKnobAmpCabinet3.setBounds(132, 0, 62, 97);
												setKnobLayout(rotaryKnobAmpCabinet3,activeMainKnobImages,mainKnobImages);
											}
											{
												rotaryKnobAmpCabinet4 = new RotaryKnobPlusText();
												jPanelAmpKnobs.add(rotaryKnobAmpCabinet4);
												rotaryKnobAmpCabinet4.setBounds(199, 0, 62, 97);
												setKnobLayout(rotaryKnobAmpCabinet4,activeMainKnobImages,mainKnobImages);
											}
											{
												jPanelAmpKnobs.add(getRotaryKnobAmpCabinet5());										
											}
											{
												jPanelAmpKnobs.add(getRotaryKnobAmpCabinet6());										
											}
										}
										{
											// The three cabinet knobs sit in a flow layout with no
											// vertical gap, each with a 66 x 97 preferred size.
											jPanelCabKnobs = new JPanel();
											FlowLayout cabKnobsLayout=new FlowLayout();
											cabKnobsLayout.setVgap(0);
											jPanelCabKnobs.setLayout(cabKnobsLayout);
											jPanelAmpCabinet.add(jPanelCabKnobs, "right");
											jPanelCabKnobs.setOpaque(false);
											jPanelCabKnobs.setPreferredSize(new java.awt.Dimension(130, 105));
											{
												rotaryKnobCab1 = new RotaryKnobPlusText();
												jPanelCabKnobs.add(rotaryKnobCab1);
												rotaryKnobCab1.setPreferredSize(new java.awt.Dimension(66, 97));
												setKnobLayout(rotaryKnobCab1,activeMainKnobImages,mainKnobImages);
											}
											{
												rotaryKnobCab2 = new RotaryKnobPlusText();
												jPanelCabKnobs.add(rotaryKnobCab2);
												rotaryKnobCab2.setPreferredSize(new java.awt.Dimension(66, 97));
												setKnobLayout(rotaryKnobCab2,activeMainKnobImages,mainKnobImages);
											}
											{
												rotaryKnobCab3 = new RotaryKnobPlusText();
												jPanelCabKnobs.add(rotaryKnobCab3);
												rotaryKnobCab3.setPreferredSize(new java.awt.Dimension(66, 97));
												setKnobLayout(rotaryKnobCab3,activeMainKnobImages,mainKnobImages);
											}										
										}
									}
									{
										// The valve indicator is a plain label driven by a
										// LabelIconView that shows the off or on icon from the
										// AmpONOFF model.
										JLabel valvetLabel=new JLabel();
										jPanelAmpModel.add(valvetLabel);
										valvetLabel.setBounds(420, 20, 45, 22);
										final ImageIcon off=new ImageIcon(getClass().getClassLoader().getResource("img/amp_mod_valve_off.png"));
										final ImageIcon on=new ImageIcon(getClass().getClassLoader().getResource("img/amp_mod_valve_on.png"));
										labelIconValve=new LabelIconView(valvetLabel,off,on);
									}
								}
								{
									// Chain split pane: effect selectors on the left 265 pixels,
									// the shared chain knobs on the right.
									jSplitPaneChain = new JSplitPane();
									jPanelEditingCentral.add(jSplitPaneChain);
									jSplitPaneChain.setBounds(0, 275, 720, 130);
									jSplitPaneChain.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
									jSplitPaneChain.setDividerLocation(265);
									jSplitPaneChain.setOpaque(false);
									jSplitPaneChain.setDividerSize(0);
									{										
										jSplitPaneChain.add(getJPanelChainEffects(), "left");
										jSplitPaneChain.add(getJPanelChainKnobs(), "right");
									}									
								}								
								{
									jPanelScale = new JPanel();
									jPanelEditingCentral.add(jPanelScale);
									BorderLayout jPanelScaleLayout = new BorderLayout();
									jPanelScale.setLayout(jPanelScaleLayout);
									jPanelScale.setOpaque(false);
									jPanelScale.setBounds(0, 378, 690, 122);
									{
										jPanelScaleTunning = new JPanel();
										jPanelScale.add(jPanelScaleTunning, BorderLayout.NORTH);
										jPanelScaleTunning.setPreferredSize(new java.awt.Dimension(689, 48));
										jPanelScaleTunning.setOpaque(false);
										jPanelScaleTunning.setLayout(null);
										{
											// one entry per piano key, starting at note 21
											String input[]=new String[SV1Proxy.NUM_KEYS];
											NoteFormatter formatter=new NoteFormatter();
											// Item x is note x + FIRST_NOTE, so index 0 is note 21
											// and index 87 is note 108.
											for(int x=0;x<SV1Proxy.NUM_KEYS;x++)
												input[x]=formatter.transformToString(x+SV1Proxy.FIRST_NOTE);
											ComboBoxModel jComboBoxNoteModel = 
												new DefaultComboBoxModel(input);
											jComboBoxNote = new JComboBox();
											jPanelScaleTunning.add(jComboBoxNote);
											jComboBoxNote.setModel(jComboBoxNoteModel);
											jComboBoxNote.setBounds(144, 29, 99, 16);
											jComboBoxNote.setBackground(new java.awt.Color(28,28,28));
											jComboBoxNote.setForeground(new java.awt.Color(205,199,144));
											jComboBoxNote.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
											jComboBoxNote.setRenderer(comboBoxRenderer);
											CustomComboBoxUI jComboBoxNoteUI=new CustomComboBoxUI();
											jComboBoxNoteUI.setBackground(new java.awt.Color(111,111,111));
											jComboBoxNote.setUI(jComboBoxNoteUI);
										}
										{
											// The frequency label is filled by the NoteFreqView
											// that connectToModels builds from the Piano and Tune
											// models.
											jlabelViewFreq = new LabelView();
											jPanelScaleTunning.add(jlabelViewFreq);
											jlabelViewFreq.setText("Frequncy");
											jlabelViewFreq.setBounds(310, 29, 133, 16);
											jlabelViewFreq.setForeground(new java.awt.Color(205,199,144));
											jlabelViewFreq.setHorizontalTextPosition(SwingConstants.CENTER);
											jlabelViewFreq.setHorizontalAlignment(SwingConstants.CENTER);
										}
									}
									{
										jPanelScaleEditing = new JPanel();
										jPanelScale.add(jPanelScaleEditing, BorderLayout.CENTER);
										jPanelScaleEditing.setLayout(null);
										jPanelScaleEditing.setOpaque(false);
										{											
											final BufferedImage whiteKey=ImageIO.read(SV1Editor.class.getResource("/img/keys/white_key.png"));
											final BufferedImage whiteKeyActive=ImageIO.read(SV1Editor.class.getResource("/img/keys/white_key_active.png"));
											final BufferedImage blackKey=ImageIO.read(SV1Editor.class.getResource("/img/keys/black_key.png"));
											final BufferedImage blackKeyActive=ImageIO.read(SV1Editor.class.getResource("/img/keys/black_key_active.png"));												
											// NUM_KEYS and FIRST_NOTE also build the note combo
											// box above. Each image pair is given as
											// {normal, active}, and the piano starts disabled.
											piano = new Piano(SV1Proxy.NUM_KEYS,9,SV1Proxy.FIRST_NOTE,new Image[]{whiteKey,whiteKeyActive}, new Image[]{blackKey,blackKeyActive});
											jPanelScaleEditing.add(piano);
											piano.setBounds(195, 23, 468, 70);
											piano.setEnabled(false);
										}
										{
											// The scale combo box uses the proxy's scale list
											// model directly, so list changes in the proxy show
											// here without copying.
											MutableComboBoxModel jComboBoxScaleModel=SV1Proxy.getInstance().getScaleList();
											jComboBoxScale = new JComboBox();
											jPanelScaleEditing.add(jComboBoxScale);
											jComboBoxScale.setModel(jComboBoxScaleModel);
											jComboBoxScale.setBounds(28, 22, 139, 16);
											jComboBoxScale.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));										
											jComboBoxScale.setBackground(new java.awt.Color(28,28,28));
											jComboBoxScale.setForeground(new java.awt.Color(205,199,144));
											jComboBoxScale.setRenderer(comboBoxRenderer);
											CustomComboBoxUI jComboBoxScaleUI=new CustomComboBoxUI();
											jComboBoxScaleUI.setBackground(new java.awt.Color(111,111,111));
											jComboBoxScale.setUI(jComboBoxScaleUI);
										}
										{
											// Edit toggle: its handler enables the piano, switches
											// the background and rebinds the tune knob between
											// Tune and MasterTune.
											jToggleButtonEdit = new JToggleButton();
											jPanelScaleEditing.add(jToggleButtonEdit);
											jToggleButtonEdit.setBounds(26, 49, 45, 18);
											jToggleButtonEdit.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
											jToggleButtonEdit.setContentAreaFilled(false);
											jToggleButtonEdit.setIcon(new ImageIcon(getClass().getClassLoader().getResource("img/edit_btn_off.png")));
											jToggleButtonEdit.setSelectedIcon(new ImageIcon(getClass().getClassLoader().getResource("img/edit_btn_on.png")));											
											jToggleButtonEdit.addActionListener(new ActionListener() {
												public void actionPerformed(ActionEvent evt) {
													jToggleButtonEditActionPerformed(evt);
												}
											});
										}
										{
											// Reset sends a scale-group command at once, with no
											// confirmation and no freeze.
											jButtonReset = new JButton();
											jPanelScaleEditing.add(jButtonReset);
											jButtonReset.setBounds(75, 49, 45, 18);
											jButtonReset.setContentAreaFilled(false);
											final ImageIcon off=new ImageIcon(getClass().getClassLoader().getResource("img/reset_btn_off.png"));
											final ImageIcon on=new ImageIcon(getClass().getClassLoader().getResource("img/reset_btn_on.png"));
											jButtonReset.setIcon(off);
											jButtonReset.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
											jButtonReset.addActionListener(new ActionListener() {
												public void actionPerformed(ActionEvent evt) {
													jButtonResetActionPerformed(evt);
												}
											});
											jButtonReset.addMouseListener(new ButtonRender(on,off));
										}
										{
											// Store opens the store dialog and, on OK, queues the
											// chosen position for ScaleList until the next full
											// thaw.
											jButtonStore = new JButton();
											jPanelScaleEditing.add(jButtonStore);
											jButtonStore.setBounds(125, 49, 45, 18);
											jButtonStore.setContentAreaFilled(false);
											final ImageIcon off=new ImageIcon(getClass().getClassLoader().getResource("img/store_btn_off.png"));
											final ImageIcon on=new ImageIcon(getClass().getClassLoader().getResource("img/store_btn_on.png"));
											jButtonStore.setIcon(off);
											jButtonStore.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
											jButtonStore.addActionListener(new ActionListener() {
												public void actionPerformed(ActionEvent evt) {
													jButtonStoreActionPerformed(evt);
												}
											});
											jButtonStore.addMouseListener(new ButtonRender(on,off));
										}
									}
								}
								
							}
							{
								// Transparent 30-pixel left margin so the controls line up with
								// the background artwork.
								jPanelLeftBorder = new JPanel();
								jPanelEditing.add(jPanelLeftBorder, BorderLayout.WEST);
								jPanelLeftBorder.setPreferredSize(new java.awt.Dimension(30, 488));
								jPanelLeftBorder.setOpaque(false);
							}
						}
					}
					{
						jPanelEmptyMainBottom = new JPanel();
						jPanelMain.add(jPanelEmptyMainBottom, BorderLayout.SOUTH);
						jPanelEmptyMainBottom.setPreferredSize(new java.awt.Dimension(10, 12));
						jPanelEmptyMainBottom.setOpaque(false);
					}
				}
			}
			{
				jMenuBar1 = new JMenuBar();
				setJMenuBar(jMenuBar1);
				{
					jMenu3 = new JMenu();
					jMenuBar1.add(jMenu3);
					jMenu3.setText("File");
					jMenu3.setMnemonic(KeyEvent.VK_F);
					{
						newFileMenuItem = new JMenuItem();
						jMenu3.add(newFileMenuItem);
						newFileMenuItem.setText("New");
						newFileMenuItem.setMnemonic(KeyEvent.VK_N);
						newFileMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, mask));
						newFileMenuItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								newFileMenuItemActionPerformed(evt);
							}
						});
					}
					{
						openFileMenuItem = new JMenuItem();
						jMenu3.add(openFileMenuItem);
						openFileMenuItem.setText("Open");
						openFileMenuItem.setMnemonic(KeyEvent.VK_O);
						openFileMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, mask));
						openFileMenuItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								openFileMenuItemActionPerformed(evt);
							}
						});
					}
					{
						saveMenuItem = new JMenuItem();
						jMenu3.add(saveMenuItem);
						saveMenuItem.setText("Save");
						saveMenuItem.setMnemonic(KeyEvent.VK_S);
						saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, mask));
						saveMenuItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								saveMenuItemActionPerformed(evt);
							}
						});
					}
					{
						saveAsMenuItem = new JMenuItem();
						jMenu3.add(saveAsMenuItem);
						saveAsMenuItem.setText("Save As...");
						saveAsMenuItem.setMnemonic(KeyEvent.VK_A);
						// Adding SHIFT_MASK to the shortcut modifier makes Save As the Save
						// shortcut with Shift held.
						saveAsMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, mask + InputEvent.SHIFT_MASK));
						saveAsMenuItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								saveAsMenuItemActionPerformed(evt);
							}
						});
					}
					{
						closeFileMenuItem = new JMenuItem();
						jMenu3.add(closeFileMenuItem);
						closeFileMenuItem.setText("Close");
						closeFileMenuItem.setMnemonic(KeyEvent.VK_C);
						// Close uses the W key with the shortcut modifier, since C is taken by
						// Copy.
						closeFileMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, mask));
						closeFileMenuItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								closeFileMenuItemActionPerformed(evt);
							}
						});
					}
					{
						jSeparator2 = new JSeparator();
						jMenu3.add(jSeparator2);
					}
					{
						jMenuItemTransmit = new JMenuItem();
						jMenu3.add(jMenuItemTransmit);
						jMenuItemTransmit.setText("Transmit");
						jMenuItemTransmit.setMnemonic(KeyEvent.VK_T);
						jMenuItemTransmit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, mask));
						jMenuItemTransmit.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								// transmit checks the event source and accepts only this menu item
								// or the send-all button.
								transmit(evt);
							}
						});
					}
					{
						jSeparator3 = new JSeparator();
						jMenu3.add(jSeparator3);
					}
					{
						exitMenuItem = new JMenuItem();
						jMenu3.add(exitMenuItem);
						exitMenuItem.setText("Quit");
						exitMenuItem.setMnemonic(KeyEvent.VK_Q);
						exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, mask));
						exitMenuItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								// Quit posts a window-closing event, so it takes the same path as
								// the window's close box.
								dispatchClose(evt);
							}
						});
					}
				}
				{
					jMenu4 = new JMenu();
					jMenuBar1.add(jMenu4);
					jMenu4.setText("Edit");
					jMenu4.setMnemonic(KeyEvent.VK_E);
					{
						cutMenuItem = new JMenuItem();
						jMenu4.add(cutMenuItem);
						// The action command is the TransferHandler cut action's name, which
						// transActlistener uses to pick the action from the focused list's action
						// map.
						cutMenuItem.setActionCommand((String)TransferHandler.getCutAction().getValue(Action.NAME));
						cutMenuItem.setText("Cut");
						cutMenuItem.setMnemonic(KeyEvent.VK_T);
						cutMenuItem.addActionListener(transActlistener);
						cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, mask));
					}
					{
						copyMenuItem = new JMenuItem();
						copyMenuItem.setActionCommand((String)TransferHandler.getCopyAction().getValue(Action.NAME));
						jMenu4.add(copyMenuItem);
						copyMenuItem.setText("Copy");
						copyMenuItem.setMnemonic(KeyEvent.VK_C);
						copyMenuItem.addActionListener(transActlistener);
						copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, mask));
					}
					{
						pasteMenuItem = new JMenuItem();
						jMenu4.add(pasteMenuItem);
						pasteMenuItem.setActionCommand((String)TransferHandler.getPasteAction().getValue(Action.NAME));
						pasteMenuItem.setText("Paste");
						pasteMenuItem.setMnemonic(KeyEvent.VK_P);
						pasteMenuItem.addActionListener(transActlistener);
						pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, mask));
					}
					{
						jSeparator1 = new JSeparator();
						jMenu4.add(jSeparator1);
					}
					{
						deleteMenuItem = new JMenuItem();
						// The "delete" command matches the key under which every list registers
						// its deleter.
						deleteMenuItem.setActionCommand("delete");
						jMenu4.add(deleteMenuItem);
						deleteMenuItem.setText("Delete");
						deleteMenuItem.setMnemonic(KeyEvent.VK_D);
						deleteMenuItem.addActionListener(transActlistener);
						deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
					}
					{
						jSeparator4 = new JSeparator();
						jMenu4.add(jSeparator4);
					}
					{
						jMenuItemRename = new JMenuItem();
						jMenu4.add(jMenuItemRename);
						jMenuItemRename.setText("Rename...");
						jMenuItemRename.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, mask));
						jMenuItemRename.setMnemonic(KeyEvent.VK_R);
						// Rename is handled by the shared nameModifier, whose actionPerformed
						// finds the selected item in the live or backup lists.
						jMenuItemRename.addActionListener(nameModifier);
					}
				}
				{
					jMenuOption = new JMenu();
					jMenuBar1.add(jMenuOption);
					jMenuOption.setText("Option");
					jMenuOption.setMnemonic(KeyEvent.VK_O);
					{
						jMenuItemPreferences = new JMenuItem();
						jMenuOption.add(jMenuItemPreferences);
						jMenuItemPreferences.setText("Preferences...");
						jMenuItemPreferences.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								jMenuItemPreferencesActionPerformed(evt);
							}
						});
					}
				}
				{
					jMenu5 = new JMenu();
					jMenuBar1.add(jMenu5);
					jMenu5.setText("About");
					{
						jMenuItemInfo = new JMenuItem();
						jMenu5.add(jMenuItemInfo);
						jMenuItemInfo.setText("Info...");
						jMenuItemInfo.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								showAbout(evt);
							}
						});
					}
				}
			}
			// Listens for permanent focus owner changes so propertyChange can close an open File,
			// Edit or About menu when focus moves to something other than a menu item.
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(
					"permanentFocusOwner", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Created after the try, so it is built even when part of the widget tree failed; it needs
        // the compare button, the menu bar and the content pane.
        glassCompare=new GlassPane(jToggleButtonCompare,jMenuBar1,getContentPane());
	}
    /**
     * IGUI freeze: raises the freeze count and covers the window; each call must be paired with
     * thaw, or the window stays covered.
     */
    @Override
    public void frezee()
    {
        disableGUI(true);
    }
    /**
     * IGUI thaw: lowers the freeze count; only the call that reaches zero uncovers the window and
     * applies deferred values.
     */
    @Override
    public void thaw()
    {
            enableGUI();
    }
    
    /**
     * Clears every list and effect combo selection, aborts any pending refresh, drops the proxy's
     * current data, queues the selected preset and favourite for synchronisation and starts a
     * refresh, all between one freeze and one thaw.
     */
    @Override
    public void refreshData()
    {
        frezee();
        jListPresets.setSelectedIndex(-1);
        jListFavorites.setSelectedIndex(-1);
        jListScales.setSelectedIndex(-1);
        // Each setSelectedIndex(-1) on a combo box that had a selection fires its action listener
        // with no selected item, so the matching handler may run loadFX with a null FX.
        jComboBoxPreFX.setSelectedIndex(-1);
        jComboBoxAMP.setSelectedIndex(-1);
        jComboBoxCabinet.setSelectedIndex(-1);
        jComboBoxModulation.setSelectedIndex(-1);
        jComboBoxReverb.setSelectedIndex(-1);
        jComboBoxTotalFX.setSelectedIndex(-1);
        final SV1Proxy proxy = SV1Proxy.getInstance();
        // The order is abort, invalidate, queue the two selection UIDs, then refresh, so the new
        // refresh starts from a clean state with those two items scheduled.
        proxy.abortRefresh();
        proxy.invalidateCurrentData();
        proxy.addUIDToSynchronize(proxy.getUID("SelectedPreset"));
        proxy.addUIDToSynchronize(proxy.getUID("SelectedFavorite"));
        proxy.refresh();
        Thread.yield();
        thaw();
    }
    
    /**
     * Like refreshData, but asks the proxy for a full refresh, and only marks the selected preset
     * and favourite models dirty instead of invalidating all current data.
     */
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
        // With both flags false getModel can return null, as the checks show, so a model is marked
        // dirty only when it already exists.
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
    
    /**
     * Posts a WINDOW_CLOSING event so Quit goes through the window listener and thisWindowClosing,
     * like the close box.
     */
    private void dispatchClose(java.awt.event.ActionEvent evt)
    {
        dispatchEvent(new WindowEvent(SV1Editor.this, WindowEvent.WINDOW_CLOSING));
    }
    
    /**
     * Called with the new input device or null. Under freezeLock it recomputes editingEnabled and
     * shows or hides the editing widgets, then records the device; on loss it drains the freeze,
     * reports the error and locks into backup mode. With a device it opens it and attaches
     * DumpReciver, rootReceiver and, when one exists, the dump server to transmitters of the port.
     */
    @Override
    public void DeviceInChanged(final MidiDevice inDevice)
    {
        synchronized (freezeLock)
        {
            editingEnabled = inDevice != null && outConnected;
            jPanelEditing.setVisible(editingEnabled);
            jToggleButtonCompare.setVisible(editingEnabled);
            jLabelResourceName.setVisible(editingEnabled);
            jPanelListSV1.setVisible(editingEnabled);
            jPanelSV1Buttons.setVisible(editingEnabled);
            // A device arriving, or a previously connected one being lost, goes through this
            // block; null with nothing connected before goes straight to backup mode without any
            // message.
            if (inConnected || inDevice != null)
            {
                inConnected = inDevice != null;
                this.in = inDevice;
                if (inDevice == null)
                {
                    // Calls enableGUI until the freeze count is zero, so the glass pane is lifted
                    // before the error dialogs appear; editingEnabled was just set false, so no
                    // refresh is requested on the way.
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
            // getMaxTransmitters returns -1 when there is no limit; up to three transmitters are
            // taken below, so a smaller limit triggers a warning but the attempt continues.
            final int maxTransmitters = inDevice.getMaxTransmitters();
            if (maxTransmitters != -1 && maxTransmitters < 3)
                JOptionPane.showMessageDialog(SV1Editor.this, "Not enough transmitter: " + maxTransmitters, "Warning", JOptionPane.WARNING_MESSAGE);
            // Each getTransmitter call gives a separate transmitter of the port with one receiver
            // set on it, so the dump receiver, the controller chain and the dump server each
            // receive the incoming messages.
            inDevice.getTransmitter().setReceiver(DumpReciver.getInstance());
            inDevice.getTransmitter().setReceiver(rootReceiver);
            DumpServer dumpServer = DumpServer.getInstance();
            if (dumpServer != null)
                inDevice.getTransmitter().setReceiver(dumpServer);
        }
        catch (MidiUnavailableException ex)
        {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Counterpart of DeviceInChanged for the output port, updating the widgets without holding
     * freezeLock. With a device it opens it, points the control transmitter at its receiver,
     * creates the dump server on that same receiver and, when an input device is known, attaches
     * the server to a transmitter of the input port.
     */
    @Override
    public void DeviceOutChanged(final MidiDevice outDevice)
    {
        editingEnabled = inConnected && outDevice != null;
        jPanelEditing.setVisible(editingEnabled);
        jPanelListSV1.setVisible(editingEnabled);
        jToggleButtonCompare.setVisible(editingEnabled);
        jLabelResourceName.setVisible(editingEnabled);
        jPanelSV1Buttons.setVisible(editingEnabled);
        if (outConnected || outDevice != null)
        {
            outConnected = outDevice != null;
            // Losing the output shows two dialogs in turn: that the device is not connected and
            // that no output port was found.
            if (!outConnected)
                JOptionPane.showMessageDialog(this, "The SV-1 is not connected", "Error", JOptionPane.ERROR_MESSAGE);
            this.out = outDevice;
            if (outDevice == null)
            {
                JOptionPane.showMessageDialog(this, "Cannot find an output port", "Error", JOptionPane.ERROR_MESSAGE);
                // The freeze is drained under freezeLock so the window is uncovered before
                // switching to backup mode.
                synchronized (freezeLock)
                {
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
            final Receiver dumpReceiver = outDevice.getReceiver();
            ControlTransmitter.getInstance().setReceiver(dumpReceiver);
            final DumpServer dumpServer = DumpServer.createInstance(dumpReceiver);
            // Whichever callback runs second attaches the dump server: here when the input device
            // already exists, or in DeviceInChanged when the server already exists.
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
    
    /**
     * Forces the backup view: hides a visible demo dialog, clicks the Backup toggle unless it is
     * already selected, disables Main and Noise, and hides the preview button, its arrow and the
     * send-all button. The backup panel is built first when needed, since those widgets are
     * created there.
     */
    private void lockIntoBackup()
    {
        if (demo != null && demo.isVisible())
            demo.setVisible(false);
        // doClick fires the switch handler, which freezes and swaps the centre panel on a later
        // turn of the event queue.
        if (!jToggleButtonSwitchBackup.isSelected())
            jToggleButtonSwitchBackup.doClick();
        jToggleButtonSwitchMain.setEnabled(false);
        jToggleButtonSwitchToNoise.setEnabled(false);
        if (jButtonPreview == null)
            getBackupPanel();
        jButtonPreview.setVisible(false);
        jLabelArrowPreview.setVisible(false);
        jButtonSendAll.setVisible(false);
    }
    
    
    /**
     * Shows "Done" on the hidden focus label and releases the freeze taken in
     * synchronizationStarted.
     */
    @Override
    public void synchronizationEnded()
    {
        dummyFocusOwner.setText("Done");
        thaw();
    }
    
    @Override
    public void synchronizationProgressed(final int current, final int total)
    {
        // Integer percentage with the multiplication first, so small ratios are not truncated to
        // zero: current 3 of total 8 gives 300 / 8 = 37, shown as "Loading... 37%".
        final int value = 100 * current / total;
        dummyFocusOwner.setText("Loading... " + value + "%");
    }
    
    /**
     * Freezes the window for the whole synchronisation; synchronizationEnded supplies the matching
     * thaw.
     */
    @Override
    public void synchronizationStarted()
    {
        frezee();
        dummyFocusOwner.setText("Loading... 0%");
    }
    
    /**
     * When a drag from one of the live lists ends, the proxy's cached strings are invalidated
     * inside a freeze and thaw, under freezeLock; the thaw may then ask the proxy to refresh when
     * editing is enabled.
     */
    @Override
    public void dragDropEnd(DragSourceDropEvent dsde)
    {
        synchronized (freezeLock)
        {
            frezee();
            SV1Proxy.getInstance().invalidateStrings();
            thaw();
        }
    }
    
    /**
     * The other drag-source events need no handling; only the end of a drag matters here.
     */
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
    
    /**
     * Runs on every permanent focus change: when the File, Edit or About menu is open and focus
     * moved to anything other than a menu item, the menu selection path is cleared, which closes
     * the menu.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent pce)
    {
        if (((jMenu5.isSelected() || jMenu4.isSelected() || jMenu3.isSelected()) && !(pce.getNewValue() instanceof JMenuItem)))
            MenuSelectionManager.defaultManager().clearSelectedPath();
    }
    
    /**
     * Only the "don't ask again" check box is handled: selected means alerts off, so the "alert"
     * preference becomes "false" and both list views stop asking before a preset change.
     */
    @Override
    public void actionPerformed(final ActionEvent e)
    {
        if (e.getSource() == showAgain)
        {
            final boolean isAlertEnabled = !showAgain.isSelected();
            preferences.put("alert", Boolean.toString(isAlertEnabled));
            presetsView.setAlertEnabled(isAlertEnabled);
            favoritesView.setAlertEnabled(isAlertEnabled);
        }
    }
    
    /**
     * Single listener for several proxy models. Each branch looks a model up by name without
     * creating it and compares it with the event source, so the branches are tried in order and at
     * most one runs.
     */
    @Override
    public void stateChanged(final ChangeEvent e)
    {
        final SV1Proxy proxy = SV1Proxy.getInstance();
        DataModel model = proxy.getModel("PresetChanged", false, false);
        if (model == e.getSource())
        {
            // Compare can be used only while the PresetChanged model is non-zero.
            jToggleButtonCompare.setEnabled(model.getValue() != 0);
        }
        else if ((model = proxy.getModel("Compare", false, false)) == e.getSource())
        {
            if (model.getValue() != 0)
            {
                // A non-zero Compare value swaps in the compare overlay and shows it; zero hides
                // the overlay and restores the plain glass pane.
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
            // HasNoises enables or disables the Noise view through handleNoise.
            handleNoise(model.getValue() != 0);
        }
        else if ((model = proxy.getModel("Demo", false, false)) == e.getSource())
        {
            // The demo dialog is made once: modal, subscribed to the proxy's string changes, and
            // SongName is requested through getString at that point.
            if (demo == null)
            {
                demo = new DemoDialog(this);
                demo.setModal(true);
                proxy.addStringChangeListener(demo);
                proxy.getString(proxy.getUID("SongName"), true, true);
            }
            demo.setLocationRelativeTo(this);
            final boolean demoMode = model.getValue() != 0;
            // Showing a modal dialog blocks until it is closed, so pack and setVisible are posted
            // to the event queue instead of running inside this listener.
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
            // The piano receives the MIDI channel model value cast to a byte.
            piano.setChannel((byte)model.getValue());
        }
    }
    
    /**
     * When noise data goes away while the Noise view is showing, clicking Main moves away from it
     * first; then the Noise toggle is enabled only if noise data exists.
     */
    private void handleNoise(final boolean hasNoises)
    {
        if (!hasNoises)
            if (jToggleButtonSwitchToNoise.isSelected())
                jToggleButtonSwitchMain.doClick();
        jToggleButtonSwitchToNoise.setEnabled(hasNoises);
    }
    
    /**
     * Adds a backup tab built from resManager; a null manager does nothing. A tab already open for
     * the same file path is replaced. The panel holds, in child order, the presets list (0), the
     * Favorites label and list (1, 2) and the Scale label and list (3, 4); saveBackup and transmit
     * rely on that order when they read children 0, 2 and 4.
     */
    private void addBackup(final File f, final String name, final ResourceManager resManager)
    {
        if (resManager == null)
            return;
        frezee();
        final JPanel panel = new javax.swing.JPanel();
        // New backups have no file and so an empty path, which getBackupPanelByPath never matches,
        // so each new backup adds a tab.
        String absolutePath = "";
        if (f != null)
            absolutePath = f.getAbsolutePath();
        panel.setToolTipText(absolutePath);
        // The backup workspace is built on first use, which creates jTabbedPaneBackup.
        if (jTabbedPaneBackup == null)
            getBackupPanel();
        final int index = getBackupPanelByPath(absolutePath);
        if (index != -1)
        {
            // Removing the old tab fires the container listener, which offers to save it if its
            // name ends in "*".
            jTabbedPaneBackup.remove(index);
        }
        GridBagLayout gridBagLayout;
        gridBagLayout = new GridBagLayout();
        // The panel's name is the tab title; a trailing "*" marks it unsaved for
        // jTabbedPaneBackupComponentRemoved.
        panel.setName(name);
        jTabbedPaneBackup.addTab(name, null, panel, null);
        // One ListChangeController, built for this panel, listens to all three list models of the
        // tab.
        final ListChangeController controller = new ListChangeController(panel);
        panel.setBackground(new Color(0, 0, 0));
        // Eleven rows and seven columns, each with weight 0.1 and a 7-pixel minimum.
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
            // Filling every slot with dummyResource first gives the model its full size, so
            // fillList can call set at any valid slot and slots with no resource keep the dummy.
            for (int i = 0; i < SV1Proxy.PRESET_RESOURCES; ++i)
                model.addElement(Resource.dummyResource);
            fillList(model, resManager, Resource.PRESET, IndexerFactory.getIndexer(IndexerFactory.IndexerType.presets));
            presets = new javax.swing.JList();
            // Presets take grid columns 0 to 3 starting at row 1, six rows high; horizontal wrap
            // with six visible rows lays items out in rows.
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
            // All backup preset lists share one transfer handler, and all backup scale lists share
            // scalesTransferHandler.
            presets.setTransferHandler(presetTransferHandler);
            presets.addMouseListener(nameModifier);
            presets.addKeyListener(nameModifier);
            presets.setSelectionBackground(presetSelectionColor);
            presets.setSelectionForeground(Color.BLACK);
            presets.setCellRenderer(presetsRender);
            // Installs the cut, copy, paste and delete actions under the names the Edit commands
            // use.
            setMappings(presets);
            model.addListDataListener(controller);
            // The shared preview handler receives this list's selection changes and controls its
            // drag enabling.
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
            for (int i = 0; i < SV1Proxy.FAVORITES_RESOURCES; ++i)
                model.addElement(Resource.dummyResource);
            fillList(model, resManager, Resource.PRESET, IndexerFactory.getIndexer(IndexerFactory.IndexerType.favourites));
            favorites = new javax.swing.JList();
            // A gridwidth of 0 equals GridBagConstraints.RELATIVE, marking the list as
            // next-to-last in its row.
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
            for (int i = 0; i < SV1Proxy.USER_SCALES_RESOURCES; ++i)
                model.addElement(Resource.dummyResource);
            fillList(model, resManager, Resource.GLOBAL, IndexerFactory.getIndexer(IndexerFactory.IndexerType.userScale));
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
            scale.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusGained(FocusEvent e)
                {
                    lastFocusOwmer = e.getComponent();
                }
            });
        }
        // Each list gets a ListFocusController built with the other two lists of the same tab.
        presets.addFocusListener(new ListFocusController(favorites, scale));
        favorites.addFocusListener(new ListFocusController(presets, scale));
        scale.addFocusListener(new ListFocusController(favorites, presets));
        // The new tab is the last one, so its index is the tab count minus one; it is coloured,
        // selected and given the file path as tooltip when there is a file.
        int positionOfTab = jTabbedPaneBackup.getTabCount() - 1;
        jTabbedPaneBackup.setBackgroundAt(positionOfTab, new java.awt.Color(0, 0, 0));
        jTabbedPaneBackup.setForegroundAt(positionOfTab, new java.awt.Color(255, 255, 255));
        jTabbedPaneBackup.setSelectedIndex(positionOfTab);
        if (f != null)
        {
            jTabbedPaneBackup.setToolTipTextAt(positionOfTab, f.getAbsolutePath());
            panel.setToolTipText(f.getAbsolutePath());
        }
        // transActlistener listens to property changes on the tab panel.
        panel.addPropertyChangeListener(transActlistener);
        thaw();
    }
    
    /**
     * Returns the index of the tab whose panel tooltip equals path, ignoring case, or -1. An empty
     * path always gives -1, so unsaved backups are never matched or replaced.
     */
    private int getBackupPanelByPath(final String path)
    {
        if (path.equals(""))
            return -1;
        // Makes sure the tabbed pane exists before counting its tabs.
        getBackupPanel();
        //for every tab
        final int nbOfTabs = jTabbedPaneBackup.getTabCount();
        JPanel ite = null;
        for (int i = 0; i < nbOfTabs; ++i)
        {
            ite = (JPanel)jTabbedPaneBackup.getComponentAt(i);
            final String p = ite.getToolTipText();
            if (p.equalsIgnoreCase(path))
                return i;
        }
        return -1;
    }

    /**
     * Puts the standard cut, copy and paste actions and a new ListDeleter into the list's action
     * map, under the same keys the Edit menu items and toolbar buttons carry as action commands.
     */
    private void setMappings(JList list)
    {
        ActionMap am = list.getActionMap();
        am.put(TransferHandler.getCutAction().getValue(Action.NAME), TransferHandler.getCutAction());
        am.put(TransferHandler.getCopyAction().getValue(Action.NAME), TransferHandler.getCopyAction());
        am.put(TransferHandler.getPasteAction().getValue(Action.NAME), TransferHandler.getPasteAction());
        am.put("delete", new ListDeleter());
    }

    /**
     * Shows the open dialog with the .sv1 filter and opens the chosen file; Cancel or closing the
     * dialog does nothing.
     */
    private void openFileMenuItemActionPerformed(ActionEvent e)
    {
        int retVal = jFileChooser.showOpenDialog(this);

        if (retVal != JFileChooser.APPROVE_OPTION)
        {
            return;
        }

        openBackup(jFileChooser.getSelectedFile());
    }

    /**
     * Reads every resource in the file into a new ResourceManager and adds it as a tab; on a read
     * error the message is shown and no tab is added. The device backup handler also calls this to
     * show the file it just wrote.
     */
    protected void openBackup(File file)
    {
        ResourceManager manager = null;
        FileInputStream fileInputStream = null;

        try
        {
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
        // "bank". A name of fewer than four characters is kept whole.
        addBackup(file, name.length() < 4 ? name : name.substring(0, name.length() - 4), manager);
    }

    /**
     * Opens an empty, unsaved tab named from newBackupIndex; the trailing "*" marks it unsaved.
     */
    private void newFileMenuItemActionPerformed(ActionEvent e)
    {
        addBackup(null, "New Backup " + newBackupIndex + "*",
                new ResourceManager());
        newBackupIndex++;
    }

    /**
     * Passing an empty name makes saveBackup ask for a file even when the tab already has one.
     */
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

    /**
     * Saves to the path kept in the tab's tooltip; a new backup's tooltip is empty, so this falls
     * back to the save dialog like Save As.
     */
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
        saveBackup(panel.getToolTipText(), panel);
    }

    /**
     * Removing the tab fires the container listener, which offers to save a tab whose name ends in
     * "*".
     */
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

    /**
     * With an empty file name it asks for one, appends .sv1 when missing and confirms overwriting
     * an existing file. It then collects the panel's three lists (children 0, 2 and 4) into one
     * ResourceManager, each under its own indexer, writes it, and retitles the tab with the file's
     * base name, which drops the "*". The window is frozen for the write and thawed in finally.
     */
    private void saveBackup(String fileName, JPanel panel)
    {
        ResourceManager manager = new ResourceManager();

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
                // Only OK overwrites; Cancel or closing the dialog stops the save.
                if (confirmation != JOptionPane.OK_OPTION)
                {
                    return;
                }
            }
        }

        frezee();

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
                // Takes the text after the last separator and drops the four-character extension:
                // "/home/u/bank.sv1" gives "bank", which becomes both the tab title and the panel
                // name.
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

    /**
     * Sets the manager's indexer to the given one, then adds each list item at its list index,
     * dummy entries included; each call replaces the indexer before adding that list's items.
     */
    private void fillManager(DefaultListModel listModel,
            ResourceManager manager, Indexer indexer)
    {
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
     * Places each resource of the given family into the list slot the indexer computes from its
     * bank and position. Resources of other families, or whose slot is negative or past the end of
     * the list, are skipped; a later resource for the same slot replaces an earlier one.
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

    /**
     * Binds the panel's knobs, in component order, to the models from the iterator and returns
     * their UIDs. Knobs after the last model are unbound and hidden; with 6 knobs and 4 models,
     * knobs 0 to 3 are bound and shown, 4 and 5 hidden. When the iterator is empty from the start,
     * nothing changes and an empty array is returned. Every component of the panel must be a
     * RotaryKnobPlusText.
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
     * Shows the wait cursor and the glass pane and moves focus to the hidden label, all under
     * freezeLock. With true the freeze count rises; with false the window is covered without
     * changing the count.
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
            dummyFocusOwner.requestFocus();
        }
    }

    /**
     * Lowers the freeze count. At zero, when editing is enabled it first asks the proxy to
     * refresh, and a true result returns early, leaving the cursor and glass pane as they are.
     * Otherwise it uncovers the window, applies and clears valuesToSet, refocuses the last list,
     * shows the active list's selected name and, the first time only, focuses that list. A count
     * below zero is handled as a lost device: an error, backup mode and a reset to 0.
     */
    private void enableGUI()
    {
        synchronized (freezeLock)
        {
            freeze--;

            if (freeze == 0)
            {
                SV1Proxy proxy = SV1Proxy.getInstance();

                boolean skipRefresh = false;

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

                // Deferred values are applied only now, after the window is uncovered, and the map
                // is emptied so each value is applied once.
                for (DataModel model : valuesToSet.keySet())
                {
                    model.setValue(valuesToSet.get(model));
                }

                valuesToSet.clear();

                if (lastFocusOwmer != null)
                {
                    lastFocusOwmer.requestFocus();
                }

                // No active list means neither live list has a selection, so the name label and
                // first focus are left unchanged.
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
     * Presets are checked first, so they win when both lists have a selection; null when neither
     * does.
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

    /**
     * Builds the backgroundMap key from the view and the drawer toggle. Main with Edit on and the
     * toggle selected gives "Edit" + "" + "Collapse" = "EditCollapse"; Main with Edit off gives
     * "NoEdit..."; Backup with the toggle not selected gives "BackupNoCollapse".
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

    /**
     * Repacks only for resizes of the right drawer, so the frame follows its collapse and expand.
     */
    private void rePack(java.awt.event.ComponentEvent evt)
    {
        if (evt.getSource() == jXCollapsiblePaneRight)
        {
            pack();
        }
    }

    /**
     * Builds the incoming controller chain: string controller, then data controller, then
     * ready/busy controller, then refresher, each passing on through setNext. The ready/busy and
     * refresher controllers report to this frame through IGUI. The head is wrapped in a
     * BufferedMidiDispatcher, which becomes rootReceiver.
     */
    private void createMidiChain()
    {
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
        str.setNext(rcvData);
        rcvData.setNext(ready);
        ready.setNext(ref);
        rootReceiver = new BufferedMidiDispatcher(str);
    }

	/**
	 * Listens to a selection model and brings its tab forward: the Sound list's model uses tab 0
	 * and the Favorites model tab 1.
	 */
	private class ListSwitcher implements ChangeListener {
		private int tabIndex;

		public ListSwitcher(int tabIndex) {
			super();
			this.tabIndex = tabIndex;
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			BoundedRangeModel source = (BoundedRangeModel) e.getSource();
			int idx = source.getValue();
			// No switch when the tab is already showing or the value is -1.
			if ((tabIndex == jTabbedPaneListSV1.getSelectedIndex()) || (idx == -1))
				return;
			jTabbedPaneListSV1.setSelectedIndex(tabIndex);
		}
	}

	/**
	 * Fetches each model by name, creating it when needed, binds it to its view and registers it
	 * with conectModelToSV1. Compare, MidiChannel, PresetChanged, HasNoises and Demo also get this
	 * frame as change listener, which stateChanged dispatches on.
	 */
	private void connectToModels() {
		SV1Proxy proxy = SV1Proxy.getInstance();
		// Connect internal SV1 model to the GUI
		DataModel model = proxy.getModel("BassEQ", true, false);
		rotaryKnobEqBass.setInternalModel(model);
		proxy.conectModelToSV1(model);

		model = proxy.getModel("MiddleEQ", true, false);
		rotaryKnobEqMiddle.setInternalModel(model);
		proxy.conectModelToSV1(model);

		model = proxy.getModel("MidFreqEQ", true, false);
		// MidFreqEQ gets a default of 90; the noise panel gives NoiseMidFreqEQ the same default.
		model.setDefaultValue(Integer.valueOf(90));
		rotaryKnobMidFreq.setInternalModel(model);
		labelViewMidFreq.setFormatter(new FrequencyFormatter());
		labelViewMidFreq.setInternalModel(model);
		proxy.conectModelToSV1(model);

		model = proxy.getModel("TrebleEQ", true, false);
		rotaryKnobEqTreble.setInternalModel(model);
		proxy.conectModelToSV1(model);

		model = proxy.getModel("Compare", true, false);
		((StatusView) jToggleButtonCompare).setInternalModel(model);
		((StatusView) jToggleButtonCompare).setInvertedLogic(true);
		proxy.conectModelToSV1(model);
		model.addChangeListener(this);

		((StatusView) jToggleButtonEqOnOff).setInvertedLogic(true);
		model = proxy.getModel("OnOffEQ", true, false);
		((StatusView) jToggleButtonEqOnOff).setInternalModel(model);
		proxy.conectModelToSV1(model);

		// One Piano model drives the note combo box, the piano widget and, together with Tune, the
		// frequency label through NoteFreqView.
		DataModel notePianoModel = proxy.getModel("Piano", true, false);
		DataModel tuneModel = proxy.getModel("Tune", true, false);
		new NoteFreqView(jlabelViewFreq, notePianoModel, tuneModel);
		noteView = new ComboBoxView(jComboBoxNote);
		noteView.setInternalModel(notePianoModel);
		piano.setInternalModel(notePianoModel);
		proxy.conectModelToSV1(notePianoModel);

		scalesComboView = new ComboBoxView(jComboBoxScale);
		model = proxy.getModel("ScaleList", true, false);
		model.setFireAlways(true);
		scalesComboView.setInternalModel(model);
		proxy.conectModelToSV1(model);

		scalesListView = new ListView(jListScales);
		scalesListView.setClearEnabled(true);
		model = proxy.getModel("UserScaleList", true, false);
		scalesListView.setInternalModel(model);
		proxy.conectModelToSV1(model);
		preFXView = new ComboBoxView(jComboBoxPreFX);
		model = proxy.getModel("PreFX", true, false);
		preFXView.setInternalModel(model);
		proxy.conectModelToSV1(model);

		model = proxy.getModel("PreFXONOFF", true, false);
		((StatusView) jToggleButtonPreFX).setInternalModel(model);
		proxy.conectModelToSV1(model);

		ampView = new ComboBoxView(jComboBoxAMP);
		model = proxy.getModel("Amp", true, false);
		ampView.setInternalModel(model);
		proxy.conectModelToSV1(model);

		model = proxy.getModel("AmpONOFF", true, false);
		((StatusView) jToggleButtonAmpModels).setInternalModel(model);
		labelIconValve.setInternalModel(model);
		proxy.conectModelToSV1(model);

		cabinetView = new ComboBoxView(jComboBoxCabinet);
		model = proxy.getModel("Cabinet", true, false);
		cabinetView.setInternalModel(model);
		proxy.conectModelToSV1(model);

		modulationFXView = new ComboBoxView(jComboBoxModulation);
		model = proxy.getModel("ModulationFX", true, false);
		modulationFXView.setInternalModel(model);
		proxy.conectModelToSV1(model);

		model = proxy.getModel("ModulationFXONOFF", true, false);
		((StatusView) jToggleButtonModulationOnOff).setInternalModel(model);
		proxy.conectModelToSV1(model);

		reverbDelayView = new ComboBoxView(jComboBoxReverb);
		model = proxy.getModel("ReverbDelay", true, false);
		reverbDelayView.setInternalModel(model);
		proxy.conectModelToSV1(model);

		model = proxy.getModel("ReverbDelayONOFF", true, false);
		((StatusView) jToggleButtonReverbOnOff).setInternalModel(model);
		proxy.conectModelToSV1(model);

		totalFXView = new ComboBoxView(jComboBoxTotalFX);
		model = proxy.getModel("TotalFX", true, false);
		totalFXView.setInternalModel(model);
		proxy.conectModelToSV1(model);

		model = proxy.getModel("TotalFXONOFF", true, false);
		((StatusView) jToggleButtonTotalFXOn).setInternalModel(model);
		proxy.conectModelToSV1(model);

		model = proxy.getModel("MasterTune", true, false);
		rotaryKnobTune.setInternalModel(model);
		proxy.conectModelToSV1(model);

		model = proxy.getModel("Transpose", true, false);
		rotaryKnobTranspose.setInternalModel(model);
		rotaryKnobTranspose.getLabel().setText("Transpose");
		proxy.conectModelToSV1(model);

		model = proxy.getModel("Touch", true, false);
		skinnableKnobTouch.setInternalModel(model);
		// The formatter receives the model's minimum and the eight touch names, and labels the
		// touch value under the knob.
		StringArrayFormatter formatter = new StringArrayFormatter(model.getMinimum(),
				new String[] { "Normal", "Soft1", "Soft2", "Medium1", "Medium2", "Hard1", "Hard2", "Fixed" });
		labelViewTouchDown.setFormatter(formatter);
		labelViewTouchDown.setInternalModel(model);
		// The Touch model's own changes also run the spinner check, so value changes that come
		// from the model rather than the knob show or hide the fixed spinner too.
		model.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				skinnableKnobTouchStateChanged(e);
			}
		});
		proxy.conectModelToSV1(model);

		model = proxy.getModel("TouchFixed", true, false);
		touchFixedView = new SpinnerView(jSpinnerTouchFixed);
		touchFixedView.setInternalModel(model);
		proxy.conectModelToSV1(model);

		model = proxy.getModel("MidiChannel", true, false);
		midiChannelView = new ComboBoxView(jComboBoxMidiChannel);
		midiChannelView.setInternalModel(model);
		model.addChangeListener(this);
		proxy.conectModelToSV1(model);

		model = proxy.getModel("Local", true, false);
		((StatusView) jToggleButtonMIDI).setInternalModel(model);
		proxy.conectModelToSV1(model);

		// The selected preset model drives the Sound list view, shows the confirmation dialog
		// elements when alerts are on, and switches to tab 0 through ListSwitcher.
		model = proxy.getModel("SelectedPreset", true, false);
		model.setFireAlways(true);

		presetsView = new ListView(jListPresets);
		presetsView.setClearEnabled(true);
		presetsView.setInternalModel(model);
		presetsView.setDialogElements(dialogElements);
		model.addChangeListener(new ListSwitcher(0));
		proxy.conectModelToSV1(model);

		model = proxy.getModel("SelectedFavorite", true, false);
		model.setFireAlways(true);
		favoritesView = new ListView(jListFavorites);
		favoritesView.setClearEnabled(true);
		favoritesView.setInternalModel(model);
		favoritesView.setDialogElements(dialogElements);
		model.addChangeListener(new ListSwitcher(1));
		proxy.conectModelToSV1(model);
		// Model for preset control
		model = proxy.getModel("PresetChanged", true, false);
		// PresetChanged is shared by both list views, and this frame listens to it to enable the
		// compare button.
		presetsView.setChangedModel(model);
		favoritesView.setChangedModel(model);
		model.addChangeListener(this);

		model = proxy.getModel("HasNoises", true, false);
		model.addChangeListener(this);

		model = proxy.getModel("Demo", true, false);
		model.addChangeListener(this);

		model = proxy.getModel("Preview", true, false);
		// setInternalModel subscribes the preview handler and applies the current Preview value to
		// drag enabling at once.
		previewHandler.setInternalModel(model);

	}

	/**
	 * Closes the MIDI ports except on macOS, removes all backup tabs (each removal may offer to
	 * save an unsaved one), stores the window location and writes preferences.xml to the settings
	 * folder; on macOS it then ends the process.
	 */
	private void thisWindowClosing(WindowEvent e) {
		if (!IS_MAC_OS) {
			closeMidiPort();
		}
		if (jTabbedPaneBackup != null) {
			jTabbedPaneBackup.removeAll();
		}
		try {
			Point p = getLocation();
			// Stored as "x,y", the format sePreferences splits on the comma.
			preferences.setProperty("windowLoc", p.x + "," + p.y);
			File file = new File(SV1Editor.appDirectory, "preferences.xml");
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			preferences.storeToXML(fileOutputStream, "This is a configuration file, don't modify it!");
			fileOutputStream.close();
		} catch (FileNotFoundException e1) {
			JOptionPane.showMessageDialog(this, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e1) {
			JOptionPane.showMessageDialog(this, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		if (IS_MAC_OS) {
			System.exit(0);
		}
	}

	/**
	 * Closes each port that exists and is open; ports that are null or already closed are left
	 * alone.
	 */
	private void closeMidiPort() {
		if (in != null) {
			if (in.isOpen()) {
				in.close();
			}
		}
		if (out != null) {
			if (out.isOpen()) {
				out.close();
			}
		}
	}

	/**
	 * Styles the knob's label and text field and gives it a new SkinnableKnob with a
	 * DefaultValueController as mouse listener. The arrays reach the SkinnableKnob constructor in
	 * the order given; every caller passes the active array first and the plain one second, the
	 * same order as the direct SkinnableKnob constructions.
	 */
	private void setKnobLayout(RotaryKnobPlusText rotaryKnobPlusText, Image[] normal, Image[] normalPressed) {
		JTextField textField = rotaryKnobPlusText.getTextField();
		JLabel label = rotaryKnobPlusText.getLabel();
		label.setForeground(new java.awt.Color(187, 187, 187));
		label.setFont(knobFont);
		textField.setOpaque(false);
		textField.setForeground(labelForegrondNoAvailableColor);
		textField.setBackground(labelBackgroundAvaibleColor);
		textField.setDisabledTextColor(labelForegrondNoAvailableColor);
		textField.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		SkinnableKnob knob = new SkinnableKnob(normal, normalPressed);
		rotaryKnobPlusText.setKnob(knob);
		knob.addMouseListener(new DefaultValueController());
	}

	/**
	 * Requests a full dump from the device, writes it to a .sv1 file and opens that file as a tab,
	 * all under freezeLock. Nothing happens while Main is disabled, which is the case in
	 * backup-only mode.
	 */
	private void jButtonBackupDataActionPerformed(ActionEvent e) {
		synchronized (freezeLock) {
			if (!jToggleButtonSwitchMain.isEnabled())
				return;
			int result = jFileChooser.showSaveDialog(this);
			if (result != JFileChooser.APPROVE_OPTION)
				return;
			File file = jFileChooser.getSelectedFile();
			String filePath = file.getAbsolutePath();
			if (!filePath.toLowerCase().endsWith(".sv1")) {
				filePath += ".sv1";
				file = new File(filePath);
			}
			if (file.exists()) {
				int overwrite = JOptionPane.showConfirmDialog(this, "Overwrite existing file?", "Confirm Overwrite",
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (overwrite == JOptionPane.CANCEL_OPTION) {
					return;
				}
			}
			frezee();
			// The request string is built piece by piece: "F16", then "B0" to "B5" each followed
			// by "P0" to "P5", then "B24" with "P0" to "P7", then "F3B0P0B1P0", then "B9" with
			// "P0" to "P7", and finally ".SV1". It therefore begins "F16B0P0P1P2P3P4P5B1P0".
			StringBuilder selBanks = new StringBuilder();
			selBanks.append("F16");
			for (int j = 0; j < 6; j++) {
				selBanks.append("B" + j);
				for (int k = 0; k < 6; k++) {
					selBanks.append("P" + k);
				}
			}
			selBanks.append("B24");
			for (int j = 0; j < 8; j++) {
				selBanks.append("P" + j);
			}
			selBanks.append("F3");
			selBanks.append("B0P0B1P0");
			selBanks.append("B9");
			for (int j = 0; j < 8; j++) {
				selBanks.append("P" + j);
			}
			selBanks.append(".SV1");
			DumpSession dmpSession = new DumpSession();
			dmpSession.setStringToRequest(selBanks.toString());
			// sendRequestAndWait blocks until the session ends; false shows an error and thaws the
			// freeze taken above.
			boolean sessionResult = dmpSession.sendRequestAndWait();
			if (!sessionResult) {
				JOptionPane.showMessageDialog(this, "An error has occurred transferring the resources", "Error",
						JOptionPane.ERROR_MESSAGE);
				thaw();
				return;
			}
			InputStream sessionInStream = null;
			FileOutputStream fileOutStream = null;
			File sourceFile = null;
			ReadableByteChannel readChannel = null;
			WritableByteChannel writeChannel = null;
			try {
				sessionInStream = dmpSession.getInputStream();
				sourceFile = new File(filePath);
				fileOutStream = new FileOutputStream(sourceFile);
				readChannel = Channels.newChannel(sessionInStream);
				writeChannel = Channels.newChannel(fileOutStream);
				// The session's stream is copied straight into the chosen file through channels.
				ChannelTools.fastChannelCopy(readChannel, writeChannel);
			} catch (FileNotFoundException e1) {
				JOptionPane.showMessageDialog(this, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				sourceFile = null;
				return;
			} catch (IOException e1) {
				JOptionPane.showMessageDialog(this, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				sourceFile = null;
				return;
			} finally {
				try {
					if (readChannel != null) {
						readChannel.close();
					}
					if (writeChannel != null) {
						writeChannel.close();
					}
					if (sessionInStream != null) {
						sessionInStream.close();
					}
					if (fileOutStream != null) {
						fileOutStream.close();
					}
				} catch (IOException e1) {
					JOptionPane.showMessageDialog(this, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
				// Opening the backup, unless the copy failed
				if (sourceFile != null)
					openBackup(sourceFile);
				// Runs on every path after frezee, including the returns inside the catch blocks,
				// so the freeze is always released.
				thaw();
			}
		}

	}

	/**
	 * Sends the selected backup tab to the device after a Yes/No confirmation. The window is
	 * frozen for the send and thawed in finally, even when an error is shown.
	 */
	private void transmit(ActionEvent e) {
		// Any other source is ignored, so only the Transmit menu item and the send-all button
		// trigger a transmission.
		if ((e.getSource() != jMenuItemTransmit) && (e.getSource() != jButtonSendAll))
			return;
		JPanel jBackupPanel = null;
		if (jTabbedPaneBackup != null) {
			jBackupPanel = (JPanel) jTabbedPaneBackup.getSelectedComponent();
		}
		if (jBackupPanel == null) {
			JOptionPane.showMessageDialog(this, "No backup selected", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		int confirm = JOptionPane.showConfirmDialog(this,
				"overwrite the exsiting presets in SV1. Continue?", "Warning",
				JOptionPane.YES_NO_OPTION);
		if (confirm != JOptionPane.YES_OPTION) {
			return;
		}
		frezee();
		ResourceManager manager = new ResourceManager();
		// The selected backup panel must hold JLists with a DefaultListModel at child indexes 0, 2
		// and 4. Their resources are appended to one manager in that order, each placed by its
		// list's indexer in the slot of its row, and sent as "BKP.TMP".
		DefaultListModel model = (DefaultListModel) ((JList) jBackupPanel.getComponent(0)).getModel();
		fillManager(model, manager, IndexerFactory.getIndexer(IndexerFactory.IndexerType.presets));

		model = (DefaultListModel) ((JList) jBackupPanel.getComponent(2)).getModel();
		fillManager(model, manager, IndexerFactory.getIndexer(IndexerFactory.IndexerType.favourites));

		model = (DefaultListModel) ((JList) jBackupPanel.getComponent(4)).getModel();
		fillManager(model, manager, IndexerFactory.getIndexer(IndexerFactory.IndexerType.userScale));
		try {
			sendToSV1("BKP.TMP", manager);
		} catch (IOException e1) {
			JOptionPane.showMessageDialog(this, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		} catch (ChunkException e1) {
			JOptionPane.showMessageDialog(this, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		} finally {
			thaw();
		}
	}

	/**
	 * Previews the selected item of the list transActlistener reports as focus owner: a preset is
	 * sent through preview, while an empty resource or a scale gets an error; other family values
	 * do nothing. The window is frozen for the whole check.
	 */
	private void jButtonPreviewActionPerformed(ActionEvent e) {
		frezee();
		JComponent source = transActlistener.getFocusOwner();

		if (source instanceof JList) {
			Object selection = ((JList) source).getSelectedValue();
			if ((selection == null) || !(selection instanceof Resource)) {
				JOptionPane.showMessageDialog(this, "No preset has been selected", "Error", JOptionPane.ERROR_MESSAGE);
			} else {
				Resource resource = (Resource) selection;
				// Family codes: -1 empty resource, 3 scale, 16 preset
				switch (resource.getInfo().getFamily()) {
				case -1:
					JOptionPane.showMessageDialog(this, "Empty resource preview is not allowed", "Error",
							JOptionPane.ERROR_MESSAGE);
					break;
				case 16:
					preview((Resource) selection);
					break;
				case 3:
					JOptionPane.showMessageDialog(this, "Scale preview is not allowed", "Error",
							JOptionPane.ERROR_MESSAGE);
					break;
				}
			}
		} else {
			JOptionPane.showMessageDialog(this, "No preset has been selected", "Error", JOptionPane.ERROR_MESSAGE);
		}
		thaw();
	}

	/**
	 * Wraps the single preset in a new ResourceManager and sends it under the name preview.sv1;
	 * errors are shown and go no further.
	 */
	private void preview(Resource preset) {
		ResourceManager manager = new ResourceManager();
		Resource[] resources = { preset };
		manager.appendResources(resources);
		try {
			sendToSV1("preview.sv1", manager);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		} catch (ChunkException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
	}

	/**
	 * Serialises the manager into a byte array and streams it through the dump server under
	 * fileName; sendAndWait blocks until the transfer returns.
	 */
	private void sendToSV1(String fileName, ResourceManager manager) throws IOException, ChunkException {
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		ByteArrayInputStream stream = null;
		manager.saveResources(file);
		file.close();
		byte[] buffer = file.toByteArray();
		stream = new ByteArrayInputStream(buffer);
		DumpServer.getInstance().sendAndWait(stream, fileName);
		stream.close();
	}
	
	
	/**
	 * Sends a preset-group command and covers the window without raising the freeze count, holding
	 * freezeLock so no freeze or thaw runs in between.
	 */
	private void jToggleButtonCompareActionPerformed(ActionEvent arg0) {
		SysexMessage syxMess = MessageEncoding.createCommandMessage(new DataUID(
				Group.grpPresetParam,new SysExAddress((byte)2,(byte)0)));
		
		synchronized(freezeLock){
			disableGUI(false);
			ControlTransmitter.getInstance().send(syxMess);
		}
	}

	/**
	 * When the alert preference is on, asks first, and anything other than Yes aborts. It then
	 * covers the window without raising the freeze count and sends the preset-group command.
	 */
	private void jButtonWritePresetActionPerformed(ActionEvent evt) {
		
		if(
				Boolean.parseBoolean(preferences.getProperty("alert"))&&
				JOptionPane.showConfirmDialog(this, "The preset will be overwritten. Continue?",
				"Warning", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
			return;
		
		disableGUI(false);
		
		SysexMessage syxMess = MessageEncoding.createCommandMessage(new DataUID(
				Group.grpPresetParam,new SysExAddress((byte)1,(byte)0)));
		ControlTransmitter.getInstance().send(syxMess);
	}

	/**
	 * Same pattern as writing a preset, for global data: optional confirmation, uncounted cover,
	 * then a scale-group command.
	 */
	private void jButtonWriteGlobalActionPerformed(ActionEvent evt) {
		
		if(
				Boolean.parseBoolean(preferences.getProperty("alert"))&&
				JOptionPane.showConfirmDialog(this, "The global data will be overwritten. Continue?",
				"Warning", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
			return;
		
		disableGUI(false);
		
		SysexMessage syxMess = MessageEncoding.createCommandMessage(new DataUID(
				Group.grpScaleParam,new SysExAddress((byte)30,(byte)0)));
		ControlTransmitter.getInstance().send(syxMess);
	}


	/**
	 * Sends the scale-group command directly, with no confirmation and no freeze.
	 */
	private void jButtonResetActionPerformed(ActionEvent evt) {
		SysexMessage syxMess = MessageEncoding.createCommandMessage(new DataUID(
				Group.grpScaleParam,new SysExAddress((byte)0,(byte)0)));
		ControlTransmitter.getInstance().send(syxMess);
		
	}

	/**
	 * Opens the modal store dialog with the current scale name and the selected scale-list index.
	 * Cancel thaws at once; OK queues the chosen position for the ScaleList model in valuesToSet
	 * and leaves the freeze in place for a later thaw. Edit mode is switched off in either case,
	 * under freezeLock throughout.
	 */
	private void jButtonStoreActionPerformed(ActionEvent evt) {
		synchronized(freezeLock){
			frezee();
			String scaleName = jComboBoxScale.getSelectedItem().toString();
			if(storeDialog==null)	
				storeDialog = new StoreScaleDialog(this);
			storeDialog.setScaleName(scaleName);
			storeDialog.setModal(true);
			storeDialog.setLocationRelativeTo(this);
			// The dialog is modal, so setVisible blocks here until it closes and isOkPressed
			// reflects the user's choice.
			storeDialog.setSelected(jListScales.getSelectedIndex());
			storeDialog.setVisible(true);
			
			if(!storeDialog.isOkPressed())
				thaw();
			else{
				DataModel change = SV1Proxy.getInstance().getModel("ScaleList", false, false);
				int pos = storeDialog.getPos();
				valuesToSet.put(change, pos);
			}
			if(jToggleButtonEdit.isSelected())
				jToggleButtonEdit.doClick();
		}
	}

	/**
	 * Loads the chosen pre-FX; the FX may be null after the selection is reset to index -1.
	 */
	private void jComboBoxPreFXActionPerformed(ActionEvent evt) {
		FX fx = (FX)((JComboBox)evt.getSource()).getSelectedItem();

		loadFX("PreFX",Group.PREFX,fx);
	}
	

	/**
	 * Events from a disabled amp combo box are ignored.
	 */
	private void jComboBoxAMPActionPerformed(ActionEvent evt) {
		JComboBox caller = ((JComboBox)evt.getSource());
		
		if(!caller.isEnabled())
			return;
		
		FX fx = (FX)caller.getSelectedItem();
		
		loadFX("Amp",Group.Amp,fx);
	}

	
	private void jComboBoxCabinetActionPerformed(ActionEvent evt) {
		FX fx = (FX)((JComboBox)evt.getSource()).getSelectedItem();
		
		loadFX("Cabinet",Group.Cabinet,fx);
	}
	
	/**
	 * The three chain effects share one knob panel, so a combo box change loads its effect only
	 * while its own toggle is selected; the Reverb and TotalFX handlers follow the same rule.
	 */
	private void jComboBoxModulationActionPerformed(ActionEvent evt) {
		JComboBox caller = ((JComboBox)evt.getSource());

		if(jToggleButtonModulation.isSelected()){
			FX fx = (FX)(caller).getSelectedItem();
			loadFX("ModulationFX",Group.ModulationFX,fx);
		}
	}

	private void jComboBoxReverbActionPerformed(ActionEvent evt) {
		JComboBox caller = ((JComboBox)evt.getSource());

		if(jToggleButtonReverb.isSelected()){
			FX fx = (FX)(caller).getSelectedItem();
			loadFX("ReverbDelay",Group.ReverbDelay,fx);
		}		
	}
	
	private void jComboBoxTotalFXActionPerformed(ActionEvent evt) {
		JComboBox caller = ((JComboBox)evt.getSource());

		if(jToggleButtonTotalFx.isSelected()){
			FX fx = (FX)(caller).getSelectedItem();
			loadFX("TotalFX",Group.TotalFX,fx);
		}		
	}
	
	/**
	 * Under changingEffect: when fx is present, covers the window without raising the freeze count
	 * and queues the effect's command UID for synchronisation, then rebinds the group's knobs.
	 * With a null fx there is no cover and commandUID stays null, but the knob panel is still
	 * rebound.
	 */
	private void loadFX(String ref,Group group,FX fx) {
		synchronized (changingEffect) {
			DataUID commandUID = null;
			if(fx!=null){
				disableGUI(false);
				SV1Proxy proxy = SV1Proxy.getInstance();
				commandUID = proxy.getUID(ref);
				proxy.addUIDToSynchronize(commandUID);
				
			}
			inquiryEffectParams(commandUID, group, fx);
		}
	}
	
	
	/**
	 * Asks the proxy for the effect's parameter models, binds them to the group's knob panel
	 * through changeKnob, marks available parameters with the lamp, and hands the bound UIDs to
	 * paramsRefresher for that group.
	 */
	private void inquiryEffectParams(DataUID commandUID,Group group,FX fx){
		Iterator<DataModel> paramsIterator = SV1Proxy.getInstance().loadEffect(group, fx);
		JPanel panel = getEffectPanel(group);
		jPanelChainKnobs.setBackground(Color.WHITE);
		jPanelChainKnobs.setOpaque(false);
		DataUID[] uids = changeKnob(panel, paramsIterator);
		
		setKnobColors(panel, fx);
		
		paramsRefresher.put(group, uids);
	}
	
	/**
	 * Pairs knobs and FX parameters in order and stops when either runs out; the lamp is shown
	 * only for parameters available on the instrument. A null panel or FX does nothing.
	 */
	private void setKnobColors(JPanel panel,FX fx){
		if(panel==null||fx==null)
			return;
		
		int count = panel.getComponentCount();
		Iterator<FXParameter> it = fx.getParameters();
		Object obj = null;
		Object old = null;
		
		for (int i = 0; i < count&&it.hasNext(); i++) {
			FXParameter parameter = (FXParameter)it.next();
			obj = panel.getComponent(i); 
			RotaryKnobPlusText knob = 
				(RotaryKnobPlusText)obj;
			JLabel lbl = knob.getLabel();
			
			if(!parameter.isAvailableOnInstrument()){
				
				lbl.setIcon(null);
				continue;
			}
			
			lbl.setIcon(highLight);
	        lbl.setHorizontalTextPosition(SwingConstants.RIGHT);
			
		}
		
		
	}

	
	/**
	 * Maps an effect group to its knob panel; the modulation, reverb/delay and total FX groups
	 * share jPanelChainKnobs, and any other group gives null.
	 */
	private JPanel getEffectPanel(Group group){
		
		if(group== Group.PREFX)
			return jPanelPreFXKnobs;
		else if(group == Group.Amp)
			return jPanelAmpKnobs;
		else if(group == Group.Cabinet)
			return jPanelCabKnobs;
		else if(group == Group.ModulationFX ||
				group == Group.ReverbDelay||
				group == Group.TotalFX)
			return jPanelChainKnobs;
		return null;
	}

	/**
	 * Lazily builds the chain selector: three on/off StatusViews, the combo panel and three
	 * toggles in buttonGroupEffect, so only one of Modulation, Reverb and TotalFX is selected at a
	 * time. Selecting a toggle loads its combo box's effect into the shared knobs.
	 */
	private JPanel getJPanelChainEffects() {
		if(jPanelChainEffects == null) {
		
			jPanelChainEffects = new JPanel();
			jPanelChainEffects.setOpaque(false);
			jPanelChainEffects.setLayout(null);
			jPanelChainEffects.add(getJToggleButtonModulationOnOff());
			jPanelChainEffects.add(getJToggleButtonReverb());
			jPanelChainEffects.add(getJToggleButtonTotalFX());
			jPanelChainEffects.add(getJPanelChainCombos());
			jToggleButtonModulation = new JToggleButton();
			jPanelChainEffects.add(jToggleButtonModulation);
			jToggleButtonModulation.setIcon(new ImageIcon(getClass().getClassLoader()
					.getResource("img/modulation_off.png")));
			jToggleButtonModulation.setBounds(35, 35, 97, 20);
			getButtonGroupEffect().add(jToggleButtonModulation);
			jToggleButtonModulation.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			jToggleButtonModulation.setContentAreaFilled(false);
			jToggleButtonModulation.setSelectedIcon(new ImageIcon(getClass().getClassLoader()
					.getResource("img/modulation_on.png")));
			jToggleButtonModulation.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					jToggleButtonModulationItemStateChanged(evt);
				}
			});
			{
				jToggleButtonReverb = new JToggleButton();
				jPanelChainEffects.add(jToggleButtonReverb);
				jToggleButtonReverb.setIcon(new ImageIcon(getClass().getClassLoader().getResource("img/reverb_off.png")));
				jToggleButtonReverb.setBounds(35, 61, 97, 20);
				getButtonGroupEffect().add(jToggleButtonReverb);
				jToggleButtonReverb.setSelectedIcon(new ImageIcon(getClass().getClassLoader().getResource("img/reverb_on.png")));
				jToggleButtonReverb.setContentAreaFilled(false);
				jToggleButtonReverb.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
				jToggleButtonReverb.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent evt) {
						jToggleButtonReverbItemStateChanged(evt);
					}
				});
			}
			{
				jToggleButtonTotalFx = new JToggleButton();
				jPanelChainEffects.add(jToggleButtonTotalFx);
				jToggleButtonTotalFx.setIcon(new ImageIcon(getClass().getClassLoader().getResource("img/fx_off.png")));
				jToggleButtonTotalFx.setBounds(35, 87, 97, 20);
				getButtonGroupEffect().add(jToggleButtonTotalFx);
				jToggleButtonTotalFx.setSelectedIcon(new ImageIcon(getClass().getClassLoader().getResource("img/fx_on.png")));
				jToggleButtonTotalFx.setContentAreaFilled(false);
				jToggleButtonTotalFx.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
				jToggleButtonTotalFx.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent evt) {
						jToggleButtonTotalFxItemStateChanged(evt);
					}
				});
			}
		}
		return jPanelChainEffects;
	}
	
	
	/**
	 * Lazy getters return the same instance on every call; these three StatusViews are bound to
	 * the ONOFF models of the chain effects in connectToModels.
	 */
	private JToggleButton getJToggleButtonModulationOnOff() {
		if (jToggleButtonModulationOnOff == null) {
			jToggleButtonModulationOnOff = new StatusView();
			jToggleButtonModulationOnOff.setBounds(12, 40, 16, 12);
			jToggleButtonModulationOnOff.setContentAreaFilled(false);
			jToggleButtonModulationOnOff.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			jToggleButtonModulationOnOff.setIcon(new ImageIcon(getClass()
					.getClassLoader().getResource("img/fx_btn_off.png")));
			jToggleButtonModulationOnOff.setFocusPainted(false);
			jToggleButtonModulationOnOff.setSelectedIcon(new ImageIcon(getClass().getClassLoader()
					.getResource("img/fx_btn_on.png")));
		}
		return jToggleButtonModulationOnOff;
	}

	private JToggleButton getJToggleButtonReverb() {
		if (jToggleButtonReverbOnOff == null) {
			jToggleButtonReverbOnOff = new StatusView();
			jToggleButtonReverbOnOff.setBounds(12, 66, 16, 12);
			jToggleButtonReverbOnOff.setFocusPainted(false);
			jToggleButtonReverbOnOff.setContentAreaFilled(false);
			jToggleButtonReverbOnOff.setIcon(new ImageIcon(getClass().getClassLoader().getResource("img/fx_btn_off.png")));
			jToggleButtonReverbOnOff.setSelectedIcon(new ImageIcon(getClass().getClassLoader().getResource("img/fx_btn_on.png")));
			jToggleButtonReverbOnOff.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		}
		return jToggleButtonReverbOnOff;
	}

	private JToggleButton getJToggleButtonTotalFX() {
		if (jToggleButtonTotalFXOn == null) {
			jToggleButtonTotalFXOn = new StatusView();
			jToggleButtonTotalFXOn.setBounds(12, 92, 16, 12);
			jToggleButtonTotalFXOn.setContentAreaFilled(false);
			jToggleButtonTotalFXOn.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			jToggleButtonTotalFXOn.setIcon(new ImageIcon(getClass().getClassLoader().getResource("img/fx_btn_off.png")));
			jToggleButtonTotalFXOn.setSelectedIcon(new ImageIcon(getClass().getClassLoader().getResource("img/fx_btn_on.png")));
			jToggleButtonTotalFXOn.setFocusPainted(false);
		}
		return jToggleButtonTotalFXOn;
	}

	/**
	 * Holds the three chain combo boxes 27 pixels apart in a null layout.
	 */
	private JPanel getJPanelChainCombos() {
		if (jPanelChainCombos == null) {
			jPanelChainCombos = new JPanel();
			jPanelChainCombos.setBounds(132, 35, 135, 80);
			jPanelChainCombos.setOpaque(false);
			jPanelChainCombos.setLayout(null);
			jPanelChainCombos.add(getJComboBoxModulation());
			jPanelChainCombos.add(getJComboBoxReverb());
			jPanelChainCombos.add(getJComboBoxTotalFX());
		}
		return jPanelChainCombos;
	}

	/**
	 * The placeholder model is replaced by the proxy's modulation list before the combo box is
	 * created; only the proxy list is used.
	 */
	private JComboBox getJComboBoxModulation() {
		if (jComboBoxModulation == null) {
			SV1Proxy proxy = SV1Proxy.getInstance();
			ComboBoxModel dm = new DefaultComboBoxModel<String>(new String[] { "Item One", "Item Two" });
			dm = new DefaultComboBoxModel<>(proxy.getBoxEffects(Group.ModulationFX));
			
			jComboBoxModulation = new JComboBox<>();
			jComboBoxModulation.setEnabled(true);
			jComboBoxModulation.setModel(dm);
			jComboBoxModulation.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			jComboBoxModulation.setBounds(0, 1, 133, 16);
			jComboBoxModulation.setBackground(new Color(28,28,28));
			jComboBoxModulation.setForeground(new Color(205,199,144));
			jComboBoxModulation.setRenderer(comboBoxRenderer);
			CustomComboBoxUI customLook = new CustomComboBoxUI();
			customLook.setBackground(new Color(111,111,111));
			jComboBoxModulation.setUI(customLook);
			jComboBoxModulation.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					jComboBoxModulationActionPerformed(evt);
				}
			});
		}
		return jComboBoxModulation;
	}

	private JComboBox getJComboBoxReverb() {
		if (jComboBoxReverb == null) {
			ComboBoxModel dm = new DefaultComboBoxModel<String>(new String[] { "Item One", "Item Two" });
			
			SV1Proxy proxy = SV1Proxy.getInstance();
			dm = new DefaultComboBoxModel<>(proxy.getBoxEffects(Group.ReverbDelay));
			
			jComboBoxReverb = new JComboBox<>();
			jComboBoxReverb.setModel(dm);
			jComboBoxReverb.setBounds(0, 27, 133, 16);
			jComboBoxReverb.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			jComboBoxReverb.setBackground(new Color(28,28,28));
			jComboBoxReverb.setForeground(new Color(205,199,144));
			jComboBoxReverb.setRenderer(comboBoxRenderer);

			CustomComboBoxUI customLook = new CustomComboBoxUI();
			customLook.setBackground(new Color(111,111,111));
			jComboBoxReverb.setUI(customLook);
			jComboBoxReverb.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					jComboBoxReverbActionPerformed(evt);
				}
			});
		}
		return jComboBoxReverb;
	}

	private JComboBox getJComboBoxTotalFX() {
		if (jComboBoxTotalFX == null) {
			ComboBoxModel dm = new DefaultComboBoxModel<String>(new String[] { "Item One", "Item Two" });
			SV1Proxy proxy = SV1Proxy.getInstance();
			dm = new DefaultComboBoxModel<>(proxy.getBoxEffects(Group.TotalFX));
			
			jComboBoxTotalFX = new JComboBox<>();
			jComboBoxTotalFX.setModel(dm);
			jComboBoxTotalFX.setBounds(0, 54, 133, 16);
			jComboBoxTotalFX.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			jComboBoxTotalFX.setBackground(new Color(28,28,28));
			jComboBoxTotalFX.setForeground(new Color(205,199,144));
			jComboBoxTotalFX.setRenderer(comboBoxRenderer);
			CustomComboBoxUI customLook = new CustomComboBoxUI();
			customLook.setBackground(new Color(111,111,111));
			jComboBoxTotalFX.setUI(customLook);
			jComboBoxTotalFX.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					jComboBoxTotalFXActionPerformed(evt);
				}
			});
		}
		return jComboBoxTotalFX;
	}

	/**
	 * Six knobs in a left-aligned flow layout with 5-pixel gaps; changeKnob shows only as many as
	 * the current chain effect has parameters.
	 */
	private JPanel getJPanelChainKnobs() {
		if(jPanelChainKnobs == null) {
			jPanelChainKnobs = new JPanel();
			FlowLayout jPanelChainKnobsLayout = new FlowLayout();
			jPanelChainKnobsLayout.setAlignment(FlowLayout.LEFT);
			jPanelChainKnobsLayout.setHgap(5);
			jPanelChainKnobsLayout.setAlignment(FlowLayout.LEFT);
			jPanelChainKnobs.setLayout(jPanelChainKnobsLayout);
			jPanelChainKnobs.add(getRotaryKnobChain1());
			jPanelChainKnobs.add(getRotaryKnobChain2());
			jPanelChainKnobs.add(getRotaryKnobChain3());
			jPanelChainKnobs.add(getRotaryKnobChain4());
			jPanelChainKnobs.add(getRotaryKnobChain5());
			jPanelChainKnobs.add(getRotaryKnobChain6());
		}
		return jPanelChainKnobs;
	}
	
	private RotaryKnobPlusText getRotaryKnobChain1() {
		if(rotaryKnobChain1 == null) {
			rotaryKnobChain1 = new RotaryKnobPlusText();
			setKnobLayout(rotaryKnobChain1, activeMainKnobImages, mainKnobImages);
			rotaryKnobChain1.setPreferredSize(new java.awt.Dimension(61, 102));
		}
		return rotaryKnobChain1;
	}
	
	private RotaryKnobPlusText getRotaryKnobChain2() {
		if(rotaryKnobChain2 == null) {
			rotaryKnobChain2 = new RotaryKnobPlusText();
			setKnobLayout(rotaryKnobChain2, activeMainKnobImages, mainKnobImages);
			rotaryKnobChain2.setPreferredSize(new java.awt.Dimension(67, 102));
		}
		return rotaryKnobChain2;
	}

    // Shows the fixed touch spinner only while the touch knob is at its maximum.
    private class JTouchSpinnerRefresher implements Runnable {

        private DataModel model;

        public JTouchSpinnerRefresher(DataModel model) {
            this.model = model;
        }

        public void run() {
            // Value and maximum are read under the model's monitor; for example with value 7 and
            // maximum 7 the spinner shows, and with 6 it hides.
            synchronized (model) {
                boolean b = (model.getValue() == model.getMaximum());
                jSpinnerTouchFixed.setVisible(b);
            }
        }
    }

    private RotaryKnobPlusText getRotaryKnobChain3() {
        if (rotaryKnobChain3 == null) {
            rotaryKnobChain3 = new RotaryKnobPlusText();
            this.setKnobLayout(rotaryKnobChain3, activeMainKnobImages, mainKnobImages);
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
        // Edit mode rebinds the tune knob between the Tune model, created and registered when
        // needed, and MasterTune, and enables the piano to match. The background follows, then the
        // model is marked dirty, queued and refreshed. The window is covered without raising the
        // freeze count.
        disableGUI(false);

        boolean state = jToggleButtonEdit.isSelected();
        piano.setEnabled(state);
        this.jPanelMain.setImage(this.getImageBackground());

        SV1Proxy proxy = SV1Proxy.getInstance();
        DataModel model = null;

        if (jToggleButtonEdit.isSelected()) {
            model = proxy.getModel("Tune", true, true);
            proxy.conectModelToSV1(model);
        } else {
            model = proxy.getModel("MasterTune", false, true);
        }

        model.setDirty();

        // Assign the concerned model to the knob.
        rotaryKnobTune.setInternalModel(model);
        proxy.addUIDToSynchronize(model.getUid());
        proxy.refresh();
    }

    /**
     * Runs for every removal from the backup tabbed pane: closing a tab, replacing it on reopen,
     * or closing the window. A panel whose name ends in "*" prompts under its name minus the star,
     * so "New Backup 1*" asks about "New Backup 1", and Yes saves to the tooltip path, which is
     * empty for new backups and so opens the save dialog.
     */
    private void jTabbedPaneBackupComponentRemoved(ContainerEvent event) {
        // if we are not in the preset panel backup we do nothing
        if (event.getContainer() != jTabbedPaneBackup)
            return;

        Object child = event.getChild();
        if (child instanceof JPanel) {
            JPanel panel = (JPanel) child;
            String name = panel.getName();

            // if we haven't mark the title with an asterisk the preset has not been changed
            if (!name.endsWith("*"))
                return;

            String fileName = name.substring(0, name.length() - 1);
            int result = JOptionPane.showConfirmDialog(this, fileName + " has not been saved. Do you want to save it?",
                    "Save backup", JOptionPane.YES_NO_OPTION);

            // The user have decided to save the preset
            if (result == JOptionPane.YES_OPTION)
                saveBackup(panel.getToolTipText(), panel);

        }
    }

    /** This method initializes jSpinnerTouchFixed */
    private JSpinner getJSpinnerTouchFixed() {
        // Range 1 to 127 in steps of 1, starting at 1; the spinner stays hidden until the touch
        // value reaches its maximum.
        if (jSpinnerTouchFixed == null) {
            // Add a SpinnerNumberModel
            SpinnerNumberModel model = new SpinnerNumberModel(1, 1, 127, 1);
            jSpinnerTouchFixed = new JSpinner();
            jSpinnerTouchFixed.setModel(model);
            jSpinnerTouchFixed.setBounds(new java.awt.Rectangle(33, 37, 50, 20));
            jSpinnerTouchFixed.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

            JSpinner.DefaultEditor editor = new JSpinner.DefaultEditor(jSpinnerTouchFixed);
            editor.getTextField().setBackground(new java.awt.Color(58, 68, 70));
            editor.getTextField().setForeground(new java.awt.Color(120, 185, 221));
            editor.getTextField().setColumns(4);
            editor.getTextField().setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
            editor.getTextField().setHorizontalAlignment(SwingConstants.CENTER);
            jSpinnerTouchFixed.setUI(new MySpinnerUI());
            jSpinnerTouchFixed.setEditor(editor); // change the editor of the component:
            jSpinnerTouchFixed.setVisible(false);
        }
        return jSpinnerTouchFixed;
    }

    /**
     * Only events whose source is a DataModel are acted on; the visibility check is posted with
     * invokeLater so it runs on the event thread.
     */
    private void skinnableKnobTouchStateChanged(ChangeEvent evt) {
        Object obj = evt.getSource();
        if (obj instanceof DataModel) {
            DataModel model = (DataModel) obj;
            SwingUtilities.invokeLater(new JTouchSpinnerRefresher(model));
        }
    }

    /** This method initializes rotaryKnobAmpCabinet5 */
    private RotaryKnobPlusText getRotaryKnobAmpCabinet5() {
        // Lazily built, with absolute bounds after the fourth amp knob, 67 pixels along; the sixth
        // knob follows the same pattern.
        if (rotaryKnobAmpCabinet5 == null) {
            rotaryKnobAmpCabinet5 = new RotaryKnobPlusText();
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
        // The About dialog is created once and reused, centred on this frame each time it is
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
        // Lazily builds the backup workspace: a command strip of file, transmit, edit and preview
        // buttons above the tabbed pane of backup tabs. Several callers invoke it only to make
        // sure jTabbedPaneBackup, jButtonPreview or jLabelArrowPreview exist.
        if (jPanelBackups == null) {

            jPanelBackups = new JPanel();
            jPanelBackups.setOpaque(false);
            jPanelBackups.setLayout(null);
            jPanelBackups.setPreferredSize(new java.awt.Dimension(842, 709));
            {
                jPanelBackupCommands = new JPanel();
                FlowLayout jPanelBackupCommandsLayout = new FlowLayout();
                jPanelBackupCommandsLayout.setAlignment(FlowLayout.LEFT);
                jPanelBackupCommandsLayout.setHgap(8);
                jPanelBackupCommandsLayout.setVgap(4);
                jPanelBackupCommands.setLayout(jPanelBackupCommandsLayout);
                jPanelBackups.add(jPanelBackupCommands);
                jPanelBackupCommands.setOpaque(false);
                jPanelBackupCommands.setBounds(0, 0, 844, 29);
                {
                    jLabelSV1Sign = new JLabel();
                    jPanelBackupCommands.add(jLabelSV1Sign);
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

                        ImageIcon labelIconOff = new ImageIcon(getClass().getClassLoader().getResource("img/new_off.png"));
                        ImageIcon labelIconOn = new ImageIcon(getClass().getClassLoader().getResource("img/new_on.png"));

                        jButtonNew.setIcon(labelIconOff);
                        jButtonNew.setContentAreaFilled(false);
                        jButtonNew.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
                        jButtonNew.setToolTipText("New");
                        jButtonNew.addMouseListener(new ButtonRender(labelIconOn, labelIconOff));

                        jButtonNew.addActionListener(new ActionListener() {

                            public void actionPerformed(ActionEvent event) {
                                // The toolbar buttons call the menu handlers with a null event;
                                // the new, open, close, save and save-as handlers do not read
                                // their event.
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
                            // Send-all passes its own event on, since transmit accepts only events
                            // whose source is this button or the Transmit menu item.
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
                        // The edit buttons cannot take focus, so clicking one leaves keyboard
                        // focus on the list the command should act on.
                        jButtonCut.setFocusable(false);

                        jButtonCut.setActionCommand((String) TransferHandler.getCutAction().getValue(Action.NAME));
                        jButtonCut.addMouseListener(new ButtonRender(labelIconOn, labelIconOff));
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
                    jButtonDelete.setActionCommand("delete");
                    jButtonDelete.addActionListener(transActlistener);
                    jButtonDelete.addMouseListener(new ButtonRender(labelIconOn, labelIconOff));
                }

                {
                    jButtonPreview = new JButton();
                    jPanelBackupCommands.add(jButtonPreview);
                    jButtonPreview.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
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
                    LabelIconView preview = new LabelIconView(jLabelArrowPreview, new ImageIcon(urlBackground),
                            new ImageIcon(urlBackground_on));
                    SV1Proxy proxy = SV1Proxy.getInstance();
                    // The preview arrow shows the Preview model through a LabelIconView; the model
                    // is created here if it does not yet exist.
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
                    jTabbedPaneBackup.setBounds(20, 29, 827, 300);
                    // The container listener offers to save unsaved tabs whenever a tab is
                    // removed.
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

/**
 * Lazily builds the noise view and binds each control to its Noise model. Unlike connectToModels,
 * each model's UID is also queued for synchronisation when the panel is first built.
 */
private JPanel getNoisePanel() {
		if (jPanelNoise == null) {
			jPanelNoise = new JPanel();
			jPanelNoise.setOpaque(false);
			jPanelNoise.setLayout(null);
			DataModel tmp;
			SV1Proxy proxy = SV1Proxy.getInstance();
			
			statusViewTrackOnOff = new StatusView();
			jPanelNoise.add(statusViewTrackOnOff);
			statusViewTrackOnOff.setBounds(45, 70, 21, 35);
			statusViewTrackOnOff.setContentAreaFilled(false);
			statusViewTrackOnOff.setIcon(new ImageIcon(getClass()
					.getClassLoader().getResource("img/on_off_btn_OFF.png")));
			statusViewTrackOnOff.setSelectedIcon(new ImageIcon(getClass()
					.getClassLoader().getResource("img/on_off_btn_ON.png")));
			statusViewTrackOnOff.setFocusPainted(false);
			statusViewTrackOnOff.setBorder(BorderFactory
					.createEmptyBorder(0, 0, 0, 0));
			statusViewTrackOnOff.setInvertedLogic(true);
			tmp = proxy.getModel("NoiseMute", true, false);
			statusViewTrackOnOff.setInternalModel(tmp);
			proxy.addUIDToSynchronize(tmp.getUid());
			proxy.conectModelToSV1(tmp);
			
			rotaryKnobNoiseVol = new RotaryKnobPlusText();
			jPanelNoise.add(rotaryKnobNoiseVol);
			rotaryKnobNoiseVol.setBounds(95, 60, 62, 97);
			setKnobLayout(rotaryKnobNoiseVol, activeMainKnobImages, mainKnobImages);
			tmp = proxy.getModel("NoiseVolume", true, false);
			// NoiseVolume gets a default of 64, and NoiseMidFreqEQ below gets 90 like its main
			// counterpart.
			tmp.setDefaultValue(64);
			rotaryKnobNoiseVol.setInternalModel(tmp);
			proxy.addUIDToSynchronize(tmp.getUid());
			proxy.conectModelToSV1(tmp);
			
			statusViewNoiseByPass = new StatusView();
			jPanelNoise.add(statusViewNoiseByPass);
			statusViewNoiseByPass.setBounds(170, 105, 73, 18);
			statusViewNoiseByPass.setContentAreaFilled(false);
			statusViewNoiseByPass.setIcon(new ImageIcon(getClass().getClassLoader()
				.getResource("img/fxbypass_btn_off.png")));
			statusViewNoiseByPass.setSelectedIcon(new ImageIcon(getClass().getClassLoader()
				.getResource("img/fxbypass_btn_on.png")));
			statusViewNoiseByPass.setFocusPainted(false);
			statusViewNoiseByPass.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			statusViewNoiseByPass.setInvertedLogic(true);
			tmp = proxy.getModel("NoiseFXProcOn", true, false);
			statusViewNoiseByPass.setInternalModel(tmp);
			proxy.addUIDToSynchronize(tmp.getUid());
			proxy.conectModelToSV1(tmp);
			
			statusViewNoiseEqOnOff = new StatusView();
			jPanelNoise.add(statusViewNoiseEqOnOff);
			statusViewNoiseEqOnOff.setBounds(280, 70, 21, 35);
			statusViewNoiseEqOnOff.setContentAreaFilled(false);
			statusViewNoiseEqOnOff.setIcon(new ImageIcon(getClass()
					.getClassLoader().getResource("img/on_off_btn_OFF.png")));
			statusViewNoiseEqOnOff.setSelectedIcon(new ImageIcon(getClass()
					.getClassLoader().getResource("img/on_off_btn_ON.png")));
			statusViewNoiseEqOnOff.setFocusPainted(false);
			statusViewNoiseEqOnOff.setBorder(BorderFactory
					.createEmptyBorder(0, 0, 0, 0));
			statusViewNoiseEqOnOff.setInvertedLogic(true);
			tmp = proxy.getModel("NoiseOnOffEQ", true, false);
			statusViewNoiseEqOnOff.setInternalModel(tmp);
			proxy.addUIDToSynchronize(tmp.getUid());
			proxy.conectModelToSV1(tmp);
			
			rotaryKnobNoiseEqBass = new RotaryKnobPlusText();
			jPanelNoise.add(rotaryKnobNoiseEqBass);
			rotaryKnobNoiseEqBass.setBounds(300, 60, 62, 97);
			setKnobLayout(rotaryKnobNoiseEqBass, activeMainKnobImages, mainKnobImages);
			tmp = proxy.getModel("NoiseBassEQ", true, false);
			rotaryKnobNoiseEqBass.setInternalModel(tmp);
			proxy.addUIDToSynchronize(tmp.getUid());
			proxy.conectModelToSV1(tmp);
			
			rotaryKnobNoiseEqMiddle = new RotaryKnobPlusText();
			jPanelNoise.add(rotaryKnobNoiseEqMiddle);
			rotaryKnobNoiseEqMiddle.setBounds(365, 60, 62, 97);
			rotaryKnobNoiseEqMiddle.getLabel().setText("Middle");
			setKnobLayout(rotaryKnobNoiseEqMiddle, activeMainKnobImages, mainKnobImages);
			tmp = proxy.getModel("NoiseMiddleEQ", true, false);
			rotaryKnobNoiseEqMiddle.setInternalModel(tmp);
			proxy.addUIDToSynchronize(tmp.getUid());
			proxy.conectModelToSV1(tmp);
			
			rotaryKnobNoiseEqTreble = new RotaryKnobPlusText();
			jPanelNoise.add(rotaryKnobNoiseEqTreble);
			rotaryKnobNoiseEqTreble.setBounds(460, 60, 62, 97);
			setKnobLayout(rotaryKnobNoiseEqTreble, activeMainKnobImages, mainKnobImages);
			tmp = proxy.getModel("NoiseTrebleEQ", true, false);
			rotaryKnobNoiseEqTreble.setInternalModel(tmp);
			proxy.addUIDToSynchronize(tmp.getUid());
			proxy.conectModelToSV1(tmp);
			
			rotaryKnobNoiseMidFreq = new SkinnableKnob(activeLittleKnobImages, littleKnobImages);
			jPanelNoise.add(rotaryKnobNoiseMidFreq);
			rotaryKnobNoiseMidFreq.setBounds(421, 67, 42, 45);
			tmp = proxy.getModel("NoiseMidFreqEQ", true, false);
			tmp.setDefaultValue(90);
			rotaryKnobNoiseMidFreq.setInternalModel(tmp);
			rotaryKnobNoiseMidFreq.addMouseListener(new DefaultValueController());
			proxy.addUIDToSynchronize(tmp.getUid());
			proxy.conectModelToSV1(tmp);
			
			labelViewNoiseMidFreq = new LabelView();
			jPanelNoise.add(labelViewNoiseMidFreq);
			labelViewNoiseMidFreq.setBounds(425, 47, 100, 14);
			labelViewNoiseMidFreq.setForeground(new Color(120, 185, 221));
			labelViewNoiseMidFreq.setText("freq");
			labelViewNoiseMidFreq.setFormatter(new FrequencyFormatter());
			labelViewNoiseMidFreq.setInternalModel(tmp);
		}
		return jPanelNoise;
	}

/**
 * Shared by the Main, Noise and Backup toggles. It freezes, then on a later turn of the event
 * queue swaps currentEditing for the chosen panel, updates the background and thaws. Leaving
 * Backup while Preview is on re-sends the live selection by marking the selected preset, or the
 * favourite when no preset is selected, dirty and setting it to its own value.
 */
private void jToggleButtonSwitchBackupActionPerformed(ActionEvent evt) {
		
		frezee();
		
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				switchToBackup(evt);
			}

			private void switchToBackup(ActionEvent evt)
			{
				// The old panel is removed first; otherwise it would remain a child of
				// jPanelEditor beside the new centre panel.
				jPanelEditor.remove(currentEditing);
				if (jToggleButtonSwitchBackup.isSelected())
					currentEditing = getBackupPanel();
				else
				{
					SV1Proxy proxy = SV1Proxy.getInstance();
					DataModel model = proxy.getModel("Preview", false, false);
					if (model != null && model.getValue() != 0)
					{
						DataModel m;
						if (jListPresets.getSelectedIndex() != -1)
							m = proxy.getModel("SelectedPreset", false, false);
						else
							m = SV1Proxy.getInstance().getModel("SelectedFavorite", false, false);
						m.setDirty();
						m.setValue(m.getValue());
					}
	
					if (evt.getSource() == jToggleButtonSwitchMain)
						currentEditing = jPanelEditing;
					else if (evt.getSource() == jToggleButtonSwitchToNoise)
						currentEditing = getNoisePanel();
				}
				
				SV1Editor.this.jPanelEditor.add(currentEditing, BorderLayout.CENTER);
				
				jPanelMain.setImage(getImageBackground());
				thaw();
			}
		});
	}



/**
 * Sends 1 or 0 for the button's selected state straight to the control transmitter, addressed by a
 * preset-group DataUID, with no freeze.
 */
private void jToggleButtonAmpModelsActionPerformed(ActionEvent evt) {
		
		int value = ((JToggleButton)evt.getSource()).isSelected() ? 1 : 0;
		DataUID dataUID = new DataUID(MessageEncoding.Group.grpPresetParam, new SysExAddress((byte)12, (byte)0x00));
		ControlTransmitter.getInstance().send(dataUID, value);
	}



/**
 * Button groups are created on first use, so the toggles can be added to them in any build order.
 */
private ButtonGroup getButtonGroupEffect() {
		if (buttonGroupEffect == null) {
			buttonGroupEffect = new ButtonGroup();
		}
		return buttonGroupEffect;
	}



/**
 * Item events fire on both select and deselect; only the newly selected toggle loads its combo
 * box's effect.
 */
private void jToggleButtonTotalFxItemStateChanged(ItemEvent evt) {
		if (jToggleButtonTotalFx.isSelected())
		{
			FX fx = (FX)jComboBoxTotalFX.getSelectedItem();
			loadFX("TotalFX", MessageEncoding.Group.TotalFX, fx);
		}
	}

private void jToggleButtonReverbItemStateChanged(ItemEvent evt) {
		if (jToggleButtonReverb.isSelected())
		{
			FX fx = (FX)jComboBoxReverb.getSelectedItem();
			loadFX("ReverbDelay", MessageEncoding.Group.ReverbDelay, fx);
		}
	}

private void jToggleButtonModulationItemStateChanged(ItemEvent evt) {
		if (jToggleButtonModulation.isSelected())
		{
			FX fx = (FX)jComboBoxModulation.getSelectedItem();
			loadFX("ModulationFX", MessageEncoding.Group.ModulationFX, fx);
		}
	}



/**
 * Hands the Properties to the modal dialog, then reapplies the alert flag to both list views;
 * turning alerts back on also clears the "don't ask again" box.
 */
private void jMenuItemPreferencesActionPerformed(ActionEvent evt) {
		if (preferencesDialog == null)
			preferencesDialog = new Preferences(this);
		preferencesDialog.setPreferences(preferences);
		preferencesDialog.setModal(true);
		preferencesDialog.setLocationRelativeTo(this);
		preferencesDialog.setVisible(true);
		boolean showAlert = Boolean.parseBoolean(preferences.getProperty("alert"));
		presetsView.setAlertEnabled(showAlert);
		favoritesView.setAlertEnabled(showAlert);
		if (showAlert)
			showAgain.setSelected(false);
	}



private ButtonGroup getButtonGroupMainPanel() {
		if (buttonGroupMainPanel == null) {
			buttonGroupMainPanel = new ButtonGroup();
		}
		return buttonGroupMainPanel;
	}


	/**
	 * Ties the Preview model to the backup lists: while its value is non-zero, each settled
	 * selection of a preset resource is sent to the device and dragging is disabled on every
	 * registered list; at zero dragging is enabled again.
	 */
	private class PreviewHandler implements ListSelectionListener, IView
	{
		
		private BoundedRangeModel model;
		private ArrayList<JList> lists = new ArrayList<JList>();
		
		public PreviewHandler()
		{
		}
	
		public void valueChanged(ListSelectionEvent e)
		{
			synchronized (model)
			{
				// Nothing is sent while Preview is zero or while the list selection is still
				// adjusting.
				if (model.getValue() == 0 || e.getValueIsAdjusting())
					return;
	
				Object obj = ((JList)e.getSource()).getSelectedValue();
				if (obj == null)
					return;
				
				Resource resource = (Resource)obj;
				// Only preset resources are previewed.
				if (resource.getInfo().getFamily() != Resource.PRESET)
					return;
				
				preview(resource);
			}
		}

		public BoundedRangeModel getInternalModel() {
			return model;
		}

		/**
		 * Moves the change listener from the old model to the new one and applies the new value to
		 * all registered lists at once.
		 */
		public void setInternalModel(BoundedRangeModel model) {
			if (this.model != null)
				this.model.removeChangeListener(this);
			this.model = model;
			if (this.model != null)
			{
				this.model.addChangeListener(this);
				synchronized (model)
				{
					stateChanged(new ChangeEvent(model));
				}
			}
		}

		public void stateChanged(ChangeEvent e)
		{
			if (e.getSource() != model)
				return;

			boolean flag = model.getValue() == 0;
			for (JList list : lists)
				list.setDragEnabled(flag);
		}
		
		/**
		 * A list added after the model is set gets the current drag state immediately.
		 */
		public boolean add(JList list)
		{
			boolean b = lists.add(list);
			if (model != null)
				synchronized (model)
				{
					list.setDragEnabled(model.getValue() == 0);
				}
			return b;
		}
		
		public boolean remove(Object o)
		{
			return lists.remove(o);
		}
		
	}


	/**
	 * Attached to each live list: a mouse press shows "Loading..." in the name label, Page Up,
	 * Page Down and the arrow keys without Shift show "Changing...", and a selection that shrinks
	 * from several items back to one runs a freeze and thaw so the final thaw updates the name and
	 * focus.
	 */
	private class SelectionHandler extends MouseAdapter implements ListSelectionListener, KeyListener {

		private boolean isLastSelctionMultiple = false;
		private final static String loadingStr = "Loading...";
		private final static String changingStr = "Changing...";

		@Override
		public void mousePressed(MouseEvent evt) {
			setLoading();
		}

		public void valueChanged(ListSelectionEvent evt) {
			int[] array = ((JList) evt.getSource()).getSelectedIndices();
			// Example: after selecting three items and then clicking one, the stored flag is true
			// and the new length is 1, so frezee and thaw run; the flag then becomes false.
			if (isLastSelctionMultiple && array.length == 1) {
				frezee();
				thaw();
			}
			isLastSelctionMultiple = array.length > 1;
		}
		
		public void keyTyped(KeyEvent e) { }
		public void keyPressed(KeyEvent e) { }
		public void keyReleased(KeyEvent e) {
			switch (e.getKeyCode())
			{
			case KeyEvent.VK_PAGE_UP:
			case KeyEvent.VK_PAGE_DOWN:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				if (!e.isShiftDown())
					jLabelResourceName.setText(changingStr);
				break;
			default:
				break;
			}
		}
		
		private void setLoading()
		{
			jLabelResourceName.setText(loadingStr);
		}
	}

    /**
     * Handles renaming of resources, triggered by F2, a double click or an action event.
     */
    private class ResourceNameModifier extends MouseAdapter implements KeyListener, ActionListener {
        /**
         * Parent component for the rename dialogs and error messages.
         */
        private JFrame owner     = null;

        public ResourceNameModifier (JFrame owner) {
            this.owner = owner;
        }

        /**
         * F2 renames the selected item of the list that received the key; any other key is
         * ignored.
         */
        public void keyPressed (KeyEvent evt) {
            JList list          = (JList)evt.getSource ();
            int   selectedIndex = list.getSelectedIndex ();

            switch (evt.getKeyCode ()) {
                case KeyEvent.VK_F2:
                    process (list, selectedIndex);
                    break;
            }
        }

        public void keyReleased     (KeyEvent evt) { /* Not used */ }

        public void keyTyped        (KeyEvent evt) { /* Not used */ }

        /**
         * From the Rename menu item: outside backup mode the active live list is used; in backup
         * mode it is the first list in the selected tab, in child order, that has a selection.
         * With no list found an error is shown.
         */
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

        /**
         * A double click on a list renames the item under the pointer; on the name label it
         * renames the selected item of the live presets or favourites list.
         */
        public void mouseClicked    (MouseEvent e) {
            if (e.getClickCount () < 2)
                return;

            Object source = e.getSource ();

            if (source instanceof JList) {
                JList list = (JList)e.getSource ();

                process (list, list.locationToIndex (e.getPoint ()));
            } else if (source == jLabelResourceName) {
                JList list = getActiveList ();

                if (list == jListPresets || list == jListFavorites)
                    process (list, list.getSelectedIndex ());
            }
        }

        /**
         * Resource items, as in the backup lists, are renamed in the list model; ResourceInfo
         * items are renamed through a message to the device. A negative index or a null item does
         * nothing.
         */
        private void process (JList list, int index) {
            // No selection or empty list
            if (index < 0) return;

            @SuppressWarnings("unchecked")
			DefaultListModel model = (DefaultListModel)list.getModel ();
            Object           item  = model.get (index);

            if (item == null) return;

            if (item instanceof Resource) {
                setResourceName ((Resource)item, model, index);
            } else if (item instanceof ResourceInfo) {
                sendInfoName ((ResourceInfo)item, list);
            }

        }

        /**
         * Asks for the new name, prefilled with the current one, and cuts it to RESNAME_MAXLEN
         * characters. It then covers the window without raising the freeze count, queues the
         * list's UID for synchronisation and sends a set-string message on the Rename UID. Cancel
         * or empty input does nothing.
         */
        private void sendInfoName (ResourceInfo info, JList list) {
            String text   = getText (info);
            String result = (String)JOptionPane.showInputDialog (owner, text, "RENAME and SAVE", JOptionPane.QUESTION_MESSAGE, null, null, info.getResourceName ());

            if (result != null && result.length () != 0) {
                if (result.length () > ResourceInfo.RESNAME_MAXLEN)
                    result = result.substring (0, ResourceInfo.RESNAME_MAXLEN);

                disableGUI (false);

                DataUID           dataUID = getUID (list);
                SV1Proxy.getInstance ().addUIDToSynchronize (dataUID);
                SysexMessage      message = MessageEncoding.createSetStringMessage (SV1Proxy.getInstance ().getUID ("Rename"), result);
                ControlTransmitter.getInstance ().send (message);
                Thread.yield ();
            }
        }

        /**
         * Slot number for the message: presets use the selected index, favourites add
         * PRESET_RESOURCES and scales add SCALE_INDEX_OFFSET; the sum is cast to a byte. For
         * example, favourite index 2 gives PRESET_RESOURCES + 2.
         */
        private DataUID getUID (JList list) {
            MessageEncoding.Group grpGroup  = null;
            int                   indexBase = 0;

            if (list == jListPresets) {
                grpGroup  = MessageEncoding.Group.grpPreset;
            } else if (list == jListFavorites) {
                grpGroup  = MessageEncoding.Group.grpPreset;
                indexBase = SV1Proxy.PRESET_RESOURCES;
            } else if (list == jListScales) {
                grpGroup  = MessageEncoding.Group.grpScaleParam;
                indexBase = SV1Proxy.SCALE_INDEX_OFFSET;
            }

            byte index = (byte)(indexBase + list.getSelectedIndex ());

            return new DataUID (grpGroup, new SysExAddress (index, (byte)0));
        }

        /**
         * Renames a backup resource in place and sets it back into the model so the list reports a
         * change. A dummy resource, or one of the dummy family, only gets an error.
         */
        private void setResourceName (Resource resource, DefaultListModel model, int index) {
            if (resource != Resource.dummyResource && resource.getInfo ().getFamily () != ResourceInfo.dummyFamily) {
                ResourceInfo info   = resource.getInfo ();
                String       text   = getText (info);
                String       result = (String)JOptionPane.showInputDialog (owner, text, "RENAME", JOptionPane.QUESTION_MESSAGE, null, null, info.getResourceName ());

                if (result != null && result.length () != 0) {
                    info.setResourceName (result);
                    model.set (index, resource);
                }
            } else {
                JOptionPane.showMessageDialog (owner, "An empty resource cannot be edited", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * Builds the dialog prompt from the bank and position, trying the preset, favourites and
         * user-scale indexers in that order, with 1-based numbers. Bank 2, position 3 as a preset
         * gives "Preset #3-4"; if the favourites indexer accepts bank 25, position 0, the text is
         * "Favourite #2-1" (25 + 1 - 24); a scale at position 7 gives "Scale #2" (7 + 1 - 6).
         * Returns null when no indexer accepts the pair.
         */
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

            return null;
        }
    }
}
