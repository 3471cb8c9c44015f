/*
 * Packs the low 32 bits of a long into four bytes, most significant first: 0x01020304 becomes
 * {1,2,3,4}, and any higher bits are discarded.
 */
package com.ralbeza.chunkLibrary.util;

public class ByteConverter {
	
	public static byte[] convertIntToBigEndian(long sizeInt) {
		byte[] blockSize = new byte[4];
		blockSize[0] = (byte) ((sizeInt >> 24) & 0xFF);
		blockSize[1] = (byte) ((sizeInt >> 16) & 0xFF);
		blockSize[2] = (byte) ((sizeInt >> 8) & 0xFF);
		blockSize[3] = (byte) ((sizeInt >> 0) & 0xFF);
		return blockSize;
	}
	
	
}
