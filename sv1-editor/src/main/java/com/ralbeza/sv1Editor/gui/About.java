package com.ralbeza.sv1Editor.gui;

import com.ralbeza.sv1Editor.gui.component.JImagePanel;
import com.ralbeza.sv1Editor.model.SV1Proxy;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class About extends javax.swing.JDialog {

	private JImagePanel jImagePanelBackground;

	private JLabel jLabelSoundEditor;
	private JLabel jLabelOS;
	private JLabel jLabelCopyright;
	
	private JButton jButtonOK;
	
	/**
	 * Main method to display this JDialog
	 */
	public static void main(String[] args) {
		
		// Swing components must be created on the event dispatch thread, so main queues the
		// construction there instead of building the dialog directly.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				
				JFrame frame = new JFrame();
				About inst = new About(frame);
				inst.setVisible(true);
				
			}
		});
		
	}
	
	public About(JFrame frame) {
		
		super(frame);
		initGUI();
		
	}
	
	private void initGUI() {
		
		// Any exception thrown while building is printed and swallowed, so the dialog can still be
		// shown with only the components created before the failure.
		try {
			
			BorderLayout thisLayout = new BorderLayout();
			
			getContentPane().setLayout(thisLayout);
		
			
			{
				jImagePanelBackground = new JImagePanel();
				
				// A leading slash makes Class.getResource resolve from the classpath root, the
				// same place ClassLoader.getResource reaches with the unslashed paths used for the
				// button icons.
				jImagePanelBackground.setImage(new ImageIcon(getClass().getResource("/img/backgrounds/about_box_bg.png")));
				
				GridBagLayout jImagePanelBackgroundLayout = new GridBagLayout();
				
				getContentPane().add(jImagePanelBackground, BorderLayout.CENTER);
				// Eight equally weighted rows in a single column: the labels use rows 3 to 5 and
				// the button row 6, so rows 0 to 2 and 7 stay empty and push the text down onto
				// the image. Equal weights share any extra height evenly.
				jImagePanelBackgroundLayout.rowWeights = new double[] {0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1};
				jImagePanelBackgroundLayout.rowHeights = new int[] {7, 7, 7, 7, 7, 7, 7, 7};
				jImagePanelBackgroundLayout.columnWeights = new double[] {0.1};
				jImagePanelBackgroundLayout.columnWidths = new int[] {7};
				jImagePanelBackground.setLayout(jImagePanelBackgroundLayout);
				jImagePanelBackground.setFont(new java.awt.Font("Verdana",0,12));
				// pack() at the end sizes the dialog from this preferred size, so this value sets
				// the dialog's size.
				jImagePanelBackground.setPreferredSize(new java.awt.Dimension(396, 239));
				{
					jButtonOK = new JButton();
					// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the button spans to the
					// end of row 6.
					jImagePanelBackground.add(jButtonOK, new GridBagConstraints(0, 6, 0, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					jButtonOK.setPreferredSize(new java.awt.Dimension(64, 20));
					jButtonOK.setIcon(new ImageIcon(getClass().getClassLoader().getResource("img/OK_btn_off.png")));
					// The empty border and unfilled content area leave only the icon visible. The
					// pressed icon replaces it while the mouse button is held down.
					jButtonOK.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
					jButtonOK.setContentAreaFilled(false);
					jButtonOK.setPressedIcon(new ImageIcon(getClass().getClassLoader().getResource("img/OK_btn_on.png")));
					jButtonOK.addActionListener(new ActionListener() {
						
						public void actionPerformed(ActionEvent evt) {
							
							dispose();
							
						}
					});
				}
				{
					jLabelSoundEditor = new JLabel();
					jImagePanelBackground.add(jLabelSoundEditor, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					// getImplementationVersion reads the Implementation-Version entry from the jar
					// manifest. It returns null when there is no such entry, and the label then
					// ends in "null".
					jLabelSoundEditor.setText("SV-1 Editor Version: " + About.class.getPackage().getImplementationVersion());					
					jLabelSoundEditor.setFont(new java.awt.Font("Verdana",0,12));
					jLabelSoundEditor.setForeground(new java.awt.Color(218,218,218));
				}
				{
					SV1Proxy sv1 = SV1Proxy.getInstance();
					jLabelOS = new JLabel();

					jImagePanelBackground.add(jLabelOS, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					String sv1VersionString = sv1.getMajorVersion()+"."+sv1.getMinorVersion();

					// The build number is compared as a string and appended only when it is not
					// "0". For example, major 1, minor 2 and build "0" give "1.2", while build "7"
					// gives "1.2.7".
					if(!sv1.getBuildNumber().equals("0")){
						
						sv1VersionString += "."+sv1.getBuildNumber();
					
					}
					
					jLabelOS.setText("SV-1 OS Version: " + sv1VersionString);
					jLabelOS.setFont(new java.awt.Font("Verdana",0,12));
					jLabelOS.setForeground(new java.awt.Color(218,218,218));
				}
				{
					jLabelCopyright = new JLabel();
					jImagePanelBackground.add(jLabelCopyright, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					jLabelCopyright.setText("2014 Korg Italy - All rights reserved");
					jLabelCopyright.setForeground(new java.awt.Color(88,88,88));
					jLabelCopyright.setFont(new java.awt.Font("Verdana",0,11));
				}
			}
			{
				// pack() runs after every child has been added, so the dialog is sized from their
				// final preferred sizes.
				pack();				
				setTitle("About");
			}
		
		} catch (Exception e) {
			
			e.printStackTrace();
		
		}
		
	}

}
