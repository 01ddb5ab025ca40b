/*
 * A board occupant whose position is kept in pixels, with grid row and column derived from it. Its
 * neighbor method looks up nearby cells through the shared Game.board.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public abstract class Cell implements Directions {
    public byte x;
    public byte y;
    public boolean betweenColumns;
    public boolean betweenRows;
    public short pixelX;
    public short pixelY;
    public byte offsetX;
    public byte offsetY;
    public byte span = 1;
    public static Random random = new Random();
    public Cell prev;
    public Cell next;
    public boolean moved = false;
    public short cost;
    public short heuristic;

    public abstract void draw(Graphics graphics, int x, int y);

    /**
     * setPosition must run before updateCells, so that x, y and the between flags come from the
     * new pixel position.
     */
    public Cell(short x, short y, byte offsetX, byte offsetY) {
        this.setPosition(x, y);
        this.updateCells();
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setPosition(short x, short y) {
        this.pixelX = x;
        this.pixelY = y;
    }

    // Grid cells are 16 pixels wide.
    public final void updateCells() {
        // Shifting by 4 divides by 16. For example, pixelX 40 gives column 2, and 40 & 15 = 8
        // marks it as between columns.
        this.y = (byte)(this.pixelY >> 4);
        this.x = (byte)(this.pixelX >> 4);
        this.betweenRows = (this.pixelY & 15) != 0;
        this.betweenColumns = (this.pixelX & 15) != 0;
    }

    /**
     * Direction 1 lowers y, 2 raises it, 3 lowers x and 4 raises it, indexing cells[row][column].
     * The result is null past an edge or for any other direction, and it can also be null when the
     * cell is empty.
     */
    public final Cell neighbor(byte direction, byte distance) {
        Board board = Game.board;
        switch(direction) {
            case 1:
                if (this.y - distance < 0) {
                    return null;
                }

                return board.cells[this.y - distance][this.x];
            case 2:
                if (this.y + distance >= board.rows) {
                    return null;
                }

                return board.cells[this.y + distance][this.x];
            case 3:
                if (this.x - distance < 0) {
                    return null;
                }

                return board.cells[this.y][this.x - distance];
            case 4:
                if (this.x + distance >= board.columns) {
                    return null;
                }

                return board.cells[this.y][this.x + distance];
            default:
                return null;
        }
    }
}
