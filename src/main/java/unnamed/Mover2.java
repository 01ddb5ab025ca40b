package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Mover2 extends AnimatedCell {
    private Piece owner;
    private boolean armed;
    private byte direction;
    private byte lifetime;
    private byte limit;
    private boolean acted;
    private int power;
    private byte extra;
    private boolean strong;

    public Mover2(byte x, byte y, byte[] visualData, Piece sender, byte dir, byte frames, byte duration) {
        super(x, y, visualData);
        this.owner = sender;
        this.armed = false;
        this.direction = dir;
        this.lifetime = (byte) (frames - 1);
        this.limit = duration;
    }

    public Mover2(byte x, byte y, byte[] gfx, Piece owner, boolean flag, byte dir, byte frames, byte duration,
                  int power, byte effect, boolean strong) {
        super(x, y, gfx);
        this.owner = owner;
        this.armed = flag;
        this.direction = dir;
        this.lifetime = (byte) (frames - 1);
        this.limit = duration;
        this.power = power;
        this.extra = effect;
        this.strong = strong;
    }

    public final void act() {
        Board board;
        Cell target;
        // Spawn the next segment one cell further in the travel direction
        if (this.frame == this.limit && this.lifetime > 0 && (this.armed || !this.acted)) {
            board = Game.board;
            byte nx = (byte) (((Cell) this).x + Directions.dx[this.direction]);
            byte ny = (byte) (((Cell) this).y + Directions.dy[this.direction]);
            if (nx >= 0 && nx < board.columns && ny >= 0 && ny < board.rows) {
                if (this.owner instanceof CombatUnit) {
                    board.addObject(new Mover2(nx, ny, super.visualData, this.owner, this.direction, this.lifetime, this.limit));
                } else if (this.owner instanceof Player) {
                    board.addObject(new Mover2(nx, ny, super.visualData, this.owner, this.armed, this.direction, this.lifetime, this.limit,
                            this.power, this.extra, this.strong));
                }
            }
        }

        if ((this.armed || !this.acted) && this.frame == 1) {
            target = Game.board.cells[((Cell) this).y][((Cell) this).x];
            if (this.owner instanceof CombatUnit) {
                if (target != null && target instanceof Player) {
                    ((Player) target).onHit((CombatUnit) this.owner, this.direction);
                    this.acted = true;
                    return;
                }
            } else if (this.owner instanceof Player && target != null && target instanceof CombatUnit) {
                ((CombatUnit) target).receiveAttack(this.power, false, this.direction, this.strong, (byte) 1, this.extra,
                        (Player)this.owner);
                this.acted = true;
            }
        }

    }

    public final boolean isReady() {
        boolean done;
        if (this.frame != this.frameCount && (this.frameCount != 2 || this.armed || !this.acted || this.frame < 1)) {
            done = false;
        } else {
            done = true;
        }

        return done;
    }

    public final void draw(Graphics g, int offsetX, int offsetY) {
        int drawX = offsetX + this.pixelX + this.offsetX;
        int drawY = offsetY + super.pixelY + this.offsetY;
        if (this.frameCount == 2 && this.frame == 1) {
            drawX += Directions.dx[this.direction] * 8;
            drawY += Directions.dy[this.direction] * 8;
        }

        this.drawFrame(g, drawX, drawY);
        ++this.frame;
    }
}
