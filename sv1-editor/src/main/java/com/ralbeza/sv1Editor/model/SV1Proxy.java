/*
 * Keeps one shared, editor-side copy of the synth's parameters and names, and handles the requests
 * that refresh that copy from the device. Numeric parameters are DataModel objects keyed by
 * DataUID. Their UIDs, ranges and names come from the Properties file config.xml, which
 * getInstance must load before any model is created. Names live either in the Swing list models
 * for presets, favourites, scales and user scales, or in a plain string table. Two Synchronizer
 * objects queue UIDs and run on daemon threads, while setDataValue and setString write values into
 * the copy and notify both synchronizers.
 */
package com.ralbeza.sv1Editor.model;

import com.ralbeza.chunkLibrary.BankPosition;
import com.ralbeza.chunkLibrary.ResourceInfo;
import com.ralbeza.chunkLibrary.resources.Resource;
import com.ralbeza.chunkLibrary.util.Indexer;
import com.ralbeza.effetcs.FX;
import com.ralbeza.effetcs.FXParameter;
import com.ralbeza.sv1Editor.model.IndexerFactory.IndexerType;
import com.ralbeza.sv1Editor.protocol.ControlTransmitter;
import com.ralbeza.sv1Editor.protocol.DataUID;
import com.ralbeza.sv1Editor.protocol.IMidiManagerListener;
import com.ralbeza.sv1Editor.protocol.MessageEncoding;
import com.ralbeza.sv1Editor.protocol.MessageEncoding.Group;
import com.ralbeza.sv1Editor.protocol.SysExAddress;
import com.ralbeza.sv1Editor.util.ByteConverter;
import com.ralbeza.sv1Editor.views.SV1Parameter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.InvalidPropertiesFormatException;
import java.util.Iterator;
import java.util.Properties;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.SysexMessage;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.MutableComboBoxModel;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A singleton registered as a MIDI manager listener, so it can track whether both an input and an
 * output device are currently set.
 */
public class SV1Proxy implements IMidiManagerListener {
	
	/**
	 * 88 keys starting at MIDI note 21 cover notes 21 through 108.
	 */
	public final static int NUM_KEYS = 88;		
	public final static int FIRST_NOTE = 21;	
	
	/**
	 * These strings are keys looked up in parametersConfig by getModel and getUID; the property
	 * value they map to is parsed into a DataUID.
	 */
	public final static String SELECTED_PRESET = "SelectedPreset";
	public final static String SELECTED_FAVORITE = "SelectedFavorite";
	
