package com.ralbeza.sv1Editor.gui;
import com.ralbeza.effetcs.FX;
import com.ralbeza.effetcs.FXParameter;
import com.ralbeza.sv1Editor.controller.IGUI;
import com.ralbeza.sv1Editor.gui.component.ComboBoxRenderer;
import com.ralbeza.sv1Editor.gui.component.CustomComboBoxUI;
import com.ralbeza.sv1Editor.model.DataModel;
import com.ralbeza.sv1Editor.model.FXParamsRefresher;
import com.ralbeza.sv1Editor.model.ISynchronizerListener;
import com.ralbeza.sv1Editor.model.SV1Proxy;
import com.ralbeza.sv1Editor.protocol.ControlTransmitter;
import com.ralbeza.sv1Editor.protocol.DataUID;
import com.ralbeza.sv1Editor.protocol.IMidiManagerListener;
import com.ralbeza.sv1Editor.protocol.MessageEncoding;
import com.ralbeza.sv1Editor.protocol.MessageEncoding.Group;
import com.ralbeza.sv1Editor.protocol.SysExAddress;
import com.ralbeza.sv1Editor.views.RotaryKnobPlusText;
import com.ralbeza.sv1Editor.views.StatusView;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import javax.sound.midi.SysexMessage;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

public class SV1Editor extends JFrame implements IGUI,IMidiManagerListener,ISynchronizerListener,
DragSourceListener, PropertyChangeListener,ActionListener, ChangeListener{
	
	/**
	 * Guards the freeze-then-send sequences, so no other freeze sequence can run between disabling
	 * the GUI and sending its command.
	 */
	private final Object freezeLock = new Object();
	
	/**
	 * Pending values keyed by model, filled when a scale store is confirmed. A second put for the
	 * same model replaces the earlier value.
	 */
	private HashMap<DataModel,Integer> valuesToSet = new HashMap<DataModel,Integer>();
	
	/**
	 * Static, so one renderer instance is shared by every combo box of every frame.
	 */
	private static final ComboBoxRenderer comboBoxRenderer = new ComboBoxRenderer();
	private ImageIcon highLight;
	
	private JComboBox jComboBoxScale;
	private JList jListScales;
	private StoreScaleDialog storeDialog;
	private Properties preferences;

	//knob maps
	private Image[] mainKnobImages;
	private Image[] activeMainKnobImages;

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
	private JPanel jPanelPreFXKnobs;
	private JToggleButton jToggleButtonEdit;
	private FXParamsRefresher paramsRefresher;
	private JToggleButton jToggleButtonTotalFx;
	private JToggleButton jToggleButtonReverb;
	private JToggleButton jToggleButtonModulation;
	private JPanel jPanelCabKnobs;
	private JPanel jPanelAmpKnobs;
	/**
	 * Held while an effect is loaded, so two combo changes cannot interleave their proxy updates
	 * and knob rebinding.
	 */
	private final Object changingEffect;
	
	
	/**
	 * The GUI is disabled before the command goes out, and both steps run under freezeLock.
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
	 * parseBoolean gives false for a missing or non-"true" property, so without the "alert"
	 * preference the write goes ahead with no dialog. Because of &&, the dialog is shown only when
	 * alerts are on, and any answer but YES cancels.
	 */
	private void jButtonWritePresetActionPerformed(ActionEvent evt) {
		
		if(
				Boolean.parseBoolean(preferences.getProperty("alert"))&&
				JOptionPane.showConfirmDialog(this, "The preset will be overwritten. Continue?",
				"Warning", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
			return;
		
		// Disabled only after confirmation, so a cancelled dialog leaves the GUI untouched.
		disableGUI(false);
		
		SysexMessage syxMess = MessageEncoding.createCommandMessage(new DataUID(
				Group.grpPresetParam,new SysExAddress((byte)1,(byte)0)));
		ControlTransmitter.getInstance().send(syxMess);
	}

	/**
	 * Same confirmation rule as the preset write, but the command goes to the scale parameter
	 * group.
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
	 * Sent at once, with no confirmation and without disabling the GUI.
	 */
	private void jButtonResetActionPerformed(ActionEvent evt) {
		SysexMessage syxMess = MessageEncoding.createCommandMessage(new DataUID(
				Group.grpScaleParam,new SysExAddress((byte)0,(byte)0)));
		ControlTransmitter.getInstance().send(syxMess);
		
	}

	/**
	 * The GUI is frozen before the dialog opens. setModal(true) comes before setVisible, so
	 * setVisible blocks until the dialog closes.
	 */
	private void jButtonStoreActionPerformed(ActionEvent evt) {
		synchronized(freezeLock){
			frezee();
			// A scale must be selected; the name offered is the selected item's toString.
			String scaleName = jComboBoxScale.getSelectedItem().toString();
			// Created once and reused, so values from its last use remain until they are set again
			// below.
			if(storeDialog==null)	
				storeDialog = new StoreScaleDialog(this);
			storeDialog.setScaleName(scaleName);
			storeDialog.setModal(true);
			storeDialog.setLocationRelativeTo(this);
			storeDialog.setSelected(jListScales.getSelectedIndex());
			storeDialog.setVisible(true);
			
			// On cancel the freeze is undone at once. On OK the GUI stays frozen and the chosen
			// slot is queued against the "ScaleList" model.
			if(!storeDialog.isOkPressed())
				thaw();
			else{
				DataModel change = SV1Proxy.getInstance().getModel("ScaleList", false, false);
				int pos = storeDialog.getPos();
				valuesToSet.put(change, pos);
			}
			// Edit mode is switched off after either outcome; doClick fires the toggle's listeners
			// as a user click would.
			if(jToggleButtonEdit.isSelected())
				jToggleButtonEdit.doClick();
		}
	}

	private void jComboBoxPreFXActionPerformed(ActionEvent evt) {
		FX fx = (FX)((JComboBox)evt.getSource()).getSelectedItem();

		loadFX("PreFX",Group.PREFX,fx);
	}
	

	private void jComboBoxAMPActionPerformed(ActionEvent evt) {
		JComboBox caller = ((JComboBox)evt.getSource());
		
		// Events from a disabled combo are ignored, so selection changes made while the amp box is
		// disabled load no effect.
		if(!caller.isEnabled())
			return;
		
		FX fx = (FX)caller.getSelectedItem();
		
		loadFX("Amp",Group.Amp,fx);
	}

	
	private void jComboBoxCabinetActionPerformed(ActionEvent evt) {
		FX fx = (FX)((JComboBox)evt.getSource()).getSelectedItem();
		
		loadFX("Cabinet",Group.Cabinet,fx);
	}
	
	private void jComboBoxModulationActionPerformed(ActionEvent evt) {
		JComboBox caller = ((JComboBox)evt.getSource());

		// The three chain effects share one knob panel. A combo loads its effect only while its
		// chain toggle is selected, so the shared knobs stay bound to that chain.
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
	 * With a null fx no UID is registered and the GUI is not disabled, but the panel is still
	 * rebound through the proxy.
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
	 * Binds the group's knob panel to the effect's parameter models and stores the resulting UIDs
	 * with the refresher under the group.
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
	 * Knobs and parameters are paired by position: the i-th component gets the i-th parameter, and
	 * the loop stops at the shorter of the two. For example, six chain knobs and four parameters
	 * leave knobs 5 and 6 as they were. Every component must be a RotaryKnobPlusText or the cast
	 * fails.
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
			
			// Parameters not available on the instrument lose the highlight icon. Available ones
			// show it with the text to the right of the icon.
			if(!parameter.isAvailableOnInstrument()){
				
				lbl.setIcon(null);
				continue;
			}
			
			lbl.setIcon(highLight);
	        lbl.setHorizontalTextPosition(SwingConstants.RIGHT);
			
		}
		
		
	}

	
	/**
	 * Any other group gives null, and setKnobColors then returns without changes.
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
	 * Null layout, so each child is placed only by its setBounds.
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
			// The toggle rows are 26 px apart (y 35, 61, 87). The status lights at x 12 sit 5 px
			// lower on each row (40, 66, 92).
			jToggleButtonModulation.setBounds(35, 35, 97, 20);
			// All three chain toggles join the same group from getButtonGroupEffect.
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

	private JPanel getJPanelChainCombos() {
		if (jPanelChainCombos == null) {
			jPanelChainCombos = new JPanel();
			// The combos are placed inside this panel at y 1, 27 and 54, which puts them at 36, 62
			// and 89 in the chain panel, beside the toggle rows.
			jPanelChainCombos.setBounds(132, 35, 135, 80);
			jPanelChainCombos.setOpaque(false);
			jPanelChainCombos.setLayout(null);
			jPanelChainCombos.add(getJComboBoxModulation());
			jPanelChainCombos.add(getJComboBoxReverb());
			jPanelChainCombos.add(getJComboBoxTotalFX());
		}
		return jPanelChainCombos;
	}

	private JComboBox getJComboBoxModulation() {
		if (jComboBoxModulation == null) {
			SV1Proxy proxy = SV1Proxy.getInstance();
			ComboBoxModel dm = new DefaultComboBoxModel<String>(new String[] { "Item One", "Item Two" });
			// The action handler casts the selected item to FX, so getBoxEffects must supply FX
			// entries.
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
	 * The knobs are added in a fixed order because setKnobColors matches them to parameters by
	 * index.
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

}
