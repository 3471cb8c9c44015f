/*
 * Builds and runs the Swing editor window for the SV1: valve knobs, MIDI port choosers, a
 * collapsible piano and scale panel, and File menu actions for sending a dump file and requesting
 * a resource string. The constructor builds the widgets and binds each knob, the piano and the
 * scale list to a DataModel from the SV1Proxy singleton. It then selects the MIDI ports whose
 * names are stored in that proxy. Incoming MIDI from the chosen input feeds both a
 * MIDIDataController chain and the DumpReciver singleton, while the output's receiver goes to the
 * ControlTransmitter singleton. Dump transfers call back into this frame, which counts overlapping
 * transfers and shows a wait cursor until all of them have ended.
 */
package com.ralbeza.sv1Editor.gui;

import com.ralbeza.chunkLibrary.resources.Resource;
import com.ralbeza.chunkLibrary.resources.ResourceManager;
import com.ralbeza.sv1Editor.controller.MIDIDataController;
import com.ralbeza.sv1Editor.controller.MIDIStringController;
import com.ralbeza.sv1Editor.gui.component.SkinnableKnob;
import com.ralbeza.sv1Editor.model.DataModel;
import com.ralbeza.sv1Editor.model.SV1Proxy;
import com.ralbeza.sv1Editor.protocol.ControlTransmitter;
import com.ralbeza.sv1Editor.protocol.DummyReceiver;
import com.ralbeza.sv1Editor.protocol.KorgReceiver;
import com.ralbeza.sv1Editor.protocol.fileDump.DumpReciver;
import com.ralbeza.sv1Editor.protocol.fileDump.DumpServer;
import com.ralbeza.sv1Editor.protocol.fileDump.DumpSession;
import com.ralbeza.sv1Editor.protocol.fileDump.IReciverListener;
import com.ralbeza.sv1Editor.protocol.fileDump.ISenderListener;
import com.ralbeza.sv1Editor.util.KnobLoader;
import com.ralbeza.sv1Editor.views.ComboBoxView;
import com.ralbeza.sv1Editor.views.IView;
import com.ralbeza.sv1Editor.views.Piano;
import com.ralbeza.sv1Editor.views.RotaryKnobPlusText;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXCollapsiblePane;

/**
 * Main window. It also receives dump start, end and cancel notices, which it turns into the
 * wait-cursor counter below, and it implements MouseListener with empty methods.
 */