	public final static String PreFX = "PreFX";
	public final static String PreFX_ONOFF = "PreFXONOFF";
	public final static String Amp = "Amp";
	public final static String AmpONOFF = "AmpONOFF";
	public final static String Cabinet = "Cabinet";
	public final static String Cabinet_ONOFF = "CabinetONOFF";
	public final static String ModulationFX = "ModulationFX";
	public final static String ModulationFX_ONOFF = "ModulationFXONOFF";
	public final static String ReverbDelay = "ReverbDelay";
	public final static String ReverbDelay_ONOFF = "ReverbDelayONOFF";
	public final static String TotalFX = "TotalFX";
	public final static String TotalFX_ONOFF = "TotalFXONOFF";
	public final static String MIDI_CHANNEL = "MidiChannel";
	public final static String MAJOR_VERSION = "MajorVersion";
	public final static String MINOR_VERSION = "MinorVersion";
	public final static String BUILDNUMBER = "BuildNumber";
	public final static String PREVIEW = "Preview";
	public final static String Delay_Beat = "Delay Beat";
	public final static String TREBLE = "TrebleEQ";
	public final static String MIDDLE = "MiddleEQ";
	public final static String BASS = "BassEQ";
	public final static String MIDFREQ = "MidFreqEQ";
	public final static String ON_OFF_EQ = "OnOffEQ";
	public final static String SCALE = "ScaleList";
	public final static String USER_SCALE = "UserScaleList";
	public final static String TUNE = "Tune";
	public final static String PIANO = "Piano";
	public final static String TRANSPONE = "Transpose";
	public final static String LOCAL_ON_OFF = "Local";
	public final static String TOUCH = "Touch";
	public final static String MASTER_TUNE = "MasterTune";
	public final static String TOUCH_FIXED = "TouchFixed";
	public final static String PRESETCHANGED = "PresetChanged";
	public final static String ValveWetDry = "ValveWetDry";
	public final static String ValveClass = "ValveClass";
	public final static String ValveResonance = "ValveResonance";
	public final static String ValveFeedback = "ValveFeedback";
	public final static String ValveMaxLevel = "ValveMaxLevel";
	public final static String DEMO = "Demo";
	public final static String COMPARE = "Compare";
	public final static String RENAME_STRING = "Rename";
	public final static String NOISE_VOL = "NoiseVolume";
	public final static String NOISE_TRACK = "NoiseMute";
	public final static String NOISE_BYPASS = "NoiseFXProcOn";
	public final static String NOISE_TREBLE = "NoiseTrebleEQ";
	public final static String NOISE_MIDDLE = "NoiseMiddleEQ";
	public final static String NOISE_BASS = "NoiseBassEQ";
	public final static String NOISE_MIDFREQ = "NoiseMidFreqEQ";
	public final static String NOISE_ON_OFF_EQ = "NoiseOnOffEQ";
	public final static String NOISE_HasNoises = "HasNoises";
	public final static String SongName = "SongName";
	
	
	/**
	 * The key ends with the first three letters of os.name in lower case, so config.xml can hold a
	 * different device entry per platform; for example, "Linux" gives "MidiIN-lin".
	 */
	private final static String MIDI_IN = "MidiIN-"+System.getProperty("os.name").substring(0, 3).toLowerCase();
	private final static String MIDI_OUT = "MidiOUT-"+System.getProperty("os.name").substring(0, 3).toLowerCase();
	
	/**
	 * Scale name UIDs in grpScaleParam start at LSB 6, so scale list index 2 is addressed as LSB
	 * 8.
	 */
	public final static int SCALE_INDEX_OFFSET = 6;
	
	/**
	 * Sizes of the four placeholder lists built in the constructor; presets take preset string
	 * LSBs 0 to 35 and favourites take 36 to 43.
	 */
	public final static int PRESET_RESOURCES = 36;
	public final static int FAVORITES_RESOURCES = 8;
	public final static int SCALES_RESOURCES = 8;
	public final static int USER_SCALES_RESOURCES = 2;
	/**
	 * Number of effect groups read by loadEffects, counted upward from Group.PREFX.
	 */
	private final static int BOXES = 8;
	
	/**
	 * Created lazily by getInstance.
	 */
	private static SV1Proxy instance;

	/**
	 * Numeric parameter models; fillSynchronizer and invalidateCurrentData queue every key here
	 * for a data refresh.
	 */
	private HashMap<DataUID, DataModel> modelsTables;
	/**
	 * Names that do not belong to the four lists; invalidateStrings re-queues every key here.
	 */
	private HashMap<DataUID, String> stringsTables;
	private ArrayList<StringChangeListener> stringListeners;

	private MutableComboBoxModel scaleList;
	
	private DefaultListModel presetList;	
	private DefaultListModel favourites;
	private DefaultListModel userScale;	
	
	
	/**
	 * At most one SV1Parameter per UID, each bound to one model by conectModelToSV1 or loadEffect.
	 */
	private HashMap<DataUID, SV1Parameter> sv1Views;
	
	private Properties parametersConfig;

	/**
	 * Effects that each box can hold, filled once by loadEffects; loadedEffect holds the parameter
	 * models of the effect now loaded in each box.
	 */
	private HashMap<Group, FX[]> avaibleEffects;	
	private HashMap<Group, DataModel[]> loadedEffect;
	

	/**
	 * One queue serves numeric data and the other serves names; each runs on its own thread
	 * started by startSyncThread.
	 */
	private Synchronizer dataSynchronizer;
	private Synchronizer stringsSynchronizer;

	/**
	 * Set by the two device callbacks; isConncted needs both to be true.
	 */
	private boolean inConnected = false;
	private boolean outConnected = false;

