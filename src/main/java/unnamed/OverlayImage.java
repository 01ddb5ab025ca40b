/*
 * A board cell that draws one image anchored at its bottom center and skips drawing when that
 * point falls outside a margin around the screen. The constructor computes the margins once from
 * the image size: half the width on each side and the full height below the bottom edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OverlayImage extends Cell {
    public Image image;
    private short leftBound;
    private short rightBound;
    private short bottomBound;

    public OverlayImage(final short x, final short y, final byte offsetX, final byte offsetY, final Image image) {
        super(x, y, offsetX, offsetY);
        this.image = image;
        if (image != null) {
            // A null image leaves all three bounds at 0.
            this.leftBound = (short)(-(image.getWidth() >> 1));
            this.rightBound = (short)(GameCanvas.screenWidth + (image.getWidth() >> 1));
            this.bottomBound = (short)(GameCanvas.screenHeight + image.getHeight());
        }
    }
    
    public final void draw(final Graphics graphics, final int x, final int y) {
        final int screenX = x + this.pixelX + this.offsetX;
        final int screenY = y + this.pixelY + this.offsetY;
        if (screenX < this.leftBound || screenX > this.rightBound) {
            return;
        }
        if (screenY < 0 || screenY > this.bottomBound) {
            return;
        }
        graphics.drawImage(this.image, screenX, screenY, Graphics.BOTTOM | Graphics.HCENTER);
    }
}
