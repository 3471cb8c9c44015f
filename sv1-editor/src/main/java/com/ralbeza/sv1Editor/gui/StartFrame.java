/*
 * Splash window shown while connecting to the instrument: a background image, a "Connecting to
 * SV-1 - Please Wait..." message and a progress bar. The constructor switches to the system look
 * and feel before initGUI, so the widgets are built with that look. Other code calls
 * indeterminate() to animate the bar and startSV1Editor to open the main editor window on the
 * event dispatch thread. startSV1Editor can also open a backup file in the editor if that file
 * exists.
 */
package com.ralbeza.sv1Editor.gui;

import com.ralbeza.sv1Editor.gui.component.JImagePanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.sound.midi.MidiDevice;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class StartFrame extends JFrame {
	private JLabel jLabelMessage;

	private MidiDevice deviceIn;
	private MidiDevice deviceOut;
	private JPanel jPanel1;
	private JLabel jLabelWait;
	private JLabel jLabelSV1;
	private JPanel jPanel3;
	private JPanel jPanel2;
	private JProgressBar jProgressBar1;


	/**
	 * Main method to display this JFrame
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				StartFrame inst = new StartFrame();
				// Passing null centres the frame on the screen.
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}

	public StartFrame() {
		super();
		
		try{
			
			// This must run before initGUI; components created before the switch would keep the
			// previous look. A failure is printed and the default look and feel stays in place.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

		} catch (Exception e) {
			e.printStackTrace();
		}

		initGUI();
	}
	
	private void initGUI() {
		try {
			
			BorderLayout mainLayout = new BorderLayout();
			
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

			this.setIconImage(new ImageIcon(getClass().getClassLoader().getResource("img/icon/icon_16x16.png")).getImage());
			
			getContentPane().setLayout(mainLayout);
			{
				jPanel1 = new JImagePanel();
				((JImagePanel)jPanel1).setImage(new ImageIcon(getClass().getResource("/img/backgrounds/welcome_connect_demo_bg.png")));

				getContentPane().add(jPanel1, BorderLayout.CENTER);
				{
					BorderLayout jPanel1Layout = new BorderLayout();
					jPanel1.setLayout(jPanel1Layout);
					jPanel1.setPreferredSize(new java.awt.Dimension(460, 360));
					jPanel1.setSize(460, 360);
					{
						jPanel2 = new JPanel();
						GridBagLayout jPanel2Layout = new GridBagLayout();
						// A two-by-two grid. Row 0 holds the right-aligned "Connecting to SV-1"
						// panel in column 0 and "- Please Wait..." in column 1, so the two read as
						// one sentence. Row 1 holds the progress bar.
						jPanel2Layout.rowWeights = new double[] {0.1, 0.1};
						jPanel2Layout.rowHeights = new int[] {7, 7};
						jPanel2Layout.columnWeights = new double[] {0.1, 0.1};
						jPanel2Layout.columnWidths = new int[] {7, 7};
						jPanel2.setLayout(jPanel2Layout);
						jPanel1.add(jPanel2, BorderLayout.NORTH);
						jPanel2.setPreferredSize(new java.awt.Dimension(460, 79));
						jPanel2.setOpaque(false);
						{
							jPanel3 = new JPanel();
							FlowLayout jPanel3Layout = new FlowLayout();
							jPanel3Layout.setAlignment(FlowLayout.RIGHT);
							jPanel3.setLayout(jPanel3Layout);
							jPanel2.add(jPanel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
							jPanel3.setOpaque(false);
							{
								jLabelMessage = new JLabel();
								jPanel3.add(jLabelMessage);
								jLabelMessage.setText("Connecting to ");
								jLabelMessage.setHorizontalAlignment(SwingConstants.CENTER);
								jLabelMessage.setForeground(new java.awt.Color(255,255,255));
								jLabelMessage.setFont(new java.awt.Font("Verdana",0,12));
							}
							{
								jLabelSV1 = new JLabel();
								jPanel3.add(jLabelSV1);
								jLabelSV1.setText("SV-1");
								jLabelSV1.setFont(new java.awt.Font("Verdana",1,12));
								jLabelSV1.setForeground(new java.awt.Color(255,255,255));
							}
						}
						{
							jProgressBar1 = new JProgressBar();
							// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the bar spans
							// both columns below the message.
							jPanel2.add(jProgressBar1, new GridBagConstraints(0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
							jProgressBar1.setBackground(new java.awt.Color(0,0,0));
							// The bar starts as a determinate bar at value 0 and looks empty until
							// indeterminate() is called.
							jProgressBar1.setIndeterminate(false);
							
						}
						{
							jLabelWait = new JLabel();
							jPanel2.add(jLabelWait, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
							jLabelWait.setText("- Please Wait...");
							jLabelWait.setForeground(new java.awt.Color(255,255,255));
							jLabelWait.setFont(new java.awt.Font("Verdana",0,12));
						}
					}
				}
			}
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void indeterminate(){
		
		// An indeterminate bar animates continuously without a value; as a Swing change it belongs
		// on the event dispatch thread.
		jProgressBar1.setIndeterminate(true);
		
	}
	
	public void startSV1Editor(final File backup){
		// invokeLater builds the editor window on the event dispatch thread even when the caller
		// runs on another thread. The backup parameter is final so the anonymous Runnable can
		// capture it.
		SwingUtilities.invokeLater(
		new Runnable() {
			public void run() {
				// The editor is given this splash frame, then packed, then sePreferences is
				// called, all before it becomes visible.
				SV1Editor window = new SV1Editor(StartFrame.this);
				window.pack();
				window.sePreferences();
				window.setVisible(true);
				
				// The backup is optional: a null file or one that does not exist opens the editor
				// without loading anything, and only an existing file reaches openBackup.
				if(backup!=null){
					
					if(backup.exists()){
						
						window.openBackup(backup);
						
					}
					
				}
			}
		});
	}
	
}