	/**
	 * Fixed UID sets built in the constructor and only exposed through getters.
	 */
	private final DataUID[] signalsBusyID;
	private final DataUID[] signalsReadyID;
	private final DataUID[] signalsRefreshDataID;
	private final DataUID[] signalsRefreshAllID;

	
	/**
	 * The constructor fills each list with "No Resource" placeholders whose bank and position come
	 * from the matching Indexer, so that setString later only renames existing entries.
	 */
	private SV1Proxy () {
		modelsTables = new HashMap<DataUID, DataModel>();		
		stringsTables = new HashMap<DataUID, String>();		
		stringListeners = new ArrayList<StringChangeListener>();
		sv1Views = new HashMap<DataUID, SV1Parameter>();
		avaibleEffects = new HashMap<Group, FX[]>();
		loadedEffect = new HashMap<Group, DataModel[]>();
		dataSynchronizer = new Synchronizer();
		stringsSynchronizer = new Synchronizer();
		parametersConfig = new Properties();
				
		presetList = new DefaultListModel();
		ResourceInfo temp;
		BankPosition bankPosition;
		Indexer i = IndexerFactory.getIndexer(IndexerType.presets);
		// List index j is mapped by the preset indexer to a bank and position; the favourites,
		// scale and user scale loops below do the same with their own indexers.
		for (int j = 0; j < PRESET_RESOURCES; j++) {
			temp = new ResourceInfo();
			temp.setFamily(Resource.PRESET);
			bankPosition = i.transformToBankPosition(j);
			temp.setBank(bankPosition.getBank());
			temp.setPosition(bankPosition.getPosition());
			temp.setResourceName("No Resource");
			presetList.addElement(temp);
		}
		
		favourites = new DefaultListModel();
		i = IndexerFactory.getIndexer(IndexerType.favourites);
		for (int j = 0; j < FAVORITES_RESOURCES; j++) {
			temp = new ResourceInfo();
			temp.setFamily(Resource.PRESET);
			bankPosition = i.transformToBankPosition(j);
			temp.setBank(bankPosition.getBank());
			temp.setPosition(bankPosition.getPosition());
			temp.setResourceName("No Resource");
			favourites.addElement(temp);
		}
		
		i = IndexerFactory.getIndexer(IndexerType.globalScale);
		// Scales use a combo box model because selectItem needs a selected item.
		scaleList = new DefaultComboBoxModel();		
		for (int j = 0; j < SCALES_RESOURCES; j++) {
			temp = new ResourceInfo();
			temp.setFamily(Resource.GLOBAL);
			bankPosition = i.transformToBankPosition(j);
			temp.setBank(bankPosition.getBank());
			temp.setPosition(bankPosition.getPosition());
			temp.setResourceName("No Resource");
			scaleList.addElement(temp);
		}
		
		
		i = IndexerFactory.getIndexer(IndexerType.userScale);
		userScale = new DefaultListModel();		
		for (int j = 0; j < USER_SCALES_RESOURCES; j++) {
			temp = new ResourceInfo();
			temp.setFamily(Resource.GLOBAL);
			bankPosition = i.transformToBankPosition(j);
			temp.setBank(bankPosition.getBank());
			temp.setPosition(bankPosition.getPosition());
			temp.setResourceName("No Resource");
			userScale.addElement(temp);
		}	
		// Busy is grpSignal address (0,0); Ready combines grpSignal (1,0) with grpGMSignal (0,0)
		// and (1,0).
		SysExAddress address = new SysExAddress((byte) 0, (byte) 0);
		DataUID UID = new DataUID(Group.grpSignal, address);
		signalsBusyID = new DataUID[]{UID};
		address = new SysExAddress((byte) 1, (byte) 0);
		UID = new DataUID(Group.grpSignal, address);
		DataUID UID2 = new DataUID(Group.grpGMSignal, new SysExAddress((byte) 0, (byte) 0));
		DataUID UID3 = new DataUID(Group.grpGMSignal, new SysExAddress((byte) 1, (byte) 0));
		signalsReadyID = new DataUID[]{UID, UID2, UID3};
		
		signalsRefreshDataID = new DataUID[]{
				new DataUID(Group.grpPMSignal, new SysExAddress((byte) 0, (byte) 0)),
				new DataUID(Group.grpPMSignal, new SysExAddress((byte) 1, (byte) 0))};
		
		signalsRefreshAllID = new DataUID[]{new DataUID(Group.grpGMSignal, new SysExAddress((byte) 2, (byte) 0))};
	}
	
	
	/**
	 * Queues all name UIDs first and then every numeric model UID; no thread is started here.
	 */
	private void fillSynchronizer() {
		invalidateStrings();		
		for (DataUID uid : modelsTables.keySet()) {
			dataSynchronizer.addUID(uid);
		}
	}	

	
	/**
	 * Creates a new model starting from a UID. To create the model the method reads its range and name from the configuration.
	 * @param uid
	 * @return the model, or null if the configuration has no valid entry for the UID
	 */
	private DataModel createNewDataModel(DataUID uid){
		// Returns an existing model for the UID unchanged. Otherwise the config value must be
		// "min,max,name": for example "0,127,Volume" gives min 0, max 127 and the name Volume. A
		// missing key splits to a single empty element, so it returns null; a non-numeric bound
		// throws NumberFormatException.
		if(modelsTables.containsKey(uid))
			return modelsTables.get(uid);
		
		String[] attributes = parametersConfig.getProperty(uid.getUIDAsString(), "").split(",");
		if(attributes.length != 3)
			return null;		
		// Sets the name on the UID object the caller passed in.
		uid.setName(attributes[2]);
		return createNewDataModel(uid, Integer.parseInt(attributes[1]), Integer.parseInt(attributes[0]));		
	}
	
	
	/**
	 * Note the argument order: the maximum comes before the minimum.
	 */
	private DataModel createNewDataModel(DataUID uid, int max, int min){
		DataModel b = new DataModel(uid);
		b.setMinimum(min);
		b.setMaximum(max);
		
		return b;
	}
	
