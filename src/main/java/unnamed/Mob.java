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
        pixelX += steps * Directions.dx[direction];
        pixelY += steps * Directions.dy[direction];
        updateCells();
        if (phase == 1) {
            place();
        }
    }

    public final boolean tryMove() {
        if (tall || wide) {
            return false;
        }

        return false;
    }

    public final void draw(Graphics g, int bx, int by) {
        if (!visible) {
            return;
        }

        int dx, dy;
        dx = pixelX + offsetX + bx;
        dy = pixelY + offsetY + by;
        if (dx + 16 < 0 || dy < 0
                || (dx - 16 > GameCanvas.screenWidth)
                || (dy > GameCanvas.screenHeight + 32)) {
            return;
        }

        g.drawImage(Resources.shadow, dx, dy - 3, Graphics.TOP | Graphics.HCENTER);

        if (kind >= 18) {
            g.drawImage(Resources.mobFrames[kind - 18], dx, dy, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            int f = 0;
            if (phase == 2) {
                f = variant * 12 + 4 + (lastDirection - 1);
            } else {
                f = variant * 12 + 0 + (lastDirection - 1);
            }

            GameScreen.drawFrame(g, (byte[]) (byte[]) Resources.frameData[f], frame, dx, dy);
            frame++;

            if (phase == 1 && Resources.townsfolkIdleFrames[variant] <= this.frame) {
                this.frame = 0;
            } else if (phase == 2
                    && Resources.townsfolkWalkFrames[variant] <= this.frame) {
                this.frame = 0;
            }
        }

        this.drawEffects(g, dx, dy);
    }
}
