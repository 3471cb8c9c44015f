/*
 * Holds the index chunk body as a list of ResourceInfo records, each stored as a fixed 24-byte
 * record. customLoad splits the body into records and save writes them back. The add, delete and
 * replace methods, called from ChunkRoot, keep the header size equal to the record count times 24,
 * so the file sizes stay consistent.
 */
package com.ralbeza.chunkLibrary;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class implements the index chunk. The index chunk is basically a
 * collection of resource infos
 * 
 * @see com.ralbeza.chunkLibrary.ResourceInfo
 */
public class IndexChunk extends Chunk {
	
	private ArrayList<ResourceInfo> resourcesInfo = new ArrayList<ResourceInfo>();

	private static final byte ID = 0x05;

	private static final byte FLAGS = 0x18;

	protected IndexChunk(ChunkRoot parent) {
		super(parent);
		header.setId(ID);
		header.setFlags(FLAGS);
	}

	public ResourceInfo getResourceInfo(int index) {
		return resourcesInfo.get(index);
	}

	public int getResourceCount() {
		return resourcesInfo.size();
	}

	public void save(OutputStream outStream) throws IOException {
		// The size is recomputed from the record count before the header is written.
		int r = resourcesInfo.size() * ResourceInfo.RESOURCEINFO_SIZE;
		header.setSize(r);
		header.save(outStream);
		Iterator<ResourceInfo> lookResInfo = resourcesInfo.iterator();
		while (lookResInfo.hasNext()) {
			ResourceInfo resInfo = lookResInfo.next();
			save(resInfo, outStream);
		}
	}

	protected void addResourceInfo(ResourceInfo newInfo) {
		int r = resourcesInfo.size() * ResourceInfo.RESOURCEINFO_SIZE;
		resourcesInfo.add(newInfo);
		header.setSize(r + ResourceInfo.RESOURCEINFO_SIZE);
	}

	@Override
	protected int customLoad(InputStream inStream) throws IOException {
		// A body that is not a whole number of records is rejected.
		if ((header.getSize() % ResourceInfo.RESOURCEINFO_SIZE) != 0) {
			throw new IOException("This is not a Index chunk");
		}
		int bytesRead = 0;
		data = new byte[header.getSize()];
		int readByte;
		// A single read call fills the body. If it returns fewer bytes, 0 is returned and
		// ChunkRoot treats the mismatch as a failed load.
		readByte = inStream.read(data);

		if (readByte != data.length) {
			return bytesRead;
		}
		int nRes = header.getSize() / ResourceInfo.RESOURCEINFO_SIZE;
		int start;
		byte[] tmp = new byte[ResourceInfo.RESOURCEINFO_SIZE];
		ResourceInfo r = null;
		for (int i = 0; i < nRes; i++) {
			start = i * ResourceInfo.RESOURCEINFO_SIZE;
			System.arraycopy(data, start, tmp, 0,
					ResourceInfo.RESOURCEINFO_SIZE);
			r = new ResourceInfo();
			int k = 0;
			// The name runs up to the first zero byte. Records written by save always have one at
			// byte 17 or earlier, since at most seventeen name bytes are copied into a zeroed
			// array.
			while (tmp[k] != 0) {
				k++;
			}
			r.setResourceName(new String(tmp, 0, k));
			// Record layout: bytes 0 to 17 hold the name, then family, bank, position, version,
			// release and reserved sit at bytes 18 to 23.
			r.setFamily(tmp[18]);
			r.setBank(tmp[19]);
			r.setPosition(tmp[20]);
			r.setResourceVersion(tmp[21]);
			r.setResourceRelease(tmp[22]);
			r.setReserved(tmp[23]);
			resourcesInfo.add(r);
			bytesRead += ResourceInfo.RESOURCEINFO_SIZE;
		}
		return (bytesRead);
	}

	private void save(ResourceInfo resInfo, OutputStream outStream)
			throws IOException {
		byte[] data = new byte[ResourceInfo.RESOURCEINFO_SIZE];
		// Copied by its encoded length, which is longer than the character count for non-ASCII
		// names, up to the RESNAME_MAXLEN bytes that leave the name its closing zero.
		byte[] name = resInfo.getResourceName().getBytes();
		System.arraycopy(name, 0, data, 0, Math.min(name.length, ResourceInfo.RESNAME_MAXLEN));
		data[18] = resInfo.getFamily();
		data[19] = resInfo.getBank();
		data[20] = resInfo.getPosition();
		data[21] = resInfo.getResourceVersion();
		data[22] = resInfo.getResourceRelease();

		data[23] = resInfo.getReserved();
		outStream.write(data);
	}

	/**
	 * Out-of-range positions are ignored; otherwise the header size shrinks by one record.
	 */
	protected void deleteResourceInfo(int position) {
		if ((position >= resourcesInfo.size()) || (position < 0))
			return;
		resourcesInfo.remove(position);
		int r = resourcesInfo.size() * ResourceInfo.RESOURCEINFO_SIZE;
		header.setSize(r);

	}

	protected void replaceResourceInfo(int position, ResourceInfo info) {

		// The record count does not change, so the header size stays valid. ChunkRoot calls this
		// only for a position below the subchunk count.
		resourcesInfo.set(position, info);
	}
    
}