	@Override
	public synchronized void DeviceInChanged(MidiDevice newDevice) {
		inConnected = newDevice != null;				
	}
	
	@Override
	public synchronized void DeviceOutChanged(MidiDevice newDevice) {
		outConnected = newDevice != null;		
	}
	
	/**
	 * Both directions must have a device.
	 */
	public synchronized boolean isConncted(){
		return inConnected && outConnected;
	}
	
	/**
	 * Gives "--" while not connected; otherwise it reads the version model that getInstance
	 * created.
	 */
	public String getMajorVersion(){		
		if(isConncted())
			return getModel(MAJOR_VERSION, false, false).getValue()+"";
		return "--";
	}
	
	public String getMinorVersion(){
		if(isConncted())
			return getModel(MINOR_VERSION, false, false).getValue()+"";
		return "--";
	}
	
	public String getBuildNumber(){
		if(isConncted())
			return getModel(BUILDNUMBER, false, false).getValue()+"";
		return "--";
	}
	
	/**
	 * Resolves the key through config.xml to a UID and returns null if that fails. With create
	 * false it only looks up an existing model. With create true it builds or reuses the model,
	 * stores it and queues it for sync. With forcesync true an inquiry is sent at once, whether or
	 * not a model was found.
	 */
	public DataModel getModel(String modelKey, boolean create, boolean forcesync){		
		DataUID UID = DataUID.createFromString(this.parametersConfig.getProperty(modelKey));
		if(UID == null)
			return null;
		DataModel model = null;
		if(!create)
			model = modelsTables.get(UID);		
		else {
			model = createNewDataModel(UID);
			modelsTables.put(UID, model);
			dataSynchronizer.addUID(UID);
		}
		if(forcesync)
			synchronize(UID);
		
		return model;
	}
	
	public DataUID getUID(String key){		
		return DataUID.createFromString(this.parametersConfig.getProperty(key));		
	}
	
	/**
	 * With create true, an absent UID gets an empty placeholder, which also makes
	 * invalidateStrings queue it from then on. It returns null when the UID is absent and create
	 * is false.
	 */
	public String getString(DataUID uid, boolean create, boolean sync){
		if(create && !stringsTables.containsKey(uid))
			stringsTables.put(uid, "");
		
		if(sync)
			synchronize(uid);
		
		return stringsTables.get(uid);		
	}
	
