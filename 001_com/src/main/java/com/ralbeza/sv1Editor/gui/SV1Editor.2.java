package com.ralbeza.sv1Editor.gui;
import com.ralbeza.chunkLibrary.util.ChannelTools;
import com.ralbeza.sv1Editor.controller.IGUI;
import com.ralbeza.sv1Editor.controller.ResourcesTransferHandler;
import com.ralbeza.sv1Editor.controller.TransferActionListener;
import com.ralbeza.sv1Editor.model.FXParamsRefresher;
import com.ralbeza.sv1Editor.model.ISynchronizerListener;
import com.ralbeza.sv1Editor.model.SV1Proxy;
import com.ralbeza.sv1Editor.protocol.IMidiManagerListener;
import com.ralbeza.sv1Editor.protocol.MidiManager;
import com.ralbeza.sv1Editor.protocol.fileDump.DumpSession;
import com.ralbeza.sv1Editor.util.KnobLoader;
import com.ralbeza.sv1Editor.views.ListView;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.Receiver;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.ColorUIResource;

public class SV1Editor extends JFrame implements IGUI, IMidiManagerListener, ISynchronizerListener, DragSourceListener, PropertyChangeListener, ActionListener, ChangeListener {
    private static final Color tabColor = new Color(82, 82, 82);
    private JPanel glass;
    private ImageIcon highLight;
    private final static File appDirectory = new File(new File(System.getProperty("user.home")), ".SV-1 Editor");
    private JFileChooser jFileChooser;

    private Image mainKnobImages[];
    private Image littleKnobImages[];
    private Image transposeKnobImages[];
    private Image touchKnobImages[];

    private Image activeMainKnobImages[];
    private Image activeLittleKnobImages[];
    private Image activeTransposeKnobImages[];
    private Image activeTouchKnobImages[];

    private TransferActionListener transActlistener;
    private ResourcesTransferHandler presetTransferHandler;

    private final ResourceNameModifier nameModifier;

    private ListView presetsView;
    private ListView favoritesView;

    private ResourcesTransferHandler scalesTransferHandler;
    private FXParamsRefresher paramsRefresher;
    private Receiver rootReceiver;

    private MidiDevice in;
    private MidiDevice out;
    
    private boolean inConnected;
    private boolean outConnected;
    
    private MidiManager midiManager;
    
    private JLabel dummyFocusOwner;

    private JToggleButton jToggleButtonModulation;
    
    private Component lastFocusOwmer;

    private Properties preferences;
    
    private HashMap<String, Image> backgroundMap;

    private final Object changingEffect;
    private final JCheckBox showAgain;
    private final JPanel dialogPanel;
    private Object dialogElements[];
    private boolean started;
    
