/*
 * Holds the eight-byte header that starts every chunk: id, version, release and flags bytes, then
 * the body size as a big-endian 32-bit integer. load parses it from a stream and save writes the
 * same layout back. The flag tests decide whether Chunk reads a body as raw data or as child
 * chunks.
 */
package com.ralbeza.chunkLibrary;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * This class is a representation of a chunk header
 *
 */
public class Header implements Serializable {
    public static final long serialVersionUID = 1;

    public static final int LENGTH = 8;

    /**
     * These flag bits are tested against the flags byte; any one of the three makes a chunk a data
     * leaf in Chunk.
     */
    private static final byte FINAL_FLAG = 8;

    private static final byte COMPRESSED_FLAG = 32;

    private static final byte ENCRYPTED_FLAG = 64;

    private byte flags;

    private byte id;

    private byte release;

    /**
     * Body length in bytes, not counting the eight header bytes.
     */
    private int size = 0;

    private byte version;

    public Header() {
    }

    @Override
    public void finalize() throws Throwable {
    }

    public byte getFlags() {
        return flags;
    }

    public byte getId() {
        return id;
    }

    public byte getRelease() {
        return release;
    }

    public int getSize() {
        return size;
    }

    public byte getVersion() {
        return version;
    }

    public static Header load(InputStream inStream) throws IOException {
        Header header = new Header();
        byte[] buf = new byte[LENGTH];
        int numOfBytes;

        // A stream may give fewer bytes per read than asked: read on until all eight have come or
        // the stream ends.
        numOfBytes = inStream.readNBytes(buf, 0, buf.length);
        // Returns null instead of throwing when the stream ends early, which Chunk takes as the
        // end of its children.
        if (numOfBytes != buf.length)
            return null;

        header.setId(buf[0]);
        header.version = buf[1];
        header.release = buf[2];
        header.flags = buf[3];
        // Assembles the size from bytes 4 to 7, most significant first: 00 00 01 04 gives 260.
        // Masking each shifted byte keeps sign extension out of the result.
        header.size = (buf[7] & 0xFF);
        header.size |= ((buf[6] << 8) & 0xFF00);
        header.size |= ((buf[5] << 16) & 0xFF0000);
        header.size |= ((buf[4] << 24) & 0xFF000000);
        // A size with the top bit set is negative as an int and is refused.
        if (header.size < 0)
            throw new IOException();
        return header;
    }

    public void save(OutputStream outStream) throws IOException {
        byte[] buf = new byte[LENGTH];
        buf[0] = getId();
        buf[1] = getVersion();
        buf[2] = getRelease();
        buf[3] = getFlags();
        // Writes the size most significant byte first, the reverse of load.
        buf[4] = ((byte) ((size >> 24) & 0xFF));
        buf[5] = ((byte) ((size >> 16) & 0xFF));
        buf[6] = ((byte) ((size >> 8) & 0xFF));
        buf[7] = ((byte) ((size >> 0) & 0xFF));
        outStream.write(buf);
    }

    public void setFlags(byte newVal) {
        flags = newVal;
    }

    public void setId(byte newVal) {
        id = newVal;
    }

    public void setSize(int newVal) {
        size = newVal;
    }

    /**
     * @param release
     *            The release to set.
     */
    public final void setRelease(byte release) {
        this.release = release;
    }

    /**
     * @param version
     *            The version to set.
     */
    public final void setVersion(byte version) {
        this.version = version;
    }

    public boolean isFinal() {
        if ((flags & FINAL_FLAG) == FINAL_FLAG)
            return true;
        return false;
    }

    public boolean isCompressed() {
        if ((flags & COMPRESSED_FLAG) == COMPRESSED_FLAG)
            return true;
        return false;
    }

    public boolean isEncrypted() {
        if ((flags & ENCRYPTED_FLAG) == ENCRYPTED_FLAG)
            return true;
        return false;
    }

}
