/*
 * Reads and writes a tree of chunks, each made of an eight-byte Header followed either by raw data
 * or by nested child chunks. customLoad decides which from the header flags, and save writes back
 * by the same rule, so a loaded tree saves in the same shape. A chunk's size is its header's size
 * field plus the header length.
 */
package com.ralbeza.chunkLibrary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class Chunk implements Serializable {
	public static final long serialVersionUID = 1;
	protected Chunk parent;
	protected ArrayList<Chunk> children;
	protected byte[] data = null;
	protected Header header;
	/**
	 * Fixed twelve-byte body for new info chunks, matching the size set in getChunkInfo.
	 */
	private static final byte[] infoChunkData = new byte[12];
	static {
		infoChunkData[0] = 0x0b;
		infoChunkData[1] = 0x0;
		infoChunkData[2] = 0x0;
		infoChunkData[3] = 0x0;
		infoChunkData[4] = 0x0;
		infoChunkData[5] = 0x0;
		infoChunkData[6] = 0x0;
		infoChunkData[7] = 0x4b;
		infoChunkData[8] = 0x4f;
		infoChunkData[9] = 0x52;
		infoChunkData[10] = 0x46;
		infoChunkData[11] = 0;
	}

	protected Chunk(Chunk parent) {
		this.parent = parent;
		children = new ArrayList<Chunk>();
		header = new Header();
	}
	
	

	/**
	 * Returns the bytes consumed, header included. Returns 0 when the stream ends before a full
	 * header, which loadChildren treats as the end of the children.
	 */
	protected int customLoad(InputStream inStream) throws IOException {
		header = Header.load(inStream);
		if (header == null) {
			return 0;
		}
		int size=Header.LENGTH;
		if ((header.isFinal()) || (header.isCompressed())|| header.isEncrypted()) {
			size+=loadData(inStream);
		} else {
			size+=loadChildren(inStream);
		}
		return size;
	}

	public Header getheader() {
		return header;
	}

	public void save(OutputStream outStream) throws IOException {
		header.save(outStream);
		// The same rule as customLoad: these chunks were loaded as data, with no children.
		if ((header.isFinal()) || (header.isCompressed()) || header.isEncrypted()) {
			
			// data must already have been loaded or assigned; leaf chunks are written exactly as
			// stored.
			outStream.write(data);
		} else {
			for (Chunk child : children) {
				child.save(outStream);
			}
		}
	}

	/**
	 * Correct only while the header's size field is kept in step with the data or children.
	 */
	public int getSize() {
		return Header.LENGTH+header.getSize();

	}

	public static Chunk getChunkInfo(ChunkRoot parent) {
		Chunk info = new Chunk(parent);
		Header header;
		header = new Header();
		header.setId((byte) 0x02); // offset 0
		header.setVersion((byte) 0x0); // offset 1
		header.setRelease((byte) 0x0); // offset 2
		// The flags include the final bit, so save writes infoChunkData as raw data.
		header.setFlags((byte) 0x18); // offset 3
		header.setSize(12); // 4 byte offset 4
		info.header = header;
		info.data = infoChunkData;
		return info;
	}
	
	

	
	private int loadData(InputStream inStream) throws IOException {
		int size = header.getSize();
		// Reads in blocks of up to 8192 bytes and stops early only if the stream ends; a short
		// result then fails the length check below.
		byte[] block = new byte[8192];
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(size, block.length));
		int remaining = size;
		while (remaining > 0) {
			int n = inStream.read(block, 0, Math.min(block.length, remaining));
			if (n < 0) {
				break;
			}
			buffer.write(block, 0, n);
			remaining -= n;
		}
		data = buffer.toByteArray();

		if (data.length != size) {
            throw new IOException("I cannot read "+size+" bytes");
		}
		return data.length;
	}

	private int loadChildren(InputStream inStream) throws IOException {
		int size=0;
		int read;
		Chunk child = new Chunk(this);
		// Reads children one after another until their byte counts add up to this chunk's size, or
		// until a child finds no header. Any mismatch is reported as corruption.
		do {
			read=child.customLoad(inStream);
			if (read!=0) {
				size+=read;
				children.add(child);
				child = new Chunk(this);
			}
		} while ((size != header.getSize())&&(read!=0));
			if (size!=header.getSize()) throw new IOException("Chunk corrupted");
		return size;
	}

}
