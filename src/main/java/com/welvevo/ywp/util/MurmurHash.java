/*
 * Computes a 32-bit hash of a byte array, mixing four bytes at a time with multiplies and shifts
 * from a fixed default seed. hashString encodes text with the platform default charset, so the
 * same string can hash differently where that default differs. The result is a plain int and may
 * be negative.
 */
package com.welvevo.ywp.util;

public final class MurmurHash {

    public static int hashString(String stringValue) {
        byte[] text = stringValue.getBytes();
        return hash(text, text.length);
    }

    public static int hash(final byte[] text, final int length) {
        return hashWithSeed(text, length, -1756908916);
    }

    public static int hashWithSeed(final byte[] text, final int length, final int seed) {
        final int m = 0x5bd1e995;
        final int r = 24;

        // Initialize the hash from the seed and the length
        int h = seed ^ length;
        final int length4 = length / 4;

        for (int i = 0; i < length4; i++) {
            final int i4 = i * 4;
            // Assembles each block little-endian, so bytes 01 02 03 04 give 0x04030201.
            int k = (text[i4 + 0] & 0xff) + ((text[i4 + 1] & 0xff) << 8) + ((text[i4 + 2] & 0xff) << 16)
                    + ((text[i4 + 3] & 0xff) << 24);
            k *= m;
            k ^= k >>> r;
            k *= m;
            h *= m;
            h ^= k;
        }

        // Handle the last few bytes of the input array
        switch (length % 4) {
            // The cases fall through without break. For length 7, one block is mixed in the loop,
            // then bytes 6, 5 and 4 are folded in, starting from index 7 & ~3 = 4.
            case 3:
                h ^= (text[(length & ~3) + 2] & 0xff) << 16;
            case 2:
                h ^= (text[(length & ~3) + 1] & 0xff) << 8;
            case 1:
                h ^= (text[length & ~3] & 0xff);
                h *= m;
        }

        // The final shifts and multiply spread the influence of the last bytes across all bits.
        h ^= h >>> 13;
        h *= m;
        h ^= h >>> 15;

        return h;
    }
}
