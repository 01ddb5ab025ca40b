/*
 * A guard that tracks the player up and down its column and strikes toward smaller x with two
 * alternating swings. The constructor shifts it 4 rows down and clears two board cells there.
 * update replaces the inherited loop: it moves 8 pixels per update in phase 2 and ends strikes by
 * a frame count from the alternate frame data, while draw renders the sprite 64 pixels higher.
 * stats.speed drops to 0 after more than 100 updates without a landed second swing and returns to
 * 2 when one lands.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GuardUnit extends Creature {
    private byte idleTimer;
    private byte attackPhase;

    public GuardUnit(Board board, byte x, byte y, byte kind, byte dataIndex) {
        super(x, (byte)(y + 4), kind, dataIndex, (byte)1);
        attackPhase = 2;
        // The two board cells at the shifted row, columns x and x + 1, are set to null.
        board.cells[y + 4][x] = null;
        board.cells[y + 4][x + 1] = null;
        this.stats.speed = 2;
        this.idleTimer = 0;
    }

    public final void update() {
        ++this.frame;
        ++this.idleTimer;
        // After more than 100 updates without a landed second swing, speed falls to 0.
        if (this.idleTimer > 100) {
            this.stats.speed = 0;
        }
        if (this.phase == 3) {
            // A strike ends when frame reaches the first byte of alternate frame set dataIndex *
            // 16 + 12 + lastDirection - 1.
            if (this.frame >= ((byte[])Resources.altFrameData[this.dataIndex * 16 + 12 + (this.lastDirection - 1)])[0]) {
                this.startCooldown(false);
                this.seekTarget();
            }
        }
        else {
            this.runState();
        }
        // Walking moves 8 pixels per update, up for direction 1 and down for direction 2, then
        // updateCells runs on the new pixel position.
        if (this.phase == 2) {
            switch (this.direction) {
                case 1: {
                    this.pixelY -= 8;
                    break;
                }
                case 2: {
                    this.pixelY += 8;
                    break;
                }
                default:
                    break;
            }
            this.updateCells();
        }
        this.updateTimers();
    }
    
    public final void draw(final Graphics graphics, final int x, final int y) {
        final byte savedDirection = this.lastDirection;
        // Outside strikes the sprite always uses direction 1; the real direction is restored after
        // drawing.
        if (this.phase != 3) {
            this.lastDirection = 1;
        }
        super.draw(graphics, x, y - 64);
        this.lastDirection = savedDirection;
    }
    
    public final void seekTarget() {
        final Player player;
        // The player's row is measured from this.y - 2, two rows below the constructor's y. With
        // this.y 14 and the player on row 15 the distance is 3, so the guard walks down.
        final int targetDistance = (player = Game.getPlayer()).y - (this.y - 4 + 2);
        if (this.attackTimer == 0 && targetDistance >= -1 && targetDistance <= 2 && player.x >= this.x - 7) {
            this.startAttack();
            // Each strike flips attackPhase through Directions.opposite and faces that way, so
            // swings alternate. It starts at 2, so the first swing uses opposite[2].
            this.attackPhase = Directions.opposite[this.attackPhase];
            this.setDirection(this.attackPhase);
            return;
        }
        if (this.walkTimer == 0) {
            // Outside the -1 to 2 band the guard walks toward the player's row; inside it, it
            // idles facing direction 2.
            if (targetDistance > 2) {
                this.setPhase((byte)2);
                this.setDirection((byte)2);
                return;
            }
            if (targetDistance < -1) {
                this.setPhase((byte)2);
                this.setDirection((byte)1);
                return;
            }
            this.setPhase((byte)1);
            this.setDirection((byte)2);
        }
    }
    
    public final void performAttack() {
        final Player player = Game.getPlayer();
        // Swing 1 hits on frame 5 in columns x - 7 to x - 1, and swing 2 on frame 8 in columns x -
        // 5 to x - 1, both over rows y - 3 to y. For x 20 and y 14, swing 1 covers columns 13 to
        // 19 and rows 11 to 14.
        if (this.frame == 5 && this.attackPhase == 1) {
            final byte minX = (byte)(this.x - 7);
            final byte maxX = (byte)(this.x - 1);
            final byte minY = (byte)(this.y - 4 + 1);
            final byte maxY = (byte)(this.y - 4 + 4);
            if (player.x >= minX && player.x <= maxX && player.y >= minY && player.y <= maxY) {
                player.onHit(this, (byte)3);
            }
        }
        else if (this.frame == 8 && this.attackPhase == 2) {
            final byte minX = (byte)(this.x - 5);
            final byte maxX = (byte)(this.x - 1);
            final byte minY = (byte)(this.y - 4 + 1);
            final byte maxY = (byte)(this.y - 4 + 4);
            if (player.x >= minX && player.x <= maxX && player.y >= minY && player.y <= maxY) {
                player.onHit(this, (byte)2);
                this.idleTimer = 0;
                this.stats.speed = 2;
            }
        }
    }
    
    public final void resetDeathTimer() {
        // 0 makes runState call onDeath on the first update in phase 5.
        this.deathTimer = 0;
    }
}
