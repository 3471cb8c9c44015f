/*
 * Shows a "Demo Mode - Now playing" dialog over a background image, with a large label for the
 * current song name. As a StringChangeListener, it copies a notified value into that label only
 * when the UID equals the "SongName" UID resolved from SV1Proxy at construction; other UIDs are
 * ignored. The close button is disabled, so code must hide or dispose the dialog.
 */
package com.ralbeza.sv1Editor.gui;

import com.ralbeza.sv1Editor.gui.component.JImagePanel;
import com.ralbeza.sv1Editor.model.SV1Proxy;
import com.ralbeza.sv1Editor.model.StringChangeListener;
import com.ralbeza.sv1Editor.protocol.DataUID;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class DemoDialog extends javax.swing.JDialog implements StringChangeListener{

	/**
	 * Resolved once in the constructor and compared on every notification, so each call does no
	 * lookup.
	 */
	private final DataUID songUID;
	
	private JPanel jPanel1;
	private JLabel jLabelSongName;
	private JPanel jPanel2;
	private JLabel jLabeHeader;

	/**
	 * Main method to display this JDialog
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame();
				DemoDialog inst = new DemoDialog(frame);
				inst.setVisible(true);
				// pack() after setVisible replaces the 460x360 size set in initGUI with the size
				// computed from the preferred sizes.
				inst.pack();
			}
		});
	}
	
	public DemoDialog(JFrame frame) {
		super(frame);
		initGUI();
		songUID = SV1Proxy.getInstance().getUID("SongName");
	}
	
	private void initGUI() {
		try {
			{
				this.setSize(460, 360);
				// Clicking the window's close button has no effect, so the dialog can only be
				// closed by code.
				this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			}
			{
				jPanel1 = new JImagePanel();
				BorderLayout jPanel1Layout = new BorderLayout();
				((JImagePanel)jPanel1).setImage(new ImageIcon(getClass().getResource("/img/backgrounds/welcome_connect_demo_bg.png")));
				getContentPane().add(jPanel1, BorderLayout.CENTER);
				jPanel1.setPreferredSize(new java.awt.Dimension(460, 360));
				jPanel1.setLayout(jPanel1Layout);
				{
					jPanel2 = new JPanel();
					jPanel1.add(jPanel2, BorderLayout.NORTH);
					// The header panel uses the default FlowLayout. The header label is as wide as
					// the panel, so the song name wraps onto a second line below it.
					jPanel2.setPreferredSize(new java.awt.Dimension(460, 94));
					jPanel2.setOpaque(false);
					{
						jLabeHeader = new JLabel();
						jPanel2.add(jLabeHeader);
						jLabeHeader.setText("Demo Mode - Now playing");
						jLabeHeader.setPreferredSize(new java.awt.Dimension(460, 34));
						jLabeHeader.setFont(new java.awt.Font("Verdana",0,12));
						jLabeHeader.setForeground(new java.awt.Color(158,158,158));
						jLabeHeader.setHorizontalAlignment(SwingConstants.CENTER);
					}
					{
						jLabelSongName = new JLabel();
						jPanel2.add(jLabelSongName);
						jLabelSongName.setText("Song Name");
						jLabelSongName.setFont(new java.awt.Font("Verdana",1,16));
						jLabelSongName.setForeground(new java.awt.Color(255,255,255));
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stringChanged(DataUID uid, String value) {
		// The comparison uses equals on the DataUID, so any UID that equals the SongName UID
		// updates the label.
		if(uid.equals(songUID)){
			jLabelSongName.setText(value);
		}	
	}

}
