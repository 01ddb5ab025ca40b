/*
 * A projectile occupies one board cell, spawns its next segment one cell further along its
 * direction on a set frame, and hits what stands in its cell on frame 1. Enemy projectiles hurt
 * the Player; player projectiles attack a CombatUnit with their power, critical flag and gem kind.
 * Each draw advances the frame, which drives both act and isReady.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Projectile extends AnimatedCell {
    private Piece owner;
    private boolean piercing;
    private byte direction;
    private byte range;
    private byte spreadFrame;
    private boolean acted;
    private int power;
    private byte gemKind;
    private boolean critical;

    public Projectile(byte x, byte y, byte[] visualData, Piece owner, byte dir, byte tiles, byte spreadFrame) {
        this(x, y, visualData, owner, false, dir, tiles, spreadFrame, 0, (byte) 0, false);
    }

    public Projectile(byte x, byte y, byte[] visualData, Piece owner, boolean piercing, byte dir, byte tiles, byte spreadFrame,
                  int power, byte gemKind, boolean critical) {
        super(x, y, visualData);
        this.owner = owner;
        this.piercing = piercing;
        this.direction = dir;
        // Segments still to spawn: tiles 3 gives 2, its child gets tiles 2 and range 1, the
        // grandchild range 0, so three cells in all.
        this.range = (byte) (tiles - 1);
        this.spreadFrame = spreadFrame;
        this.power = power;
        this.gemKind = gemKind;
        this.critical = critical;
    }

    public final void act() {
        Board board;
        Cell target;
        // Spawn the next segment one cell further in the travel direction
        if (this.frame == this.spreadFrame && this.range > 0 && (this.piercing || !this.acted)) {
            board = Game.board;
            byte nx = (byte) (this.x + Directions.dx[this.direction]);
            byte ny = (byte) (this.y + Directions.dy[this.direction]);
            if (nx >= 0 && nx < board.columns && ny >= 0 && ny < board.rows) {
                if (this.owner instanceof CombatUnit) {
                    // Enemy segments use the short constructor, so they never pierce and carry
                    // power 0.
                    board.addObject(new Projectile(nx, ny, super.visualData, this.owner, this.direction, this.range, this.spreadFrame));
                } else if (this.owner instanceof Player) {
                    board.addObject(new Projectile(nx, ny, super.visualData, this.owner, this.piercing, this.direction, this.range, this.spreadFrame,
                            this.power, this.gemKind, this.critical));
                }
            }
        }

        // Non-piercing projectiles stop spawning and hitting after their first hit; piercing ones
        // keep going.
        if ((this.piercing || !this.acted) && this.frame == 1) {
            target = Game.board.cells[this.y][this.x];
            if (this.owner instanceof CombatUnit) {
                if (target != null && target instanceof Player) {
                    ((Player) target).onHit((CombatUnit) this.owner, this.direction);
                    this.acted = true;
                    return;
                }
            } else if (this.owner instanceof Player && target != null && target instanceof CombatUnit) {
                ((CombatUnit) target).receiveAttack(this.power, false, this.direction, this.critical, GameEvent.CT_HIT, this.gemKind,
                        (Player)this.owner);
                this.acted = true;
            }
        }

    }

    public final boolean isReady() {
        // True at the last frame, or on a two-frame animation once a non-piercing projectile has
        // hit and reached frame 1.
        return !(this.frame != this.frameCount && (this.frameCount != 2 || this.piercing || !this.acted || this.frame < 1));
    }

    public final void draw(Graphics g, int offsetX, int offsetY) {
        int drawX = offsetX + this.pixelX + this.offsetX;
        int drawY = offsetY + super.pixelY + this.offsetY;
        if (this.frameCount == 2 && this.frame == 1) {
            // Frame 1 of a two-frame animation is drawn 8 pixels further along the travel
            // direction.
            drawX += Directions.dx[this.direction] * 8;
            drawY += Directions.dy[this.direction] * 8;
        }

        this.drawFrame(g, drawX, drawY);
        // Drawing advances the animation, so frame counts draws.
        ++this.frame;
    }
}