	/**
	 * If a view for this UID is already bound to the same model, nothing changes. A view bound to
	 * a different model is unbound and dropped, and a fresh view is bound instead. It returns true
	 * on every path.
	 */
	public boolean conectModelToSV1(DataModel model){
		DataUID UID = model.getUid();		
		if(sv1Views.containsKey(UID)){
			SV1Parameter p = sv1Views.get(UID);
			if(p.getInternalModel() == model)
				return true;
			else{
				p.setInternalModel(null);
				sv1Views.remove(UID);				
				//todo eliminare il listener dal modello?
			}
		}
		SV1Parameter p = new SV1Parameter();
		p.setInternalModel(model);				
		sv1Views.put(UID, p);		
		return true;		
	}
	
	/**
	 * Starts a new data sync thread on each call and returns whatever
	 * dataSynchronizer.hasOtherSession reports just after the start.
	 */
	public boolean refresh(){
		startSyncThread(dataSynchronizer, "Data Syncronizer");
		return dataSynchronizer.hasOtherSession();
	}
	
	/**
	 * Richiede al synth di mandargli tutti i dati.
	 */
	public void refreshAll(){
		// Every model is marked dirty before queuing, so the whole copy is treated as stale; the
		// names thread and the data thread then run at the same time.
		for (DataUID UID : modelsTables.keySet()) {
			DataModel temp = modelsTables.get(UID);
			temp.setDirty();			
		}
		fillSynchronizer();
		refreshStrings();
		refresh();
	}
	
	private void refreshStrings(){		
		startSyncThread(stringsSynchronizer, "Strings Synchronizer");
	}	
	
	/**
	 * Daemon threads do not keep the JVM alive when the application exits.
	 */
	private void startSyncThread(Synchronizer s, String name){
		Thread t = new Thread(s);
		t.setName(name);
		t.setDaemon(true);
		t.start();
	}
	
	/**
	 * Only marks and queues the models; refresh must be called to actually start the requests.
	 */
	public void invalidateCurrentData(){
		DataModel temp = null;
		for (DataUID UID : modelsTables.keySet()) {
			temp = modelsTables.get(UID);
			temp.setDirty();
			dataSynchronizer.addUID(UID);
		}
	}	

	public void invalidateStrings(){
		DataUID uid = null;		
		
		// Queues one name per scale entry, at LSB 6 up to 6 plus the list size minus 1.
		for(int i = 0; i < scaleList.getSize(); i++){
			uid = new DataUID(Group.grpScaleParam, new SysExAddress((byte)(i+SCALE_INDEX_OFFSET), (byte) 0)); 
			stringsSynchronizer.addUID(uid);
		}
		
		// presets followed by favourites
		for(int i = 0; i < PRESET_RESOURCES+FAVORITES_RESOURCES; i++){
			uid = new DataUID(Group.grpPreset, new SysExAddress((byte)i, (byte) 0));
			stringsSynchronizer.addUID(uid);
		}
		
		for (DataUID uid2 : stringsTables.keySet()) {
			stringsSynchronizer.addUID(uid2);
		}
	}
	
	/**
	 * Only the data queue is aborted; a running names thread is left alone.
	 */
	public void abortRefresh(){
		dataSynchronizer.abort();
	}	

	public void addUIDToSynchronize(DataUID uid){
		dataSynchronizer.addUID(uid);
	}
	
	public boolean addStringChangeListener(StringChangeListener l){
		return stringListeners.add(l);
	}
	
	public boolean removeStringChangeListener(Object l){
		return stringListeners.remove(l);
	}
	
	/**
	 * Because && short-circuits, the strings synchronizer is skipped when adding or removing on
	 * the data synchronizer returns false.
	 */
	public boolean addListener(ISynchronizerListener l){
		return dataSynchronizer.addListener(l) && stringsSynchronizer.addListener(l); 		
	}
	
	public boolean removeListener(ISynchronizerListener l){
		return dataSynchronizer.removeListener(l) && stringsSynchronizer.removeListener(l); 		
	}	
	
	public final MutableComboBoxModel getScaleList() {
		return scaleList;
	}	
	
	public final DefaultListModel getUserScale() {
		return userScale;
	}	

	/**
	 * Looks up the device entry under the per-platform key built in MIDI_IN or MIDI_OUT.
	 */
	public String getMidiIN(){
		return parametersConfig.getProperty(MIDI_IN);
	}

