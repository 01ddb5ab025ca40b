package unnamed;

/**
 * A piece of gear that can carry a fitted gem (type 17 item). {@link #element} is the kind of
 * the fitted gem, -1 for none: it gives the strikes made with the card their special effect.
 */
public class Card extends Flagged {
    // Chance in percent that a strike uses the gem's effect, by gem kind
    public static final byte[] chances = { 15, 20, 3, 20, 20, 15, 25, 20, 10 };
    // Status mark a hit puts on the creature, by gem kind (-1: the effect is applied by the hit itself)
    public static final byte[] statusEffects = { 0, 1, -1, -1, -1, 2, 3, 4, -1 };
    // Names of the gem kinds
    public static BinaryResource names;
    /**
     * chances and statusEffects are indexed by this value, so a fitted gem kind must lie in 0..8.
     */
    public byte element = -1;
    public boolean takesGem = true;

    public Card(byte first, byte second) {
        super(first, second);
    }

    public int readFields(boolean generate, byte[] data, int offset) {
        offset = super.readFields(generate, data, offset);
        // The gem kind and the gem flag follow the base fields, in that order.
        this.element = data[offset++];
        this.takesGem = data[offset++] != 0;
        return offset;
    }

    public byte[] toBytes() {
        byte[] bytes = super.toBytes();
        // Only the gem kind is written back, at byte 9 of the base layout.
        bytes[9] = this.element;
        return bytes;
    }
}
