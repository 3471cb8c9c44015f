/*
 * Pairs a Chunk with the ResourceInfo that describes it, and provides dummyResource as a shared
 * placeholder for an empty slot that ResourceManager and ListDeleter recognise by identity.
 */
package com.ralbeza.chunkLibrary.resources;

import com.ralbeza.chunkLibrary.Chunk;
import com.ralbeza.chunkLibrary.ResourceInfo;

import java.io.Serializable;

public class Resource implements Serializable, Cloneable
{
	public static final long serialVersionUID = 1L;
	/**
	 * Its chunk is null, so code must compare against this instance before using getChunk.
	 */
	public static final Resource dummyResource = new Resource(null,ResourceInfo.dummyInfo);
	public static final byte GLOBAL = 3;
	public static final byte PRESET = 16;
	private Chunk chunk;
	private ResourceInfo info;
	
	public Resource(Chunk chunk, ResourceInfo info)
	{
		this.chunk = chunk;
		this.info = info;
	}
	
	public final ResourceInfo getInfo()
	{
		return this.info;
	}
	
	public final Chunk getChunk()
	{
		return this.chunk;
	}
	
	public String toString()
	{
	    return info.getResourceName();
	}
	
	protected Object clone() throws CloneNotSupportedException {
	    // the shared dummy resource is never copied
	    if (this != dummyResource) {
	        return super.clone();
	    } else {
	        // Returning the same instance keeps identity checks against dummyResource true for any
	        // clone of it.
	        return this;
	    }
	}
	
}
