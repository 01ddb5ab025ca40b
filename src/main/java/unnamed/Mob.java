/*
 * A non-player piece that keeps its board occupancy in step with movement. Every position change
 * unplaces it, updates pixels and cells, and places it again only while phase is 1. draw skips
 * off-screen positions and draws a shadow, then a fixed image for kinds 18 and up. Other kinds get
 * an animated frame chosen by variant, phase and lastDirection, and the frame counter advances and
 * wraps on each draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Mob extends Piece {
    public byte kind;
    public byte variant;
    public boolean visible;

    public Mob(short x, short y, byte type, byte variant) {
        super(x, y, (byte) 8, (byte) 8);
        this.kind = type;
        visible = true;
        this.variant = variant;
    }

    public final void setPosition(short x, short y) {
        unplace();
        super.setPosition(x, y);
        updateCells();
        if (phase == 1) {
            place();
        }
    }

    public final void move(int steps) {
        unplace();
        // steps is scaled by the current direction's dx and dy entries and added straight to the
        // pixel coordinates.
        pixelX += steps * Directions.dx[direction];
        pixelY += steps * Directions.dy[direction];
        updateCells();
        if (phase == 1) {
            place();
        }
    }

    public final boolean stopIfBlocked() {
        if (betweenRows || betweenColumns) {
            return false;
        }

        return false;
    }

    public final void draw(Graphics g, int x, int y) {
        if (!visible) {
            return;
        }

        int screenX, screenY;
        screenX = pixelX + offsetX + x;
        screenY = pixelY + offsetY + y;
        // Culls with 16 px of horizontal slack and 32 px below the screen, since the sprite is
        // drawn centred and anchored at its bottom.
        if (screenX + 16 < 0 || screenY < 0
                || (screenX - 16 > GameCanvas.screenWidth)
                || (screenY > GameCanvas.screenHeight + 32)) {
            return;
        }

        g.drawImage(Resources.shadow, screenX, screenY - 3, Graphics.TOP | Graphics.HCENTER);

        if (kind >= 18) {
            g.drawImage(Resources.mobFrames[kind - 18], screenX, screenY, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            int f = 0;
            if (phase == 2) {
                // Each variant owns a block of 12 frame sets: offset 4 upward for phase 2, 0
                // upward otherwise, plus lastDirection minus 1. Example: variant 1, phase 2,
                // lastDirection 3 gives 12 + 4 + 2 = 18.
                f = variant * 12 + 4 + (lastDirection - 1);
            } else {
                f = variant * 12 + 0 + (lastDirection - 1);
            }

            GameScreen.drawFrame(g, (byte[]) Resources.frameData[f], frame, screenX, screenY);
            frame++;

            // The idle or walk table gives the frame count per variant; reaching it wraps the
            // counter back to 0.
            if (phase == 1 && Resources.townsfolkIdleFrames[variant] <= this.frame) {
                this.frame = 0;
            } else if (phase == 2
                    && Resources.townsfolkWalkFrames[variant] <= this.frame) {
                this.frame = 0;
            }
        }

        this.drawEffects(g, screenX, screenY);
    }
}
