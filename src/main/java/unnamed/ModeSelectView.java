/*
 * Shows the mode screen for one hero id and offers two choices. Confirming the first opens
 * PinEntryScreen for that hero, while confirming the second or pressing back closes this view
 * through its parent. Painting picks the hero's description, name and image by subtracting 6 from
 * the id, and highlights whichever of the two option labels the cursor is on.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ModeSelectView extends PagedMenu {

    /**
     * Hero id from LevelSelectView, 6 to 8. Subtracting 6 gives index 0 to 2 into the text and
     * image tables.
     */
    private byte hero;

    public ModeSelectView(LevelSelectView parent, byte hero) {
        super(parent, (byte) 2);
        // Starts on the second option, which closes this view when confirmed.
        this.cursor = 1;
        this.hero = hero;
    }

    public final boolean keyPressed(int action, int keyCode) {
        if(dispatchKey(action, keyCode)) return true;

        if(handleLeftRight(action, keyCode)) return true;

        // The FIRE action is checked before the key code, and both confirm paths do the same
        // thing. Key -8 closes the view, and any other key is swallowed, since the method always
        // returns true.
        switch(action) {
            case Canvas.FIRE:
                if(this.cursor == 0) {
                    this.child = new PinEntryScreen(this, this.hero);
                } else {
                    parent.closeChild();
                }
                break;
            default:
                switch(keyCode) {
                    case -8:
                        parent.closeChild();
                    break;
                    case Canvas.KEY_NUM5:
                        if(this.cursor == 0) {
                            this.child = new PinEntryScreen(this, this.hero);
                        } else {
                            parent.closeChild();
                        }
                    break;
                }
            break;
        }

        return true;
    }

    public final void paintContent(Graphics g, int x, int y) {
        g.setColor(4136767);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        TitleScreen.drawTopBorder(g, x, y);
        Font.drawMenuItem(g, 1, x + 77, y + 5);
        TitleScreen.drawFrame(g, x, y + 24, 3);
        y += 5;
        x += 10;

        g.setColor(0);
        // Description index is hero + 9. For example, hero 7 reads heroTexts entry 16, while the
        // name below reads entry 1 and the image below reads levelImages[1].
        Font.drawWrapped(g, x + 11, y + 34, 133, 1, Resources.heroTexts.get(15 + this.hero - 6));
        g.drawImage(Resources.frameParts[19], x + 7, y + 80, Graphics.TOP | Graphics.LEFT);
        Font.drawText(g, x + 11, y + 84, Resources.heroTexts.get(this.hero - 6), 1);
        // Anchored at its bottom-right corner, so images of different sizes share one lower-right
        // edge.
        g.drawImage(Resources.levelImages[this.hero - 6], x + 125, y + 137, Graphics.BOTTOM | Graphics.RIGHT);
        // The highlight moves right by 28 pixels for option 1, matching the 28-pixel gap between
        // the label x positions 9 and 37.
        g.drawImage(Resources.frameParts[17], x + 5 + (this.cursor == 0 ? 0 : 28), y + 118, Graphics.TOP | Graphics.LEFT);

        // The selected label is drawn white and the other black.
        if(this.cursor == 0) {
            g.setColor(16777215);
        } else {
            g.setColor(0);
        }
        Font.drawText(g, x + 9, y + 121, Resources.menuTexts.get(14), 1);
        if(this.cursor == 1) {
            g.setColor(16777215);
        } else {
            g.setColor(0);
        }
        Font.drawText(g, x + 37, y + 121, Resources.menuTexts.get(15), 1);
        Font.drawSoftKeys(g, Font.selectLabel, Font.backLabel);
  }
}
