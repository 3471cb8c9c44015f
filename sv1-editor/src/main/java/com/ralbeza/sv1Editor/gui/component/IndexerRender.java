package com.ralbeza.sv1Editor.gui.component;

import com.ralbeza.chunkLibrary.BankPosition;
import com.ralbeza.chunkLibrary.util.Indexer;

import java.awt.Component;

import javax.swing.JList;

/**
 * Labels each item as bank.position, both counted from 1, followed by its value; with no indexer,
 * by its value alone.
 */
public class IndexerRender extends PanelListCellRender {

	private static final long serialVersionUID = -7075059623720084701L;

	private Indexer indexer;
	private byte bankOffset = 0;

	public IndexerRender(Indexer indexer) {
		this.indexer = indexer;
		if (indexer != null) {
			BankPosition temp = indexer.transformToBankPosition(0);
			// The bank of index 0 becomes the offset, so the first bank always shows as 1.
			bankOffset = temp.getBank();
		}
	}

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// Without an indexer there is no bank and position to show, only the value.
		if (indexer == null)
			return getPanel(value.toString(), list, isSelected, cellHasFocus);
		BankPosition temp = indexer.transformToBankPosition(index);
		// Example: with offset 3, an item in bank 4 at position 0 shows as "2.1". The difference
		// is narrowed to a byte.
		byte bank = (byte) (temp.getBank() - bankOffset);
		return getPanel((bank + 1) + "." + (temp.getPosition() + 1) + "  " + value.toString(), list,
				isSelected, cellHasFocus);
	}

}
