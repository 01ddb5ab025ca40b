/*
 * Shows a three-choice level picker drawn as images and opens a mode screen for the chosen entry.
 * Key handling first offers the key to dispatchKey, then to left/right cursor movement, and only
 * then acts on confirm or back. The cursor position becomes a hero id from 6 to 8 that is passed
 * to ModeSelectView. When a child closes with a back-to-title choice, this view tears down the
 * title state.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class LevelSelectView extends PagedMenu {

    public LevelSelectView(TitleScreen parent) {
        // Three items; the cursor starts on the last one, the only one that opens without
        // Config.unlocked.
        super(parent, (byte) 3);
        this.cursor = 2;
    }

    /**
     * Returns true for every key that gets past the earlier handlers, so no key is passed on from
     * here.
     */
    public final boolean keyPressed(int action, int keyCode) {
        if(dispatchKey(action, keyCode)) return true;

        if(handleLeftRight(action, keyCode)) return true;

        if(keyCode == Canvas.KEY_NUM5 || action == Canvas.FIRE) {
            if(this.cursor == 0 || this.cursor == 1) {
                // Entries 0 and 1 stay locked until Config.unlocked is set; a locked pick opens a
                // two-line message (menu texts 6 and 7) instead of the mode screen.
                if(!Config.unlocked) {
                    openDefaultChild(new Object[] { Resources.menuTexts.get(6), Resources.menuTexts.get(7) });
                    return true;
                }
                int index = 0;
                // The hero id runs in reverse of the cursor: cursor 0 gives 8, cursor 1 gives 7,
                // cursor 2 gives 6. ModeSelectView subtracts 6 again to index its texts and
                // images.
                this.child = new ModeSelectView(this, (byte) (6 + (2 - cursor)));
            } else {
                this.child = new ModeSelectView(this, (byte) (6 + (2 - cursor)));
            }
        } else {
            // Key code -8 asks the parent to close this view.
            if(keyCode == -8) {
                parent.closeChild();
            }
        }

        return true;
    }

    /**
     * For kind 2 or 12 with choice 0, the teardown clears the title instance, unloads resources,
     * saves settings and then resets heroClass to 0, in that order.
     */
    public final void closeWith(byte kind, byte choice) {
        super.closeWith(kind, choice);

        // Back to title
        if((kind == 2 || kind == 12) && choice == 0) {
            TitleScreen.clearInstance();
            Resources.unload();
            Options.instance.saveSettings();
            Game.heroClass = 0;
        }
    }

    public final void paintContent(Graphics g, int x, int y) {
        g.setColor(4136767);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        TitleScreen.drawTopBorder(g, x, y);
        Font.drawMenuItem(g, 1, x + 155 >> 1, y + 5);
        TitleScreen.drawFrame(g, x, y + 24, 3);
        x += 15;
        y += 10;

        // For each slot position p (x offsets 6, 34 and 59), the plain image 5-p is drawn unless
        // the cursor is there. In that case the highlighted image 2-p is drawn instead, so exactly
        // one entry appears selected.
        if(this.cursor != 0) {
            g.drawImage(Resources.levelImages[5], x + 6, y + 38, Graphics.TOP | Graphics.LEFT);
        }
        if(this.cursor != 1) {
            g.drawImage(Resources.levelImages[4], x + 34, y + 38, Graphics.TOP | Graphics.LEFT);
        }
        if(this.cursor != 2) {
            g.drawImage(Resources.levelImages[3], x + 59, y + 38, Graphics.TOP | Graphics.LEFT);
        }

        if(this.cursor == 0) {
            g.drawImage(Resources.levelImages[2], x + 6, y + 38, Graphics.TOP | Graphics.LEFT);
        }
        if(this.cursor == 1) {
            g.drawImage(Resources.levelImages[1], x + 34, y + 38, Graphics.TOP | Graphics.LEFT);
        }
        if(this.cursor == 2) {
            g.drawImage(Resources.levelImages[0], x + 59, y + 38, Graphics.TOP | Graphics.LEFT);
        }

        // Two help lines in black, menu texts 12 and 13.
        g.setColor(0);
        Font.drawText(g, x + 11, y + 104, Resources.menuTexts.get(12), 1);
        Font.drawText(g, x + 11, y + 119, Resources.menuTexts.get(13), 1);
        Font.drawSoftKeys(g, Font.selectLabel, Font.backLabel);
    }
}
