package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public abstract class Cell implements Directions {
    public byte column;
    public byte row;
    public boolean hasXOffset;
    public boolean hasYOffset;
    public short x;
    public short y;
    public byte width;
    public byte height;
    public byte level = 1;
    public static Random random = new Random();
    public Cell left;
    public Cell right;
    public boolean active = false;

    public abstract void draw(Graphics graphics, int x, int y);

    public Cell(short x, short y, byte width, byte height) {
        this.setPosition(x, y);
        this.updateCells();
        this.width = width;
        this.height = height;
    }

    public void setPosition(short x, short y) {
        this.x = x;
        this.y = y;
    }

    // Grid cells are 16 pixels wide.
    public final void updateCells() {
        this.row = (byte)(this.y >> 4);
        this.column = (byte)(this.x >> 4);
        this.hasYOffset = (this.y & 15) != 0;
        this.hasXOffset = (this.x & 15) != 0;
    }

    public final Cell neighbor(byte direction, byte distance) {
        Board board = Game.board;
        switch(direction) {
            case 1:
                if (this.row - distance < 0) {
                    return null;
                }

                return board.cells[this.row - distance][this.column];
            case 2:
                if (this.row + distance >= board.rows) {
                    return null;
                }

                return board.cells[this.row + distance][this.column];
            case 3:
                if (this.column - distance < 0) {
                    return null;
                }

                return board.cells[this.row][this.column - distance];
            case 4:
                if (this.column + distance >= board.columns) {
                    return null;
                }

                return board.cells[this.row][this.column + distance];
            default:
                return null;
        }
    }
}
