/*
 * Tests the chunk library on byte images built in memory. resource() writes a resource chunk by
 * hand, wraps it in a minimal root and loads it, and the tests save ResourceManagers to byte
 * arrays and read them back. They check that names, families, positions and chunk data survive and
 * how the bottom index is laid out. They also check a byte-identical round trip through a stream
 * that returns at most five bytes per read, refusal of empty saves and of truncated files, and how
 * an Indexer maps slot numbers to bank and position.
 */
package com.ralbeza.chunkLibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ralbeza.chunkLibrary.exceptions.ChunkException;
import com.ralbeza.chunkLibrary.resources.Resource;
import com.ralbeza.chunkLibrary.resources.ResourceManager;
import com.ralbeza.chunkLibrary.util.Indexer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import org.junit.Test;

public class ChunkFileTest {
    /** A resource chunk as the instrument stores it: a final chunk holding its data. */
    private static Resource resource(String name, int family, int bank, int position, byte... data) throws Exception {
        // Delegates with flags 0x18; the encrypted-chunk test calls the overload below directly
        // with 0x40.
        return resource(0x18, name, family, bank, position, data);
    }

    private static Resource resource(int flags, String name, int family, int bank, int position, byte... data) throws Exception {
        // The 8-byte header is the type byte (the family here), two zero bytes, the flags byte and
        // a big-endian int holding the data length, big-endian being ByteBuffer's default order;
        // three data bytes make an 11-byte chunk.
        ByteBuffer b = ByteBuffer.allocate(8 + data.length);
        b.put((byte) family).put((byte) 0).put((byte) 0).put((byte) flags).putInt(data.length).put(data);
        // The chunk is only read inside a root, so it is wrapped, loaded, and sub-chunk 0 of the
        // loaded root is kept as the resource chunk.
        ChunkRoot holder = ChunkRoot.load(new ByteArrayInputStream(wrap(b.array())));
        ResourceInfo info = new ResourceInfo();
        info.setResourceName(name);
        info.setFamily((byte) family);
        info.setBank((byte) bank);
        info.setPosition((byte) position);
        return new Resource(holder.getSubChunk(0), info);
    }

