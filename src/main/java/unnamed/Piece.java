/*
 * Board piece that occupies one or more grid cells of Game.board, moves 8 pixels per step, and
 * carries lists of visual effects and status marks. move first unplaces the piece, then updates
 * its pixel and cell coordinates and the betweenRows/betweenColumns flags, then places it again.
 * This keeps the grid matching the piece's position after every step. update calls step, which
 * stops a blocked piece and otherwise moves it. aimAt picks a facing or a new heading toward a
 * target using board.canMove and findStep. The find methods look up what occupies the adjacent
 * cells.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Piece
extends Cell
implements Directions
{
    /**
     * Effects are drawn and pruned by drawEffects; marks are renewed by kind in addMark and laid
     * out by drawMarks.
     */
    public Vector effects;
    public Vector marks;
    /**
     * step moves the piece only in phases 2 and 4; phase 1 is set by init and whenever the piece
     * is blocked.
     */
    public byte phase;
    /**
     * Directions follow move: 1 is up, 2 down, 3 left, 4 right. lastDirection mirrors direction
     * through setDirection, and aimAt checks it for an adjacent target.
     */
    public byte direction;
    public byte lastDirection;
    public byte frame;
    public byte hurtTimer = 0;

    public Piece(final short x, final short y, final byte offsetX, final byte offsetY) {
        super(x, y, offsetX, offsetY);
        this.init();
    }

    /**
     * Existing vectors are kept if init runs again, so effects and marks survive a reset. Phase,
     * both directions and frame return to their start values, facing down.
     */
    public void init() {
        if (this.effects == null) {
            this.effects = new Vector(2);
        }
        if (this.marks == null) {
            this.marks = new Vector(3);
        }
        this.phase = 1;
        this.direction = 2;
        this.lastDirection = 2;
        this.frame = -1;
    }

    /**
     * Replaces the vector instead of emptying it, so any reference to the old list keeps its
     * contents.
     */
    public final void clearEffects() {
        this.effects = new Vector(2);
    }

    public void setPhase(final byte phase) {
        // frame is reset to -1 on every phase change.
        this.frame = -1;
        this.phase = phase;
    }

    public final void setDirection(final byte direction) {
        this.direction = direction;
        this.lastDirection = direction;
    }

    public void update() {
        this.step();
    }

    public final void step() {
        // The phase is checked a second time because stopIfBlocked may have switched it to 1,
        // which cancels the move.
        if (this.phase == 2 || this.phase == 4) {
            this.stopIfBlocked();
        }
        if (this.phase == 2 || this.phase == 4) {
            this.move(8);
        }
    }

    public final void unplace() {
        final Board board = Game.board;
        // Covers span columns in row y. While between rows it also covers the row below;
        // otherwise, while between columns, it covers one extra column to the right. A two-column
        // piece moving sideways therefore holds 3 cells. place writes exactly the cells this
        // method clears.
        for (byte column = 0; column < this.span; ++column) {
            board.cells[super.y][super.x + column] = null;
            if (this.betweenRows) {
                board.cells[super.y + 1][super.x + column] = null;
            }
            else if (this.betweenColumns) {
                board.cells[super.y][super.x + 1 + column] = null;
            }
        }
    }

    public final void place() {
        final Board board = Game.board;
        for (byte column = 0; column < this.span; ++column) {
            board.cells[super.y][super.x + column] = this;
            if (this.betweenRows) {
                board.cells[super.y + 1][super.x + column] = this;
            }
            else if (this.betweenColumns) {
                board.cells[super.y][super.x + 1 + column] = this;
            }
        }
    }

    /**
     * Only tested when the piece is aligned to a cell, so a piece between cells always finishes
     * its half step. Returns true when it stopped the piece.
     */
    public boolean stopIfBlocked() {
        final Board board = Game.board;
        if (this.betweenColumns || this.betweenRows) {
            return false;
        }
        if (!board.canMove(this, this.direction)) {
            this.setPhase((byte)1);
            return true;
        }
        return false;
    }

    public void move(final int distance) {
        // Old cells are cleared before the coordinates change and refilled afterwards, so the grid
        // holds no stale references to this piece.
        this.unplace();
        switch (this.direction) {
            // x and y always name the top-left cell covered. Moving up from row 5, the first
            // 8-pixel step sets betweenRows and y to 4, so rows 4 and 5 are held; the second step
            // clears the flag and leaves y at 4. Moving down, y only increases on the second step.
            case 1: {
                // A cell is 16 pixels, so these asserts keep a full cell of room on the board
                // before each move.
                Assert.check(super.pixelY > 0);
                super.pixelY -= distance;
                if (this.betweenRows) {
                    this.betweenRows = false;
                    break;
                }
                this.betweenRows = true;
                super.y -= 1;
                break;
            }
            case 2: {
                Assert.check(super.pixelY < Game.board.pixelHeight - 16);
                super.pixelY += distance;
                if (this.betweenRows) {
                    this.betweenRows = false;
                    super.y += 1;
                    break;
                }
                this.betweenRows = true;
                break;
            }
            case 3: {
                Assert.check(super.pixelX > 0);
                super.pixelX -= distance;
                if (this.betweenColumns) {
                    this.betweenColumns = false;
                    break;
                }
                this.betweenColumns = true;
                super.x -= 1;
                break;
            }
            case 4: {
                Assert.check(super.pixelX < Game.board.pixelWidth - 16);
                super.pixelX += distance;
                if (this.betweenColumns) {
                    this.betweenColumns = false;
                    super.x += 1;
                    break;
                }
                this.betweenColumns = true;
                break;
            }
        }
        // Only moves by a distance other than 8 call updateCells before the piece is placed again.
        if (distance != 8) {
            this.updateCells();
        }
        this.place();
    }

    public final void addEffect(final Effect effect) {
        this.effects.addElement(effect);
    }

    /**
     * kind must be 0 to 7. The first unexpired mark of the same kind is renewed and true is
     * returned. Otherwise a new Mark is appended and false is returned; this includes the case
     * where only an expired mark of that kind exists.
     */
    public final boolean addMark(final byte kind) {
        Assert.check(kind >= 0 && kind < 8);
        boolean renewed = false;
        for (int i = 0; i < this.marks.size(); ++i) {
            final Mark mark;
            if (!(mark = (Mark)this.marks.elementAt(i)).expired && mark.type == kind) {
                mark.renew();
                renewed = true;
                break;
            }
        }
        if (!renewed) {
            this.marks.addElement(new Mark(kind));
        }
        return renewed;
    }

    public final void drawEffects(final Graphics graphics, final int x, final int y) {
        // Iterates backwards so removing an entry does not skip the next one. An effect that
        // reports dead after drawing is dropped in the same pass.
        for (int i = this.effects.size() - 1; i >= 0; --i) {
            final Effect effect;
            (effect = (Effect)this.effects.elementAt(i)).draw(graphics, x, y);
            if (effect.dead) {
                this.effects.removeElementAt(i);
            }
        }
    }

    public final void drawMarks(final Graphics graphics, int x, final int y) {
        // Centres the marks 12 pixels apart on x, so three marks sit at x - 12, x and x + 12. The
        // last one added is drawn leftmost.
        x += -6 * (this.marks.size() - 1);
        for (int i = this.marks.size() - 1; i >= 0; --i) {
            ((Mark)this.marks.elementAt(i)).render(graphics, x, y);
            x += 12;
        }
    }

    public final void aimAt(final Cell target, final byte range) {
        final byte targetX = target.x;
        final byte targetY = target.y;
        final Board board = Game.board;
        // 100 exceeds any real distance. The loop keeps the signed horizontal offset from
        // whichever of the piece's columns is nearest the target, while dy is measured from the
        // top row.
        int dx = 100;
        for (byte column = 0; column < this.span; ++column) {
            if (Math.abs(dx) > Math.abs(targetX - (super.x + column))) {
                dx = targetX - (super.x + column);
            }
        }
        final int dy = targetY - super.y;
        // drawn up front; used as the fallback when no direction is free
        final int seed = Cell.random.nextInt();
        // If the target is lined up within range, or is adjacent in lastDirection, the piece only
        // turns to face it and its phase is unchanged. A vertical offset takes priority, and dx =
        // dy = 0 faces 4. Example: dx 0, dy -2 with range 3 faces 1.
        if ((Math.abs(dx) + Math.abs(dy) <= range && Math.abs(dx) * Math.abs(dy) == 0) || target == this.findOccupant(this.lastDirection, target)) {
            byte facing = 0;
            if (dy != 0) {
                if (dy < 0) {
                    facing = 1;
                }
                else {
                    facing = 2;
                }
            }
            else if (dx < 0) {
                facing = 3;
            }
            else {
                facing = 4;
            }
            this.setDirection(facing);
            return;
        }
        boolean found = false;
        byte heading;
        // For a diagonal target, take whichever axis is free; pick randomly when both are free,
        // and fall back to vertical when neither is. Otherwise head along the larger offset.
        if (Math.abs(dy) == Math.abs(dx)) {
            final byte horizontal = (dx > 0) ? ((byte)4) : 3;
            final byte vertical = (byte)((dy > 0) ? 2 : 1);
            final boolean horizontalFree = board.canMove(this, horizontal);
            final boolean verticalFree = board.canMove(this, vertical);
            if (horizontalFree && verticalFree) {
                heading = ((Cell.random.nextInt() > 0) ? horizontal : vertical);
            }
            else if (horizontalFree) {
                heading = horizontal;
            }
            else {
                heading = vertical;
            }
        }
        else if (Math.abs(dy) > Math.abs(dx)) {
            if (dy > 0) {
                heading = 2;
            }
            else {
                heading = 1;
            }
        }
        else if (dx > 0) {
            heading = 4;
        }
        else {
            heading = 3;
        }
        // When the long axis is within range, the piece prefers closing the short offset to line
        // up. Example: dx 3, dy 1 with range 3 first gives heading 4, but it becomes 2 if moving
        // down is free.
        if ((Math.abs(dx) <= range || Math.abs(dy) <= range) && Math.abs(dx) != Math.abs(dy)) {
            if (Math.abs(dx) <= range && Math.abs(dy) < Math.abs(dx)) {
                if (dy > 0 && board.canMove(this, (byte)2)) {
                    heading = 2;
                }
                else if (dy < 0 && board.canMove(this, (byte)1)) {
                    heading = 1;
                }
            }
            else if (Math.abs(dy) <= range && Math.abs(dy) > Math.abs(dx)) {
                if (dx > 0 && board.canMove(this, (byte)4)) {
                    heading = 4;
                }
                else if (dx < 0 && board.canMove(this, (byte)3)) {
                    heading = 3;
                }
            }
        }
        byte chosen = 0;
        // If the heading is blocked, the side where the target lies decides the turn order;
        // heading 1 with dx > 0 tries the clockwise table first. findStep runs on that side, then
        // on the other, and finally a plain turn on the first side is tried.
        if (board.canMove(this, heading)) {
            chosen = heading;
            found = true;
        }
        else {
            boolean counterClockwise = true;
            if ((heading == 1 && dx > 0) || (heading == 2 && dx < 0) || (heading == 3 && dy < 0) || (heading == 4 && dy > 0)) {
                counterClockwise = false;
            }
            if ((chosen = this.findStep(target, heading, counterClockwise)) != 0) {
                found = true;
            }
            else if ((chosen = this.findStep(target, heading, !counterClockwise)) != 0) {
                found = true;
            }
            else if (counterClockwise && board.canMove(this, Directions.counterClockwise[heading])) {
                chosen = Directions.counterClockwise[heading];
                found = true;
            }
            else if (!counterClockwise && board.canMove(this, Directions.clockwise[heading])) {
                chosen = Directions.clockwise[heading];
                found = true;
            }
        }
        if (!found) {
            // Yields a direction from 1 to 4 from the seed's low byte; a low byte of 10 gives 3.
            chosen = (byte)((seed & 0xFF) % 4 + 1);
        }
        // Unlike the facing-only case, a new heading switches the phase to 2 so step starts
        // moving.
        this.setPhase((byte)2);
        this.setDirection(chosen);
    }

    /**
     * For each offset across the piece's width, checks the cell reached by the side's turn and the
     * cell reached through the matching leftOf or rightOf entry. It returns the turned direction
     * as soon as the first cell is free and the second is free or holds the target, and 0 if no
     * offset qualifies. Vertical headings scan offsets from -(span-1) to span-1; horizontal
     * headings check only offset 0.
     */
    private final byte findStep(final Cell target, final byte heading, final boolean counterClockwise) {
        final Board board = Game.board;
        byte[] turns;
        byte[] turnsAlt;
        if (!counterClockwise) {
            turns = Directions.clockwise;
            turnsAlt = Directions.rightOf;
        }
        else {
            turns = Directions.counterClockwise;
            turnsAlt = Directions.leftOf;
        }
        byte span;
        if (heading == 1 || heading == 2) {
            span = this.span;
        }
        else {
            span = 1;
        }
        for (int offset = -span + 1; offset < span; ++offset) {
            if (board.isFree(this, super.x + offset + Directions.dx[turns[heading]], super.y + Directions.dy[turns[heading]]) && (board.isFree(this, super.x + offset + Directions.dx[turnsAlt[heading]], super.y + Directions.dy[turnsAlt[heading]]) || target == board.cells[super.y + Directions.dy[turnsAlt[heading]]][super.x + offset + Directions.dx[turnsAlt[heading]]])) {
                return turns[heading];
            }
        }
        return 0;
    }

    /**
     * Returns the occupant ahead in the current direction, or null when the cell is empty or holds
     * something other than a CombatUnit.
     */
    public final CombatUnit findCombatUnit() {
        Cell occupant;
        if ((occupant = this.findOccupant(this.direction, null)) instanceof CombatUnit) {
            return (CombatUnit)occupant;
        }
        return null;
    }

    /**
     * Same lookup as findCombatUnit, but in the given direction instead of the current one.
     */
    public final CombatUnit findCombatUnitAt(final byte direction) {
        Cell occupant;
        if ((occupant = this.findOccupant(direction, null)) instanceof CombatUnit) {
            return (CombatUnit)occupant;
        }
        return null;
    }

    /**
     * Scans the span cells next to the piece in direction, skipping cells held by this piece
     * itself. With wanted null it returns the first occupant; otherwise it returns only wanted
     * itself, which lets aimAt test adjacency to one target. Returns null when nothing matches,
     * and the asserts require every scanned cell to lie on the board.
     */
    public final Cell findOccupant(final byte direction, final Cell wanted) {
        final Board board = Game.board;
        Cell found = null;
        for (int i = 0; i < this.span; ++i) {
            final int column;
            Assert.check((column = super.x + Directions.dx[direction] + i) >= 0);
            Assert.check(column < board.columns);
            final int row;
            Assert.check((row = super.y + Directions.dy[direction]) >= 0);
            Assert.check(row < board.rows);
            if (board.cells[row][column] != this) {
                if (wanted == null && board.cells[row][column] != null) {
                    found = board.cells[row][column];
                    break;
                }
                if (wanted != null && board.cells[row][column] == wanted) {
                    found = board.cells[row][column];
                    break;
                }
            }
        }
        return found;
    }
}