	public String getMidiOUT(){
		return parametersConfig.getProperty(MIDI_OUT);
	}
	
	/**
	 * Controlla se l'uid è di tipo stringa, quindi se appartiene alle liste o a StringTables.
	 * @param UID
	 * @return
	 */
	public boolean isString(DataUID UID){
		// Scale names need LSB in [6, 14) and MSB 0, preset and favourite names need LSB below 44
		// and MSB 0, and every grpSeqMan UID counts as a name.
		if(UID == null || UID.getAddress() == null)
			return false;
		
		Group group = UID.getGroup();
		if(group==null)
			return false;
		
		boolean cond = false;
		if(group == Group.grpScaleParam)
			cond = UID.getAddress().getLSB() >= SCALE_INDEX_OFFSET && UID.getAddress().getLSB() < SCALE_INDEX_OFFSET + SCALES_RESOURCES && UID.getAddress().getMSB() == 0;
		else if(group == Group.grpPreset)
			cond = UID.getAddress().getLSB() < PRESET_RESOURCES + FAVORITES_RESOURCES && UID.getAddress().getMSB() == 0;
		else if(UID.getGroup() == Group.grpSeqMan)
			cond = true;
		return cond;
	}
	
	/**
	 * Routes a name to the place it is kept and then notifies both synchronizers, whether or not
	 * the write succeeded.
	 */
	public final boolean setString(DataUID uid, String name){
		if(uid == null || uid.getAddress() == null)
			return false;
		
		int index = -1;
		boolean good = true;
		if(uid.getGroup() == Group.grpScaleParam){
			// Scale LSB 12 gives scale index 6 and, by the check below, user scale 0; LSB 13 gives
			// scale 7 and user scale 1.
			index = uid.getAddress().getLSB()-SCALE_INDEX_OFFSET;
			good = setString(index, name, scaleList);
			if(index >= SCALE_INDEX_OFFSET)
				good &= setString(index - SCALE_INDEX_OFFSET, name, userScale);
		}
		else if(uid.getGroup() == Group.grpPreset){
			index = uid.getAddress().getLSB();			
			// LSB 40, for example, becomes favourite 4.
			if(index < PRESET_RESOURCES)
				good = setString(index, name, presetList);
			else
				good = setString(index-PRESET_RESOURCES, name, favourites);
		}
		else {
			// Names outside the lists are stored, and every StringChangeListener is called in the
			// order it was added.
			stringsTables.put(uid, name);			
			for (StringChangeListener l : stringListeners) {
				l.stringChanged(uid, name);
			}			
		}
		
		dataSynchronizer.notify(uid);
		stringsSynchronizer.notify(uid);
		return good;
	}
	
	/**
	 * Inverse of the mapping used by setString: for example, scale index 3 gives LSB 9, and preset
	 * index 40 gives LSB 40. Other groups give null.
	 */
	public final DataUID getStringUID(Group group, int index){
		DataUID uid = null;
		if(group == Group.grpScaleParam)			
			uid = new DataUID(group, new SysExAddress((byte)(index+SCALE_INDEX_OFFSET), (byte) 0));
		
		else if(group == Group.grpPreset)
			uid = new DataUID(group, new SysExAddress((byte)index, (byte) 0));
		
		return uid;
	}
	
	/**
	 * These match the families given to the list entries in the constructor: GLOBAL (3) for
	 * scales, PRESET (16) for presets. Any other family returns null.
	 */
	public final Group getGroupFromFamily(byte family){
		Group group = null;
		switch (family) {
		case Resource.GLOBAL:
			group = Group.grpScaleParam;
			break;
		case Resource.PRESET:
			group = Group.grpPreset;
			break;
		}
		
		return group;
	}
	
	
	public boolean setDataValue(DataUID uid, int value){
		// Falls back to the parameters of loaded effects when the UID is not a regular model.
		DataModel model = modelsTables.get(uid);
		if(model == null)
			model = getParamEffectModel(uid);
		
		boolean result = true;
		
		if(model != null){
			synchronized (model) {
				// Both bounds are inclusive; a value outside them is logged and not applied.
				if(value < model.getMinimum() || value > model.getMaximum()){
					System.err.println("The value "+value+" doesn't match with the range of "+model.getUid());
					result = false;
				}
				else{				
					// The bound view is detached during setValue so it does not receive the change
					// event for this update, then reattached.
					SV1Parameter view = sv1Views.get(uid);
					if(view != null)
						model.removeChangeListener(view);
					
					model.setValue(value);
					
					if(view != null)
						model.addChangeListener(view);
				}
			}
		}
		else
			result = false;
		
		// The data synchronizer is notified even when no model was found or the value was
		// rejected.
		dataSynchronizer.notify(uid);
		return result;
	}
	
