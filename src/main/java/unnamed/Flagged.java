/*
 * An item with four bonus bytes (strength, vitality, defense, agility, in setBonuses order), a
 * level and an appraised flag. readFields parses the superclass data and then this class's own 12
 * bytes, and may roll random bonuses. toBytes writes appraised, level and the bonuses into bytes 3
 * to 8 of the superclass array.
 */
package unnamed;

public class Flagged extends Item {
    public short base;
    public byte maxLevel;
    public boolean hidden;
    public boolean appraised;
    public byte level;
    public byte[] bonuses = new byte[4];

    public Flagged(byte first, byte second) {
        super(first, second);
    }

    public int readFields(boolean generate, byte[] data, int offset) {
        int length = super.readFields(generate, data, offset);
        // The total consumed is the superclass length plus the fixed 12 bytes from parse.
        return length + this.parse(data, length, generate);
    }

    // After three header bytes: a count followed by four (min, max) pairs.
    public final int parse(byte[] data, int offset, boolean generate) {
        // base is read unsigned (0–255). After the header, offset points at the count, with each
        // minimum at odd offsets 1–7 and each maximum at the following even offset.
        this.base = (short)(data[offset++] & 255);
        this.maxLevel = data[offset++];
        this.hidden = data[offset++] != 0;
        boolean hasCode = false;

        for(int index = 1; index <= 8; ++index) {
            if (data[offset + index] != 0) {
                hasCode = true;
                break;
            }
        }

        // If all eight range bytes are zero, the item has nothing to reveal, counts as appraised
        // and is never randomized.
        if (!hasCode) {
            this.appraised = true;
        }

        if (generate && hasCode) {
            this.randomize(data[offset], new byte[]{data[offset + 1], data[offset + 3], data[offset + 5], data[offset + 7]}, new byte[]{data[offset + 2], data[offset + 4], data[offset + 6], data[offset + 8]}, (byte)0);
        }

        // 3 header bytes + 1 count byte + 8 range bytes = 12, whatever the contents.
        return 12;
    }

    public byte[] toBytes() {
        byte[] bytes;
        (bytes = super.toBytes())[3] = (byte)(this.appraised ? 1 : 0);
        bytes[4] = this.level;
        System.arraycopy(this.bonuses, 0, bytes, 5, 4);
        return bytes;
    }

    public final void randomize(byte count, byte[] minimums, byte[] maximums, byte level) {
        for(int i = 0; i < count; ++i) {
            int slot;
            // Each roll takes a slot that is still zero and has a nonzero range. A slot that rolls
            // 0 stays open and may be picked again.
            do {
                slot = ByteUtil.randomRange(0, 3);
            } while(this.bonuses[slot] != 0 || minimums[slot] == 0 && maximums[slot] == 0);

            this.bonuses[slot] = (byte)ByteUtil.randomRange(minimums[slot], maximums[slot]);
        }

        this.level = level;
    }

    public final void setBonuses(byte strength, byte vitality, byte defense, byte agility) {
        this.bonuses[0] = strength;
        this.bonuses[1] = vitality;
        this.bonuses[2] = defense;
        this.bonuses[3] = agility;
    }
}
