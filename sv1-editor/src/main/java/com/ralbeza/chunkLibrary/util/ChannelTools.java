/*
 * Copies everything a readable channel yields into a writable one through a single 16 KB direct
 * buffer, until the source reports end of stream; neither channel is closed here.
 */
package com.ralbeza.chunkLibrary.util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * Copies everything one channel holds into another.
 */
public class ChannelTools {

	public static void fastChannelCopy(final ReadableByteChannel src, final WritableByteChannel dest) throws IOException {
		final ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
		while (src.read(buffer) != -1) {
			buffer.flip();
			dest.write(buffer);
			// compact keeps any bytes a partial write left unsent, moving them to the front so the
			// next read appends after them.
			buffer.compact();
		}
		// After end of stream the buffer may still hold unwritten bytes, so it is flipped and
		// drained until empty.
		buffer.flip();
		while (buffer.hasRemaining()) {
			dest.write(buffer);
		}
	}
}