	/**
	 * Only grpScaleParam is handled, and value is an LSB-style index: value 8 selects scale entry
	 * 2. Other groups and out-of-range values return false.
	 */
	public boolean selectItem(DataUID uid, int value){
		if(uid == null)
			return false;
		
		MutableComboBoxModel model = null;
		int offset = -1;
		if(uid.getGroup() == Group.grpScaleParam){
			model = scaleList;
			offset = value - SCALE_INDEX_OFFSET;
		}
		
		if(model != null && offset < model.getSize() && offset >= 0){			
			Object item = model.getElementAt(offset);
			if(item != model.getSelectedItem())
				model.setSelectedItem(item);
		}
		else
			return false;
		

		return true;
	}
	
	public ListModel getPresets(){		
		return presetList;		
	}
	
	
	public final ListModel getFavourites(){
		return favourites;
	}

	
	/**
	 * Unbinds and drops the models of the effect currently in the box. For a non-null effect, one
	 * model is built per FXParameter. A null effect leaves the box empty and returns an empty
	 * iterator.
	 */
	public synchronized Iterator<DataModel> loadEffect(Group box, FX effect){		
		DataModel[] boxArray = loadedEffect.remove(box);
		if(boxArray != null){
			SV1Parameter sv1View = null;
			for (DataModel m : boxArray) {
				sv1View = sv1Views.get(m.getUid());
				sv1View.setInternalModel(null);
				m.removeChangeListener(sv1View);
			}
			
		}
		ArrayList<DataModel> list = new ArrayList<DataModel>();
		if(effect != null){
			DataModel tmp;
			Iterator<FXParameter> iter = effect.getParameters();
			FXParameter par;
			byte[] buffer;
			while(iter.hasNext()){
				par = iter.next();
				// The parameter number is split by ByteConverter into the two bytes of the SysEx
				// address inside the box's group.
				buffer = ByteConverter.convertIntTo2Byte7bit(par.getNumber());
				tmp = null;
				// When the parameter name is also a config key, the UID, range and name come from
				// config.xml instead of the FX table.
				if(!parametersConfig.containsKey(par.getName())){
					DataUID UID = new DataUID(box, new SysExAddress(buffer[0], buffer[1]));
					UID.setName(par.getName());
					tmp = createNewDataModel(UID, par.getMax(), par.getMin());
				}
				else
					tmp = createNewDataModel(DataUID.createFromString(parametersConfig.getProperty(par.getName())));
				
				// Each model starts from the default the FX table gives and gets its own bound
				// view.
				tmp.setDefaultValue(par.getDefaultValue());
				conectModelToSV1(tmp);
				list.add(tmp);
			}
			
			boxArray = list.toArray(new DataModel[list.size()]);
			loadedEffect.put(box, boxArray);
		}
		
		return list.iterator();
	}	
	
	
	public FX[] getBoxEffects(Group box){
		return avaibleEffects.get(box);
	}
	
	public final DataUID[] getSignalsBusyID() {
		return signalsBusyID;
	}
	
	public final DataUID[] getSignalsReadyID() {
		return signalsReadyID;
	}

	
	public final DataUID[] getSignalsRefreshDataID() {
		return signalsRefreshDataID;
	}

	
	public final DataUID[] getSignalsRefreshAllID() {
		return signalsRefreshAllID;
	}
	
