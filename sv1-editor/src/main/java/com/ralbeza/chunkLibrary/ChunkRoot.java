/*
 * Models a whole chunk file: a root header, then an info chunk, an index chunk, the resource
 * subchunks, and a closing bottom index. Loading first reads the generic chunk tree. It then takes
 * out of the child list the info chunk, the index chunk and, for version 0 release 1, the last
 * chunk, so children holds only resources whose positions match the entries in the IndexChunk.
 * addSubChunk, deleteSubChunk and replaceSubChunk change both lists together to keep that match.
 * Saving rebuilds the bottom index from the current children and writes every part back in file
 * order.
 */
package com.ralbeza.chunkLibrary;

import com.ralbeza.chunkLibrary.util.ByteConverter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * This class implements the basic file structure of a chunkfile.
 * 
 */
public class ChunkRoot extends Chunk {

    private static final byte ID = 0x01;

    /**
     * None of the final, compressed or encrypted bits is set, so the root reads its body as child
     * chunks.
     */
    private static final byte FLAGS = 0x14;

    /**
     * Set by createNewChunkRoot or customLoad; getSize and save need this and infoChunk to be set.
     */
    private IndexChunk indexChunk;

    private Chunk infoChunk;

    /**
     * Set when a version 0 release 1 file is loaded, and rebuilt by each save.
     */
    private Chunk bottomIndexChunk;

    private ChunkRoot() {
        super(null);
        header.setId(ID);
        header.setFlags(FLAGS);
    }

    /**
     * This method add a subchunk to the chunkfile. This will be the last chunk
     * of the file.
     * 
     * @param subChunk
     *            The subchunk to be added
     * @param resInfo
     *            The resource info to be registered in the index chunk header
     * 
     */
    public void addSubChunk(Chunk subChunk, ResourceInfo resInfo) {
        // Appends at the same position in both lists, so subchunk n stays described by resource
        // info n.
        this.children.add(subChunk);
        indexChunk.addResourceInfo(resInfo);
    }

    /**
     * This method delete a subchunk from a chunkfile.
     * 
     * @param position
     *            the position of the chunk to delete.
     */
    public void deleteSubChunk(int position) {
        // Positions past the end are ignored. The index entry at the same position is removed too,
        // keeping the two lists aligned.
        if (position < children.size()) {
            children.remove(position);
            indexChunk.deleteResourceInfo(position);

        }
    }

    public IndexChunk getindexChunk() {
        return indexChunk;
    }

    public Chunk getInfoChunk() {
        return infoChunk;
    }

    /**
     * The index counts resource subchunks only; the info, index and bottom index chunks are not in
     * children.
     */
    public Chunk getSubChunk(int index) {
        return children.get(index);
    }

    /**
     * Replace an existing subchunk. Nothing happens if the position is past
     * the last subchunk.
     */
    public void replaceSubChunk(int position, Chunk sub, ResourceInfo resInfo) {
        if (position < children.size()) {
            children.set(position, sub);
            indexChunk.replaceResourceInfo(position, resInfo);

        }
    }

    /**
     * Returns null when the stream holds no header, when the index body does not parse to its
     * declared size, or when the bytes read differ from the size in the root header.
     */
    public static ChunkRoot load(InputStream inStream) throws IOException {
        int readByte;
        ChunkRoot root = new ChunkRoot();
        readByte = root.customLoad(inStream);
        if (readByte <= 0)
            return null;
        if ((readByte ) != (Header.LENGTH + root.getheader().getSize()))
            return null;
        return root;
    }

    /**
     * Builds an empty file in memory with the fixed info chunk and an index with no entries, ready
     * for addSubChunk.
     */
    public static ChunkRoot createNewChunkRoot() {
        ChunkRoot cRoot = new ChunkRoot();
        cRoot.infoChunk = Chunk.getChunkInfo(cRoot);
        cRoot.indexChunk = new IndexChunk(cRoot);

        return cRoot;
    }

