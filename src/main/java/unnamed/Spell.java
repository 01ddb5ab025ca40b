package unnamed;

// Spell descriptor
public final class Spell {
    public static Spell[] table;
    public final static byte[] costs = new byte[]{3, 2, 6, 2, 2, 1, 3, 4, 3, 2, 3, 4, 2, 3, 2, 2, 2, 3, 3, 3, 3, 3, 6, 3, 3, 3, 2, 2, 2, 3, 3, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    public char[] name;
    public byte kind;
    public byte tier;
    public byte rank;
    public byte layer;
    public boolean hasEffect;
    public boolean ranged;
    public boolean hasCharge;
    public boolean hidden;
    public byte charges;
    public byte cooldown;
    public short power;
    public short accuracy;
    public short cost;
    public short radius;
    public byte damage;
    public byte speed;
    public byte priority;
    public short mana;
    public byte[] effects;
    public byte iconFrame;
    public byte hitFrame;
    public byte castFrame;
    public byte idleFrame;

    public static final void allocate(int size) {
        table = new Spell[size];
    }

    public static final void parseRecord(byte[] data, byte subtype, byte index) {
        int k;
        int pos = 1;

        // Skip the preceding length-prefixed records
        for(k = 0; k < subtype; ++k) {
            pos += 2 + ByteUtil.readShort(data, pos);
        }

        Spell s = new Spell();
        pos += 2;
        ++pos;

        byte len;
        byte v;
        len = data[pos++];
        s.name = Font.toChars(new String(data, pos, len));
        pos += len;

        v = data[pos++];
        s.kind = (byte)(v >> 6 & 3);
        s.tier = (byte)(v >> 4 & 3);
        s.rank = (byte)(v >> 2 & 3);
        s.layer = (byte)(v & 3);

        v = data[pos++];
        s.hasEffect = (v >> 3 & 1) == 1;
        s.ranged = (v >> 2 & 1) == 1;
        s.hasCharge = (v >> 1 & 1) == 1;
        s.hidden = (v & 1) == 1;
        if (s.hasCharge) {
            s.charges = (byte)(v >> 6 & 3);
        }

        s.cooldown = data[pos++];
        s.power = ByteUtil.readShort(data, pos);
        pos += 2;
        s.accuracy = ByteUtil.readShort(data, pos);
        pos += 2;
        s.cost = ByteUtil.readShort(data, pos);
        pos += 2;
        s.radius = ByteUtil.readShort(data, pos);
        pos += 2;
        s.damage = data[pos++];
        s.speed = data[pos++];
        s.priority = data[pos++];
        s.mana = ByteUtil.readShort(data, pos);
        pos += 2;

        s.effects = new byte[3 * data[pos++]];
        System.arraycopy(data, pos, s.effects, 0, s.effects.length);

        table[index] = s;
    }

    public static final void loadFrames(byte idx) {
        Spell spell = table[idx];
        byte[] frms;
        Assert.check((frms = (byte[]) Resources.frameData[idx * 12 + 0]) != null);
        spell.iconFrame = frms[0];
        Assert.check((frms = (byte[]) Resources.frameData[idx * 12 + 4]) != null);
        spell.hitFrame = frms[0];
        Assert.check((frms = (byte[]) Resources.frameData[idx * 12 + 8]) != null);
        spell.castFrame = frms[0];
    }

    public static final void loadAltFrames(byte idx) {
        Spell spell = table[idx];
        byte[] frms;
        Assert.check((frms = (byte[]) Resources.altFrameData[idx * 16 + 0]) != null);
        spell.iconFrame = frms[0];
        if ((frms = (byte[]) Resources.altFrameData[idx * 16 + 4]) != null) {
            spell.hitFrame = frms[0];
        } else {
            spell.hitFrame = -1;
        }

        if ((frms = (byte[]) Resources.altFrameData[idx * 16 + 12]) != null) {
            spell.castFrame = frms[0];
        } else {
            spell.castFrame = -1;
        }

        if ((frms = (byte[]) Resources.altFrameData[idx * 16 + 8]) != null) {
            spell.idleFrame = frms[0];
        } else {
            spell.idleFrame = -1;
        }

    }
}
