package com.ralbeza.sv1Editor.gui;
import com.ralbeza.sv1Editor.controller.ButtonRender;
import com.ralbeza.sv1Editor.controller.DefaultValueController;
import com.ralbeza.sv1Editor.controller.IGUI;
import com.ralbeza.sv1Editor.controller.SV1ListDeleter;
import com.ralbeza.sv1Editor.controller.SV1TransferHandler;
import com.ralbeza.sv1Editor.controller.TransferActionListener;
import com.ralbeza.sv1Editor.gui.component.AppenderCellRender;
import com.ralbeza.sv1Editor.gui.component.ComboBoxRenderer;
import com.ralbeza.sv1Editor.gui.component.CustomComboBoxUI;
import com.ralbeza.sv1Editor.gui.component.GlassPane;
import com.ralbeza.sv1Editor.gui.component.IndexerRender;
import com.ralbeza.sv1Editor.gui.component.JImagePanel;
import com.ralbeza.sv1Editor.gui.component.PanelListCellRender;
import com.ralbeza.sv1Editor.gui.component.SkinnableKnob;
import com.ralbeza.sv1Editor.model.ISynchronizerListener;
import com.ralbeza.sv1Editor.model.IndexerFactory;
import com.ralbeza.sv1Editor.model.SV1Proxy;
import com.ralbeza.sv1Editor.protocol.IMidiManagerListener;
import com.ralbeza.sv1Editor.protocol.MessageEncoding;
import com.ralbeza.sv1Editor.views.LabelIconView;
import com.ralbeza.sv1Editor.views.LabelView;
import com.ralbeza.sv1Editor.views.MasterTuneFrequencyFormatter;
import com.ralbeza.sv1Editor.views.NoteFormatter;
import com.ralbeza.sv1Editor.views.Piano;
import com.ralbeza.sv1Editor.views.RotaryKnobPlusText;
import com.ralbeza.sv1Editor.views.StatusView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import java.beans.PropertyChangeListener;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.MutableComboBoxModel;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicScrollBarUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

import org.jdesktop.swingx.JXCollapsiblePane;

/**
 * Main editor frame. It implements the listener interfaces itself, so it can be passed as "this"
 * to the transfer handlers, to the drag-listener registration and to the focus manager.
 */
public class SV1Editor extends javax.swing.JFrame implements IGUI,IMidiManagerListener, ISynchronizerListener, DragSourceListener, PropertyChangeListener, ActionListener, ChangeListener  {
	/**
	 * Computed once, when the class is initialized. The toolkit's menu shortcut modifier depends
	 * on the platform: Command on macOS, Control elsewhere. Every accelerator built from it
	 * follows the platform. In a headless environment this call throws HeadlessException, so the
	 * class cannot be initialized there at all.
	 */
	private static final int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
	/**
	 * Each list gets one colour pair. The first colour is the list text; the second is the
	 * selection background and also the title colour of that list's tab.
	 */
	private Color presetColor = new Color(90, 87, 64);
	private Color presetSelectionColor = new Color(209,195,93);
	private Color favouritesColor = new Color(43, 75, 95);
	private Color favouritesSelectionColor = new Color(88, 168, 218);
	private Color scaleColor = new Color(77, 32, 37);
	private Color scaleSelectionColor = new Color(181, 13, 24);
    private JPanel glass;
    private JPanel currentEditing;
    private GlassPane glassCompare;
	/**
	 * One renderer instance serves every combo box in the window. A renderer component is reused
	 * for each cell it paints, so it must not keep state that belongs to a single combo box.
	 */
	private static final ComboBoxRenderer comboBoxRenderer = new ComboBoxRenderer();
	/**
	 * These static renderers are built when the class is initialized. Their indexers are fetched
	 * from IndexerFactory at that moment and are shared by every SV1Editor instance.
	 */
	private static final PanelListCellRender presetsRender = new IndexerRender(IndexerFactory.getIndexer(IndexerFactory.IndexerType.presets));
	private static final PanelListCellRender favoritesRender = new IndexerRender(IndexerFactory.getIndexer(IndexerFactory.IndexerType.favourites));
	private static final PanelListCellRender globalRender = new AppenderCellRender("U",1);
	private ImageIcon highLight;
	
