/*
 * Draws a scaled map of the current board. Each open tile is a filled square: tiles whose grid
 * value is at least `Board.SHOP` are drawn in one colour and all others in another. The hero is
 * drawn last, as a red square one pixel larger on every side, so it covers the tiles beneath it.
 * Keys go only through `dispatchKey`.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** The map tab of the game menu: the current map, a dot a tile, and where the hero is. */
public final class MapScreen extends PagedMenu {
    public MapScreen(PagedMenu parent) {
        super(parent, (byte) 0);
    }

    public final boolean keyPressed(int action, int keyCode) {
        return this.dispatchKey(action, keyCode);
    }

    public final void paintContent(Graphics g, int x, int y) {
        Board board = Game.board;
        Player player = Game.getPlayer();
        x += 4;
        y += 18;
        // Picks the largest whole tile size at which the map fits in 146 by 150 pixels. For
        // example, 40 columns by 30 rows gives min(3, 5) = 3 pixels a tile.
        int size = Math.min(146 / board.columns, 150 / board.rows);
        // The frame adds 2 pixels on each side, which is why the tiles below are offset by 2.
        drawFilledFrame(g, x, y, board.columns * size + 4, board.rows * size + 4, 0x1F1F3F);
        for (int row = 0; row < board.rows; row++) {
            for (int column = 0; column < board.columns; column++) {
                byte tile = board.grid[row][column];
                if (board.isOpen(column, row)) {
                    g.setColor(tile >= Board.SHOP ? 0xDFBF7F : 0x5F9F5F);
                    g.fillRect(x + 2 + column * size, y + 2 + row * size, size, size);
                }
            }
        }
        g.setColor(0xFF3F3F);
        g.fillRect(x + 2 + player.x * size - 1, y + 2 + player.y * size - 1, size + 2, size + 2);
    }
}
