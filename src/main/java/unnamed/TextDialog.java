package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextDialog extends PagedMenu {
    private char[] titleLines;
    private char[] bodyLines;
    private byte lineCount;
    public byte resultCode;

    public TextDialog(final PagedMenu parent, final char[] titleLines, final char[] bodyLines, final byte resultCode) {
        super(parent, (byte)0);
        this.titleLines = titleLines;
        this.bodyLines = bodyLines;
        this.resultCode = resultCode;
        this.lineCount = 0;
        this.lineCount += Font.countLines(titleLines, 135);
        this.lineCount += Font.countLines(bodyLines, 135);
    }

    public final boolean keyPressed(final int action, final int keyCode) {
        if (this.dispatchKey(action, keyCode)) {
            return true;
        }
        if (keyCode != Canvas.KEY_NUM5 && action != Canvas.FIRE) {
            if (keyCode == -8) {
                this.parent.closeWith(this.resultCode, (byte)0);
                return true;
            }
            return true;
        }
        this.parent.closeWith(this.resultCode, (byte)1);
        return true;
    }

    public final void paintContent(final Graphics graphics, final int x, final int y) {
        final int panelHeight = this.lineCount * 15 + 10;
        final int panelX = GameCanvas.centerX - 72;
        final int panelY = GameCanvas.centerY - panelHeight / 2;
        PagedMenu.drawPanelFrame(graphics, panelX, panelY, 145, panelHeight);
        PagedMenu.drawPanelFill(graphics, panelX, panelY, 145, panelHeight);
        final int textY = panelY + 5;
        graphics.setColor(14663551);
        Font.drawWrapped(graphics, panelX + 5, textY, 135, 1, this.titleLines);
        final int bodyY = textY + 15 * Font.countLines(this.titleLines, 135);
        graphics.setColor(16777215);
        Font.drawWrapped(graphics, panelX + 5, bodyY, 135, 1, this.bodyLines);
    }
}
