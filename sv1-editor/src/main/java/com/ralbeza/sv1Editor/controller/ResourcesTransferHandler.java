/*
 * Moves and copies arrays of Resource objects between JList components whose models are
 * DefaultListModel, by clipboard or drag and drop. createTransferable wraps the selected Resource
 * entries, importData writes them into the target model from its selected row, and exportDone
 * replaces moved entries in the source with Resource.dummyResource. When incoming data carries
 * only ResourceInfo, getData turns it into a request string, fetches the matching data through a
 * DumpSession and parses it with a ResourceManager before pasting. The destination field, cleared
 * on export and set on import, decides whether a move blanks the source rows.
 */
package com.ralbeza.sv1Editor.controller;

import com.ralbeza.chunkLibrary.ResourceInfo;
import com.ralbeza.chunkLibrary.resources.Resource;
import com.ralbeza.chunkLibrary.resources.ResourceManager;
import com.ralbeza.sv1Editor.protocol.fileDump.DumpSession;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;

public class ResourcesTransferHandler extends GUITransferHandler{

	private DataFlavor resourceFlavor;
	private DataFlavor resourceInfoFlavor;
	/**
	 * Only pasted resources whose info reports this family are written into the list.
	 */
	private byte myFamily;
	
	public static final String PRESETS = "presets";
	public static final String GLOBAL = "global";
	
	public ResourcesTransferHandler(byte family, String identifier, JFrame owner) {
		
		super(owner);
		myFamily = family;
		// The identifier lives only in each flavor's human-presentable name, which
		// DataFlavor.equals ignores, so canImport compares that name separately and only handlers
		// built with the same identifier exchange data.
		resourceFlavor = new DataFlavor(Resource[].class, "X-test/test; class [Lcom.ralbeza.chunkLibrary.resources.Resource - " + identifier);
		resourceInfoFlavor = new DataFlavor(ResourceInfo[].class, "X-test/test; class [Lcom.ralbeza.chunkLibrary.resources.ResourceInfo - " + identifier);
        
	}
	
	@Override
	protected Transferable createTransferable(JComponent c) {
		
		Transferable t = null;
		if (c instanceof JList){
			JList list = (JList)c;
			destination = null;
			// Selected entries that aren't Resource objects leave null slots in the array, and
			// importData skips null entries.
			Object objs[] = list.getSelectedValues();
			Resource a[] = new Resource[objs.length];
			for (int i=0;i<a.length;i++){
				if (objs[i] instanceof Resource){
					a[i] = (Resource)objs[i];
				}
			}
			t = new ResourcesArrayTransferable(a);
		}
		
		return t;
	}