	/**
	 * Linear search over every loaded box; the first model with an equal UID is returned.
	 */
	private synchronized DataModel getParamEffectModel(DataUID key){
		for (Group b : loadedEffect.keySet()) {
			DataModel[] temp = loadedEffect.get(b);
			for (int i = 0; i < temp.length; i++) {
				if(temp[i].getUid().equals(key))
					return temp[i];
			}
		}
		return null;
	}
	
	private void loadEffects(){
		InputStream input = null;
		try {
			
			// FXSV1Table.xml is read from the classpath, not from the working directory.
			input = this.getClass().getClassLoader().getResourceAsStream("FXSV1Table.xml");
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input);
			XPath xpath = XPathFactory.newInstance().newXPath();			
			Group boxGroup = null;			
			NodeList nodeList = null;
			FX[] temp;
			
			for (int i = 0; i< BOXES; i++) {
				// Box i is the Group whose value is PREFX's value plus i, and its effects are the
				// EFFECT nodes under the GROUP named after that enum constant.
				boxGroup = Group.getByVal((byte)(i+Group.PREFX.getValue()));
				
				nodeList = (NodeList) xpath.evaluate("EFFECTS/GROUP[@name='"+boxGroup.name()+"']/EFFECT", doc, XPathConstants.NODESET);
				temp = new FX[nodeList.getLength()];
				for (int j = 0; j < temp.length; j ++) {
					temp[j] = FX.loadFromXML(nodeList.item(j));
				}				
				
				avaibleEffects.put(boxGroup, temp);
			}		
			input.close();
		} catch (XPathExpressionException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);		
		} catch (ParserConfigurationException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);			
		} catch (SAXException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);		
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);			
		}
		
	}

	
	/**
	 * Setta il parametro della stringa associata all'indice specificato. Il model deve essere Scale o UserScale.
	 * @param index
	 * @param name
	 * @param model la lista dove deve essre settata la stringa, Scale o UserScale
	 * @return true se riesce nell intento, false altrimenti.
	 */
	private boolean setString(int index, String name, MutableComboBoxModel model){
		if(model == null)
			return false;
		
		ResourceInfo info = null;
		
		// The bounds check and the rename happen under the list model's lock.
		synchronized (model) {
			if(index < 0 || index >= model.getSize())
				return false;
			
			info = (ResourceInfo)model.getElementAt(index);
			info.setResourceName(name);
		}
		return true;
	}

	
	/**
	 * Setta il parametro della stringa associata all'indice specificato. Il model deve essere preset o favorites.
	 * @param index
	 * @param name
	 * @param model la lista dove deve essre settata la stringa, preset o favorites
	 * @return true se riesce nell intento, false altrimenti.
	 */
	private boolean setString(int index, String name, DefaultListModel model){
		if(model == null)
			return false;
		
		ResourceInfo info = null;
		
		synchronized (model) {
			if(index < 0 || index >= model.getSize())
				return false;
			
			info = (ResourceInfo)model.getElementAt(index);
			info.setResourceName(name);
		}
		return true;
	}	
	
	
	/**
	 * Only sends the inquiry through the shared ControlTransmitter; the reply is not handled here.
	 */
	private void synchronize(DataUID UID2){
		SysexMessage message = MessageEncoding.createInquiryMessage(UID2);
		ControlTransmitter.getInstance().send(message);
		
	}
	
	
	/**
	 * Loads config.xml from the working directory before anything else, because getModel resolves
	 * keys through it. The three version models are created and bound next. Effects are loaded
	 * last; any failure to read the config shows a dialog and exits with status 1.
	 */
	public final static SV1Proxy getInstance(){
		if(instance == null){
			instance = new SV1Proxy();
			InputStream stream;
			try {					
				stream = new FileInputStream("config.xml");
				instance.parametersConfig.loadFromXML(stream);
				stream.close();
				DataModel temp = null;
				temp = instance.getModel(MAJOR_VERSION, true, false);
				instance.conectModelToSV1(temp);
				temp = instance.getModel(MINOR_VERSION, true, false);
				instance.conectModelToSV1(temp);
				temp = instance.getModel(BUILDNUMBER, true, false);
				instance.conectModelToSV1(temp);
				
			} catch (InvalidPropertiesFormatException e) {
				JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			} catch (FileNotFoundException e) {
				JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
			instance.loadEffects();
			
		}
		return instance;
	}
			
}
