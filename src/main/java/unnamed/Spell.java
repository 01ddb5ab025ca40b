/*
 * Parses length-prefixed binary records into a static table of unit stats, packed flags and drop
 * data, then fills each entry's animation lengths from frame resources. allocate must run before
 * parseRecord, which stores into table by dataIndex, and loadFrames or loadAltFrames need that
 * entry to exist.
 */
package unnamed;

// Record of a kind of creature, read from "/dat/mon"
public final class Spell {
    public static Spell[] table;
    public final static byte[] hitFrames = new byte[]{3, 2, 6, 2, 2, 1, 3, 4, 3, 2, 3, 4, 2, 3, 2, 2, 2, 3, 3, 3, 3, 3, 6, 3, 3, 3, 2, 2, 2, 3, 3, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    public char[] name;
    public byte size;
    public byte tier;
    public byte element;
    public byte attackType;
    public boolean hasEffect;
    public boolean ranged;
    public boolean callsHelp;
    public boolean hidden;
    public byte charges;
    public byte level;
    public short maxHp;
    public short attack;
    public short armor;
    public short hit;
    public byte sight;
    public byte speed;
    public byte priority;
    public short respawnDelay;
    public byte[] drops;
    public byte idleLength;
    public byte walkLength;
    public byte strikeLength;
    public byte fallLength;

    public static final void allocate(int size) {
        table = new Spell[size];
    }

    public static final void parseRecord(byte[] data, byte record, byte dataIndex) {
        int k;
        int pos = 1;

        // Skip the preceding length-prefixed records
        for(k = 0; k < record; ++k) {
            // Each earlier record is a 2-byte big-endian length plus that many bytes; the data
            // starts after one leading byte.
            pos += 2 + ByteUtil.readShort(data, pos);
        }

        Spell s = new Spell();
        // Skips this record's own length and one more byte before the length-prefixed name.
        pos += 2;
        ++pos;

        byte len;
        byte v;
        len = data[pos++];
        s.name = Font.toChars(new String(data, pos, len));
        pos += len;

        v = data[pos++];
        // Bits 7-6, 5-4, 3-2 and 1-0; e.g. 0x9C gives size 2, tier 1, element 3, attackType 0.
        s.size = (byte)(v >> 6 & 3);
        s.tier = (byte)(v >> 4 & 3);
        s.element = (byte)(v >> 2 & 3);
        s.attackType = (byte)(v & 3);

        v = data[pos++];
        s.hasEffect = (v >> 3 & 1) == 1;
        s.ranged = (v >> 2 & 1) == 1;
        s.callsHelp = (v >> 1 & 1) == 1;
        s.hidden = (v & 1) == 1;
        // Bits 7-6 of the flag byte are read as charges only when bit 1 is set; otherwise charges
        // stays 0.
        if (s.callsHelp) {
            s.charges = (byte)(v >> 6 & 3);
        }

        s.level = data[pos++];
        s.maxHp = ByteUtil.readShort(data, pos);
        pos += 2;
        s.attack = ByteUtil.readShort(data, pos);
        pos += 2;
        s.armor = ByteUtil.readShort(data, pos);
        pos += 2;
        s.hit = ByteUtil.readShort(data, pos);
        pos += 2;
        s.sight = data[pos++];
        s.speed = data[pos++];
        s.priority = data[pos++];
        s.respawnDelay = ByteUtil.readShort(data, pos);
        pos += 2;

        // One count byte, then three bytes per drop.
        s.drops = new byte[3 * data[pos++]];
        System.arraycopy(data, pos, s.drops, 0, s.drops.length);

        table[dataIndex] = s;
    }

    public static final void loadFrames(byte idx) {
        Spell spell = table[idx];
        byte[] frms;
        // Each unit owns 12 frameData entries; the first byte of entries 0, 4 and 8 gives the
        // idle, walk and strike lengths, and all three must be present.
        Assert.check((frms = (byte[]) Resources.frameData[idx * 12 + 0]) != null);
        spell.idleLength = frms[0];
        Assert.check((frms = (byte[]) Resources.frameData[idx * 12 + 4]) != null);
        spell.walkLength = frms[0];
        Assert.check((frms = (byte[]) Resources.frameData[idx * 12 + 8]) != null);
        spell.strikeLength = frms[0];
    }

    public static final void loadAltFrames(byte idx) {
        Spell spell = table[idx];
        byte[] frms;
        // Alternate data uses 16 entries per unit; only idle is required, and a missing walk,
        // strike or fall entry yields -1. Strike comes from entry 12 and fall from entry 8.
        Assert.check((frms = (byte[]) Resources.altFrameData[idx * 16 + 0]) != null);
        spell.idleLength = frms[0];
        if ((frms = (byte[]) Resources.altFrameData[idx * 16 + 4]) != null) {
            spell.walkLength = frms[0];
        } else {
            spell.walkLength = -1;
        }

        if ((frms = (byte[]) Resources.altFrameData[idx * 16 + 12]) != null) {
            spell.strikeLength = frms[0];
        } else {
            spell.strikeLength = -1;
        }

        if ((frms = (byte[]) Resources.altFrameData[idx * 16 + 8]) != null) {
            spell.fallLength = frms[0];
        } else {
            spell.fallLength = -1;
        }

    }
}
