/* Stand-in for the instrument (the MIDI stage piano): how it reads and writes its backup chunk files and packs dump data into 7-bit bytes. */
package standin.instrument;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A chunk is an 8-byte header (id, version, release, flags, size big-endian) and size bytes. A
 * backup is a root chunk (version 0, release 1) holding an info chunk, an index chunk of 24-byte
 * entries (name in 18 bytes, family, bank, position, version, release, reserved), one chunk per
 * resource and a bottom index with the offsets of the others.
 */
class Backup {
    static class Entry {
        String name;
        int family, bank, position;
        byte[] chunk;
    }

    private static final int ENTRY = 24;

    static byte[] write(List<Instrument.Slot> slots) {
        List<byte[]> chunks = new ArrayList<byte[]>();
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        for (Instrument.Slot s : slots) {
            byte[] entry = new byte[ENTRY];
            byte[] name = s.name.getBytes(StandardCharsets.ISO_8859_1);
            System.arraycopy(name, 0, entry, 0, Math.min(name.length, 17));
            entry[18] = (byte) s.family;
            entry[19] = (byte) s.bank;
            entry[20] = (byte) s.position;
            index.write(entry, 0, ENTRY);
            chunks.add(s.chunk != null ? s.chunk : chunk(s.family, 0x18, new byte[] {(byte) s.bank, (byte) s.position}));
        }
        byte[] info = chunk(0x02, 0x18, new byte[12]);
        byte[] indexChunk = chunk(0x05, 0x18, index.toByteArray());
        ByteBuffer bottom = ByteBuffer.allocate(16 + 4 * chunks.size());
        bottom.put("KBEG".getBytes(StandardCharsets.ISO_8859_1));
        int offset = 8 + info.length;
        bottom.putInt(offset);
        offset += indexChunk.length;
        for (byte[] c : chunks) {
            bottom.putInt(offset);
            offset += c.length;
        }
        bottom.put("KEND".getBytes(StandardCharsets.ISO_8859_1));
        bottom.putInt(chunks.size() + 1);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(info, 0, info.length);
        body.write(indexChunk, 0, indexChunk.length);
        for (byte[] c : chunks) body.write(c, 0, c.length);
        byte[] b = chunk(0xFE, 0x18, bottom.array());
        body.write(b, 0, b.length);
        byte[] root = chunk(0x01, 0x14, body.toByteArray());
        root[2] = 1; // version 0, release 1: the last child is the bottom index
        return root;
    }

    /** The resources of a backup; an unreadable file gives none. */
    static List<Entry> read(byte[] file) {
        List<Entry> entries = new ArrayList<Entry>();
        ByteBuffer in = ByteBuffer.wrap(file);
        if (file.length < 8) return entries;
        byte version = file[1], release = file[2];
        in.position(8);
        List<byte[]> children = new ArrayList<byte[]>();
        while (in.remaining() >= 8) {
            int size = in.getInt(in.position() + 4);
            if (size < 0 || size + 8 > in.remaining()) break;
            byte[] c = new byte[size + 8];
            in.get(c);
            children.add(c);
        }
        if (version == 0 && release == 1 && !children.isEmpty()) children.remove(children.size() - 1);
        if (children.size() < 2) return entries;
        byte[] index = children.get(1);
        for (int i = 0; i + 2 < children.size() && 8 + (i + 1) * ENTRY <= index.length; i++) {
            int at = 8 + i * ENTRY;
            int end = at;
            while (end < at + 18 && index[end] != 0) end++;
            Entry e = new Entry();
            e.name = new String(index, at, end - at, StandardCharsets.ISO_8859_1);
            e.family = index[at + 18];
            e.bank = index[at + 19];
            e.position = index[at + 20];
            e.chunk = children.get(i + 2);
            entries.add(e);
        }
        return entries;
    }

    private static byte[] chunk(int id, int flags, byte[] data) {
        ByteBuffer b = ByteBuffer.allocate(8 + data.length);
        b.put((byte) id).put((byte) 0).put((byte) 0).put((byte) flags).putInt(data.length).put(data);
        return b.array();
    }

    /** Each group of up to 7 bytes becomes a byte holding their top bits (the first at bit 6) and their low 7 bits. */
    static byte[] pack(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int at = 0; at < data.length; at += 7) {
            int n = Math.min(7, data.length - at), top = 0;
            for (int i = 0; i < n; i++) top |= (data[at + i] & 0x80) >> (i + 1);
            out.write(top);
            for (int i = 0; i < n; i++) out.write(data[at + i] & 0x7F);
        }
        return out.toByteArray();
    }

    static byte[] unpack(byte[] packed) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int at = 0; at < packed.length; at += 8) {
            int n = Math.min(8, packed.length - at);
            for (int i = 1; i < n; i++) out.write(((packed[at] << i) & 0x80) | (packed[at + i] & 0x7F));
        }
        return out.toByteArray();
    }
}
