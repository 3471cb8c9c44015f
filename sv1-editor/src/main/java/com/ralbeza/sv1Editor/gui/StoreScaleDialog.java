/*
 * Shows a modal dialog that asks for a scale name and one of two user slots, and on OK sends three
 * messages through ControlTransmitter: the slot value, the name, and a command, all in the scale
 * parameter group. It then adds the slot's string UID to SV1Proxy's synchronize list. A caller
 * builds the dialog, may call setScaleName and setSelected, and shows it. Because the dialog is
 * modal, showing it blocks until OK or Cancel disposes it; the caller then reads isOkPressed and
 * getPos. Until OK passes its name check, okPressed stays false and pos stays -1.
 */
package com.ralbeza.sv1Editor.gui;

import com.ralbeza.chunkLibrary.ResourceInfo;
import com.ralbeza.sv1Editor.controller.ButtonRender;
import com.ralbeza.sv1Editor.gui.component.JImagePanel;
import com.ralbeza.sv1Editor.model.SV1Proxy;
import com.ralbeza.sv1Editor.protocol.ControlTransmitter;
import com.ralbeza.sv1Editor.protocol.DataUID;
import com.ralbeza.sv1Editor.protocol.MessageEncoding;
import com.ralbeza.sv1Editor.protocol.SysExAddress;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class StoreScaleDialog extends javax.swing.JDialog {

	private JPanel jPanel1;

	private JButton jButtonCancel;
	private JTextField jTextFieldName;
	private JPanel jPanelBackground;
	private ButtonGroup buttonGroup1;
	private JToggleButton jToggleButtonUser2;
	private JToggleButton jToggleButtonUser1;
	private JPanel jPanelUserButton;
	private JPanel jPanel2;
	private JButton jButtonOK;

	/**
	 * Set when OK completes; Cancel or closing the window clears it.
	 */
	private boolean okPressed;
	/**
	 * Slot value sent to the device and returned by getPos: -1 until OK succeeds, then
	 * getPosition() + 5, so 6 for User1 and 7 for User2.
	 */
	private int pos;

	/**
	 * Auto-generated main method to display this JDialog
	 */
	public static void main(String[] args) {
		// Builds the dialog on the event thread with a fresh frame as owner. Since the dialog is
		// modal, setVisible returns only after it is disposed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame();
				StoreScaleDialog inst = new StoreScaleDialog(frame);
				inst.setVisible(true);
			}
		});
	}

	public StoreScaleDialog(JFrame frame) {
		super(frame);
		try {
			// Sets the global look and feel before initGUI so the components built there take the
			// system style. A failure is printed and the dialog is still built with the current
			// look and feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		okPressed = false;
		pos = -1;
		initGUI();
	}

	/**
	 * Index 0 picks User1 and 1 picks User2; any other index is ignored. doClick runs only when
	 * the button is not already selected, and the shared ButtonGroup then deselects the other
	 * button.
	 */
	public void setSelected(int i) {
		JToggleButton b = getButton(i);
		if ((b != null) && !b.isSelected()) {
			b.doClick();
		}
	}

	/**
	 * Returns null for any index other than 0 or 1, which setSelected treats as "do nothing".
	 */
	private JToggleButton getButton(int i) {
		JToggleButton temp = null;
		if (i == 0) {
			temp = jToggleButtonUser1;
		} else if (i == 1) {
			temp = jToggleButtonUser2;
		}
		return temp;
	}

	private void initGUI() {
		try {
			// Modal, so the caller's setVisible(true) waits here until dispose; isOkPressed and
			// getPos are meaningful only after that.
			this.setModal(true);
			this.setResizable(false);
			this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			// Closing from the window frame counts as cancel, so a caller never sees okPressed
			// true unless OK finished.
			this.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent evt) {
					okPressed = false;
				}
			});
			this.setTitle("Save Scale Dialog");
			this.setPreferredSize(new Dimension(400, 226));
			// JImagePanel paints the background image, and the child panels below are made
			// non-opaque so it shows through.
			jPanelBackground = new JImagePanel();
			((JImagePanel) jPanelBackground).setImage(new ImageIcon(getClass().getResource("/img/backgrounds/user_scale_bg.png")));
			BorderLayout jPanelBackgroundLayout = new BorderLayout();
			getContentPane().add(jPanelBackground, BorderLayout.CENTER);
			jPanelBackground.setPreferredSize(new Dimension(366, 200));
			jPanelBackground.setLayout(jPanelBackgroundLayout);
			{
				jPanel1 = new JPanel();
				jPanelBackground.add(jPanel1, BorderLayout.SOUTH);
				FlowLayout jPanel1Layout = new FlowLayout();
				jPanel1Layout.setHgap(10);
				jPanel1.setLayout(jPanel1Layout);
				jPanel1.setPreferredSize(new java.awt.Dimension(394, 50));
				jPanel1.setOpaque(false);
				{
					jButtonOK = new JButton();
					jPanel1.add(jButtonOK);
					jButtonOK.setPreferredSize(new java.awt.Dimension(64, 20));
					ImageIcon off = new ImageIcon(getClass().getClassLoader().getResource(
							"img/OK_btn_off.png"));
					ImageIcon on = new ImageIcon(getClass().getClassLoader().getResource(
							"img/OK_btn_on.png"));
					jButtonOK.setContentAreaFilled(false);
					jButtonOK.setIcon(off);
					jButtonOK.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonOKActionPerformed(evt);
						}
					});
					jButtonOK.addMouseListener(new ButtonRender(on, off));
				}
				{
					jButtonCancel = new JButton();
					jPanel1.add(jButtonCancel);
					jButtonCancel.setPreferredSize(new Dimension(64, 20));
					ImageIcon cancel = new ImageIcon(getClass().getClassLoader().getResource(
							"img/cancel_btn_off.png"));
					ImageIcon on = new ImageIcon(getClass().getClassLoader().getResource(
							"img/cancel_btn_on.png"));
					jButtonCancel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
					jButtonCancel.setContentAreaFilled(false);
					jButtonCancel.setIcon(cancel);
					jButtonCancel.setSelectedIcon(new ImageIcon(getClass().getClassLoader()
							.getResource("img/cancel_btn_on.png")));
					jButtonCancel.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							jButtonCancelActionPerformed(evt);
						}
					});
				}
			}
			{
				jPanel2 = new JPanel();
				jPanelBackground.add(jPanel2, BorderLayout.CENTER);
				GridBagLayout jPanel2Layout = new GridBagLayout();
				jPanel2Layout.columnWidths = new int[] { 7 };
				jPanel2Layout.rowHeights = new int[] { 7, 7 };
				jPanel2Layout.columnWeights = new double[] { 0.1 };
				jPanel2Layout.rowWeights = new double[] { 0.1, 0.1 };
				jPanel2.setLayout(jPanel2Layout);
				jPanel2.setOpaque(false);
				{
					jTextFieldName = new JTextField();
					jPanel2.add(jTextFieldName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0,
									0), 0, 0));
					jTextFieldName.setPreferredSize(new java.awt.Dimension(200, 20));
				}
				{
					jPanelUserButton = new JPanel();
					// With no layout manager, the toggles are placed only by their setBounds
					// calls: both at y 27, 65x21, with User1 at x 120 and User2 at x 194.
					jPanelUserButton.setLayout(null);
					jPanel2.add(jPanelUserButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0,
									0), 0, 0));
					jPanelUserButton.setOpaque(false);
					{
						jToggleButtonUser1 = new JToggleButton();

						jPanelUserButton.add(jToggleButtonUser1);
						jToggleButtonUser1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
						// Both toggles share one ButtonGroup, so at most one is selected at a
						// time.
						getButtonGroup1().add(jToggleButtonUser1);
						jToggleButtonUser1.setIcon(new ImageIcon(getClass().getClassLoader()
								.getResource("img/User1_btn_off.png")));
						jToggleButtonUser1.setSelectedIcon(new ImageIcon(getClass()
								.getClassLoader().getResource("img/User1_btn_on.png")));
						jToggleButtonUser1.setContentAreaFilled(false);
						// User1 starts selected, so the default slot is 6, and getPosition's else
						// branch means User2.
						jToggleButtonUser1.setSelected(true);
						jToggleButtonUser1.setBounds(120, 27, 65, 21);
						jToggleButtonUser1.setBorderPainted(false);
						jToggleButtonUser1.setFocusPainted(false);
					}
					{
						jToggleButtonUser2 = new JToggleButton();
						jPanelUserButton.add(jToggleButtonUser2);
						getButtonGroup1().add(jToggleButtonUser2);
						jToggleButtonUser2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
						jToggleButtonUser2.setIcon(new ImageIcon(getClass().getClassLoader()
								.getResource("img/User2_btn_off.png")));
						jToggleButtonUser2.setSelectedIcon(new ImageIcon(getClass()
								.getClassLoader().getResource("img/User2_btn_on.png")));
						jToggleButtonUser2.setContentAreaFilled(false);
						jToggleButtonUser2.setBounds(194, 27, 65, 21);
						jToggleButtonUser2.setBorderPainted(false);
						jToggleButtonUser2.setFocusPainted(false);
					}
				}
			}
			// This final setSize gives the window its actual size, since pack is never called.
			this.setSize(385, 232);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final boolean isOkPressed() {
		return okPressed;
	}

	public final int getPos() {
		return pos;
	}

	public void setScaleName(String name) {
		jTextFieldName.setText(name);
	}
	
	/**
	 * Sends the slot, the name and then the store command in that order, each as its own message.
	 */
	private void jButtonOKActionPerformed(ActionEvent evt) {
		final String name = jTextFieldName.getText();
		// An empty or all-blank name shows an error and returns, leaving the dialog open and
		// okPressed unchanged. A name with surrounding spaces passes untrimmed.
		if (name.trim().length() == 0) {
			JOptionPane.showMessageDialog(this, "Please Insert a name", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		Container temp = getContentPane();
		// Shows a wait cursor and disables the content pane while the messages are sent; both are
		// restored just before dispose.
		temp.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		temp.setEnabled(false);
		// Example: User2 selected gives getPosition() 2, so pos is 7.
		pos = getPosition() + 5;

		ControlTransmitter ct = ControlTransmitter.getInstance();
		ct.send(MessageEncoding.createSetParameterMessage(new DataUID(MessageEncoding.Group.grpScaleParam,
				new SysExAddress((byte) 0x04, (byte) 0x00)), pos));
		DataUID uid = new DataUID(MessageEncoding.Group.grpScaleParam, new SysExAddress((byte) 0x05, (byte) 0x00));
		String nameToStore = name;
		// Names longer than RESNAME_MAXLEN are cut to their first RESNAME_MAXLEN characters; the
		// text field itself does not limit the length.
		if (name.length() > ResourceInfo.RESNAME_MAXLEN) {
			nameToStore = name.substring(0, ResourceInfo.RESNAME_MAXLEN);
		}
		ct.send(MessageEncoding.createSetStringMessage(uid, nameToStore));
		ct.send(MessageEncoding.createCommandMessage(new DataUID(MessageEncoding.Group.grpScaleParam,
				new SysExAddress((byte) 0x03, (byte) 0x00))));

		SV1Proxy p = SV1Proxy.getInstance();
		// Uses the same pos as the slot message, so the UID added to SV1Proxy's synchronize list
		// is the one for the slot just written.
		p.addUIDToSynchronize(p.getStringUID(MessageEncoding.Group.grpScaleParam, pos));

		temp.setEnabled(true);
		temp.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		// Set only after all sends; dispose then ends the caller's modal wait.
		okPressed = true;
		dispose();
	}

	/**
	 * Returns 1 when User1 is selected and 2 otherwise.
	 */
	private int getPosition() {
		if (jToggleButtonUser1.isSelected()) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Created on first use; initGUI calls this for both toggles, so they share one group.
	 */
	private ButtonGroup getButtonGroup1() {
		if (buttonGroup1 == null) {
			buttonGroup1 = new ButtonGroup();
		}
		return buttonGroup1;
	}

	/**
	 * Cancel leaves pos as it is, so after a cancel it stays -1.
	 */
	private void jButtonCancelActionPerformed(ActionEvent evt) {
		okPressed = false;
		dispose();
	}

}
