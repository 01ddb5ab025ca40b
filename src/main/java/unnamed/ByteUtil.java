/*
 * Static helpers for bounded random numbers, big-endian reads and writes of shorts and ints in
 * byte arrays, and joining char arrays, all sharing one Random instance.
 */
package unnamed;

import java.util.Random;

// Byte/ bit manipulation helpers
public final class ByteUtil {
    public static Random random = new Random();

    /**
     * Returns a value in min..max inclusive by adding the absolute remainder modulo the span; when
     * max - min + 1 overflows to zero it returns 0.
     */
    public static final int randomRange(int min, int max) {
        Assert.check(min <= max);
        int range;
        if ((range = max - min + 1) == 0) {
            return 0;
        } else {
            return min + Math.abs(random.nextInt() % range);
        }
    }

    public static final short readShort(byte[] data, int offset) {
        // Needs two bytes from offset; e.g. bytes 0x01, 0x02 give 258.
        if (data.length - 2 < offset) {
            throw new ArrayIndexOutOfBoundsException();
        } else {
            return (short)((data[offset] & 255) << 8 | data[offset + 1] & 255);
        }
    }

    public static final char[] concat(char[] a, char[] b) {
        char[] result = new char[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    // Big-endian int at offset, or -1 if fewer than four bytes remain
    public static final int readInt(byte[] data, int offset) {
        return data.length < offset + 4 ? -1 : (data[offset] & 255) << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8 | data[offset + 3] & 255;
    }

    public static final void writeInt(int value, byte[] data, int offset) {
        // Writes big-endian, e.g. 258 stores 0, 0, 1, 2; arraycopy throws if data lacks four bytes
        // from offset.
        byte[] tmp = new byte[]{0, 0, 0, 0};
        tmp[0] = (byte)(value >> 24 & 255);
        tmp[1] = (byte)(value >> 16 & 255);
        tmp[2] = (byte)(value >> 8 & 255);
        tmp[3] = (byte)(value & 255);
        System.arraycopy(tmp, 0, data, offset, 4);
    }
}