    public SV1Editor(JFrame frame) {
        try {
            // This preference node is written before any MIDI object is created in this
            // constructor. A failure is only printed.
            java.util.prefs.Preferences.userRoot().node("de").node("humatic").node("mmj").put("as", "true");
            File file = new File(appDirectory, "BKP.TMP");
            // The path is published before the application directory is created further down, so
            // the directory may not exist yet at this point.
            System.setProperty(DumpSession.class.getCanonicalName(), file.getAbsolutePath());

            // Set System L&F
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            // These defaults must be in place before initGUI builds any component, because UI
            // delegates read them when they are created.
            UIManager.put("TabbedPane.background", tabColor);
            UIManager.put("ComboBox.disabledBackground", Color.BLACK);
            UIManager.put("ComboBox.disabledForeground", new Color(81, 79, 64));
            UIManager.put("TabbedPane.highlight", new Color(82, 82, 82));
            UIManager.put("TabbedPane.lightHighlight", new Color(0, 0, 0));
            UIManager.put("TabbedPane.darkShadow", new Color(82, 82, 82));
            UIManager.put("TabbedPane.shadow", new Color(82, 82, 82));
            UIManager.put("ScrollBar.thumb", new Color(153, 153, 153));
            UIManager.put("ScrollBar.thumbHighlight", new Color(153,153, 153));
            UIManager.put("ScrollBar.thumbShadow", new Color(82, 82, 82));
            UIManager.put("ScrollBar.thumbDarkShadow", new Color(0, 0, 0));
            UIManager.put("ScrollBar.trackForeground", new Color(82, 82, 82));
            UIManager.put("ScrollBar.trackHighlight", new Color(82,82, 82));
            UIManager.put("ScrollBar.track", new Color(35,35, 35));
            UIManager.put("ScrollBar.foreground", new Color(0,0, 0));
            UIManager.put("ScrollBar.background", new Color(0,0, 0));
            UIManager.put("ComboBox.font", new javax.swing.plaf.FontUIResource(new Font("Tahoma", Font.PLAIN, 11)));
            UIManager.put("ComboBoxItem.font", new javax.swing.plaf.FontUIResource(new Font("Tahoma", Font.PLAIN, 11)));
            UIManager.put("OptionPane.background", new Color(28, 28, 28));
            UIManager.put("Panel.background", new Color(28, 28, 28));
            UIManager.put("OptionPane.messageForeground", new Color(192, 192, 192));
            UIManager.put("Button.select", new Color(115,9,22));
            UIManager.put("Button.foreground", Color.WHITE);
            UIManager.put("Label.foreground", new Color(192,192,192));
            // Metal's button UI is forced here so the "Button.gradient" list set below is used for
            // button painting.
            UIManager.put("ButtonUI", "javax.swing.plaf.metal.MetalButtonUI");
            LinkedList gradient = new LinkedList();
            gradient.add(Double.valueOf(0.3));
            gradient.add(Double.valueOf(0.3));
            gradient.add(new ColorUIResource(135, 135, 135));
            gradient.add(new ColorUIResource(95, 95, 95));
            gradient.add(new ColorUIResource(55, 55, 55));
            // Metal reads this list as two ratios followed by three colors: 0.3 and 0.3 split the
            // button face into bands shaded from 135 grey down to 55.
            UIManager.put("Button.gradient", gradient);
        } catch (Exception e) {
            // Any look-and-feel failure is only printed, and construction continues with whatever
            // defaults took effect.
            e.printStackTrace();
        }

        // The knob arrays stay null if loading stops before they are read.
        mainKnobImages = littleKnobImages = transposeKnobImages = touchKnobImages = null;
        activeMainKnobImages = activeLittleKnobImages = activeTransposeKnobImages = activeTouchKnobImages = null;

        transActlistener = new TransferActionListener();
        presetTransferHandler = new ResourcesTransferHandler((byte) 16, "presets", this);

        nameModifier = new ResourceNameModifier(this);

        scalesTransferHandler = new ResourcesTransferHandler((byte) 3, "global", this);

        rootReceiver = null;

        in = null;
        out = null;

        inConnected = outConnected = false;
        
        midiManager = null;
        dummyFocusOwner = new JLabel();

        lastFocusOwmer = null;
        
        changingEffect = new Object();
        showAgain = new JCheckBox("don't ask again");
        dialogPanel = new JPanel();
        // JOptionPane stacks these as a question, the checkbox panel and a footnote. This frame
        // listens to the checkbox.
        dialogElements = new Object[] {"Are you sure you want to change current preset\n without saving it?", dialogPanel, "(You can change this setting in the Preferences\n dialog box)" };
        started = false;

        dialogPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        showAgain.setOpaque(false);
        showAgain.setForeground(new Color(192, 192, 192));
        dialogPanel.add(showAgain);
        
        showAgain.addActionListener(this);
        
        backgroundMap = new HashMap<String, Image>();
        // These are declared outside the try so the finally block can close whichever were opened.
        ReadableByteChannel inChannel = null;
        WritableByteChannel outChannel = null;
        try {
            //From /img/backgrounds/
            String path = "/img/backgrounds/";
            String name = "NoEditCollapse";
            // If an image is missing, getResource returns null and ImageIO.read throws
            // IllegalArgumentException, which the IOException handler below does not catch.
            URL url = getClass().getResource(path + name + ".png");
            backgroundMap.put(name, ImageIO.read(url));
            name = "EditCollapse";
            url = getClass().getResource(path + name + ".png");
            backgroundMap.put(name, ImageIO.read(url));
            name = "EditNoCollapse";
            url = getClass().getResource(path + name + ".png");
            backgroundMap.put(name, ImageIO.read(url));
            name = "NoEditNoCollapse";
            url = getClass().getResource(path + name + ".png");
            backgroundMap.put(name, ImageIO.read(url));
            name = "BackupCollapse";
            url = getClass().getResource(path + name + ".png");
            backgroundMap.put(name, ImageIO.read(url));
            name = "BackupNoCollapse";
            url = getClass().getResource(path + name + ".png");
            backgroundMap.put(name, ImageIO.read(url));
            name = "NoiseCollapse";
            url = getClass().getResource(path + name + ".png");
            backgroundMap.put(name, ImageIO.read(url));
            name = "NoiseNoCollapse";
            url = getClass().getResource(path + name + ".png");
            backgroundMap.put(name, ImageIO.read(url));
            
            URL lampUrl = getClass().getResource("/img/highlight_lamp.png");
            highLight = new ImageIcon(lampUrl);

            mainKnobImages = KnobLoader.getInstance().getArray("/img/main_knob/");
            activeMainKnobImages = KnobLoader.getInstance().getArray("/img/main_knob_active/active");
            littleKnobImages = KnobLoader.getInstance().getArray("/img/little_knob/little_knob");
            activeLittleKnobImages = KnobLoader.getInstance().getArray("/img/little_knob_active/active_little_knob");
            transposeKnobImages = KnobLoader.getInstance().getArray("/img/transpose_knob/transpose");
            activeTransposeKnobImages = KnobLoader.getInstance().getArray("/img/transpose_knob_active/active_transpose");
            touchKnobImages = KnobLoader.getInstance().getArray("/img/touch_knob/touch");
            activeTouchKnobImages = KnobLoader.getInstance().getArray("/img/touch_knob_active/active_touch");

            preferences = new Properties();

            // mkdir creates only the last level, so this relies on the home directory existing. A
            // failure is reported through the catch below.
            if (!appDirectory.exists() && !appDirectory.mkdir()) {
                throw new IOException(appDirectory.getAbsolutePath() + " cannot be created");
            }
            File prefsFile = new File(appDirectory, "preferences.xml");
            // First run: copy the default preferences into the user's directory
            if (!prefsFile.exists()) {
                inChannel = Channels.newChannel(new FileInputStream("preferences.xml"));
                outChannel = Channels.newChannel(new FileOutputStream(prefsFile));
                ChannelTools.fastChannelCopy(inChannel, outChannel);
            }
            
            preferences.loadFromXML(new FileInputStream(prefsFile));

        } catch (IOException ex) {
            // After the dialog and close request, the constructor still continues. In that case
            // preferences may be empty or missing entries.
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            thisWindowClosing(null);
        } finally {
            // Closing the output channel here finishes the copy. A close failure is handled like a
            // load failure.
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException ex1) {
                JOptionPane.showMessageDialog(this, ex1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                thisWindowClosing(null);
            }
        }

        // The default root-pane glass pane is a JPanel, which this cast depends on.
        glass = (JPanel) this.getGlassPane();

        initGUI();

        jFileChooser = new JFileChooser();
        jFileChooser.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(File f) {
                // Directories are accepted so the user can browse into them.
                if (f.isDirectory()) {
                    return true;
                }

                // Lowercasing lets ".SV1" and ".sv1" both match.
                String name = f.getName().toLowerCase();
                return name.endsWith(".sv1");
            }

            @Override
            public String getDescription() {
                return "SV1 Files (*.SV1)";
            }
        });

        createMidiChain();

        connectToSV1(frame);
        jToggleButtonModulation.setSelected(true);
    }

    private void connectToSV1(JFrame frame) {
        
        // Listeners are added before connect() so that events raised while connecting reach both
        // this frame and the proxy.
        midiManager = new MidiManager(SV1Proxy.getInstance().getMidiIN(), SV1Proxy.getInstance().getMidiOUT(), frame);
        midiManager.add(this);
        midiManager.add(SV1Proxy.getInstance());
        
        paramsRefresher = new FXParamsRefresher(this);

        midiManager.connect();

        presetTransferHandler.addIGUI(this);

        scalesTransferHandler.addIGUI(this);

        connectToModels();

        SV1Proxy.getInstance().addListener(this);

        // This is checked only after connect() and after both listeners are registered; if either
        // direction is down, no full refresh is requested.
        if (outConnected && inConnected) {

            SV1Proxy.getInstance().refreshAll();
        }
        
        // The manager is started last, once every listener and transfer handler is wired.
        midiManager.start();
        
    }

    protected void sePreferences() {
        if (Boolean.parseBoolean(preferences.getProperty("saveWindowLoc"))) {
            // The location is stored as "x,y", so "120,80" gives setLocation(120, 80). A missing
            // key, fewer than two parts or non-numeric text throws here.
            String tmp[] = preferences.getProperty("windowLoc").split(",");
            setLocation(Integer.parseInt(tmp[0]), Integer.parseInt(tmp[1]));
        } else {
            // A null argument centres the window on the screen.
            this.setLocationRelativeTo(null);
        }
        // An absent "alert" key parses as false, which disables alerts in both views.
        boolean newValue = Boolean.parseBoolean(preferences.getProperty("alert"));
        presetsView.setAlertEnabled(newValue);
        favoritesView.setAlertEnabled(newValue);
    }


}
