package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A status mark on a piece. Types 0-4 are put on creatures (0 stun, 1 slow, 2 freeze,
 * 3 poison, 4 armour break), 5-7 on the hero (5 strength, 6 shield, 7 poison).
 */
public final class Mark {
    // Lifetime of each mark type in frames
    public static final short[] durations = { 30, 60, 30, 80, 60, 120, 120, 60 };
    /**
     * Indexed by type, as durations is; both need an entry for each of the eight types.
     */
    private static final int[] colors = { 0xFFFF00, 0x7F7FFF, 0x7FFFFF, 0x7FFF3F, 0xBF7F3F, 0xFF3F3F, 0xDFDFDF, 0x3FBF3F };
    public byte type;
    public short timer;
    public boolean expired;

    public Mark(byte type) {
        this.type = type;
        this.timer = 0;
        this.expired = false;
    }

    public final void renew() {
        this.timer = 0;
        this.expired = false;
    }

    public final void update() {
        // The timer starts at 0, so a stun (30) expires on its 30th update. renew gives the mark
        // its full lifetime again.
        if (++this.timer >= durations[this.type]) {
            this.expired = true;
        }
    }

    // Ends the mark at once (a cure)
    public final void cure() {
        this.expired = true;
    }

    public final void render(Graphics graphics, int x, int y) {
        graphics.setColor(colors[this.type]);
        // An 8 x 8 square centred on x with its bottom at y. The outline of width 7 covers the
        // same 8 pixels.
        graphics.fillRect(x - 4, y - 8, 8, 8);
        graphics.setColor(0);
        graphics.drawRect(x - 4, y - 8, 7, 7);
    }
}