    @Override
    public void save(OutputStream outStream) throws IOException {
        // The bottom index is rebuilt first so that the getSize call below counts its current
        // length.
        bottomIndexChunk = createBottomIndex();
        // Version 0 release 1 is the marker customLoad checks to strip the bottom index on the
        // next load.
        header.setVersion((byte) 0);
        header.setRelease((byte) 1);
        header.setSize(getSize() - Header.LENGTH);
        header.save(outStream);

        infoChunk.save(outStream);
        indexChunk.save(outStream);
        for (Chunk child : children) {
            child.save(outStream);
        }
        bottomIndexChunk.save(outStream);
    }

    @Override
    public int getSize() {
        // Sums the full sizes of the info, index, resource and bottom index chunks, plus the root
        // header.
        int length = 0;
        Iterator<Chunk> childrenIter = children.iterator();
        length += infoChunk.getSize();
        length += indexChunk.getSize();
        while (childrenIter.hasNext()) {
            Chunk child = childrenIter.next();
            length += child.getSize();
        }
        if (bottomIndexChunk != null) {
            length += bottomIndexChunk.getSize();
        }
        return length + Header.LENGTH;
    }

    @Override
    protected int customLoad(InputStream inStream) throws IOException {
        int bytesRead;
        bytesRead = super.customLoad(inStream);
        if (bytesRead == 0)
            return 0;

        // remove infoChunk
        infoChunk = children.remove(0);

        // remove index chunk, we will create our special version
        Chunk index = children.remove(0);
        // The raw index chunk's data is parsed into a new IndexChunk that keeps the original
        // header. A file with fewer than two subchunks makes the removals above throw
        // IndexOutOfBoundsException.
        indexChunk = new IndexChunk(this);
        indexChunk.header = index.header;
        if ((header.getVersion() == 0) && (header.getRelease() == 1))
            bottomIndexChunk = children.remove(children.size() - 1);

        // The index body is already in memory, so it is parsed from a byte array. A count other
        // than the declared size makes load return null through the -1.
        int read = indexChunk.customLoad(new ByteArrayInputStream(index.data));
        if (read != indexChunk.header.getSize())
            return -1;

        return bytesRead;
    }

    /**
     * Builds the offset table written at the end of the file: "KBEG", the file offset of the index
     * chunk, one offset per resource subchunk, "KEND", then the count of indexed chunks.
     */
    private Chunk createBottomIndex() {
        Chunk bottom = new Chunk(this);
        byte[] data;
        Header header;
        header = new Header();
        header.setId((byte) 0xFE);
        header.setFlags((byte) 0x18);

        // Eight bytes cover the start marker and the index offset, then four per subchunk, four
        // for the end marker and four for the count. Two subchunks give 8 + 8 + 4 + 4 = 24.
        int size = 8 + children.size() * 4 + 4 + 4;
        header.setSize(size);
        bottom.header = header;

        data = new byte[header.getSize()];

        int position = 0;
        byte[] KBEG = "KBEG".getBytes();
        System.arraycopy(KBEG, 0, data, position, KBEG.length);
        position += KBEG.length;

        // Offsets count from the start of the file, where the root header and the info chunk come
        // before the index chunk. With a twenty-byte info chunk, the index chunk starts at 28.
        long offset = Header.LENGTH + infoChunk.getSize();
        byte[] bytes = ByteConverter.convertIntToBigEndian(offset);
        System.arraycopy(bytes, 0, data, position, bytes.length);
        position += bytes.length;

        // Each child starts where the previous chunk ended, so an index chunk of 8 + 48 bytes puts
        // the first resource at 28 + 56 = 84.
        offset += indexChunk.getSize();
        Iterator<Chunk> lookChild = children.iterator();
        while (lookChild.hasNext()) {
            Chunk child = lookChild.next();
            bytes = ByteConverter.convertIntToBigEndian(offset);
            System.arraycopy(bytes, 0, data, position, bytes.length);
            position += bytes.length;
            offset += child.getSize();
        }
        byte[] KEND = "KEND".getBytes();
        System.arraycopy(KEND, 0, data, position, KEND.length);
        position += KEND.length;

        // The count includes the index chunk as well as each resource subchunk.
        bytes = ByteConverter.convertIntToBigEndian(children.size() + 1L);
        System.arraycopy(bytes, 0, data, position, bytes.length);
        bottom.data = data;
        return bottom;
    }
}
