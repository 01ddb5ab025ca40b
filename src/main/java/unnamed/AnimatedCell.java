package unnamed;

import javax.microedition.lcdui.Graphics;

/** An animation standing on a tile of the board, removed when it has played once. */
public class AnimatedCell extends Cell {
    public byte[] visualData;
    public byte frame;
    public byte frameCount;

    public AnimatedCell(byte x, byte y, byte[] frames) {
        // Tile to pixels at 16 per tile: column 3 draws from x 48.
        super((short) (x << 4), (short) (y << 4), (byte) 8, (byte) 16);
        this.visualData = frames;
        this.frame = 0;
        // The first byte of the frame data holds the frame count. With no frames it lasts a single
        // frame.
        this.frameCount = frames == null ? 1 : frames[0];
    }

    /** What the animation does on the board in this frame. */
    public void act() {
    }

    /** True once the animation is over. */
    public boolean isReady() {
        return this.frame >= this.frameCount;
    }

    public void draw(Graphics g, int x, int y) {
        this.drawFrame(g, x + this.pixelX + this.offsetX, y + this.pixelY + this.offsetY);
        // The frame advances on each draw, so the animation plays once at the drawing rate. Board
        // removes it once isReady holds.
        ++this.frame;
    }

    public final void drawFrame(Graphics g, int x, int y) {
        GameScreen.drawFrame(g, this.visualData, this.frame, x, y);
    }
}
