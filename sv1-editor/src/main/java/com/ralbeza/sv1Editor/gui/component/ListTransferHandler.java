package com.ralbeza.sv1Editor.gui.component;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

public class ListTransferHandler extends TransferHandler
{
	// Variable to keep track of the indices being moved.
	private int[] indices = null;

	// Variable to keep track of the where the items were moved to.
	private int addIndex = -1;

	// Variable to keep track of the number of items moved.
	// Necessary so that the indices of the dragged items 
	// can be shifted after the drop.
	private int addCount = 0;

	@Override
	public boolean canImport(TransferSupport support) {
		// Accepts any source offering plain text, not only lists using this handler.
		if (!support.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			return false;
		}

		return true ;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		return new StringSelection(exportString(c));
	}

	@Override
	public int getSourceActions(JComponent comp) {
		// exportDone removes the dragged items only for MOVE; COPY leaves the source list
		// unchanged.
		return MOVE | COPY;
	}

	@Override
	public boolean importData(TransferSupport support) {
		// A drop location is required.
		if (!support.isDrop())
			return false;

		// Get a reference to the list.
		DefaultListModel listModel = (DefaultListModel)((JList)support.getComponent()).getModel();

		// Get the location to where the items will be dropped.
		JList.DropLocation dl = (JList.DropLocation)support.getDropLocation();
		// The casts above require a JList whose model is a DefaultListModel, otherwise they throw
		// ClassCastException.
		int index = dl.getIndex();
		boolean insert = dl.isInsert();


		// Get the transferable.
		Transferable t = support.getTransferable();
		String s;
		try {
			s = (String)t.getTransferData(DataFlavor.stringFlavor);
		} catch (Exception e) {
			return false;
		}


		// A drop onto one of the items being moved out of this same list is refused, so cleanup
		// removes nothing.
		if (!insert && indices != null && java.util.Arrays.binarySearch(indices, index) >= 0)
			return false;

		// Perform the actual import.  
		if (insert) {
			// An insert drop adds each line as its own element from index on, and records where,
			// so that cleanup shifts the moved items' old indices; a drop onto an item replaces
			// that element.
			String[] values = s.split("\n");
			addIndex = index;
			addCount = values.length;
			for (int i = 0; i < values.length; i++)
				listModel.add(index++, values[i]);
		} else {
			listModel.set(index, s);
		}
		return true;
	}

	@Override
	protected void exportDone(JComponent c, Transferable data, int action) {
		cleanup(c, action == MOVE);
	}

	protected String exportString(JComponent c) {

		// Keep track of the indices that were exported.  
		JList list = (JList)c;
		indices = list.getSelectedIndices();

		// Get the selected items (which will be returned as a string).
		Object[] values = list.getSelectedValues();

		// Append the values into a string buffer.
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			// Get the selected item as an object and get its
			// string representation.
			Object val = values[i];
			// Null items become empty lines: {"a", null, "c"} exports as "a\n\nc".
			buff.append(val == null ? "" : val.toString());

			// Don't append a \n at the end.  This will return an
			// empty string when pasted into a single-valued component
			// which makes implementation easier (no need to trim off
			// the last blank line).
			if (i != values.length - 1)
				buff.append("\n");
		}
		return buff.toString();
	}

	protected void importString(JComponent c, String str) {
		JList list = (JList)c;
		DefaultListModel listModel = (DefaultListModel)list.getModel();

		// A selection from one before the first exported index through the last one is ignored:
		// with exported {3,4}, selected indices 2 to 4 do nothing.
		int index = list.getSelectedIndex();

		// Ignore a drop onto or right before the exported items
		// of the same list.
		if (indices != null && index >= indices[0] - 1
				&& index <= indices[indices.length - 1]) {
			indices = null;
			return;
		}

		// If the user dropped the items on an unselected item in the list,
		// insert the items directly below that item rather than replacing it.  

		int max = listModel.getSize();
		// No selection appends at the end; otherwise items go just below the selected one, clamped
		// to the list size.
		if (index < 0) {
			index = max;
		} else {
			index++;
			if (index > max) {
				index = max;
			}
		}
		// We need this later when we are doing indices.
		addIndex = index;

		// Split the input string into individual lines.  
		String[] values = str.split("\n");
		// addIndex and addCount are kept for cleanup, which shifts exported indices lying past the
		// insertion point.
		addCount = values.length;

		// Do the insertion.
		for (int i = 0; i < values.length; i++) {
			listModel.add(index++, values[i]);
		}
	}

	protected void cleanup(JComponent c, boolean remove) {
		// If we are moving items around in the same list,
		// remove the entries that were moved.
		if (remove && indices != null) {
			DefaultListModel listModel = (DefaultListModel)((JList)c).getModel();

			// Shift the exported indices that lie at or after the insertion
			// point, then remove the items from the last to the first.
			if (addCount > 0) {
				// Example: exported {2,5} with two items inserted at 3: index 5 becomes 7, index 2
				// stays.
				for (int i = 0; i < indices.length; i++) {
					if (indices[i] >= addIndex) {
						indices[i] += addCount;
					}
				}
			}
			// Removing from last to first keeps the earlier indices valid while elements shift
			// down.
			for (int i = indices.length - 1; i >= 0; i--) {
				listModel.remove(indices[i]);
			}
		}

		//reset all indexes
		indices = null;
		// Reset so a later export starts without stale positions.
		addCount = 0;
		addIndex = -1;
	}
}
