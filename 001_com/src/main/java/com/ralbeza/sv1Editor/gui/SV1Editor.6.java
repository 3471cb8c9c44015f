package com.ralbeza.sv1Editor.gui;
import com.ralbeza.chunkLibrary.exceptions.ChunkException;
import com.ralbeza.chunkLibrary.resources.Resource;
import com.ralbeza.chunkLibrary.resources.ResourceManager;
import com.ralbeza.chunkLibrary.util.ChannelTools;
import com.ralbeza.sv1Editor.controller.DefaultValueController;
import com.ralbeza.sv1Editor.controller.IGUI;
import com.ralbeza.sv1Editor.controller.TransferActionListener;
import com.ralbeza.sv1Editor.gui.component.SkinnableKnob;
import com.ralbeza.sv1Editor.model.DataModel;
import com.ralbeza.sv1Editor.model.ISynchronizerListener;
import com.ralbeza.sv1Editor.model.SV1Proxy;
import com.ralbeza.sv1Editor.protocol.IMidiManagerListener;
import com.ralbeza.sv1Editor.protocol.fileDump.DumpServer;
import com.ralbeza.sv1Editor.protocol.fileDump.DumpSession;
import com.ralbeza.sv1Editor.views.ComboBoxView;
import com.ralbeza.sv1Editor.views.FrequencyFormatter;
import com.ralbeza.sv1Editor.views.LabelIconView;
import com.ralbeza.sv1Editor.views.LabelView;
import com.ralbeza.sv1Editor.views.ListView;
import com.ralbeza.sv1Editor.views.NoteFreqView;
import com.ralbeza.sv1Editor.views.Piano;
import com.ralbeza.sv1Editor.views.RotaryKnobPlusText;
import com.ralbeza.sv1Editor.views.SpinnerView;
import com.ralbeza.sv1Editor.views.StatusView;
import com.ralbeza.sv1Editor.views.StringArrayFormatter;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Properties;
import javax.sound.midi.MidiDevice;
import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SV1Editor extends JFrame implements IGUI, IMidiManagerListener, ISynchronizerListener, DragSourceListener,
		PropertyChangeListener, ActionListener, ChangeListener {
	private JTabbedPane jTabbedPaneBackup;
	private JComboBox jComboBoxScale;
	private Piano piano;
	private LabelView jlabelViewFreq;
	private final PreviewHandler previewHandler = new PreviewHandler();
	private JComboBox jComboBoxNote;
	private JButton jButtonSendAll;
	private JMenuItem jMenuItemTransmit;
	private RotaryKnobPlusText rotaryKnobEqBass;
	private RotaryKnobPlusText rotaryKnobEqTreble;
	private RotaryKnobPlusText rotaryKnobEqMiddle;
	private JToggleButton jToggleButtonEqOnOff;
	private JToggleButton jToggleButtonCompare;
	private JList jListScales;
	private JList jListFavorites;
	private JList jListPresets;

	private JFileChooser jFileChooser;

	private Properties preferences;

	private TransferActionListener transActlistener;
	private LabelView labelViewMidFreq;
	private JToggleButton jToggleButtonAmpModels;
	private JSpinner jSpinnerTouchFixed;
	private JComboBox jComboBoxTotalFX;
	private JComboBox jComboBoxReverb;
	private JComboBox jComboBoxModulation;
	private JToggleButton jToggleButtonTotalFXOn;
	private JToggleButton jToggleButtonReverbOnOff;
	private JToggleButton jToggleButtonModulationOnOff;
	private JToggleButton jToggleButtonMIDI;
	private LabelView labelViewTouchDown;
	private SkinnableKnob skinnableKnobTouch;
	private JComboBox jComboBoxMidiChannel;
	private RotaryKnobPlusText rotaryKnobTranspose;
	private RotaryKnobPlusText rotaryKnobTune;
	private JComboBox jComboBoxCabinet;
	private JComboBox jComboBoxAMP;
	private SkinnableKnob rotaryKnobMidFreq;
	private JComboBox jComboBoxPreFX;
	private JToggleButton jToggleButtonPreFX;
	private ComboBoxView scalesComboView;
	private ComboBoxView noteView;
	private ComboBoxView preFXView;
	private ComboBoxView ampView;
	private ComboBoxView cabinetView;
	private ComboBoxView modulationFXView;
	private ComboBoxView reverbDelayView;
	private ComboBoxView totalFXView;
	private ComboBoxView midiChannelView;
	private SpinnerView touchFixedView;
	private ListView presetsView;
	private ListView favoritesView;
	private ListView scalesListView;

	private MidiDevice in;
	private MidiDevice out;
	/*
	 * Lock guarding the backup transfer
	 */
	private final Object freezeLock = new Object();
	private JToggleButton jToggleButtonSwitchMain;
	private LabelIconView labelIconValve;
	/**
	 * Preferences live in ".SV-1 Editor" inside the user's home directory.
	 */
	private static final File appDirectory = new File(new File(System.getProperty("user.home")), ".SV-1 Editor");
	private Object[] dialogElements;
	/**
	 * The name is compared in lower case, so "Mac OS X" matches.
	 */
	private static final boolean IS_MAC_OS = System.getProperty("os.name").toLowerCase().startsWith("mac");

	/**
	 * Brings the tab at tabIndex to the front when its list model changes. A value of -1, or a tab
	 * that is already selected, leaves the tabs alone.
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
			if ((tabIndex == jTabbedPaneListSV1.getSelectedIndex()) || (idx == -1))
				return;
			jTabbedPaneListSV1.setSelectedIndex(tabIndex);
		}
	}

	/**
	 * Binds each named SV1 model to its widget, then registers it with conectModelToSV1. Models
	 * that only report state get this editor or another listener instead.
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
		// The default of 90 is set before any view is bound to this model.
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

		DataModel notePianoModel = proxy.getModel("Piano", true, false);
		DataModel tuneModel = proxy.getModel("Tune", true, false);
		new NoteFreqView(jlabelViewFreq, notePianoModel, tuneModel);
		noteView = new ComboBoxView(jComboBoxNote);
		noteView.setInternalModel(notePianoModel);
		piano.setInternalModel(notePianoModel);
		proxy.conectModelToSV1(notePianoModel);

		scalesComboView = new ComboBoxView(jComboBoxScale);
		model = proxy.getModel("ScaleList", true, false);
		// Fire-always is set on the scale combo model and on both preset list models, each before
		// its view binds.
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
		// The labels are offset by the model minimum, so the minimum shows "Normal" and the
		// minimum plus 7 shows "Fixed".
		StringArrayFormatter formatter = new StringArrayFormatter(model.getMinimum(),
				new String[] { "Normal", "Soft1", "Soft2", "Medium1", "Medium2", "Hard1", "Hard2", "Fixed" });
		labelViewTouchDown.setFormatter(formatter);
		labelViewTouchDown.setInternalModel(model);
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

		model = proxy.getModel("SelectedPreset", true, false);
		model.setFireAlways(true);

		presetsView = new ListView(jListPresets);
		presetsView.setClearEnabled(true);
		presetsView.setInternalModel(model);
		presetsView.setDialogElements(dialogElements);
		// A change in the presets list brings tab 0 forward; the favorites list uses tab 1.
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
		presetsView.setChangedModel(model);
		favoritesView.setChangedModel(model);
		model.addChangeListener(this);

		model = proxy.getModel("HasNoises", true, false);
		model.addChangeListener(this);

		model = proxy.getModel("Demo", true, false);
		model.addChangeListener(this);

		model = proxy.getModel("Preview", true, false);
		previewHandler.setInternalModel(model);

	}

	private void thisWindowClosing(WindowEvent e) {
		// MIDI ports are closed here only off macOS. On macOS the process ends with System.exit(0)
		// after the preferences are saved.
		if (!IS_MAC_OS) {
			closeMidiPort();
		}
		if (jTabbedPaneBackup != null) {
			jTabbedPaneBackup.removeAll();
		}
		try {
			Point p = getLocation();
			// The location is stored as "x,y", for example "120,80", in preferences.xml under the
			// application directory.
			preferences.setProperty("windowLoc", p.x + "," + p.y);
			File file = new File(SV1Editor.appDirectory, "preferences.xml");
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			preferences.storeToXML(fileOutputStream, "This is a configuration file, don't modify it!");
		} catch (FileNotFoundException e1) {
			// Save errors are reported but do not stop the window from closing.
			JOptionPane.showMessageDialog(this, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e1) {
			JOptionPane.showMessageDialog(this, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		if (IS_MAC_OS) {
			System.exit(0);
		}
	}

	private void closeMidiPort() {
		// Each port is closed only if it exists and is still open, so calling this twice does
		// nothing more.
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

	private static final Font knobFont = new Font("Tahoma", Font.PLAIN, 11);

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

	private void jButtonBackupDataActionPerformed(ActionEvent e) {
		// Holding freezeLock keeps two backup requests from running at once. While the main switch
		// is disabled no backup starts.
		synchronized (freezeLock) {
			if (!jToggleButtonSwitchMain.isEnabled())
				return;
			int result = jFileChooser.showSaveDialog(this);
			if (result != JFileChooser.APPROVE_OPTION)
				return;
			File file = jFileChooser.getSelectedFile();
			String filePath = file.getAbsolutePath();
			// The extension check ignores case, so "a.SV1" is kept as is and "a" becomes "a.sv1".
			if (!filePath.toLowerCase().endsWith(".sv1")) {
				filePath += ".sv1";
				file = new File(filePath);
			}
			if (file.exists()) {
				int overwrite = JOptionPane.showConfirmDialog(this, "Overwrite existing file?", "Confirm Overwrite",
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				// Only Cancel aborts; any other answer goes on and overwrites the file.
				if (overwrite == JOptionPane.CANCEL_OPTION) {
					return;
				}
			}
			frezee();
			StringBuilder selBanks = new StringBuilder();
			selBanks.append("F16");
			// The request string lists family 16 first, with banks B0 to B5 holding P0 to P5 each,
			// then bank B24 with P0 to P7. It then lists family 3 with B0P0 and B1P0, then bank B9
			// with P0 to P7, and ends in ".SV1". It starts "F16B0P0P1P2P3P4P5B1P0..." and names 54
			// entries: 36 plus 8 under F16, and 2 plus 8 under F3.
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
			boolean sessionResult = dmpSession.sendRequestAndWait();
			if (!sessionResult) {
				JOptionPane.showMessageDialog(this, "An error has occurred transferring the resources", "Error",
						JOptionPane.ERROR_MESSAGE);
				// A failed transfer must thaw here, because the finally block below, which thaws
				// on every later path, has not been entered yet.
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
				ChannelTools.fastChannelCopy(readChannel, writeChannel);
			} catch (FileNotFoundException e1) {
				JOptionPane.showMessageDialog(this, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			} catch (IOException e1) {
				JOptionPane.showMessageDialog(this, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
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
				// Opening the backup
				openBackup(sourceFile);
				thaw();
			}
		}

	}

	private void transmit(ActionEvent e) {
		// Only the Transmit menu item and the Send All button start a transfer; other sources
		// reaching this handler are ignored.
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
		// Only Yes proceeds; No or closing the dialog leaves the device untouched.
		if (confirm != JOptionPane.YES_OPTION) {
			return;
		}
		frezee();
		ResourceManager manager = new ResourceManager();
		// The selected backup panel must hold JLists with a DefaultListModel at child indexes 0, 2
		// and 4. Their resources are appended to one manager in that order and sent as "BKP.TMP".
		DefaultListModel model = (DefaultListModel) ((JList) jBackupPanel.getComponent(0)).getModel();
		fillManager(model, manager, null);

		model = (DefaultListModel) ((JList) jBackupPanel.getComponent(2)).getModel();
		fillManager(model, manager, null);

		model = (DefaultListModel) ((JList) jBackupPanel.getComponent(4)).getModel();
		fillManager(model, manager, null);
		try {
			sendToSV1("BKP.TMP", manager);
		} catch (IOException e1) {
			JOptionPane.showMessageDialog(this, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		} catch (ChunkException e1) {
			JOptionPane.showMessageDialog(this, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		} finally {
			// thaw runs on success and on both error paths, pairing the frezee above.
			thaw();
		}
	}

	private void jButtonPreviewActionPerformed(ActionEvent e) {
		frezee();
		JComponent source = transActlistener.getFocusOwner();

		if (source instanceof JList) {
			Object selection = ((JList) source).getSelectedValue();
			// The instanceof test also rejects null.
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
		// Every branch reaches here, so the frezee above is always matched by one thaw.
		thaw();
	}

	/**
	 * Wraps one preset in its own manager and sends it as "preview.sv1". Errors are shown in a
	 * dialog, not passed on to the caller.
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

	private void sendToSV1(String fileName, ResourceManager manager) throws IOException, ChunkException {
		// The whole resource set is serialized into memory before sending, so nothing reaches the
		// device if saveResources fails.
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		ByteArrayInputStream stream = null;
		manager.saveResources(file);
		file.close();
		byte[] buffer = file.toByteArray();
		stream = new ByteArrayInputStream(buffer);
		DumpServer.getInstance().sendAndWait(stream, fileName);
		stream.close();
	}

	private static final Color labelBackgroundAvaibleColor = new Color(244, 128, 0);

	private static final Color labelForegrondNoAvailableColor = new Color(120, 185, 221);

}