	private JMenu jMenu5;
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
	private JMenu jMenu3;
	private JMenuBar jMenuBar1;
	private Image mainKnobImages[];
	private Image littleKnobImages[];
	private Image transposeKnobImages[];
	private Image touchKnobImages[];
	private Image activeMainKnobImages[];
	private Image activeLittleKnobImages[];
	private Image activeTransposeKnobImages[];
	private Image activeTouchKnobImages[];
	private TransferActionListener transActlistener;
	private final ResourceNameModifier nameModifier;
	private LabelView labelViewMidFreq;
	private JToggleButton jToggleButtonAmpModels;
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
	private SkinnableKnob skinnableKnobTouch;
	private JComboBox jComboBoxMidiChannel;
	private RotaryKnobPlusText rotaryKnobTranspose;

	/**
	 * Builds the whole window in one pass. Several fields are used here but created elsewhere, and
	 * all must be ready before this runs: glass, dummyFocusOwner, backgroundMap, highLight,
	 * nameModifier, transActlistener and every knob image array. Any exception, including one from
	 * a missing image resource, is printed by the catch at the end. Construction stops at that
	 * point and leaves the rest of the frame unbuilt.
	 */
	private void initGUI() {
		try {
			// Closing the window first calls thisWindowClosing through the listener added below,
			// and then the frame is disposed. With this close operation, the listener cannot stop
			// the disposal.
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			this.setTitle("SV-1 Editor");
			// Size is fixed and resizing is off. Most panels below use null layouts with absolute
			// setBounds and would not adapt to another size.
			this.setSize(1024, 865);
			setResizable(false);
            // empty listeners let the glass pane swallow mouse and key input
            glass.add(dummyFocusOwner);
            glass.addMouseListener(new MouseAdapter(){});
            glass.addMouseMotionListener(new MouseMotionAdapter(){});
            glass.addKeyListener(new KeyAdapter(){});
            // As a focus cycle root, the glass pane keeps Tab traversal among its own children.
            // While it is shown, focus cannot move to the controls beneath it.
            glass.setFocusCycleRoot(true);
            setGlassPane(glass);
            setIconImage(new ImageIcon(getClass().getClassLoader().getResource("img/icon/icon_16x16.png")).getImage());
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
					jXCollapsiblePaneRight = new JXCollapsiblePane();
					BorderLayout jXCollapsiblePaneRightLayout = new BorderLayout();
					jXCollapsiblePaneRight.setLayout(jXCollapsiblePaneRightLayout);
					jMainContainer.add(jXCollapsiblePaneRight, BorderLayout.EAST);
					// When the drawer is open, its 159 px plus the main panel's 865 px add up to
					// the 1024 px frame width.
					jXCollapsiblePaneRight.setPreferredSize(new java.awt.Dimension(159, 628));
					jXCollapsiblePaneRight.setOpaque(false);
					jXCollapsiblePaneRight.getContentPane().setBackground(new java.awt.Color(0,0,0));
					jXCollapsiblePaneRight.setDirection(JXCollapsiblePane.Direction.RIGHT);
					jXCollapsiblePaneRight.setAnimated(false);
					// Collapsing or expanding the drawer changes its size, and every resize is
					// routed to rePack. With animation off, each toggle changes the size in a
					// single step.
					jXCollapsiblePaneRight.addComponentListener(new ComponentAdapter() {
						public void componentResized(ComponentEvent evt) {
							rePack(evt);
						}
					});
					{
						// Class.getResource with a leading slash resolves from the classpath root,
						// as the ClassLoader lookups without a slash elsewhere do. If the image is
						// missing, ImageIO.read throws, and the catch at the end stops
						// construction.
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
								// A plain BasicTabbedPaneUI is installed, so the Basic UI paints
								// these tabs whatever the platform look and feel is. The per-tab
								// colours set below are painted through it.
								BasicTabbedPaneUI pane=new BasicTabbedPaneUI();
								jTabbedPaneListSV1.setUI(pane);
								jPanelListSV1.add(jTabbedPaneListSV1, BorderLayout.CENTER);
								{
									jPanelPresets = new JPanel();
									BorderLayout jPanelPresetsLayout = new BorderLayout();
									jPanelPresets.setLayout(jPanelPresetsLayout);
									// Tabs are added in the order Sound, Favorites, Scales. The
									// setBackgroundAt and setForegroundAt calls address them by
									// index 0, 1 and 2, so reordering the tabs means updating
									// those indices as well.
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
													(byte)16,"presets",IndexerFactory.getIndexer(IndexerFactory.IndexerType.presets),this);
											// The frame receives drag-source events from this
											// list's handler and is also registered with that
											// handler through addIGUI below.
											presetHandler.addDragListener(this);
											jListPresets.setTransferHandler(presetHandler);
											jListPresets.setFixedCellHeight(18);
											jListPresets.setCellRenderer(presetsRender);
											jListPresets.setFixedCellWidth(122);
											// Starts with nothing selected.
											jListPresets.setSelectedIndex(-1);
											jListPresets.addFocusListener(new FocusAdapter(){
												public void focusGained(FocusEvent arg0) {
													// Each of the three lists stores itself in
													// lastFocusOwmer when it gains focus. The field
													// therefore keeps the list that had focus most
													// recently, even after focus moves to a component
													// that is not a list.
													lastFocusOwmer=jListPresets;
												}
											});
											// One handler instance is registered on this list as
											// mouse, selection and key listener. The Scales list
											// gets neither a SelectionHandler nor the nameModifier
											// key listener.
											SelectionHandler mouseHandler=new SelectionHandler();
											jListPresets.addMouseListener(mouseHandler);
											jListPresets.addListSelectionListener(mouseHandler);
											// nameModifier is final and must be assigned before
											// initGUI runs. The same instance also serves the
											// Favorites list and the Rename menu item.
											jListPresets.addKeyListener(nameModifier);
											jListPresets.addKeyListener(mouseHandler);
											jListPresets.requestFocus();
											presetHandler.addIGUI(this);
											ActionMap actionMap=jListPresets.getActionMap();
											actionMap.put(TransferHandler.getCopyAction().getValue(Action.NAME),TransferHandler.getCopyAction());
											actionMap.put(TransferHandler.getPasteAction().getValue(Action.NAME),TransferHandler.getPasteAction());
											// The key "delete" must stay equal to the action
											// command of the Edit > Delete menu item. Copy and
											// paste are stored under the TransferHandler actions'
											// own names, which the Edit menu items also use as
											// their action commands.
											actionMap.put("delete",new SV1ListDeleter(this));
										}
									}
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
										// Uses the same 16 and "presets" arguments as the Sound
										// list; only the indexer differs, favourites instead of
										// presets.
										SV1TransferHandler presetHandler=new SV1TransferHandler(
												(byte)16,"presets",IndexerFactory.getIndexer(IndexerFactory.IndexerType.favourites),this);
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
													(byte)3,"global",IndexerFactory.getIndexer(IndexerFactory.IndexerType.userScale),this);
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
								jPanelEmptyRight = new JPanel();
								jPanelListSV1.add(jPanelEmptyRight, BorderLayout.EAST);
								// Transparent spacers: 11 px to the right of the tabs and 3 px to
								// their left.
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
								jPanelSV1InternalDataTop = new JPanel();
								jImagePanelSV1Data.add(jPanelSV1InternalDataTop, BorderLayout.NORTH);
								jPanelSV1InternalDataTop.setPreferredSize(new java.awt.Dimension(10, 110));
								jPanelSV1InternalDataTop.setOpaque(false);
							}
						}
						{
							jPanelSV1Buttons = new JPanel();
							// Null layout: the three buttons have fixed positions on a 24 px
							// pitch. Write Preset is at y 15, Write Global at y 39 and Backup at y
							// 63, whatever order they are added in.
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
									// The button starts with the off icon. The on and off pair
									// goes to the ButtonRender registered as its mouse listener.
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
					// backgroundMap must already be filled when initGUI runs. This entry is the
					// starting background.
					jPanelMain = new JImagePanel(backgroundMap.get("NoEditNoCollapse"),true,true);
					BorderLayout jPanelMainLayout = new BorderLayout();
					jPanelMain.setLayout(jPanelMainLayout);
					jMainContainer.add(jPanelMain, BorderLayout.CENTER);
					jPanelMain.setPreferredSize(new java.awt.Dimension(865, 628));
					// The button is driven by the collapsible pane's own "toggle" action.
					// JXCollapsiblePane's toggle action reads the "collapseIcon" and "expandIcon"
					// values to show the icon that fits the current state.
					Action action= jXCollapsiblePaneRight.getActionMap().get("toggle");
					action.putValue("collapseIcon", new ImageIcon(getClass().getClassLoader().getResource("img/arrow2left.png")));
					action.putValue("expandIcon", new ImageIcon(getClass().getClassLoader().getResource("img/arrow2right.png")));
					jButtonCollapseRight=new JToggleButton(action);
					jPanelMain.add(jButtonCollapseRight,BorderLayout.EAST);
					jButtonCollapseRight.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
					// A 15 px strip along the right edge of the main panel holds the drawer arrow.
					jButtonCollapseRight.setPreferredSize(new Dimension(15,598));
					jButtonCollapseRight.setVerticalTextPosition(JToggleButton.BOTTOM);
					jButtonCollapseRight.setHorizontalAlignment(JToggleButton.RIGHT);
				    // Clears any text the button takes from the action, so that only the arrow
				    // icon shows.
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
								// This listener is a separate ResourceNameModifier instance, not
								// the nameModifier field shared by the lists and the Rename item.
								jLabelResourceName.addMouseListener(new ResourceNameModifier(this));
							}
							{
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
								// Main, RX noise and Backup share one button group, so at most one
								// of them is selected; Main is selected at start. All three
								// buttons call jToggleButtonSwitchBackupActionPerformed, so that
								// handler receives presses from any of them.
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
								// Two rows and four columns with equal weights and 7 px minimum
								// sizes. jPanel1 occupies the cell at column 1, row 1.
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
									// The three switch buttons are 102 px wide on a 105 px pitch
									// (x 218, 323, 428), which leaves 3 px between neighbours.
									jToggleButtonSwitchMain.setBounds(218, 89, 102, 21);
									getButtonGroupMainPanel().add(jToggleButtonSwitchMain);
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
                            // currentEditing starts out pointing at this panel.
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
										rotaryKnobTune = new RotaryKnobPlusText();
										jPanelTune.add(rotaryKnobTune);
										rotaryKnobTune.setBounds(30, 0, 70, 100);
										// setKnobLayout takes the active images first, then the
										// normal ones. Both arrays are fields and must already be
										// loaded when initGUI runs.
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
										// Item i shows channel i + 1; for example, index 9 is
										// "CH-10". There are exactly 16 entries.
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
										// SkinnableKnob takes its image arrays in the same order
										// as setKnobLayout: active first, then normal.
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
									jSplitPaneEditingRow1 = new JSplitPane();
									jPanelEditingCentral.add(jSplitPaneEditingRow1);
									jSplitPaneEditingRow1.setOpaque(false);
									// The split panes in this area work as fixed two-part
									// containers. A divider size of 0 hides the divider, and the
									// location, 262 px here, fixes the width of the left part.
									// "left" and "right" are JSplitPane's LEFT and RIGHT
									// constraint keys.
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
											final JLabel label=rotaryKnobEqBass.getLabel();											
											setKnobLayout(rotaryKnobEqBass,activeMainKnobImages,mainKnobImages);
											// highLight must be loaded before this point. Text
											// position RIGHT places the icon to the left of the
											// label text.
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
											ComboBoxModel jComboBoxPreFXModel = 
												new DefaultComboBoxModel(
														new String[] { "Item One", "Item Two" });
											SV1Proxy prefx=SV1Proxy.getInstance();
											// Items come from the proxy's PREFX group. The Amp and
											// Cabinet boxes below take their items from the Amp
											// and Cabinet groups in the same way.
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
											// The selection is cleared before the listener is
											// attached. Otherwise this change to -1 would reach
											// jComboBoxPreFXActionPerformed during construction.
											jComboBoxPreFX.setSelectedIndex(-1);
											jComboBoxPreFX.addActionListener(new ActionListener() {				
												public void actionPerformed(ActionEvent evt) {
													jComboBoxPreFXActionPerformed(evt);
												}
											});
										}
										{
											jPanelPreFXKnobs = new JPanel();
											jPanelPreFX.add(jPanelPreFXKnobs);
											jPanelPreFXKnobs.setBounds(35, 30, 378, 102);
											jPanelPreFXKnobs.setOpaque(false);
											jPanelPreFXKnobs.setLayout(null);
											{
												// The six PreFX knobs sit on a 64 px pitch, x = 1 +
												// 64 × i, which gives 1, 65, 129, 193, 257 and 321.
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
										// As with the PreFX box, the selection is cleared before
										// the listener exists, so jComboBoxAMPActionPerformed does
										// not run during construction.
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
										// Cleared before the listener is attached, for the same
										// reason as the Amp and PreFX boxes.
										jComboBoxCabinet.setSelectedIndex(-1);
										jComboBoxCabinet.addActionListener(new ActionListener() {				
											public void actionPerformed(ActionEvent evt) {
												jComboBoxCabinetActionPerformed(evt);
											}
										});
									}
									{
										jPanelAmpCabinet = new JSplitPane();
										jPanelAmpModel.add(jPanelAmpCabinet);
										jPanelAmpCabinet.setBounds(35, 35, 660, 100);
										jPanelAmpCabinet.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
										// Same fixed split: amp knobs in the left 395 px, cabinet
										// knobs to the right.
										jPanelAmpCabinet.setDividerLocation(395);
										jPanelAmpCabinet.setOpaque(false);
										jPanelAmpCabinet.setDividerSize(0);
										{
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
											jPanelCabKnobs = new JPanel();
											// Unlike the null-layout knob panels, the cabinet
											// knobs are placed by FlowLayout from their 66 × 97
											// preferred sizes, with no vertical gap.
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
										JLabel valvetLabel=new JLabel();
										jPanelAmpModel.add(valvetLabel);
										valvetLabel.setBounds(420, 20, 45, 22);
										final ImageIcon off=new ImageIcon(getClass().getClassLoader().getResource("img/amp_mod_valve_off.png"));
										final ImageIcon on=new ImageIcon(getClass().getClassLoader().getResource("img/amp_mod_valve_on.png"));
										// Only labelIconValve keeps a reference to the label once
										// it is wrapped together with its off and on icons.
										labelIconValve=new LabelIconView(valvetLabel,off,on);
									}
								}
								{
									jSplitPaneChain = new JSplitPane();
									jPanelEditingCentral.add(jSplitPaneChain);
									jSplitPaneChain.setBounds(0, 275, 720, 130);
									jSplitPaneChain.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
									// Fixed split: the chain effects panel takes the left 265 px
									// and its knobs take the rest.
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
											String input[]=new String[88];
											NoteFormatter formatter=new NoteFormatter();
											// Item x is note x + 21, so index 0 is note 21 and
											// index 87 is note 108.
											for(int x=0;x<88;x++)
												input[x]=formatter.transformToString(x+21);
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
											// The 88 and 21 are the same values used to build the
											// note combo box above. Each image pair is given as
											// {normal, active}, and the piano starts disabled.
											piano = new Piano(88,9,21,new Image[]{whiteKey,whiteKeyActive}, new Image[]{blackKey,blackKeyActive});
											jPanelScaleEditing.add(piano);
											piano.setBounds(195, 23, 468, 70);
											piano.setEnabled(false);
										}
										{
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
						// Modifier masks are single bits, so adding SHIFT_MASK is the same as
						// OR-ing it in. On a Control platform that gives 2 + 1 = 3, Ctrl+Shift+S,
						// which keeps Save As distinct from Save.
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
						// W, not C: the shortcut plus C is already bound to Copy in the Edit menu.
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
						// The action command is the TransferHandler action's name. That is the
						// same key under which copy and paste are stored in each list's action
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
						deleteMenuItem.setActionCommand("delete");
						jMenu4.add(deleteMenuItem);
						deleteMenuItem.setText("Delete");
						deleteMenuItem.setMnemonic(KeyEvent.VK_D);
						deleteMenuItem.addActionListener(transActlistener);
						// A bare Delete key with no modifier. Menu accelerators are checked after
						// the focused component's own key bindings, so a component that binds
						// Delete itself gets the key first.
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
						// Shares nameModifier with the key listeners on the Sound and Favorites
						// lists.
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
			// Listens on the application-wide keyboard focus manager, so propertyChange on this
			// frame is called for every change of the permanent focus owner, not only changes
			// inside this window. The manager keeps a reference to the frame while the listener
			// stays registered.
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(
					"permanentFocusOwner", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // This runs outside the try block, so it also runs when building the window stopped part
        // way. In that case jToggleButtonCompare or jMenuBar1 can still be null when they are
        // handed to GlassPane.
        glassCompare=new GlassPane(jToggleButtonCompare,jMenuBar1,getContentPane());
	}

}
