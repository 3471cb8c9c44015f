/*
 * Edits two boolean preferences, a warning when a preset is not saved and whether to save the
 * window location, held as "true"/"false" strings in a Properties object that the caller supplies.
 * setPreferences must be called before OK is pressed: it keeps that reference and copies the
 * stored values into the check boxes. OK writes the check box states back into the same object and
 * disposes the dialog, so the caller sees the result by reading that object afterwards. Cancel
 * disposes the dialog without writing anything.
 */
package com.ralbeza.sv1Editor.gui;

import com.ralbeza.sv1Editor.gui.component.JImagePanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Preferences extends javax.swing.JDialog {

	private JPanel jPanelAlert;
	private JCheckBox jCheckBoxAlert;
	private JButton jButtonCancel;
	private JButton jButtonOK;
	private JPanel jPanelButton;
	private JCheckBox jCheckBoxSaveWinLoc;
	private JPanel jPanel1;
	private JPanel jPanelWindow;
	
	/**
	 * This is the caller's object, not a copy, so OK changes it in place. It stays null until
	 * setPreferences is called.
	 */
	private Properties preferences;
	
	/**
	 * These constants are the property key names shared with other code that reads the same
	 * Properties.
	 */
	public static final String saveWindowLoc = "saveWindowLoc";
	public static final String windowLoc = "windowLoc";
	public static final String alert = "alert";
	
	/**
	 * Main method to display this JDialog
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame();
				Preferences inst = new Preferences(frame);
				// An empty Properties has no keys, so both check boxes start unchecked.
				inst.setPreferences(new Properties());
				inst.setVisible(true);
			}
		});
	}
	
	public Preferences(JFrame frame) {
		super(frame);
		initGUI();
	}

	public final Properties getPreferences() {
		return preferences;
	}

	public final void setPreferences(Properties preferences) {

		this.preferences = preferences;
		
		// Boolean.parseBoolean returns true only for "true", ignoring case. A missing key (null)
		// or any other text gives false, so an absent setting shows as unchecked.
		boolean showAlert = Boolean.parseBoolean(preferences.getProperty(Preferences.alert));
		jCheckBoxAlert.setSelected(showAlert);	
		
		boolean saveLocationWindowSelected = Boolean.parseBoolean(preferences.getProperty(Preferences.saveWindowLoc));
		jCheckBoxSaveWinLoc.setSelected(saveLocationWindowSelected);
	}
	
	private void initGUI() {
		try {
			
			BorderLayout mainLayout = new BorderLayout();
			getContentPane().setLayout(mainLayout);
			this.setTitle("Preferences");
			// This turns off focus traversal keys such as Tab at the dialog level.
			this.setFocusTraversalKeysEnabled(false);
			
			
			{
				jPanel1 = new JImagePanel();
				((JImagePanel)jPanel1).setImage(new ImageIcon(getClass().getResource("/img/backgrounds/preference_bg.png")));
				
				getContentPane().add(jPanel1, BorderLayout.CENTER);
				{
					GridBagLayout jPanel1Layout = new GridBagLayout();
					// There are three rows: the alert option, the window option and the buttons.
					// The button row's smaller weight (0.03 against 0.1) gives it less of any
					// extra height.
					jPanel1Layout.rowWeights = new double[] {0.1, 0.1, 0.03};
					jPanel1Layout.rowHeights = new int[] {7, 7, 7};
					jPanel1Layout.columnWeights = new double[] {0.1, 0.1};
					jPanel1Layout.columnWidths = new int[] {7, 7};
					jPanel1.setLayout(jPanel1Layout);
					jPanel1.setBackground(new java.awt.Color(65,63,64));
					jPanel1.setSize(381, 132);
					{
						jPanelAlert = new JPanel();
						jPanel1.add(jPanelAlert, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
						// With a null layout, the check box keeps the absolute bounds set below.
						// The panel gets its own size from the grid cell it fills (fill BOTH).
						jPanelAlert.setLayout(null);
						jPanelAlert.setOpaque(false);
						{
							jCheckBoxAlert = new JCheckBox();
							jPanelAlert.add(jCheckBoxAlert);
							jCheckBoxAlert.setText("Warning when a preset is not saved");
							jCheckBoxAlert.setBounds(15, 23, 260, 22);
							jCheckBoxAlert.setForeground(new java.awt.Color(127,127,127));
							jCheckBoxAlert.setFont(new java.awt.Font("Verdana",0,12));
							jCheckBoxAlert.setOpaque(false);
							jCheckBoxAlert.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
							jCheckBoxAlert.setFocusPainted(false);
							jCheckBoxAlert.setContentAreaFilled(false);
						}
					}
					{
						jPanelWindow = new JPanel();
						jPanelWindow.setLayout(null);
						jPanel1.add(jPanelWindow, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
						jPanelWindow.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
						jPanelWindow.setOpaque(false);
						{
							jCheckBoxSaveWinLoc = new JCheckBox();
							jPanelWindow.add(jCheckBoxSaveWinLoc);
							jCheckBoxSaveWinLoc.setText("Save Window Location");
							jCheckBoxSaveWinLoc.setBounds(15, 11, 200, 18);
							jCheckBoxSaveWinLoc.setOpaque(false);
							jCheckBoxSaveWinLoc.setForeground(new java.awt.Color(127,127,127));
							jCheckBoxSaveWinLoc.setFont(new java.awt.Font("Verdana",0,12));
							jCheckBoxSaveWinLoc.setFocusPainted(false);
						}
					}
					{
						jPanelButton = new JPanel();
						FlowLayout jPanel3Layout = new FlowLayout();
						jPanel3Layout.setHgap(10);
						jPanel3Layout.setVgap(0);
						jPanelButton.setLayout(jPanel3Layout);
						jPanel1.add(jPanelButton, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
						jPanelButton.setOpaque(false);
						jPanelButton.setSize(95, 60);
						{
							jButtonOK = new JButton();							
							jPanelButton.add(jButtonOK);
							jButtonOK.setContentAreaFilled(false);
							jButtonOK.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
							jButtonOK.setIcon(new ImageIcon(getClass().getClassLoader().getResource("img/OK_btn_off.png")));
							jButtonOK.setPressedIcon(new ImageIcon(getClass().getClassLoader().getResource("img/OK_btn_on.png")));
							jButtonOK.setBounds(20, 15, 64, 20);
							jButtonOK.addActionListener(new ActionListener() {
								
								public void actionPerformed(ActionEvent evt) {
									
									jButtonOKActionPerformed(evt);
									
								}
							});
						}
						{
							jButtonCancel = new JButton();
							jPanelButton.add(jButtonCancel);
							jButtonCancel.setBounds(20, 44, 64, 20);
							jButtonCancel.setContentAreaFilled(false);
							jButtonCancel.setIcon(new ImageIcon(getClass().getClassLoader().getResource("img/cancel_btn_off.png")));
							jButtonCancel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
							jButtonCancel.setPressedIcon(new ImageIcon(getClass().getClassLoader().getResource("img/cancel_btn_on.png")));
							jButtonCancel.addActionListener(new ActionListener() {
									
								public void actionPerformed(ActionEvent evt) {
										jButtonCancelActionPerformed(evt);
									}
							});
						}
					}
				}
			}
			// The size is set explicitly because panels with a null layout report no useful
			// preferred size for pack() to work from.
			this.setSize(391, 231);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void jButtonOKActionPerformed(ActionEvent evt) {

		// Boolean.toString yields exactly "true" or "false", which setPreferences reads back with
		// parseBoolean.
		String showAlert = Boolean.toString(jCheckBoxAlert.isSelected());
		preferences.setProperty(Preferences.alert, showAlert);


		String saveWindowLoc = Boolean.toString(jCheckBoxSaveWinLoc.isSelected());
		preferences.setProperty(Preferences.saveWindowLoc, saveWindowLoc);

		// The dialog is disposed only after both properties are written, so the caller's object is
		// complete once the dialog closes.
		dispose();
		

	}
		
	private void jButtonCancelActionPerformed(ActionEvent evt) {

		// Cancel leaves the Properties untouched, so check box edits are discarded.
		dispose();
		
	}
	
}
