package com.ralbeza.sv1Editor.model;

import com.ralbeza.chunkLibrary.util.Indexer;

/**
 * Factory for indexers
 * 
 */

public class IndexerFactory {
	
	public enum IndexerType{
		presets,
		favourites,
		userScale,
		globalScale
	}
	
	/** for presets */
	private static final Indexer presets;
	/** for favourites */
	private static final Indexer favourites;
	/** for user scales */
	private static final Indexer userScale;
	/** for global scales */
	private static final Indexer globalScale;
	
	static {
		// Each indexer is a single shared instance: every caller of getIndexer receives the same
		// object.
		presets = new Indexer((byte)0x0,(byte)0x05,(byte)0x06);
		favourites = new Indexer((byte)0x18,(byte)0x18,(byte)0x08); 
		userScale = new Indexer((byte)0x09,(byte)0x09,(byte)0x06,(byte)0x07);
		globalScale = new Indexer((byte)0x09,(byte)0x09,(byte)0x08);
	}	
	
	/** given a enumerated type, return the Indexer associated
	 * @param type
	 * @return
	 */
	public static Indexer getIndexer(IndexerType type){
		// Returns null only for a null type.
		if (type == IndexerType.presets) return presets;
		else if (type == IndexerType.favourites) return favourites;
		else if (type == IndexerType.userScale) return userScale;
		else if (type == IndexerType.globalScale) return globalScale;
		else return null;
	}

}