public class MainApp extends javax.swing.JFrame implements MouseListener,
		IReciverListener, ISenderListener {
	private JPanel jPanelTop;
	private JLabel jLabelScale;
	private JPanel jPanelScale;
	private RotaryKnobPlusText rotaryKnobTone;
	private Piano piano;
	private JXCollapsiblePane jPanelPiano;
	private JComboBox jComboBoxDevicesOUT;
	private JLabel jLabel2;
	private JComboBox jComboBoxDevicesIN;
	private JLabel jLabel1;
	private RotaryKnobPlusText rotaryKnobEqBass;
	private RotaryKnobPlusText rotaryKnobEqMiddle;
	private RotaryKnobPlusText rotaryKnobEqTreble;
	private JButton toggle;
	private JButton jButtonStore;
	private JButton jButtonReset;
	private JToggleButton jToggleButtonEdit;
	private JPanel jPanelScaleButton;
	private JComboBox jComboBoxScale;
	private JPanel jPanel1;
	private JPanel jMainPanel;
	private JMenuItem jMenuItemRequest;
	private JMenuItem jMenuFileSend;
	private JMenu jMenuFile;
	private JMenuBar jMenuBar;
	private final byte[][] data;
	/**
	 * Currently chosen input port. The selection handler closes the old one before replacing it,
	 * and the window-closing handler closes it.
	 */
	private MidiDevice deviceIn;
	/**
	 * Currently chosen output port, replaced through setDeviceOut and closed when the window
	 * closes.
	 */
	private MidiDevice deviceOut;
	/**
	 * Head of the receiver chain built in createComponents. It must exist before an input port is
	 * chosen, because the input handler attaches it to that port.
	 */
	private KorgReceiver rootReceiver;
	/**
	 * Wraps jComboBoxScale so the ScaleList model can drive it.
	 */
	private IView scaleView;
	/**
	 * Created in the constructor. The request handler builds its own local ResourceManager instead
	 * of using this one.
	 */
	private ResourceManager res;
	private JMenu jMenu1;
	/**
	 * A single chooser is shared across calls, so a second Send opens in the folder the first one
	 * left.
	 */
	JFileChooser chooser;
	/**
	 * Number of dump transfers in progress. It starts at 0, disableGUI raises it and enableGUI
	 * lowers it.
	 */
	private int nDisabled;

	/**
	 * Builds the window on the Swing event thread. Centering runs before pack, so it uses the
	 * 755x643 size set at the end of initGUI; pack then resizes the frame to its preferred size.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainApp inst = new MainApp();
				inst.setLocationRelativeTo(null);
				inst.pack();
				inst.setVisible(true);
			}
		});
	}

	public MainApp() {
		super();
		try {
			// The look and feel is set before any component exists, so every widget built below
			// uses the system look and feel. A failure only prints the error and leaves the
			// default look.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		rootReceiver = null;
		scaleView = null;
		res = new ResourceManager();
		chooser = new JFileChooser();
		nDisabled = 0;

		this.data = new byte[3][];
		data[0] = new byte[] { 0x42, 0x30, 0x60, (byte) 0, (byte) 0,
				(byte) 0x02, 0x0, (byte) 0x0 };
		data[1] = new byte[] { 0x42, 0x30, 0x60, (byte) 0, (byte) 0,
				(byte) 0x01, 10, 0x0, 0x1C, 0x0, (byte) 0xF7 };
		data[2] = new byte[] { 0x42, 0x30, 0x60, (byte) 0, (byte) 0,
				(byte) 0x01, 10, 0x0, 0x58, 0x0, (byte) 0xF7 };

		initGUI();

		// Order matters. initGUI creates the knobs, combos and piano. createComponents binds them
		// and creates rootReceiver. Only after that may selectMidiPorts select a port, because
		// JComboBox.setSelectedItem fires the combo's action listener, which opens the input and
		// attaches rootReceiver.
		createComponents();
		selectMidiPorts();
		// If a stored name selected a port, its handler has already opened it. These two calls
		// cover the case where no name matched and the first list entry is still the automatic
		// selection.
		this.setDeviceOut();
		this.setDeviceIn();

		// Called only after both ports are wired to the receivers and to ControlTransmitter.
		SV1Proxy.getInstance().refresh();
		this.setDefaultCloseOperation(this.DISPOSE_ON_CLOSE);
	}

	/**
	 * Builds the widget tree: a menu bar, a fixed-size top panel with the port choosers and the
	 * Valve knobs, a collapsible piano and scale pane, and a button that toggles that pane. Any
	 * exception is printed and the rest of the tree is not built.
	 */
	private void initGUI() {
		try {
			this.setDefaultCloseOperation(this.DISPOSE_ON_CLOSE);
			{
				// The content pane holds a single grid cell, which jMainPanel fills.
				GridBagLayout jMainPanelLayout = new GridBagLayout();
				jMainPanelLayout.rowWeights = new double[] { 0.1 };
				jMainPanelLayout.rowHeights = new int[] { 7 };
				jMainPanelLayout.columnWeights = new double[] { 0.1 };
				jMainPanelLayout.columnWidths = new int[] { 7 };
				getContentPane().setLayout(jMainPanelLayout);
				this.setTitle("SV1 Editor");
				this.setResizable(false);
				{
					jMenuBar = new JMenuBar();
					this.setJMenuBar(jMenuBar);
					{
						jMenuFile = new JMenu();
						jMenuBar.add(jMenuFile);
						jMenuFile.setText("File");
						jMenuFile.setMnemonic('F');
						{
							jMenuFileSend = new JMenuItem();
							jMenuFile.add(jMenuFileSend);
							jMenuFileSend.setText("Send");
							jMenuFileSend
									.addActionListener(new ActionListener() {
										public void actionPerformed(
												ActionEvent evt) {
											jMenuFileSendActionPerformed(evt);
										}
									});
						}
						{
							jMenuItemRequest = new JMenuItem();
							jMenuFile.add(jMenuItemRequest);
							jMenuItemRequest.setText("Request");
							jMenuItemRequest
									.addActionListener(new ActionListener() {
										public void actionPerformed(
												ActionEvent evt) {
											jMenuItemRequestActionPerformed(evt);
										}
									});
						}
					}
					{
						jMenu1 = new JMenu();
						jMenuBar.add(jMenu1);
						jMenu1.setText("sss");
					}
				}
				// Closes the MIDI ports. DISPOSE_ON_CLOSE then disposes the frame.
				this.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent evt) {
						thisWindowClosing(evt);
					}
				});
			}
			{
				jMainPanel = new JPanel();
				BorderLayout jPanel1Layout = new BorderLayout();
				jMainPanel.setLayout(jPanel1Layout);
				getContentPane().add(
						jMainPanel,
						new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
								0, 0));
				{
					jPanelTop = new JPanel();
					GridBagLayout jPanelTopLayout = new GridBagLayout();
					jPanelTopLayout.columnWidths = new int[] { 7, 7, 7 };
					jPanelTopLayout.rowHeights = new int[] { 7, 7, 7 };
					jPanelTopLayout.columnWeights = new double[] { 0.1, 0.1,
							0.1 };
					jPanelTopLayout.rowWeights = new double[] { 0.1, 0.1, 0.1 };
					jMainPanel.add(jPanelTop, BorderLayout.NORTH);
					jPanelTop.setLayout(jPanelTopLayout);
					// Minimum, preferred and maximum sizes are all 670x370, so the layouts never
					// stretch or shrink this panel.
					jPanelTop.setMinimumSize(new java.awt.Dimension(670, 370));
					jPanelTop.setSize(670, 370);
					jPanelTop.setPreferredSize(new java.awt.Dimension(670, 370));
					jPanelTop.setMaximumSize(new java.awt.Dimension(670, 370));
					{
						jPanel1 = new JPanel();
						// The Valve panel sits in row 2, below the port labels in row 0 and the
						// combos in row 1.
						jPanelTop.add(jPanel1, new GridBagConstraints(0, 2, 1,
								1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.BOTH,
								new Insets(0, 0, 0, 0), 0, 0));
						GridBagLayout jPanel1Layout1 = new GridBagLayout();
						jPanel1.setBorder(BorderFactory
								.createTitledBorder("Valve"));
						jPanel1Layout1.rowWeights = new double[] { 0.1 };
						jPanel1Layout1.rowHeights = new int[] { 7 };
						jPanel1Layout1.columnWeights = new double[] { 0.1, 0.1,
								0.1, 0.1, 0.1 };
						jPanel1Layout1.columnWidths = new int[] { 7, 7, 7, 7, 7 };
						jPanel1.setLayout(jPanel1Layout1);
						jPanel1.setOpaque(true);
						{
							// Each knob receives the same image array for both SkinnableKnob
							// arguments.
							Image[] preImages = KnobLoader.getInstance()
									.getArray("/img/main_knob/");

							rotaryKnobEqTreble = new RotaryKnobPlusText();
							jPanel1.add(rotaryKnobEqTreble,
									new GridBagConstraints(0, 0, 1, 1, 0.0,
											0.0, GridBagConstraints.CENTER,
											GridBagConstraints.NONE,
											new Insets(0, 0, 0, 0), 0, 0));
							// These name strings are the same ones createComponents passes to
							// getModel for each knob.
							rotaryKnobEqTreble.setName("TrebleEQ");
							rotaryKnobEqTreble.setKnob(new SkinnableKnob(
									preImages, preImages));
						}
						{
							Image[] preImages = KnobLoader.getInstance()
									.getArray("/img/main_knob/");
							rotaryKnobEqMiddle = new RotaryKnobPlusText();
							jPanel1.add(rotaryKnobEqMiddle,
									new GridBagConstraints(1, 0, 1, 1, 0.0,
											0.0, GridBagConstraints.CENTER,
											GridBagConstraints.NONE,
											new Insets(0, 0, 0, 0), 0, 0));
							rotaryKnobEqMiddle.setName("MiddleEQ");
							rotaryKnobEqMiddle.setKnob(new SkinnableKnob(
									preImages, preImages));
						}
						{
							Image[] preImages = KnobLoader.getInstance()
									.getArray("/img/main_knob/");
							rotaryKnobEqBass = new RotaryKnobPlusText();
							jPanel1.add(rotaryKnobEqBass,
									new GridBagConstraints(2, 0, 1, 1, 0.0,
											0.0, GridBagConstraints.CENTER,
											GridBagConstraints.NONE,
											new Insets(0, 0, 0, 0), 0, 0));
							rotaryKnobEqBass.setName("BassEQ");
							rotaryKnobEqBass.setKnob(new SkinnableKnob(
									preImages, preImages));
						}
						{
							Image[] preImages = KnobLoader.getInstance()
									.getArray("/img/main_knob/");
							rotaryKnobTone = new RotaryKnobPlusText();
							jPanel1.add(rotaryKnobTone, new GridBagConstraints(
									3, 0, 1, 1, 0.0, 0.0,
									GridBagConstraints.CENTER,
									GridBagConstraints.NONE, new Insets(0, 0,
											0, 0), 0, 0));
							rotaryKnobTone.setName("MasterTune");
							rotaryKnobTone.setKnob(new SkinnableKnob(preImages,
									preImages));
						}
					}
					{
						jLabel1 = new JLabel();
						jPanelTop.add(jLabel1, new GridBagConstraints(0, 0, 1,
								1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
								0, 0));
						jLabel1.setText("Midi Devices IN");
					}
					{
						// The device lists are read only once, here. Ports that appear later are
						// not offered until the window is built again.
						MidiDevice.Info[] midiDeviceInfos = MidiSystem
								.getMidiDeviceInfo();
						DefaultComboBoxModel jComboBoxDevicesINModel = new DefaultComboBoxModel();
						for (MidiDevice.Info info : midiDeviceInfos) {
							if (isMidiIN(info)) {
								// DefaultComboBoxModel selects the first element added, so a
								// non-empty list already has a selection before selectMidiPorts
								// runs.
								jComboBoxDevicesINModel.addElement(info);
							}
						}

						jComboBoxDevicesIN = new JComboBox();
						jPanelTop.add(jComboBoxDevicesIN,
								new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
										GridBagConstraints.EAST,
										GridBagConstraints.HORIZONTAL,
										new Insets(0, 0, 0, 0), 0, 0));
						jComboBoxDevicesIN.setModel(jComboBoxDevicesINModel);
						// The listener is attached after the model is filled, so filling it runs
						// no handler. The first run comes from selectMidiPorts or setDeviceIn.
						jComboBoxDevicesIN
								.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent evt) {
										jComboBoxDevicesINActionPerformed(evt);
									}
								});
					}
					{
						jLabel2 = new JLabel();
						jPanelTop.add(jLabel2, new GridBagConstraints(2, 0, 1,
								1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
								0, 0));
						jLabel2.setText("Midi Devices OUT");
					}
					{
						// The full device list is fetched again and filtered by isMidiOUT, so each
						// device is probed once for each list.
						MidiDevice.Info[] midiDeviceInfos = MidiSystem
								.getMidiDeviceInfo();
						DefaultComboBoxModel jComboBoxDevicesOUTModel = new DefaultComboBoxModel();
						for (MidiDevice.Info info : midiDeviceInfos) {
							if (isMidiOUT(info)) {
								jComboBoxDevicesOUTModel.addElement(info);
							}
						}

						jComboBoxDevicesOUT = new JComboBox();
						jPanelTop.add(jComboBoxDevicesOUT,
								new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
										GridBagConstraints.CENTER,
										GridBagConstraints.HORIZONTAL,
										new Insets(0, 0, 0, 0), 0, 0));
						jComboBoxDevicesOUT.setModel(jComboBoxDevicesOUTModel);
						jComboBoxDevicesOUT
								.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent evt) {
										jComboBoxDevicesOUTActionPerformed(evt);
									}
								});
					}
				}
				{
					jPanelPiano = new JXCollapsiblePane();
					GridBagLayout jPanelPianoLayout = new GridBagLayout();
					jPanelPianoLayout.rowWeights = new double[] { 0.1 };
					jPanelPianoLayout.rowHeights = new int[] { 7 };
					jPanelPianoLayout.columnWeights = new double[] { 0.1, 0.1, 0.1,
							0.1, 0.1, 0.1, 0.1, 0.1, 0.1 };
					jPanelPianoLayout.columnWidths = new int[] { 7, 7, 7, 7, 7, 7, 7,
							7, 7 };
					jMainPanel.add(jPanelPiano, BorderLayout.SOUTH);
					jPanelPiano.setLayout(jPanelPianoLayout);
					jPanelPiano.setAnimated(true);
					{
						piano = new Piano(SV1Proxy.NUM_KEYS, 9, SV1Proxy.FIRST_NOTE);
						// A grid width of -1 is GridBagConstraints.RELATIVE. The piano starts in
						// column 1, next to the scale panel, and runs up to the next-to-last
						// column.
						jPanelPiano.add(piano, new GridBagConstraints(1, 0, -1,
								1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0,
										0, 0, 0), 0, 0));
						piano.setSize(462, 70);
						// A preferred width of 1 leaves the width to the HORIZONTAL fill; only the
						// 70-pixel height is fixed.
						piano.setPreferredSize(new java.awt.Dimension(1, 70));
						// The piano starts disabled; the Edit toggle enables it.
						piano.setEnabled(false);
					}
					{
						jPanelScale = new JPanel();
						GridBagLayout jPanelScaleLayout = new GridBagLayout();
						jPanelScaleLayout.columnWidths = new int[] { 7 };
						jPanelScaleLayout.rowHeights = new int[] { 7, 7, 7 };
						jPanelScaleLayout.columnWeights = new double[] { 0.1 };
						jPanelScaleLayout.rowWeights = new double[] { 0.1, 0.1,
								0.1 };
						jPanelPiano.add(jPanelScale, new GridBagConstraints(0,
								0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
								0, 0));
						jPanelScale.setLayout(jPanelScaleLayout);
						{
							jLabelScale = new JLabel();
							jPanelScale.add(jLabelScale,
									new GridBagConstraints(0, 0, 1, 1, 0.0,
											0.0, GridBagConstraints.CENTER,
											GridBagConstraints.NONE,
											new Insets(0, 0, 0, 0), 0, 0));
							jLabelScale.setText("Scale");
						}
						{
							jComboBoxScale = new JComboBox();
							jPanelScale.add(jComboBoxScale,
									new GridBagConstraints(0, 1, 1, 1, 0.0,
											0.0, GridBagConstraints.CENTER,
											GridBagConstraints.HORIZONTAL,
											new Insets(0, 0, 0, 0), 0, 0));
							// The model comes from SV1Proxy. createComponents later also wraps
							// this combo in a ComboBoxView bound to the ScaleList model.
							jComboBoxScale.setModel(SV1Proxy.getInstance()
									.getScaleList());
						}
						{
							jPanelScaleButton = new JPanel();
							GridBagLayout jPanelScaleButtonLayout = new GridBagLayout();
							jPanelScaleButtonLayout.columnWidths = new int[] { 7,
									7, 7 };
							jPanelScaleButtonLayout.rowHeights = new int[] { 7 };
							jPanelScaleButtonLayout.columnWeights = new double[] {
									0.1, 0.1, 0.1 };
							jPanelScaleButtonLayout.rowWeights = new double[] { 0.1 };
							jPanelScale.add(jPanelScaleButton,
									new GridBagConstraints(0, 2, 1, 1, 0.0,
											0.0, GridBagConstraints.CENTER,
											GridBagConstraints.BOTH,
											new Insets(0, 0, 0, 0), 0, 0));
							jPanelScaleButton.setLayout(jPanelScaleButtonLayout);
							{
								jToggleButtonEdit = new JToggleButton();
								jPanelScaleButton.add(jToggleButtonEdit,
										new GridBagConstraints(0, 0, 1, 1, 0.0,
												0.0, GridBagConstraints.CENTER,
												GridBagConstraints.NONE,
												new Insets(0, 0, 0, 0), 0, 0));
								jToggleButtonEdit.setText("Edit");
								jToggleButtonEdit
										.addItemListener(new ItemListener() {
											public void itemStateChanged(
													ItemEvent evt) {
												jToggleButtonEditItemStateChanged(evt);
											}
										});
							}
							{
								jButtonReset = new JButton();
								jPanelScaleButton.add(jButtonReset,
										new GridBagConstraints(1, 0, 1, 1, 0.0,
												0.0, GridBagConstraints.CENTER,
												GridBagConstraints.NONE,
												new Insets(0, 0, 0, 0), 0, 0));
								jButtonReset.setText("Reset");
							}
							{
								jButtonStore = new JButton();
								jPanelScaleButton.add(jButtonStore,
										new GridBagConstraints(2, 0, 1, 1, 0.0,
												0.0, GridBagConstraints.CENTER,
												GridBagConstraints.NONE,
												new Insets(0, 0, 0, 0), 0, 0));
								jButtonStore.setText("Store");
							}
						}
					}
				}
				{
					// Built from the pane's TOGGLE_ACTION, so a click collapses or expands the
					// piano pane. setText replaces the action's label.
					toggle = new JButton(jPanelPiano.getActionMap().get(
							JXCollapsiblePane.TOGGLE_ACTION));
					jMainPanel.add(toggle, BorderLayout.CENTER);
					toggle.setText("Show/Hide Piano Panel");
					toggle.setSize(60, 20);
					// The frame is repacked whenever this button is resized; see
					// toggleComponentResized.
					toggle.addComponentListener(new ComponentAdapter() {
						public void componentResized(ComponentEvent evt) {
							toggleComponentResized(evt);
						}
					});
				}
				// Store is handled through a MouseListener rather than an ActionListener, so it
				// reacts to mouse clicks only and not to keyboard activation.
				jButtonStore.addMouseListener(new MouseAdapter() {

					public void mouseClicked(MouseEvent evt) {
						jButtonStoreMouseClicked(evt);
					}
				});
			}
			pack();
			// This overrides the packed size. main packs again after centering.
			this.setSize(755, 643);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selects the combo entries whose text equals the port names stored in SV1Proxy, ignoring
	 * case; the first match wins. A MidiDevice.Info shows its device name as its text. A null or
	 * unmatched name leaves the automatic first selection in place. Each setSelectedItem fires the
	 * combo's action handler, which opens the port.
	 */
	private void selectMidiPorts() {
		String name = SV1Proxy.getInstance().getMidiIN();
		int value = jComboBoxDevicesIN.getItemCount();
		for (int i = 0; i < value; ++i) {
			Object name_device = jComboBoxDevicesIN.getItemAt(i);

			if (name_device.toString().equalsIgnoreCase(name)) {
				jComboBoxDevicesIN.setSelectedItem(name_device);
				break;
			}
		}

		name = SV1Proxy.getInstance().getMidiOUT();

		value = jComboBoxDevicesOUT.getItemCount();
		for (int i = 0; i < value; ++i) {
			Object name_device = jComboBoxDevicesOUT.getItemAt(i);

			if (name_device.toString().equalsIgnoreCase(name)) {
				jComboBoxDevicesOUT.setSelectedItem(name_device);
				break;
			}
		}

	}

	/**
	 * MouseListener methods; all five bodies are empty.
	 */
	public void mouseClicked(MouseEvent arg0) {
	}

	public void mouseEntered(MouseEvent arg0) {
	}

	public void mouseExited(MouseEvent arg0) {
	}

	public void mousePressed(MouseEvent arg0) {
	}

	public void mouseReleased(MouseEvent arg0) {
	}

	/**
	 * A finished receive undoes one startRecive. cancelRecive routes here too, so a cancelled
	 * receive also lowers the counter.
	 */
	public void endRecive(DumpReciver caller) {
		enableGUI();
	}

	public void startRecive(DumpReciver caller) {
		disableGUI();
	}

	/**
	 * Progress values are ignored.
	 */
	public void nextPacket(double d) {
	}

	public void cancelRecive(DumpReciver reciver_instance) {
		this.endRecive(reciver_instance);
	}

	/**
	 * Sending raises the same counter as receiving, so a send that overlaps a receive keeps the
	 * wait cursor until both have ended.
	 */
	public void sendingBegin() {
		disableGUI();
	}

	public void sendingEnd() {
		enableGUI();
	}

	// Nested begin/end calls are counted; the wait cursor is cleared only when all have ended.
	private void disableGUI() {

		// Only the cursor changes here; the content pane's enabled state is left as it is.
		nDisabled++;
		java.awt.Component app = getContentPane();
		app.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
	}

	private void enableGUI() {

		// Example: two starts bring the count to 2. One end brings it to 1 and the wait cursor
		// stays. The second end brings it to 0 and restores the default cursor.
		nDisabled--;
		if (nDisabled == 0) {
			java.awt.Component app = getContentPane();
			app.setEnabled(true);
			app.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
		}
	}

	private boolean isMidiOUT(MidiDevice.Info info) {

		MidiDevice device = null;

		try {
			device = MidiSystem.getMidiDevice(info);
		} catch (MidiUnavailableException exception) {
			JOptionPane.showMessageDialog(this, exception.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);

		}

		// getMaxReceivers returns -1 for "unlimited", so any nonzero value counts. A device that
		// accepts messages is an output from this application's side. One the system could not
		// supply is left out.
		return (device != null && device.getMaxReceivers() != 0);
	}

	/**
	 * Mirror of isMidiOUT. A device with transmitters (nonzero, where -1 means unlimited) sends
	 * messages, so it counts as an input here. A device the system cannot supply shows an error
	 * dialog and is left out.
	 */
	private boolean isMidiIN(MidiDevice.Info info) {
		MidiDevice device = null;

		try {
			device = MidiSystem.getMidiDevice(info);
		} catch (MidiUnavailableException exception) {
			JOptionPane.showMessageDialog(this, exception.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);

		}
		return (device != null && device.getMaxTransmitters() != 0);
	}

	/**
	 * Sends one byte array as a single SysexMessage on the given device, opening the device if
	 * needed. The finally block closes the device in every case, even if it was open before the
	 * call. Errors are shown in a dialog.
	 */
	private void sendMessage(MidiDevice deviceOut, byte[] data) {
		try {

			if (deviceOut.isOpen() != true)
				deviceOut.open();

			Receiver reciver = deviceOut.getReceiver();

			SysexMessage sysexMessage = new SysexMessage();
			// setMessage takes the whole array as the message, status byte first. A bad status
			// byte raises InvalidMidiDataException, which ends up in the dialog.
			sysexMessage.setMessage(data, data.length);
			// A timestamp of -1 means the message carries no time stamp.
			reciver.send(sysexMessage, -1);

		} catch (MidiUnavailableException exception) {
			JOptionPane.showMessageDialog(this, exception.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);

		} catch (InvalidMidiDataException exception) {
			JOptionPane.showMessageDialog(this, exception.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);

		} finally {
			if (deviceOut.isOpen() == true)
				deviceOut.close();
		}

	}

	/**
	 * Reopens the input after the selection changes. The event is never read, so setDeviceIn can
	 * pass null.
	 */
	private void jComboBoxDevicesINActionPerformed(ActionEvent evt) {
		// The previous input is closed first, so only one input port stays open through this
		// handler.
		if (this.deviceIn != null)
			if (this.deviceIn.isOpen()) {
				this.deviceIn.close();
			}

		MidiDevice.Info midiInfo = (MidiDevice.Info) jComboBoxDevicesIN
				.getSelectedItem();
		try {
			this.deviceIn = MidiSystem.getMidiDevice(midiInfo);

			if (this.deviceIn.isOpen() == false) {
				this.deviceIn.open();
			}

			// Two transmitters are requested from the same port, one for each receiver, so
			// incoming messages reach both the rootReceiver chain and the DumpReciver singleton.
			// rootReceiver must already have been built by createComponents.
			this.deviceIn.getTransmitter().setReceiver(this.rootReceiver);
			this.deviceIn.getTransmitter().setReceiver(
					DumpReciver.getInstance());
			// Registers this frame for start, end and cancel notices, which drive the wait cursor.
			DumpReciver.getInstance().addReciverListner(this);

		} catch (MidiUnavailableException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Opens the selected output port and hands its receiver to the ControlTransmitter singleton,
	 * so outgoing control data goes to this port. Errors are printed and shown in a dialog, and in
	 * that case ControlTransmitter keeps whatever receiver it had before.
	 */
	private void setDeviceOut() {
		MidiDevice.Info midiInfo = (MidiDevice.Info) jComboBoxDevicesOUT
				.getSelectedItem();
		try {
			this.deviceOut = MidiSystem.getMidiDevice(midiInfo);

			if (this.deviceOut.isOpen() == false) {
				this.deviceOut.open();
			}

			ControlTransmitter.getInstance().setReceiver(
					this.deviceOut.getReceiver());
		} catch (MidiUnavailableException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	private void setDeviceIn() {
		MidiDevice.Info midiInfo = (MidiDevice.Info) jComboBoxDevicesIN
				.getSelectedItem();
		try {
			this.deviceIn = MidiSystem.getMidiDevice(midiInfo);

			// Still closed when no stored name selected a port: opening it the way a selection
			// does also attaches the receivers.
			if (this.deviceIn.isOpen() == false) {
				jComboBoxDevicesINActionPerformed(null);
			}

		} catch (MidiUnavailableException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Binds each view to a DataModel fetched by name from SV1Proxy. The four knob models are also
	 * passed to conectModelToSV1; the Piano and ScaleList models are only bound to their views.
	 * Last, it builds rootReceiver as a chain: a MIDIDataController wraps a MIDIStringController,
	 * which wraps a DummyReceiver.
	 */
	private void createComponents() {
		DataModel model = null;
		model = SV1Proxy.getInstance().getModel("BassEQ", true, true);
		rotaryKnobEqBass.setInternalModel(model);
		SV1Proxy.getInstance().conectModelToSV1(model);

		model = SV1Proxy.getInstance().getModel("MiddleEQ", true, true);
		rotaryKnobEqMiddle.setInternalModel(model);
		SV1Proxy.getInstance().conectModelToSV1(model);

		model = SV1Proxy.getInstance().getModel("TrebleEQ", true, true);
		rotaryKnobEqTreble.setInternalModel(model);
		SV1Proxy.getInstance().conectModelToSV1(model);

		model = SV1Proxy.getInstance().getModel("MasterTune", true, true);
		rotaryKnobTone.setInternalModel(model);
		SV1Proxy.getInstance().conectModelToSV1(model);

		model = SV1Proxy.getInstance().getModel("Piano", true, true);
		piano.setInternalModel(model);

		model = SV1Proxy.getInstance().getModel("ScaleList", true, true);
		// The combo is wrapped in a view so it can take a model the same way the knobs do.
		scaleView = new ComboBoxView(jComboBoxScale);
		scaleView.setInternalModel(model);

		rootReceiver = new MIDIDataController(
				new MIDIStringController(new DummyReceiver()));
	}

	/**
	 * Closes whichever ports are open. Either field may still be null if setup did not reach it.
	 */
	private void thisWindowClosing(WindowEvent evt) {
		if (this.deviceIn != null)
			if (this.deviceIn.isOpen())
				this.deviceIn.close();

		if (this.deviceOut != null)
			if (this.deviceOut.isOpen())
				this.deviceOut.close();

	}

	/**
	 * Sends a chosen file as a dump. The output's receiver feeds a DumpServer, and an input
	 * transmitter is pointed at the same server so the device's replies reach it during sendFile.
	 * The finally block closes the receiver and transmitter obtained here and calls remove(this)
	 * on the server. Cancelling the chooser returns before any port is touched.
	 */
	private void jMenuFileSendActionPerformed(ActionEvent evt) {
		File tmp = null;
		int value = chooser.showOpenDialog(this);

		if (value != JFileChooser.APPROVE_OPTION)
			return;

		tmp = chooser.getSelectedFile();

		DumpServer server = null;
		javax.sound.midi.Transmitter transmitter = null;
		javax.sound.midi.Receiver reciver = null;
		try {
			if (this.deviceOut.isOpen() != true)
				this.deviceOut.open();

			reciver = deviceOut.getReceiver();
			server = DumpServer.createInstance(reciver);
			transmitter = this.deviceIn.getTransmitter();
			// This transmitter is separate from the ones feeding rootReceiver and DumpReciver, and
			// it is closed again in the finally block.
			transmitter.setReceiver(server);

			server.sendFile(tmp);

		} catch (MidiUnavailableException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		} finally {
			if (reciver != null)
				reciver.close();

			if (transmitter != null)
				transmitter.close();

			if (server != null)
				server.remove(this);

		}

	}

	/**
	 * Closing first means setDeviceOut opens the newly chosen port while no other output is held
	 * open through this field.
	 */
	private void jComboBoxDevicesOUTActionPerformed(ActionEvent evt) {
		// As for the input, the previous output device is closed before another is opened.
		if (this.deviceOut != null && this.deviceOut.isOpen())
			this.deviceOut.close();
		this.setDeviceOut();
	}

	/**
	 * Asks for a string and has a DumpSession request it. The session's stream is then parsed into
	 * a fresh ResourceManager and each resource is printed to standard output. This local res
	 * hides the field of the same name. Read errors are printed, and whatever was appended before
	 * the error is still listed.
	 */
	private void jMenuItemRequestActionPerformed(ActionEvent evt) {
		String mode = JOptionPane.showInputDialog(this, "String to Request");
		DumpSession session = new DumpSession();
		session.setStringToRequest(mode);
		session.sendRequestAndWait();

		ResourceManager res = new ResourceManager();
		try {
			InputStream stream = session.getInputStream();
			res.appendResources(stream);
			stream.close();
		} catch (FileNotFoundException error) {
			error.printStackTrace();
		} catch (IOException error) {
			error.printStackTrace();
		}

		// Resources are copied into the array in index order, 0 to count-1, as they are printed.
		int value = res.getResourcesCount();
		Resource[] array = new Resource[value];

		for (int i = 0; i < value; ++i) {
			array[i] = res.getResource(i);
			System.out.println(array[i]);
		}

	}

	/**
	 * Turning Edit on enables the piano and shows and enables the tone knob; turning it off
	 * reverses both. Before the first toggle, the knob keeps its initial visible state while the
	 * piano stays disabled.
	 */
	private void jToggleButtonEditItemStateChanged(ItemEvent evt) {
		int state = evt.getStateChange();
		switch (state) {
		case ItemEvent.SELECTED:
			piano.setEnabled(true);
			rotaryKnobTone.setEnabled(true);
			rotaryKnobTone.setVisible(true);
			break;
		case ItemEvent.DESELECTED:
			piano.setEnabled(false);
			rotaryKnobTone.setEnabled(false);
			rotaryKnobTone.setVisible(false);
			break;
		default:
			;
		}
	}

	/**
	 * Repacks the non-resizable frame so it follows the preferred size of its contents whenever
	 * the layout changes the toggle button's size.
	 */
	private void toggleComponentResized(ComponentEvent evt) {
		pack();
	}

	/**
	 * Reads the selected scale's text, then opens a StoreScaleDialog owned by this frame. A scale
	 * must be selected, because toString is called on the selection.
	 */
	private void jButtonStoreMouseClicked(MouseEvent evt) {
		String scale = jComboBoxScale.getSelectedItem().toString();
		new StoreScaleDialog(this).setVisible(true);
	}
}
