/*
 * Shows a block of text one page at a time, paging with up/down. The constructor splits the text
 * into pages once and stores each page's start offset, and the page count becomes itemCount, so
 * the menu cursor is the current page index. Painting draws either a compact panel with white text
 * or a full screen with a big-font title. It then draws the page counter, up/down arrows where
 * there are more pages, and the characters from the current page's start up to the next page's
 * start.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PagedTextView extends PagedMenu {

    private char[] body;
    private char[] title;
    private boolean compact;
    /**
     * Ascending start offsets into body, one per page. The array length equals itemCount.
     */
    private short[] pageStarts;

    public PagedTextView(ScreenHost parent, char[] prose, boolean compact, char[] title) {
        super(parent, (byte) 1);
        this.body = prose;
        this.title = title;
        this.compact = compact;

        // Start offset of every page of the text
        short[] tmp = new short[20];
        int i = 0;
        // Each pass records where a page begins and advances by Font.pageLength at width 130. For
        // example, pages of 120, 120 and 60 characters in 300 give starts {0, 120, 240} and i = 3.
        for (int j = 0; j < prose.length; i++) {
            tmp[i] = (short) j;
            j += Font.pageLength(prose, j, 130, 11);
        }

        // Trimmed to the exact page count so that itemCount and the last-page test in painting
        // hold.
        this.pageStarts = new short[i];
        System.arraycopy(tmp, 0, this.pageStarts, 0, this.pageStarts.length);
        this.itemCount = (byte) this.pageStarts.length;
    }

    public final boolean keyPressed(int action, int keyCode) {
        if(dispatchKey(action, keyCode)) return true;

        if(handleUpDown(action, keyCode)) return true;

        if(keyCode == -8) {
            // Back asks the parent to close, passing -1 for both kind and choice.
            super.parent.closeWith((byte) -1, (byte) -1);
        }

        return true;
    }

    public final void paintContent(Graphics g, int x, int y) {
        short i;
        // Compact mode uses a panel and select/back soft keys. Full mode fills the screen, draws a
        // centred title and shows back only.
        if(this.compact) {
            x += 2;
            y += 15;
            drawPanelFill(g, x + 4, y + 10, 143, 139);
            x += 8;
            y += 25;
            g.setColor(16777215);
            Font.drawSoftKeys(g, Font.selectLabel, Font.backLabel);
        } else {
            g.setColor(4136767);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            TitleScreen.drawTopBorder(g, x, y);
            // The big font is switched on only for the title and off again, so the body uses the
            // normal font.
            Font.setBigFont(true);
            g.setColor(0);
            Font.drawTextCentered(g, x + 155 >> 1, y + 5 + 4, this.title, 1);
            Font.setBigFont(false);
            TitleScreen.drawFrame(g, x, y + 24, 3);
            x += 10;
            y += 43;
            g.setColor(6242111);
            Font.drawSoftKeys(g, null, Font.backLabel);
        }

        // Passes the 1-based page and the total, e.g. 2 and 3 on the middle of three pages.
        GameCanvas.drawNumberWithIcon(g, x + 155 - 25, y - 8, this.cursor + 1, this.itemCount);

        if(this.itemCount > 1) {
            if(this.cursor > 0) {
                g.drawImage(Resources.arrowUp, x + 62, y - 6, Graphics.TOP | Graphics.LEFT);
            }

            if(this.cursor < this.itemCount - 1) {
                g.drawImage(Resources.arrowDown, x + 62, y + 114, Graphics.TOP | Graphics.LEFT);
            }
        }

        i = this.pageStarts[this.cursor];
        // A page ends where the next one starts, or at the end of body for the last page. With
        // starts {0, 120, 240} in 300 characters, cursor 2 draws 240 to 300.
        short j = this.cursor == this.itemCount - 1 ? (short) this.body.length : this.pageStarts[this.cursor + 1];

        // A leading '!' on the first page is not drawn
        if(this.body[0] == '!' && i == 0) {
            i = 1;
        }

        if(this.compact) {
            g.setColor(16777215);
        } else {
            g.setColor(0);
        }
        // Draws j - i characters from offset i at width 130, the same width used to split the
        // pages.
        Font.drawWrappedChars(g, x, y + 3, 130, 1, this.body, i, 0, j - i);
    }
}
