/*
 * Computes the standard CRC-32 checksum (reflected polynomial 0xEDB88320). A static block fills a
 * 256-entry lookup table once, update folds bytes into a running register that starts all-ones,
 * getValue returns that register's complement, and reset restores the initial register.
 */
package unnamed;

public final class Crc32 {

    private static final int[] crcTable = new int[256];

    private int crc = -1;

    static {
        int value;
        byte count;

        for(short i = 0; i < 256; i++) {
            value = i;
            for(count = 1; count < 9; count++) {
                value = (value & 1) == 1 ? (value >>> 1) ^ 0xEDB88320 : value >>> 1;
            }
            crcTable[i] = value;
        }
    }

    public final void reset() {
        this.crc = -1;
    }

    public final void update(byte[] data, int off, int len) {
        int i;
        for(i = off; i < len + off; i++) {
            this.crc = this.crc >>> 8 & 0xFFFFFF ^ crcTable[(this.crc ^ data[i]) & 0xFF];
        }
    }

    public final int getValue() {
        return ~this.crc;
    }
}
