package com.ralbeza.sv1Editor.gui;
import com.ralbeza.chunkLibrary.resources.Resource;
import com.ralbeza.effetcs.FX;
import com.ralbeza.sv1Editor.controller.DefaultValueController;
import com.ralbeza.sv1Editor.controller.IGUI;
import com.ralbeza.sv1Editor.gui.component.JImagePanel;
import com.ralbeza.sv1Editor.gui.component.SkinnableKnob;
import com.ralbeza.sv1Editor.model.DataModel;
import com.ralbeza.sv1Editor.model.ISynchronizerListener;
import com.ralbeza.sv1Editor.model.SV1Proxy;
import com.ralbeza.sv1Editor.protocol.ControlTransmitter;
import com.ralbeza.sv1Editor.protocol.DataUID;
import com.ralbeza.sv1Editor.protocol.IMidiManagerListener;
import com.ralbeza.sv1Editor.protocol.MessageEncoding;
import com.ralbeza.sv1Editor.protocol.SysExAddress;
import com.ralbeza.sv1Editor.views.FrequencyFormatter;
import com.ralbeza.sv1Editor.views.IView;
import com.ralbeza.sv1Editor.views.LabelView;
import com.ralbeza.sv1Editor.views.ListView;
import com.ralbeza.sv1Editor.views.RotaryKnobPlusText;
import com.ralbeza.sv1Editor.views.StatusView;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Properties;
import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SV1Editor extends JFrame
		implements IGUI, IMidiManagerListener,
		ISynchronizerListener, DragSourceListener,
		PropertyChangeListener, ActionListener, ChangeListener
{

	private JPanel currentEditing;
	private JImagePanel jPanelMain;
	private JPanel jPanelEditing;
	private JLabel jLabelResourceName;
	private JList jListPresets;
	private JTabbedPane jTabbedPaneListSV1;
	private JPanel jPanelEditor;
	private Preferences preferencesDialog;
	private Properties preferences;
	private Image[] mainKnobImages;
	private Image[] littleKnobImages;
	private Image[] activeMainKnobImages;
	private Image[] activeLittleKnobImages;
	private JSpinner jSpinnerTouchFixed;
	private JComboBox jComboBoxTotalFX;
	private JComboBox jComboBoxReverb;
	private JComboBox jComboBoxModulation;
	private ListView presetsView;
	private ListView favoritesView;
	private RotaryKnobPlusText rotaryKnobNoiseVol;
	private StatusView statusViewTrackOnOff;
	private JToggleButton jToggleButtonSwitchMain;
	private JToggleButton jToggleButtonSwitchToNoise;
	private ButtonGroup buttonGroupMainPanel;
	private JToggleButton jToggleButtonTotalFx;
	private JToggleButton jToggleButtonReverb;
	private JToggleButton jToggleButtonModulation;
	private ButtonGroup buttonGroupEffect;
	private JToggleButton jToggleButtonSwitchBackup;
	private final JCheckBox showAgain;
	private JPanel jPanelNoise;
	private StatusView statusViewNoiseByPass;
	private RotaryKnobPlusText rotaryKnobNoiseEqBass;
	private RotaryKnobPlusText rotaryKnobNoiseEqMiddle;
	private RotaryKnobPlusText rotaryKnobNoiseEqTreble;
	private SkinnableKnob rotaryKnobNoiseMidFreq;
	private LabelView labelViewNoiseMidFreq;
	private StatusView statusViewNoiseEqOnOff;

/**
 * Built once on first use. Later calls return the same panel with its controls and model bindings.
 * The null layout means every child is placed by its setBounds values.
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
			// Each control follows the same order: fetch the model, bind it to the view, register
			// its UID for synchronization, then connect it to the SV1.
			tmp = proxy.getModel("NoiseMute", true, false);
			statusViewTrackOnOff.setInternalModel(tmp);
			proxy.addUIDToSynchronize(tmp.getUid());
			proxy.conectModelToSV1(tmp);
			
			rotaryKnobNoiseVol = new RotaryKnobPlusText();
			jPanelNoise.add(rotaryKnobNoiseVol);
			rotaryKnobNoiseVol.setBounds(95, 60, 62, 97);
			setKnobLayout(rotaryKnobNoiseVol, activeMainKnobImages, mainKnobImages);
			tmp = proxy.getModel("NoiseVolume", true, false);
			// The default is set before the knob binds the model, so the knob sees it from the
			// start.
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
			// The label shares the mid-frequency knob's model, so it shows the same value through
			// FrequencyFormatter.
			labelViewNoiseMidFreq.setInternalModel(tmp);
		}
		return jPanelNoise;
	}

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
				// The old panel is removed before the new one is added, so the editor holds
				// exactly one panel at a time. All of this runs later on the event thread, between
				// frezee() and thaw().
				jPanelEditor.remove(currentEditing);
				if (jToggleButtonSwitchBackup.isSelected())
					currentEditing = getBackupPanel();
				else
				{
					SV1Proxy proxy = SV1Proxy.getInstance();
					DataModel model = proxy.getModel("Preview", false, false);
					// When Preview is non-zero, the current preset or favorite is re-applied on
					// leaving the backup panel. A missing Preview model skips this.
					if (model != null && model.getValue() != 0)
					{
						DataModel m;
						// A selection in the presets list takes priority. With none there, the
						// favorite selection is used.
						if (jListPresets.getSelectedIndex() != -1)
							m = proxy.getModel("SelectedPreset", false, false);
						else
							m = SV1Proxy.getInstance().getModel("SelectedFavorite", false, false);
						// The dirty mark is set before the value is assigned to itself. Keep this
						// order, because the assignment alone does not change the value.
						m.setDirty();
						m.setValue(m.getValue());
					}
	
					// Only the two panel buttons pick a new panel. Any other source leaves
					// currentEditing as it is, and that panel is added back below.
					if (evt.getSource() == jToggleButtonSwitchMain)
						currentEditing = jPanelEditing;
					else if (evt.getSource() == jToggleButtonSwitchToNoise)
						currentEditing = getNoisePanel();
				}
				
				SV1Editor.this.jPanelEditor.add(currentEditing, BorderLayout.CENTER);
				
				// The background image is refreshed after the swap because it depends on which
				// panel is now shown.
				jPanelMain.setImage(getImageBackground());
				thaw();
			}
		});
	}



private void jToggleButtonAmpModelsActionPerformed(ActionEvent evt) {
		
		// Sends 1 when the button is selected and 0 otherwise, to address (12, 0) in the preset
		// parameter group.
		int value = ((JToggleButton)evt.getSource()).isSelected() ? 1 : 0;
		DataUID dataUID = new DataUID(MessageEncoding.Group.grpPresetParam, new SysExAddress((byte)12, (byte)0x00));
		ControlTransmitter.getInstance().send(dataUID, value);
	}



private ButtonGroup getButtonGroupEffect() {
		if (buttonGroupEffect == null) {
			buttonGroupEffect = new ButtonGroup();
		}
		return buttonGroupEffect;
	}



private void jToggleButtonTotalFxItemStateChanged(ItemEvent evt) {
		// Item events fire on both select and deselect. Only the selected button loads its effect,
		// so one switch loads one FX.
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



private void jMenuItemPreferencesActionPerformed(ActionEvent evt) {
		if (preferencesDialog == null)
			preferencesDialog = new Preferences(this);
		preferencesDialog.setPreferences(preferences);
		preferencesDialog.setModal(true);
		preferencesDialog.setLocationRelativeTo(this);
		// The dialog is modal, so this call blocks until it closes, and the preference below is
		// read after the user's edits.
		preferencesDialog.setVisible(true);
		// parseBoolean gives false for a missing "alert" property, which turns alerts off.
		boolean showAlert = Boolean.parseBoolean(preferences.getProperty("alert"));
		presetsView.setAlertEnabled(showAlert);
		favoritesView.setAlertEnabled(showAlert);
		// Turning alerts on also clears the showAgain box.
		if (showAlert)
			showAgain.setSelected(false);
	}



private ButtonGroup getButtonGroupMainPanel() {
		if (buttonGroupMainPanel == null) {
			buttonGroupMainPanel = new ButtonGroup();
		}
		return buttonGroupMainPanel;
	}


	private class PreviewHandler implements ListSelectionListener, IView
	{
		
		private BoundedRangeModel model;
		private ArrayList<JList> lists = new ArrayList<JList>();
		
		public PreviewHandler()
		{
		}
	
		public void valueChanged(ListSelectionEvent e)
		{
			// Locking on model needs setInternalModel to have been called first. A null model
			// makes synchronized throw a NullPointerException.
			synchronized (model)
			{
				// Previews happen only while the Preview value is non-zero and the selection has
				// settled. Intermediate events from a drag-select are ignored.
				if (model.getValue() == 0 || e.getValueIsAdjusting())
					return;
	
				Object obj = ((JList)e.getSource()).getSelectedValue();
				if (obj == null)
					return;
				
				Resource resource = (Resource)obj;
				// Only resources whose family is 16 are previewed.
				if (resource.getInfo().getFamily() != 16)
					return;
				
				preview(resource);
			}
		}

		public BoundedRangeModel getInternalModel() {
			return model;
		}

		public void setInternalModel(BoundedRangeModel model) {
			// The listener moves from the old model to the new one, so only one model drives this
			// handler. Null detaches it.
			if (this.model != null)
				this.model.removeChangeListener(this);
			this.model = model;
			if (this.model != null)
			{
				this.model.addChangeListener(this);
				synchronized (model)
				{
					// The current state is applied at once, so the lists match the model without
					// waiting for its next change.
					stateChanged(new ChangeEvent(model));
				}
			}
		}

		public void stateChanged(ChangeEvent e)
		{
			if (e.getSource() != model)
				return;

			// Dragging is allowed only while Preview is 0, so it is never possible during preview.
			boolean flag = model.getValue() == 0;
			for (JList list : lists)
				list.setDragEnabled(flag);
		}
		
		public boolean add(JList list)
		{
			boolean b = lists.add(list);
			// A list added after the model is set gets the current drag state right away. Before
			// that, its drag setting is left untouched.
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


	private class ListSwitcher implements ChangeListener
	{
		private int tabIndex;
		
		public ListSwitcher(int tabIndex)
		{
			this.tabIndex = tabIndex;
		}
		
		public void stateChanged(ChangeEvent e)
		{
			int i = ((BoundedRangeModel)e.getSource()).getValue();
			// The tab switches only when its list has a selection (value not -1) and the tab is
			// not already showing. This avoids redundant tab changes.
			if (tabIndex != jTabbedPaneListSV1.getSelectedIndex() && i != -1)
				jTabbedPaneListSV1.setSelectedIndex(tabIndex);
		}
	}


	private class JTouchSpinnerRefresher implements Runnable
	{
		private DataModel model;
		
		public JTouchSpinnerRefresher(DataModel model)
		{
			this.model = model;
		}
		
		public void run()
		{
			synchronized (model)
			{
				// The fixed-touch spinner is visible only when the model is at its maximum.
				boolean visible = model.getValue() == model.getMaximum();
				jSpinnerTouchFixed.setVisible(visible);
			}
		}
	}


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
			// Going from a multiple selection back to a single one refreshes the view through
			// frezee() and thaw().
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
				// Shift with these keys extends the selection instead of moving it, so the label
				// is left unchanged.
				if (!e.isShiftDown())
					jLabelResourceName.setText(changingStr);
				break;
			default:
				break;
			}
		}
		
		private void setLoading()
		{
		}
	}

}
