/*
 * Keeps an ordered list of Resources that is filled in one of two ways: one at a time through
 * addResource, or by reading successive ChunkRoots from a stream. When an Indexer has been set,
 * addResource stamps each resource's bank and position from the list index it is given, so
 * setIndexer must be called before adding for the stamping to take effect. saveResources writes
 * the whole list back out as a single ChunkRoot, and sort orders the list by bank, then position.
 */
package com.ralbeza.chunkLibrary.resources;

import com.ralbeza.chunkLibrary.BankPosition;
import com.ralbeza.chunkLibrary.ChunkRoot;
import com.ralbeza.chunkLibrary.IndexChunk;
import com.ralbeza.chunkLibrary.ResourceInfo;
import com.ralbeza.chunkLibrary.exceptions.ChunkException;
import com.ralbeza.chunkLibrary.util.Indexer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ResourceManager
{
    /**
     * Orders by bank, then by position, using subtraction: bank 1 position 5 against bank 1
     * position 2 gives 3, so the first sorts after the second.
     */
    private class ResourcesComparator implements Comparator<Resource> {

        public int compare(Resource a, Resource b) {
            if (a == b) {
                return 0;
            }
            int res = a.getInfo().getBank() - b.getInfo().getBank();
            if (res != 0) {
                return res;
            } else {
                res = a.getInfo().getPosition() - b.getInfo().getPosition();
            }
            return res;
                       
        }
        
    }
    
    
    private ArrayList<Resource> resourcesList;
	
	
	public ResourceManager()
	{
		resourcesList = new ArrayList<Resource>();
	}
	
	public void addResource(int index, Resource resource)
	{
		// Placeholders and dummy-family resources are dropped silently, so the list can end up
		// shorter than the number of calls.
		if(resource == Resource.dummyResource || resource.getInfo().getFamily()==ResourceInfo.dummyFamily) 
		{
			return;
		}
		if (indexer != null) {
		    BankPosition bankPos = indexer.transformToBankPosition(index);
		    // An index outside the Indexer's range drops the resource rather than storing it
		    // unstamped.
		    if (bankPos == null) {
		        return;
		    }
		    ResourceInfo info = resource.getInfo();
		    // The bank and position come only from the given index, replacing whatever the
		    // resource's info held before.
		    info.setBank(bankPos.getBank());
		    info.setPosition(bankPos.getPosition());
		    
		} 
		resourcesList.add(resource);
	}
	
	public void appendResources(Resource[] resourceArray) {
	    // Indices continue from the current size, and a skipped item still uses up its index: with
	    // 3 stored and a dummy at i=0, the next resource is stamped with index 4.
	    int offset = this.getResourcesCount();
	    for (int i = 0 ; i < resourceArray.length ; i++) {
	        this.addResource(offset+i, resourceArray[i]);
	    }
	}

	public void appendResources(InputStream inStream) throws IOException
	{
	    ChunkRoot cRoot = ChunkRoot.load(inStream);
	    // Reads roots until load returns null, adding one Resource for each entry in that root's
	    // index; these bypass addResource, so neither the dummy filter nor the Indexer applies.
	    while ( cRoot != null ){
	        IndexChunk index = cRoot.getindexChunk();
	        for ( int i = 0 ; i < index.getResourceCount() ; i++) {
	            resourcesList.add(new Resource(cRoot.getSubChunk(i),index.getResourceInfo(i)));
	        }
	        cRoot = ChunkRoot.load(inStream);
	    }
	}
		
	
	public int getResourcesCount()
	{
		return this.resourcesList.size();
		
	}
	
	public Resource getResource(int index)
	{
		// An index at or past the end returns the placeholder instead of throwing.
		if(index < resourcesList.size())
		{
			return this.resourcesList.get(index);
		}
		else
		{
			return Resource.dummyResource;
		}
		
	}
	
	public void saveResources(OutputStream outStream) throws IOException, ChunkException
	{
	    int nRes = this.getResourcesCount();
	    // An empty list is rejected before any root is created or written.
	    if (nRes == 0) throw new ChunkException("No resources to save");
	    ChunkRoot cRoot = ChunkRoot.createNewChunkRoot();
	    for(int i=0 ; i < nRes ; i++)
	    {
	        Resource res = getResource(i);
	        cRoot.addSubChunk(res.getChunk(), res.getInfo());
	    }
	    cRoot.save(outStream);
	}
	
	
	private Indexer indexer=null;
    public final void setIndexer(Indexer indexer) {
	    this.indexer = indexer;
	}
	
	public final void sort()
	{
	    Collections.sort(resourcesList, new ResourcesComparator());
	}
}
