/*
 * An in-game menu with four buttons: save, ScreenHost, settings and quit. Saving runs as a state
 * machine across paints. A key sets saveStep to 2, the next paint draws a progress box and sets it
 * to 1, and the following paint performs Game.save and reports the result. Dialog answers come
 * back through closeWith.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class InventoryScreen extends PagedMenu {
    /**
     * 0 means idle, 2 means a save was requested, and 1 means the box is shown and the save is
     * pending.
     */
    private byte saveStep = 0;

    public InventoryScreen(PagedMenu parent) {
        super(parent, (byte)4);
    }

    /** Opens with nothing being saved. */
    public final void initialize() {
        this.saveStep = 0;
    }

    public final synchronized boolean keyPressed(int action, int keyCode) {
        if (this.dispatchKey(action, keyCode)) {
            return true;
        } else if (this.saveStep != 0) {
            return true;
        } else if (this.handleUpDown(action, keyCode, false)) {
            return true;
        } else if (keyCode != Canvas.KEY_NUM5 && action != Canvas.FIRE) {
            return false;
        } else {
            switch(this.cursor) {
                case 0:
                    // In link mode the first button shows the same prompt as quit. While the board
                    // is busy, a message is shown instead of saving.
                    if (Config.linkEnabled) {
                        this.confirmQuit();
                    } else if (Game.board.busy) {
                        this.openDefaultChild(new Object[]{GameMenuScreen.menuResource.get(51), GameMenuScreen.menuResource.get(52)});
                    } else {
                        this.saveStep = 2;
                        this.invalidate();
                    }
                    break;
                case 1:
                    this.child = new ScreenHost(this, true);
                    break;
                case 2:
                    this.child = new SettingsScreen(this, true);
                    break;
                case 3:
                    this.confirmQuit();
            }

            return true;
        }
    }

    public final void confirmQuit() {
        if (Config.linkEnabled) {
            // Link mode uses a kind 12 dialog with visit and options labels, otherwise a kind 2
            // quit prompt. closeWith handles both.
            this.openChildLabeled((byte)12, (byte)2, new Object[]{Font.getText(3919).toCharArray()}, Font.visitLabel, Font.optionsText);
        } else {
            this.openChild((byte)2, (byte)2, new Object[]{Font.quitPrompt});
        }

    }

    public final void closeWith(byte kind, byte choice) {
        super.closeWith(kind, choice);
        if (kind == 12 || kind == 2) {
            // In link mode, choice 0 opens the link and the menu stays. Any other choice leaves
            // the menu and asks the title screen to resume. Without a link, only choice 0 leaves.
            if (Config.linkEnabled) {
                if (choice == 0) {
                    Font.requestUrl(Config.linkUrl);
                    return;
                }

                Game.leaveMenu((byte)14, (byte)1);
                Notifier.reset();
                TitleScreen.resumeRequested = true;
                return;
            }

            if (choice == 0) {
                Game.leaveMenu((byte)14, (byte)1);
                Notifier.reset();
                return;
            }
        }

    }

    public final void paintContent(Graphics graphics, int x, int y) {
        y += 15;
        GameCanvas.drawTextBox(graphics, GameMenuScreen.menuResource.get(41), x + 5, y);
        // Centers the 108-pixel buttons: a 240-wide screen gives (240 - 108) >> 1 = 66. The
        // buttons sit 22 pixels apart.
        x = GameCanvas.screenWidth - 108 >> 1;
        drawTitledButton(graphics, x, y + 15, 108, GameMenuScreen.menuResource.get(42), this.cursor == 0);
        drawTitledButton(graphics, x, y + 37, 108, GameMenuScreen.menuResource.get(43), this.cursor == 1);
        drawTitledButton(graphics, x, y + 59, 108, GameMenuScreen.menuResource.get(44), this.cursor == 2);
        drawTitledButton(graphics, x, y + 81, 108, GameMenuScreen.menuResource.get(45), this.cursor == 3);
        // The progress box is painted first; the save itself runs on the next repaint.
        if (this.saveStep == 2) {
            // Moving to 1 before invalidating sends the next paint into the save branch. The
            // 110x22 box is centered: x = centerX - 55, y = centerY - 11.
            this.saveStep = 1;
            x = GameCanvas.centerX - 55;
            byte boxHeight = 22;
            y = GameCanvas.centerY - boxHeight / 2;
            drawPanelFrame(graphics, x, y, 110, boxHeight);
            drawPanelFill(graphics, x, y, 110, boxHeight);
            graphics.setColor(16777215);
            Font.drawText(graphics, x + 5, y + 5, GameMenuScreen.menuResource.get(53), 1);
            this.invalidate();
        } else {
            if (this.saveStep == 1) {
                // Reset before saving, so keys work again even if Game.save throws. Any Exception
                // shows the two-line failure message.
                this.saveStep = 0;

                try {
                    Game.save();
                    this.openDefaultChild(new Object[]{GameMenuScreen.menuResource.get(46)});
                } catch (Exception exception) {
                    this.openDefaultChild(new Object[]{GameMenuScreen.menuResource.get(47), GameMenuScreen.menuResource.get(48)});
                }
            }

        }
    }
}
