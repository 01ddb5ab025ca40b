/*
 * Computes an Adler-32 checksum over successive byte ranges; reset restores the starting value 1
 * and getValue reports the two packed sums as an unsigned number.
 */
package unnamed;

public final class Adler32Checksum {

    private int adler;

    public Adler32Checksum() {
        this.adler = 1;
    }

    public final void update(byte[] bytes, int off, int len) {
        int A = this.adler & 65535;
        int B = this.adler >> 16 & 65535;
        while (len > 0) {
            // Caps each run so A and B are reduced modulo 65521 before they can overflow an int.
            int chunk = len < 3854 ? len : 3854;
            len -= chunk;

            int remaining = chunk;
            while (remaining-- > 0) {
                A += bytes[off++] & 255;
                B += A;
            }

            A %= 65521;
            B %= 65521;
        }

        this.adler = B << 16 | A;
    }

    public final void reset() {
        this.adler = 1;
    }

    public final long getValue() {
        return (long)this.adler & 0xFFFFFFFFL;
    }
}
