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

/**
 * The main editor window. It implements the MIDI, synchronizer, drag-source, property-change,
 * action and change listener interfaces so that it can register itself as the listener in each
 * role.
 */
public class SV1Editor extends JFrame implements IGUI, IMidiManagerListener, ISynchronizerListener, DragSourceListener, 
PropertyChangeListener, ActionListener, ChangeListener {
  

	public static final String APPLICATION_ICON = "img/icon/icon_16x16.png";
  
  private static final int cellWidth=136;
  private static final int cellHeight=20;
  
  
  private static final int fontSize=12;
  /**
   * One point smaller than fontSize: 12 - 1 = 11 point Tahoma.
   */
  private static final Font knobFont=new Font("Tahoma", Font.PLAIN, fontSize-1);
    
  /**
   * Created along with each frame and final, so it is never replaced during the frame's lifetime.
   */
  private final PreviewHandler previewHandler=new PreviewHandler();
  private final ResourceNameModifier nameModifier;

    
  
  private static final String newBackup="New Backup ";

  /**
   * Fixed at class load from the default toolkit. This is the platform's menu accelerator
   * modifier: Command on macOS, Control elsewhere.
   */
  private static final int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
  /**
   * The numbering starts at 1.
   */
  private int newBackupIndex=1;
  
  
  private int freeze=0;
  /**
   * A final field, so it can never be reassigned while another thread is using it as a monitor.
   */
  private final Object freezeLock=new Object();
  
  /**
   * Keys are looked up by DataModel's equals and hashCode, so equal models share one entry.
   */
  private HashMap<DataModel, Integer> valuesToSet=new HashMap<DataModel, Integer>();
  

  private boolean editingEnabled=false;
  
  
  private Color presetColor=new Color(90,87,64);
  private Color presetSelectionColor=new Color(209,195,93);

  private Color favouritesColor=new Color(43,75,95);
  private Color favouritesSelectionColor=new Color(88,168,218);


  
  private Color scaleColor=new Color(77,32,37);
  private Color scaleSelectionColor=new Color(181, 13, 24);
  
  /**
   * 0x525252 is RGB (82, 82, 82).
   */
  private static final Color tabColor=new Color(0x525252);

  /**
   * 0xF48000 is RGB (244, 128, 0).
   */
  private static final Color labelBackgroundAvaibleColor=new Color(0xF48000);
  /**
   * 0x78b9dd is RGB (120, 185, 221).
   */
  private static final Color labelForegrondNoAvailableColor=new Color(0x78b9dd);
  
  
  /**
   * Predefined cursors are shared, so they are fetched once and stored as statics.
   */
  private static final Cursor defaultCursor=Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
  private static final Cursor waitCursor=Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

  
  
  private JPanel glass;
  private JPanel currentEditing;
  private GlassPane glassCompare;


  
  private static final ComboBoxRenderer comboBoxRenderer = new ComboBoxRenderer();
  
  
  
  
  /**
   * These renderers are static, so every instance of the frame shares them. They are built when
   * the class loads, which means IndexerFactory has to be able to supply its indexers at that
   * point.
   */
  private static final PanelListCellRender
  presetsRender = new IndexerRender(IndexerFactory.getIndexer(IndexerFactory.IndexerType.presets)),
  favoritesRender = new IndexerRender(IndexerFactory.getIndexer(IndexerFactory.IndexerType.favourites)),
  globalRender = new AppenderCellRender("U",1); 
  
  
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
private Image[] mainKnobImages;
private Image[] littleKnobImages;
private Image[] transposeKnobImages;
private Image[] touchKnobImages;
private Image[] activeMainKnobImages;
private Image[] activeLittleKnobImages;
private Image[] activeTransposeKnobImages;
private Image[] activeTouchKnobImages;
private TransferActionListener transActlistener;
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



private FXParamsRefresher paramsRefresher;



private Receiver rootReceiver;



private MidiDevice in;



private MidiDevice out;



private boolean inConnected;



private boolean outConnected;

private MidiManager midiManager;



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

private Component lastFocusOwmer;

private HashMap<String, Image> backgroundMap;



private final Object changingEffect;

/**
 * The embedded \n splits the text over two lines when it is shown.
 */
private static final String message1 = "Are you sure you want to change current preset\n without saving it?";
private final JCheckBox showAgain;
private final JPanel dialogPanel;
/**
 * Also contains a \n line break.
 */
private static final String message2 = "(You can change this setting in the Preferences\n dialog box)";

/**
 * Resolved under the user's home directory at class load. The leading dot hides the folder on
 * Unix-like systems. Building the File does not create the directory on disk.
 */
private static final File appDirectory = new File(new File(System.getProperty("user.home")), ".SV-1 Editor");


private Object[] dialogElements;


private JPanel jPanelNoise;


private StatusView statusViewNoiseByPass;


private RotaryKnobPlusText rotaryKnobNoiseEqBass;


private RotaryKnobPlusText rotaryKnobNoiseEqMiddle;


private RotaryKnobPlusText rotaryKnobNoiseEqTreble;


private LabelView labelViewNoiseMidFreq;


private StatusView statusViewNoiseEqOnOff;


private boolean started;


private static final boolean IS_MAC_OS;
static {
    // Evaluated once, when the class loads. The name is lowercased first, so any "Mac..." spelling
    // matches the "mac" prefix.
    String sSystemName = System.getProperty("os.name").toLowerCase();
    IS_MAC_OS = sSystemName.startsWith("mac");
}

/**
 * @param args the command line arguments
 */
public static void main(final String args[]) {
	
  // Created before it is made visible, so indeterminate() below acts on a frame that is not yet
  // showing.
  final StartFrame frame=new StartFrame();
  
  frame.indeterminate();
  
  
  try {
      // Shows the start frame on the event dispatch thread. main blocks until it has run, so the
      // pause below starts only once the frame is visible.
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
      // Keeps the start frame on screen for at least two seconds before startup goes on. If the
      // sleep is interrupted, the stack trace is printed and startup continues anyway.
      Thread.sleep(2000);
  } catch(InterruptedException ie) {
      ie.printStackTrace();
  }

	// Initialize a file to be opened with start frame.
	File file = null;
	// Check all started parameters to see if there is a file name passed (or file association with double click)
	int x = 0;
	// Only the first argument ending in ".sv1" is taken, matched without regard to case. Any later
	// ones are ignored. With no arguments or no match, file stays null.
	while (x < args.length && file == null) {
	    if (args[x].toLowerCase().endsWith(".sv1"))
	        file = new File(args[x]);
	    x ++;
	}
	// file is null here unless an argument matched.
	frame.startSV1Editor(file);
  
  }
}
