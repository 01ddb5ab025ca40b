package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Effect that draws either a short fixed frame sequence or mode-specific animations
 * composed from an animation data array. Can optionally delay start and choose between
 * different frame sets based on mode and variant.
 */
public final class AnimatedSprite extends Effect
{
    private byte mode;
    private byte variant;
    private short delay;
    private Image[] frontImages;
    private Image[] frames;
    private Object[] dataFrames;

    /**
     * creates an AnimatedSprite with the given start delay (in frames), total lifetime (in frames),
     * visual variant index and animation mode index.
     *
     * @param delay    number of frames to wait before drawing begins
     * @param lifetime number of frames the animation will run before it's marked dead
     * @param variant  used to select alternate artwork or animation behavior
     * @param mode     controls which frames or dataFrames entry are used during drawing
     */
    public AnimatedSprite(short delay, short lifetime, byte variant, byte mode) {
        super(lifetime);
        this.delay = delay;
        this.variant = variant;
        this.mode = mode;
        this.frontImages = new Image[2];
        // frontImages holds the first two entries of the same image table that frames refers to.
        final Image[] spinFrames = (Image[])Resources.imageTable[12];
        this.frontImages[0] = spinFrames[0];
        this.frontImages[1] = spinFrames[1];
        this.frames = (Image[])Resources.imageTable[12];
        this.dataFrames = Resources.data;
    }

    /**
     * Renders the current animation frame onto the provided Graphics context at (x,y).
     * If the animation start is delayed, this call consumes one delay tick and does not draw.
     * Otherwise it selects and blits the appropriate Image or computed frame based on mode and variant,
     * increments the internal age, and marks the animation dead when age reaches lifetime.
     *
     * @param canvas the graphics context to draw into
     * @param x		target x coordinate
     * @param y		target y coordinate
     */
    public final void draw(Graphics canvas, int x, int y) {
        // While the delay counts down, age does not advance and nothing is drawn. Lifetime
        // therefore counts only drawn calls, so the sprite lives for delay + lifetime calls in
        // total.
        if (this.delay > 0) {
            --this.delay;
            return;
        }
        // Ages 0 to 5 lift the image one pixel per call, alternating frames 7 and 8, then hold
        // frame 9 at 4 px for ages 4 and 5. From age 6 on nothing is drawn until lifetime ends.
        if ((this.variant == 0 && this.mode == 0)) {
            switch (super.age) {
                case 0: {
                    canvas.drawImage(this.frames[7], x, y, Graphics.BOTTOM | Graphics.HCENTER);
                    break;
                }
                case 1: {
                    canvas.drawImage(this.frames[8], x, y - 1, Graphics.BOTTOM | Graphics.HCENTER);
                    break;
                }
                case 2: {
                    canvas.drawImage(this.frames[7], x, y - 2, Graphics.BOTTOM | Graphics.HCENTER);
                    break;
                }
                case 3: {
                    canvas.drawImage(this.frames[8], x, y - 3, Graphics.BOTTOM | Graphics.HCENTER);
                    break;
                }
                case 4:
                case 5: {
                    canvas.drawImage(this.frames[9], x, y - 4, Graphics.BOTTOM | Graphics.HCENTER);
                    break;
                }
            }
        } else if ((this.variant == 0 && this.mode == 2) || (this.variant == 1 && this.mode == 2)) {
            // This is a four-call cycle. Ages 0, 4, 8 and so on draw nothing, 1 draws the first
            // image, 2 draws both, and 3 draws the second.
            switch (super.age % 4) {
                case 1: {
                    canvas.drawImage(this.frontImages[0], x, y + 9, Graphics.BOTTOM | Graphics.HCENTER);
                    break;
                }
                case 2: {
                    canvas.drawImage(this.frontImages[0], x, y + 9, Graphics.BOTTOM | Graphics.HCENTER);
                    canvas.drawImage(this.frontImages[1], x, y + 12, Graphics.BOTTOM | Graphics.HCENTER);
                    break;
                }
                case 3: {
                    canvas.drawImage(this.frontImages[1], x, y + 12, Graphics.BOTTOM | Graphics.HCENTER);
                    break;
                }
            }
        } else {
            // Mode indexes Resources.data directly, so that entry must be a byte[]. Age is cast to
            // byte, so past 127 it wraps to negative values.
            GameScreen.drawFrame(canvas, (byte[])this.dataFrames[this.mode], (byte)super.age, x, y);
        }
        // Age advances after drawing, so the first drawn call sees age 0. A lifetime of 6 draws
        // ages 0 to 5.
        ++super.age;
        if (super.age >= super.lifetime) {
            super.dead = true;
        }
    }
}
