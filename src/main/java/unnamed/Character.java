package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A companion of the hero. The equipped one stands on the board beside him, gathers charge
 * from the experience he gains, and casts one of its two chosen skills on its key.
 */
public final class Character extends Piece {
    // Power of each of the three skills a companion can learn
    public static final byte[] skillValues = { 20, 30, 45 };
    // Reach of each skill in tiles, and the frames it needs to recover
    private static final byte[] reach = { 4, 1, 2 };
    /**
     * reach, recovery and skillValues are indexed by skill 0..2 together.
     */
    private static final byte[] recovery = { 40, 60, 90 };
    public byte kind;
    // Experience gathered from the hero's fights; it makes the level
    public short charge;
    public byte level;
    public short points;
    public short maxPoints;
    public byte cooldown;
    public int uses;
    public byte upperSkill = 0;
    public byte lowerSkill = -1;
    // 0 off the board, 1 beside the hero, 2 fighting (creatures may take it as their target)
    public byte stance;

    public Character(short x, short y, byte kind) {
        super(x, y, (byte) 8, (byte) 16);
        this.kind = kind;
        this.refresh();
    }

    /** Level and the points toward the next one, from the charge. */
    public final void refresh() {
        // Charge 250 gives level 3 with 50 points. From 800 on, the level stays 9 and the points
        // are full.
        this.level = (byte) (1 + this.charge / 100);
        if (this.level > 9) {
            this.level = 9;
        }
        this.maxPoints = 100;
        this.points = this.level == 9 ? this.maxPoints : (short) (this.charge % 100);
    }

    public final void reset() {
        this.cooldown = 0;
        this.stance = 0;
        this.setPhase((byte) 1);
    }

    public final void addCharge(int amount) {
        int total = this.charge + amount;
        // Capped at the short maximum so the charge never wraps negative.
        this.charge = (short) (total > 32767 ? 32767 : total);
        this.refresh();
    }

    public final byte getLevel() {
        return this.level;
    }

    public final byte getElement() {
        // Always 1..3, whatever the kind.
        return (byte) (this.kind % 3 + 1);
    }

    public final boolean isActive() {
        return this.stance == 2;
    }

    /** Puts a skill into the first or the second slot; only the skills its level has reached. */
    public final boolean assignSkill(boolean first, byte skill, boolean force) {
        // A skill is allowed only below the level: level 1 allows skill 0, level 3 all three.
        // force skips every check.
        if (!force && (skill < 0 || skill >= this.level || skill >= skillValues.length)) {
            return false;
        }
        if (first) {
            this.upperSkill = skill;
        } else {
            this.lowerSkill = skill;
        }
        return true;
    }

    /** Casts the skill of the first or the second slot from the hero's tile, facing dir. */
    public final void fire(boolean first, byte dir, byte x, byte y) {
        byte skill = first ? this.upperSkill : this.lowerSkill;
        // An empty slot, or a companion off the board, casts nothing.
        if (skill == -1 || this.stance == 0) {
            return;
        }
        Board board = Game.board;
        // Skill 1 at level 3: 30 + 15 = 45.
        int power = skillValues[skill] + this.level * 5;
        // Skill 0 hits only tiles straight ahead along dir, within reach. The other skills hit the
        // whole square around the tile.
        for (int row = y - reach[skill]; row <= y + reach[skill]; row++) {
            for (int column = x - reach[skill]; column <= x + reach[skill]; column++) {
                // the first skill is a bolt along the hero's facing, the others strike all around
                boolean inLine = skill != 0 || (Directions.dx[dir] * (column - x) + Directions.dy[dir] * (row - y) > 0
                        && (column - x) * Directions.dy[dir] == 0 && (row - y) * Directions.dx[dir] == 0);
                // Tiles off the map are skipped.
                if (!inLine || row < 0 || column < 0 || row >= board.rows || column >= board.columns) {
                    continue;
                }
                Cell cell = board.cells[row][column];
                if (cell instanceof CombatUnit) {
                    ((CombatUnit) cell).takeDamage(power, this.getElement());
                    board.addObject(new AnimatedCell((byte) column, (byte) row, (byte[]) Resources.effectFrames[0]));
                }
            }
        }
        // The companion stays fighting for the recovery frames; update brings it back beside the
        // hero.
        this.cooldown = recovery[skill];
        this.stance = 2;
        ++this.uses;
        Notifier.play((byte) (16 + skill), false);
    }

    /** Follows the hero, and comes back from fighting once it has recovered. */
    public final void update() {
        // The stance goes back to 1 only on the frame the cooldown reaches zero while fighting.
        if (this.cooldown > 0 && --this.cooldown == 0 && this.stance == 2) {
            this.stance = 1;
        }
        Player hero = Game.getPlayer();
        int distance = Math.abs(hero.x - this.x) + Math.abs(hero.y - this.y);
        // Decides only while standing on a tile, using the distance in columns plus rows. At
        // exactly two tiles it keeps its phase.
        if (!this.betweenColumns && !this.betweenRows) {
            if (distance <= 1) {
                this.setPhase((byte) 1);
            } else if (distance > 2 || this.phase == 2) {
                this.aimAt(hero, (byte) 1);
            }
        }
        this.step();
    }

    public final void draw(Graphics g, int x, int y) {
        int screenX = x + this.pixelX + this.offsetX;
        int screenY = y + this.pixelY + this.offsetY;
        g.drawImage(Resources.characterIcons[this.kind], screenX, screenY, Graphics.BOTTOM | Graphics.HCENTER);
        // Effects are drawn 8 pixels above the feet.
        this.drawEffects(g, screenX, screenY - 8);
    }
}
