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
        updateBounds();
        if (phase == 1) {
            place();
        }
    }

    public final void move(int steps) {
        unplace();
        x += steps * Directions.stepX[direction];
        y += steps * Directions.stepY[direction];
        updateBounds();
        if (phase == 1) {
            place();
        }
    }

    public final boolean tryMove() {
        if (stuck || frozen) {
            return false;
        }

        return false;
    }

    public final void paint(Graphics g, int bx, int by) {
        if (!visible) {
            return;
        }

        int dx, dy;
        dx = x + offsetX + bx;
        dy = y + offsetY + by;
        if (dx + 16 < 0 || dy < 0
                || (dx - 16 > ClipHelper.width)
                || (dy > ClipHelper.height + 32)) {
            return;
        }

        g.drawImage(Resources.shadowIcon, dx, dy - 3, 17);

        if (kind >= 18) {
            g.drawImage(Resources.mobFrames[kind - 18], dx, dy, 33);
        } else {
            int f = 0;
            if (phase == 2) {
                f = variant * 12 + 4 + (lastDirection - 1);
            } else {
                f = variant * 12 + 0 + (lastDirection - 1);
            }

            ClipHelper.drawSprite(g, (byte[]) (byte[]) Resources.animFrames[f], cooldown, dx, dy);
            cooldown++;

            if (phase == 1 && Resources.frameLimitA[variant] <= this.cooldown) {
                this.cooldown = 0;
            } else if (phase == 2
                    && Resources.frameLimitB[variant] <= this.cooldown) {
                this.cooldown = 0;
            }
        }

        this.drawEffects(g, dx, dy);
    }
}
