/*
 * Checks the program's CRC-32 and Adler-32 classes against `java.util.zip` on the same five
 * inputs. It also checks that `XorCipher` decodes back to the message and returns null when the
 * last coded byte is changed or the input is empty.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Random;
import java.util.zip.Adler32;
import java.util.zip.CRC32;

import org.junit.Test;

public class ChecksumTest {
    /**
     * The inputs are empty, one byte, "123456789", 20000 random bytes, and 20000 bytes of 0xFF,
     * each of which is -1 as a Java byte.
     */
    private static byte[][] inputs() {
        byte[] random = new byte[20000];
        // The fixed seed makes the random input the same on every run.
        new Random(7).nextBytes(random);
        byte[] high = new byte[20000];
        java.util.Arrays.fill(high, (byte) 0xFF);
        return new byte[][] { {}, "a".getBytes(), "123456789".getBytes(), random, high };
    }

    @Test
    public void crc32AndAdler32GiveTheSumsOfWhatTheyAreFed() {
        byte[][] inputs = inputs();
        for (int i = 0; i < inputs.length; i++) {
            byte[] data = inputs[i];
            CRC32 crc = new CRC32();
            crc.update(data, 0, data.length);
            Crc32 ourCrc = new Crc32();
            ourCrc.update(data, 0, data.length);
            // Masks our value to its low 32 bits as unsigned, so it can be compared with the long
            // from `CRC32`.
            assertEquals("crc of input " + i, crc.getValue(), ourCrc.getValue() & 0xFFFFFFFFL);
            Adler32 adler = new Adler32();
            adler.update(data, 0, data.length);
            Adler32Checksum ourAdler = new Adler32Checksum();
            // fed in two parts: the running sum carries over
            ourAdler.update(data, 0, data.length / 3);
            // For 20000 bytes the split is 6666 then 13334; for the empty input both calls feed
            // zero bytes.
            ourAdler.update(data, data.length / 3, data.length - data.length / 3);
            assertEquals("adler of input " + i, adler.getValue(), ourAdler.getValue());
        }
    }

    @Test
    public void xorCipherGivesBackTheMessageAndRefusesAWrongCheckByte() {
        byte[] key = { 3, (byte) 0xA7, 91, (byte) 0xFE, 12 };
        byte[][] inputs = inputs();
        for (int i = 0; i < inputs.length; i++) {
            byte[] coded = XorCipher.encode(inputs[i], key);
            assertArrayEquals("input " + i, inputs[i], XorCipher.decode(coded, key));
            // Changing the last coded byte must make `decode` reject the message with null.
            coded[coded.length - 1]++;
            assertNull("input " + i, XorCipher.decode(coded, key));
        }
        assertNull(XorCipher.decode(new byte[0], key));
    }
}
