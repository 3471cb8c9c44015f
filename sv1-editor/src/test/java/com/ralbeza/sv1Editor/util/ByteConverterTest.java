/*
 * Checks that ByteConverter's packing keeps every byte below 0x80 and round-trips, and how an int
 * splits into two 7-bit bytes.
 */
package com.ralbeza.sv1Editor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import org.junit.Test;

public class ByteConverterTest {
    @Test
    public void packingKeepsEveryByteInSevenBits() {
        // A fixed seed keeps the random data the same on each run.
        Random random = new Random(7);
        for (int length = 1; length <= 30; length++) {
            byte[] data = new byte[length];
            random.nextBytes(data);
            byte[] packed = ByteConverter.pack(data);
            // Each 7 output bits carry 7 input bits, so 2 bytes, 16 bits, need 3.
            assertEquals((int) Math.ceil(length * 8 / 7.0), packed.length);
            for (byte b : packed) assertTrue(b >= 0);
            assertArrayEquals("length " + length, data, ByteConverter.unpack(packed));
        }
        assertArrayEquals(new byte[] {0x40, 0x00, 0x7F}, ByteConverter.pack(new byte[] {(byte) 0x80, (byte) 0x7F}));
    }

    @Test
    public void valuesSplitIntoTwoSevenBitBytesLowFirst() {
        // 300 is 2 × 128 + 44, so 0x2C then 0x02; -1 gives 0x7F 0x7F and -8192 gives 0x00 0x40,
        // the low 14 bits of each.
        assertArrayEquals(new byte[] {0x2C, 0x02}, ByteConverter.convertIntTo2Byte7bit(300));
        assertArrayEquals(new byte[] {0x7F, 0x7F}, ByteConverter.convertIntTo2Byte7bit(-1));
        assertArrayEquals(new byte[] {0x00, 0x40}, ByteConverter.convertIntTo2Byte7bit(-8192));
    }
}