	@Override
	protected void exportDone(JComponent source, Transferable data, int action) {
		// Source rows are blanked only for a move, and only while destination is still null, that
		// is when this handler's importData has not run since createTransferable cleared it.
		if ((action & MOVE) == MOVE && destination == null) {
			JList list = (JList)source;
			try {
				Resource objs[] = (Resource[])data.getTransferData(resourceFlavor);
				DefaultListModel model = (DefaultListModel)list.getModel();
			
				for (Resource r:objs) {
					int index = model.indexOf(r);
					// indexOf relies on equals, so a resource no longer in the model is left
					// alone; the placeholder keeps the list length and the other rows' positions
					// unchanged.
					if (index != -1)
						model.set(index, Resource.dummyResource);
				}
			} catch (UnsupportedFlavorException e) {
			} catch (IOException e) {
				JOptionPane.showMessageDialog(source, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
			destination = null;
		}
	}
	
	@Override
	public int getSourceActions(JComponent c) {
		//This way it will be possible to use the clipboard or drag and drop
		return COPY_OR_MOVE;
	}
	
	
	@Override
	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		boolean res = false;
		// Both the Resource and the ResourceInfo flavor are accepted; the latter is resolved into
		// resources by getData.
		for (int i=0;i<flavors.length;i++){
			res |= resourceFlavor.equals(flavors[i]) &&
					resourceFlavor.getHumanPresentableName().equals(flavors[i].getHumanPresentableName());
			res |= resourceInfoFlavor.equals(flavors[i]) &&
			resourceInfoFlavor.getHumanPresentableName().equals(flavors[i].getHumanPresentableName());
		}
		return res;
	}
	
	@Override
	public boolean importData(JComponent c, Transferable objects) {
		
		// Every return path below calls fireThaw to pair with this fireFreeze.
		fireFreeze();
		
		destination = c;
		JList list = (JList) c;
		DefaultListModel model = (DefaultListModel)list.getModel();
		int selectedIndex = list.getSelectedIndex();
		
		Object transferData = null;
		try {
			//RESOURCES or RESOURCESINFO
			transferData = getData(c, objects);
			
		}catch(UnsupportedFlavorException ufe) {
			JOptionPane.showMessageDialog(c, "Cannot paste this kind of resource", "Error", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(c, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		
		// Nothing is pasted without a selected row; a failed or empty fetch also ends here as null
		// transferData.
		if (transferData != null && selectedIndex >= 0) {
			
			Resource objs[] = (Resource[])transferData;
			
			if (!checkDestination(list.getModel(), selectedIndex, objs.length, Resource.dummyResource)) {
				fireThaw();
				return false;
			}
			
			// Pasting starts at the selected row and stops at the end of the model: with row 5
			// selected, three resources and seven rows, only rows 5 and 6 are written. Null
			// entries and other families still advance the row and leave it unchanged.
			for (int i=0;i<objs.length && selectedIndex < model.getSize();i++, selectedIndex++) {
				Resource r = (Resource) objs[i];
				
				if (r != null && r.getInfo().getFamily() == myFamily) {
					
					model.set(selectedIndex, r);
				}				
			}
			fireThaw();
			return true;
		}
		
		fireThaw();
		return false;
	}

	private Object getData(JComponent c, Transferable objects) throws UnsupportedFlavorException, IOException {
		
		Object transferData = null;
		try {
			// The Resource flavor is tried first and its UnsupportedFlavorException is swallowed;
			// a failure of the ResourceInfo flavor instead propagates to importData, which reports
			// that the resource can't be pasted.
			transferData = objects.getTransferData(resourceFlavor);
			
		} catch (UnsupportedFlavorException e) {
		}
		
		
		if (transferData == null) {
			//Try with resourceInfo
			transferData = objects.getTransferData(resourceInfoFlavor);
			
			
			if (transferData == null) {
				return null;
			}
			
			String drumPadRequest = createRequest((ResourceInfo[])transferData);
			
			if (drumPadRequest.equalsIgnoreCase(""))
				return null;
			
			DumpSession ds = new DumpSession();
			ds.setStringToRequest(drumPadRequest);
			
			// The stream is read only after the request completes; a false result aborts the paste
			// as if no data had arrived.
			if (!ds.sendRequestAndWait())
				return null;
			
			InputStream is = ds.getInputStream();
			
			ResourceManager rm = new ResourceManager();
			try {
				rm.appendResources(is);
			} finally {
				is.close();
			}
			
			// Resources are copied out in the manager's index order into a plain array, the same
			// shape the Resource flavor delivers.
			Resource r[] = new Resource[rm.getResourcesCount()];
			for (int k=0;k<r.length;k++) {
				r[k] = rm.getResource(k);
			}
			transferData = r;
			
		}
		return transferData;
	}
	
	
	/**
	 * Builds a request listing each position and repeating family and bank only when they change;
	 * for example (family 2, bank 0, position 3), (2, 0, 4), (2, 1, 0) gives F2B0P3P4B1P0.sv1.
	 * Bytes print as signed decimals. Null or empty input yields an empty string, which getData
	 * treats as nothing to paste.
	 */
	private String createRequest(ResourceInfo[] infoArray) {
		
		if (infoArray == null || infoArray.length==0)
			return "";
		
		byte family = infoArray[0].getFamily();
		byte bank = infoArray[0].getBank();
		String res = "F"+family+"B"+bank+"P"+infoArray[0].getPosition();
		for (int i=1;i<infoArray.length;i++) {
			if (infoArray[i].getFamily() != family) {
				family = infoArray[i].getFamily();
				res += "F"+family;
			}
			if (infoArray[i].getBank() != bank) {
				bank = infoArray[i].getBank();
				res += "B"+bank;
			}
			
			res += "P"+infoArray[i].getPosition();
			
		}
		res +=  ".sv1";
		return res;
	}
	
	/**
	 * Hands out the same copied Resource array for either supported flavor, so getData's first
	 * attempt succeeds for data exported by this class.
	 */
	private class ResourcesArrayTransferable implements Transferable{

		private Resource resources[];
		
		public ResourcesArrayTransferable(Resource[] r) {
			resources = new Resource[r.length];
			System.arraycopy(r, 0, resources, 0, r.length);
		}
		
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
			if (isDataFlavorSupported(flavor))
				return resources;
			throw new UnsupportedFlavorException(flavor);
		}

		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[]{resourceFlavor, resourceInfoFlavor};
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			if (flavor == null)
				return false;
			return (resourceFlavor.equals(flavor) || resourceInfoFlavor.equals(flavor));
		}
		
	}

}