    /** A minimal root (info, index with one entry, the chunk) to let the library read the chunk. */
    private static byte[] wrap(byte[] chunk) {
        // Sizes: 8 for the root header, 20 for a chunk with a 12-byte body, 8 + 24 for a chunk
        // with a 24-byte body, then the given chunk; the root's size field counts everything after
        // its own 8-byte header.
        ByteBuffer b = ByteBuffer.allocate(8 + 20 + 8 + 24 + chunk.length);
        b.put((byte) 1).put((byte) 0).put((byte) 0).put((byte) 0x14).putInt(20 + 8 + 24 + chunk.length);
        // Both leading chunks carry zero-filled bodies; only their headers give their sizes.
        b.put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0x18).putInt(12).put(new byte[12]);
        b.put((byte) 5).put((byte) 0).put((byte) 0).put((byte) 0x18).putInt(24).put(new byte[24]);
        b.put(chunk);
        return b.array();
    }

    @Test
    public void savedResourcesLoadBackWithTheirBottomIndex() throws Exception {
        ResourceManager manager = new ResourceManager();
        // Grand's three data bytes make an 11-byte chunk, which sets the last offset checked
        // below.
        manager.appendResources(new Resource[] {
            resource("Grand", 16, 0, 1, (byte) 1, (byte) 2, (byte) 200),
            resource("Just", 3, 9, 6, (byte) 7)});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        manager.saveResources(out);
        byte[] file = out.toByteArray();

        ResourceManager loaded = new ResourceManager();
        loaded.appendResources(new ByteArrayInputStream(file));
        assertEquals(2, loaded.getResourcesCount());
        ResourceInfo grand = loaded.getResource(0).getInfo();
        assertEquals("Grand", grand.getResourceName());
        assertEquals(16, grand.getFamily());
        assertEquals(1, grand.getPosition());
        assertEquals("Just", loaded.getResource(1).getInfo().getResourceName());
        ByteArrayOutputStream chunk = new ByteArrayOutputStream();
        loaded.getResource(0).getChunk().save(chunk);
        // Bytes 8 to 10 follow the chunk's 8-byte header, so this checks that the data, including
        // 200 stored as the signed byte -56, came back unchanged.
        assertArrayEquals(new byte[] {1, 2, (byte) 200}, Arrays.copyOfRange(chunk.toByteArray(), 8, 11));

        // Bottom index: KBEG, the offset of the index chunk and of each resource, KEND, count.
        ByteBuffer tail = ByteBuffer.wrap(file, file.length - 24, 24);
        byte[] tag = new byte[4];
        tail.get(tag);
        assertEquals("KBEG", new String(tag));
        // The index chunk starts at 28 and takes 8 + 48 bytes, so Grand starts at 84 and Just at
        // 84 + 11 = 95.
        assertEquals(28, tail.getInt());
        assertEquals(28 + 8 + 48, tail.getInt());
        assertEquals(28 + 8 + 48 + 11, tail.getInt());
        tail.get(tag);
        assertEquals("KEND", new String(tag));
        // The count 3 covers the index chunk and the two resources.
        assertEquals(3, tail.getInt());
        // Bytes 4 to 7 hold the root size, the file length minus the 8-byte header, so the bottom
        // index is counted inside the root.
        assertEquals(file.length - 8, ByteBuffer.wrap(file, 4, 4).getInt());
    }

    @Test
    public void anEncryptedChunkKeepsItsDataAndAStreamMayGiveFewBytesAtATime() throws Exception {
        ResourceManager manager = new ResourceManager();
        manager.appendResources(new Resource[] {
            resource("Grand", 16, 0, 0, (byte) 1),
            resource(0x40, "Locked", 16, 0, 1, (byte) 4, (byte) 5, (byte) 6)});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        manager.saveResources(out);
        byte[] file = out.toByteArray();

        // As a buffered or network stream may: at most five bytes per read.
        ResourceManager loaded = new ResourceManager();
        // Each read is capped at five bytes, so the loader has to keep reading until a field or
        // chunk is complete.
        loaded.appendResources(new java.io.FilterInputStream(new ByteArrayInputStream(file)) {
            @Override
            public int read(byte[] b, int off, int len) throws java.io.IOException {
                return super.read(b, off, Math.min(len, 5));
            }
        });
        assertEquals(2, loaded.getResourcesCount());
        assertEquals("Locked", loaded.getResource(1).getInfo().getResourceName());
        ByteArrayOutputStream again = new ByteArrayOutputStream();
        loaded.saveResources(again);
        // Byte equality shows that chunk data, flags and the bottom index all came back unchanged
        // through the short reads.
        assertArrayEquals(file, again.toByteArray());
    }

    @Test
    public void anEmptyBackupIsNotSavedAndATruncatedOneNotRead() throws Exception {
        try {
            new ResourceManager().saveResources(new ByteArrayOutputStream());
            fail();
        } catch (ChunkException e) {
            assertEquals("No resources to save", e.getMessage());
        }
        ResourceManager manager = new ResourceManager();
        manager.appendResources(new Resource[] {resource("Grand", 16, 0, 0, (byte) 1)});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        manager.saveResources(out);
        byte[] file = out.toByteArray();
        try {
            // Dropping the last 3 bytes cuts into the 24-byte bottom index, and load throws an
            // IOException instead of returning a partial root.
            ChunkRoot.load(new ByteArrayInputStream(Arrays.copyOf(file, file.length - 3)));
            fail();
        } catch (java.io.IOException expected) {
        }
        // A stream of only three bytes, shorter than one chunk header, gives null rather than an
        // exception.
        assertNull(ChunkRoot.load(new ByteArrayInputStream(new byte[3])));
    }

    @Test
    public void indexersMapSlotsToBanksAndPositions() {
        // Traced from the assertions: banks 0 to 5 with six positions each, so slot 7 is bank 1
        // position 1 (7 = 6 + 1), and bank 5 position 5 is 5 * 6 + 5 = 35.
        Indexer presets = new Indexer((byte) 0, (byte) 5, (byte) 6);
        BankPosition p = presets.transformToBankPosition(7);
        assertEquals(1, p.getBank());
        assertEquals(1, p.getPosition());
        assertEquals(35, presets.transformToIndex((byte) 5, (byte) 5));
        // Slot 36 lies past the 36 slots and bank 6 past the last bank, giving null and -1.
        assertNull(presets.transformToBankPosition(36));
        assertEquals(-1, presets.transformToIndex((byte) 6, (byte) 0));
        // A single bank 9 whose positions, by the assertions, run from 6 to 7: slot 1 is position
        // 7, position 6 is slot 0, and position 5 is out of range.
        Indexer userScales = new Indexer((byte) 9, (byte) 9, (byte) 6, (byte) 7);
        assertEquals(7, userScales.transformToBankPosition(1).getPosition());
        assertEquals(0, userScales.transformToIndex((byte) 9, (byte) 6));
        assertEquals(-1, userScales.transformToIndex((byte) 9, (byte) 5));
    }
}
