/*
 * Transfers internal-data list entries: exports are copy-only arrays of ResourceInfo under a
 * single ResourceInfo flavor, while imports accept only full Resource arrays. Imported resources
 * of this handler's family go into a fresh ResourceManager at the target rows, are saved into a
 * byte buffer and sent through DumpServer under the name BKP.TMP. Each written row's string UID,
 * in the group derived from the family, is then queued in SV1Proxy for synchronization. Because
 * exports carry only ResourceInfo, they can be dropped on a ResourcesTransferHandler with the same
 * identifier, which fetches the full data, but not back onto this handler.
 */
package com.ralbeza.sv1Editor.controller;

import com.ralbeza.chunkLibrary.ResourceInfo;
import com.ralbeza.chunkLibrary.resources.Resource;
import com.ralbeza.chunkLibrary.resources.ResourceManager;
import com.ralbeza.chunkLibrary.util.Indexer;
import com.ralbeza.sv1Editor.model.SV1Proxy;
import com.ralbeza.sv1Editor.protocol.MessageEncoding;
import com.ralbeza.sv1Editor.protocol.fileDump.DumpServer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;

public class SV1TransferHandler extends GUITransferHandler{

	private DataFlavor resourceInfoFlavor;
	private DataFlavor resourceFlavor;
	private byte myFamily;
	private Indexer indexer;
	private MessageEncoding.Group myGroup;
	
	public SV1TransferHandler(byte family, String identifier, Indexer indexer, JFrame owner) {
		
		super(owner);
		myFamily = family;
		
		resourceInfoFlavor = new DataFlavor(ResourceInfo[].class, "X-test/test; class [Lcom.ralbeza.chunkLibrary.resources.ResourceInfo - " + identifier);
		resourceFlavor = new DataFlavor(Resource[].class, "X-test/test; class [Lcom.ralbeza.chunkLibrary.resources.Resource - " + identifier);
		this.indexer = indexer;
		
		// The group is resolved once here and used to build the UIDs refreshed after a paste.
		myGroup = SV1Proxy.getInstance().getGroupFromFamily(family);
		
        
	}
	
	
	@Override
	protected Transferable createTransferable(JComponent c) {
		
		Transferable t = null;
		if (c instanceof JList){
			JList list = (JList)c;
			Object objs[] = list.getSelectedValues();
			// An empty selection produces no transferable, so nothing is exported.
			if (objs == null || objs.length ==0)
				return null;
			ResourceInfo a[] = new ResourceInfo[objs.length];
			for (int i=0;i<a.length;i++){
				if (objs[i] instanceof ResourceInfo){
					a[i] = (ResourceInfo)objs[i];
				}
			}
			t = new ResourceInfoArrayTransferable(a);
		}
		
		return t;
	}

	@Override
	protected void exportDone(JComponent c, Transferable t, int action) {
		// Any action without the COPY bit, other than NONE, is a cut or move attempt and is
		// refused with a message; the list itself is never modified here.
		if ((COPY & action) != COPY && action != NONE) {
			JOptionPane.showMessageDialog(owner, "The selected internal data can't be cut", "Error", JOptionPane.ERROR_MESSAGE);
		}
		
		destination = null;
	}
	
	@Override
	public int getSourceActions(JComponent c) {
		//Internal data can only be copied
		return COPY;
	}
	
	
	@Override
	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		boolean res = false;
		for (int i=0;i<flavors.length;i++){
			// Only the full Resource flavor with the same identifier in its human-presentable name
			// is accepted, since DataFlavor.equals ignores that name.
			res |= resourceFlavor.equals(flavors[i]) && resourceFlavor.getHumanPresentableName().equals(flavors[i].getHumanPresentableName());
		}
		return res;
	}
	
	@Override
	public boolean importData(JComponent c, Transferable t) {
		
		fireFreeze();
		
		boolean res = false;
		destination = c;
		JList list = (JList) c;
		
		int selectedIndex = list.getSelectedIndex();
		Object transferData = null;
		try {
			transferData = t.getTransferData(resourceFlavor);
			
		}catch(UnsupportedFlavorException ufe) {
			JOptionPane.showMessageDialog(c, "Cannot copy internal  data", "Error", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(c, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		
		if (transferData != null && selectedIndex != -1) {
			//Check moved data family.
			//then it creates a ResourceManager with a BKP.TMP name, and pastes the new info in it, then sends it to the machine
			
			Resource objs[] = (Resource[])transferData;
			
			// ResourceInfo.dummyInfo is passed as the placeholder, matching the ResourceInfo
			// entries this list holds.
			if (!checkDestination(list.getModel(), selectedIndex, objs.length, ResourceInfo.dummyInfo)) {
				fireThaw();
				return res;
			}
			
			ResourceManager rm = new ResourceManager();
			rm.setIndexer(indexer);
			
			// position advances for every pasted object, even one of another family, so the rest
			// keep their clipboard offsets: with row 10 selected and a foreign middle item,
			// resources go to rows 10 and 12.
			int position = 0;
			for (Resource r:objs) {
				if (r.getInfo().getFamily() == myFamily) {
					rm.addResource(selectedIndex + position, r);
					this.addResourceToRefresh(selectedIndex + position);
				}
				position++;
			}
			
			// Serialization happens fully in memory before anything is sent, so a save failure
			// aborts with a message and nothing reaches the dump server.
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				rm.saveResources(os);
				os.close();
			} catch (Exception e) {
				JOptionPane.showMessageDialog(c, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				fireThaw();
				return res;
			}
			byte[] buffer = os.toByteArray();
			ByteArrayInputStream is = new ByteArrayInputStream(buffer);
			DumpServer.getInstance().sendAndWait(is, "BKP.TMP");
			
			try {
				is.close();
			} catch (IOException e) {
				JOptionPane.showMessageDialog(c, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				return res;
			} finally {
				
				// fireDragEnd and fireThaw run here both after a successful close and when closing
				// fails.
				fireDragEnd();
				fireThaw();
			}
				

			
			return true;
		}
		
		fireThaw();
		return res;
	}


	/**
	 * Queues the string UID for the given row of this handler's group in SV1Proxy so that row is
	 * synchronized again.
	 */
	private void addResourceToRefresh(int position) {
		SV1Proxy sv1 = SV1Proxy.getInstance();
		sv1.addUIDToSynchronize(sv1.getStringUID(myGroup, position));
	}


	/**
	 * Offers only the ResourceInfo flavor, so a drop needs a handler that accepts it and can
	 * resolve the infos into full resources.
	 */
	private class ResourceInfoArrayTransferable implements Transferable{

		private ResourceInfo resources[];
		
		public ResourceInfoArrayTransferable(ResourceInfo[] r) {
			resources = new ResourceInfo[r.length];
			System.arraycopy(r, 0, resources, 0, r.length);
		}
		
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
			if (isDataFlavorSupported(flavor))
				return resources;
			throw new UnsupportedFlavorException(flavor);
		}

		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[]{resourceInfoFlavor};
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			if (flavor == null)
				return false;
			return (resourceInfoFlavor.equals(flavor));
		}
		
	}

}
