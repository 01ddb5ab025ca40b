/*
 * A modal text box with a title and a body wrapped to 135 pixels, centered on screen and growing
 * by 15 pixels per line. Confirm keys close it through the parent with (kind, 1), and key code -8
 * closes it with (kind, 0).
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextDialog extends PagedMenu {
    private char[] title;
    private char[] body;
    private byte lineCount;
    public byte kind;

    public TextDialog(final PagedMenu parent, final char[] title, final char[] body, final byte kind) {
        super(parent, (byte)0);
        this.title = title;
        this.body = body;
        this.kind = kind;
        this.lineCount = 0;
        // The line count is fixed here, so the panel height comes from the text given at
        // construction.
        this.lineCount += Font.countLines(title, 135);
        this.lineCount += Font.countLines(body, 135);
    }

    public final boolean keyPressed(final int action, final int keyCode) {
        if (this.dispatchKey(action, keyCode)) {
            return true;
        }
        // Keys other than 5, FIRE and -8 are consumed without effect, so the dialog stays open
        // until answered.
        if (keyCode != Canvas.KEY_NUM5 && action != Canvas.FIRE) {
            if (keyCode == -8) {
                this.parent.closeWith(this.kind, (byte)0);
                return true;
            }
            return true;
        }
        this.parent.closeWith(this.kind, (byte)1);
        return true;
    }

    public final void paintContent(final Graphics graphics, final int x, final int y) {
        // One title line and three body lines give 4 * 15 + 10 = 70 pixels, placed from centerY -
        // 35.
        final int panelHeight = this.lineCount * 15 + 10;
        final int panelX = GameCanvas.centerX - 72;
        final int panelY = GameCanvas.centerY - panelHeight / 2;
        PagedMenu.drawPanelFrame(graphics, panelX, panelY, 145, panelHeight);
        PagedMenu.drawPanelFill(graphics, panelX, panelY, 145, panelHeight);
        final int textY = panelY + 5;
        graphics.setColor(14663551);
        Font.drawWrapped(graphics, panelX + 5, textY, 135, 1, this.title);
        // The body starts 15 pixels below for each wrapped title line.
        final int bodyY = textY + 15 * Font.countLines(this.title, 135);
        graphics.setColor(16777215);
        Font.drawWrapped(graphics, panelX + 5, bodyY, 135, 1, this.body);
    }
}
