/*
 * Edits four options on the shared Options instance: sound on or off, a speed that cycles through
 * 0 to 2, vibrate, and auto-save. keyPressed changes the option on the cursor row at once, and the
 * -8 key runs an auto-save when that option is on, saves the settings and closes through the
 * parent. paintContent draws either a compact panel or a full-screen frame, then four label and
 * value rows 20 pixels apart, each with a left and a right arrow.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SettingsScreen extends PagedMenu {
    /**
     * Picks the layout in paintContent; only the compact layout shows a Change soft key, the full
     * one shows just Back.
     */
    private boolean compactLayout;
    private Options settings;

    public SettingsScreen(PagedMenu parent, boolean compact) {
        super(parent, (byte)4);
        this.compactLayout = compact;
        // Edits go straight to the shared Options.instance, the same object that saveSettings
        // writes out on close.
        this.settings = Options.instance;
    }

    @Override
    public final boolean keyPressed(int action, int keyCode) {
        if (super.dispatchKey(action, keyCode)) {return true;}
        if (super.handleUpDown(action, keyCode, false)) {return true;}
        // select (the soft key labelled "Change") changes the row: sound on and off, the others as right
        if (action == Canvas.FIRE) {action = super.cursor == 0 && this.settings.soundLevel > 0 ? Canvas.LEFT : Canvas.RIGHT;}

        // Keypad 4 and 6 count the same as the LEFT and RIGHT actions; any other key skips the
        // edit switch.
        if(keyCode == Canvas.KEY_NUM4 || action == Canvas.LEFT || keyCode == Canvas.KEY_NUM6 || action == Canvas.RIGHT){
        switch (super.cursor) {
            case 0: {
                if(keyCode == Canvas.KEY_NUM4 || action == Canvas.LEFT){
                    this.settings.soundLevel = 0;
                }
                else if(keyCode == Canvas.KEY_NUM6 || action == Canvas.RIGHT){
                    // Sound is on or off only: RIGHT jumps to Notifier.maxLevel and LEFT to zero,
                    // and the value text only tests for zero.
                    this.settings.soundLevel = Notifier.maxLevel;
                }

                // The new level goes to Notifier even when it is zero; playback is then stopped as
                // well.
                Notifier.setLevel(this.settings.soundLevel);
                if(this.settings.soundLevel == 0){
                    Notifier.stop();
                }
                break;
            }

            case 1: {
                if(keyCode == Canvas.KEY_NUM4 || action == Canvas.LEFT){
                    // Speed wraps in both directions: 0 minus one becomes 2 and 2 plus one becomes
                    // 0, which keeps the text index on the speed row within 60 to 62.
                    --this.settings.speed;
                    if (this.settings.speed < 0) {
                        this.settings.speed = 2;
                    }
                }
                if(keyCode == Canvas.KEY_NUM6 || action == Canvas.RIGHT){
                    this.settings.speed++;
                    if(this.settings.speed > 2){
                        this.settings.speed = 0;
                    }
                }
                this.settings.setSpeed(this.settings.speed);
                break;
            }

            case 2: {
                // Vibrate and auto-save flip on either direction, so LEFT and RIGHT act the same
                // on these rows.
                this.settings.vibrate = !this.settings.vibrate;
                break;
            }

            case 3: {
                this.settings.autoSave = !this.settings.autoSave;
            }
        }
        }

        // Only -8 closes the screen; a failed save is printed and ignored, so the screen still
        // closes.
        if (keyCode == -8) {
            if (this.settings.autoSave) {
                Game.autoSave();
            }
            try {
                Options.instance.saveSettings();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            super.parent.closeChild();
            return true;
        }
        // Every key is reported as handled, including ones that changed nothing.
        return true;
    }

    @Override
    public final void paintContent(Graphics g, int x, int y) {
        // Both colors stay 0 in the full-screen layout, so there only the selected label gets a
        // different color.
        int normalColor = 0;
        int valueColor = 0;
        int labelX;
        int top;

        if (this.compactLayout) {
            x += 6;
            y += 25;
            PagedMenu.drawPanelFrame(g, x, y, 143, 139);
            PagedMenu.drawPanelFill(g, x, y, 143, 139);
            normalColor = 10452799;
            valueColor = 16777215;
            x += 5;
            y += 15;
            Font.drawSoftKeys(g, Font.changeLabel, Font.backLabel);
            labelX = x + 15;
            top = y + 10;
        } else {
            g.setColor(4136767);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            TitleScreen.drawTopBorder(g, x, y);
            Font.drawMenuItem(g, 5, x + 155 >> 1, y + 5);
            TitleScreen.drawFrame(g, x, y + 24, 3);
            labelX = x + 15;
            top = y + 10;
            // The full layout moves the rows 12 right and 46 down to sit inside the frame drawn
            // above; the three frame images go 16, 36 and 56 below the first row, one under each
            // of the first three rows.
            labelX += 12;
            top += 46;
            g.drawImage(Resources.frameParts[19], labelX + 1, top + 16, Graphics.TOP | Graphics.LEFT);
            g.drawImage(Resources.frameParts[19], labelX + 1, top + 36, Graphics.TOP | Graphics.LEFT);
            g.drawImage(Resources.frameParts[19], labelX + 1, top + 56, Graphics.TOP | Graphics.LEFT);
            Font.drawSoftKeys(g, null, Font.backLabel);
        }

        // Worked case for the compact layout with x=0 and y=0: x becomes 11 and y 40, so labelX is
        // 26 and the rows start at 50, 70, 90 and 110.
        int rowY = top;
        int selected = super.cursor;
        g.setColor(selected == 0 ? 16777215 : normalColor);

        Font.drawText(g, labelX, rowY, Resources.texts.get(18), 1);
        g.setColor(valueColor);

        if (this.settings.soundLevel == 0) {
            Font.drawText(g, labelX + 70, rowY, Messages.instance.get(3945).toCharArray(), 0);
        } else {
            Font.drawText(g, labelX + 70, rowY, Messages.instance.get(3944).toCharArray(), 0);
        }
        rowY += 20;
        g.setColor(selected == 1 ? 16777215 : normalColor);

        Font.drawText(g, labelX, rowY, Resources.texts.get(19), 1);
        g.setColor(valueColor);

        // The speed text is picked by offset from 60, so speeds 0, 1 and 2 show texts 60, 61 and
        // 62.
        Font.drawText(g, labelX + 70, rowY, Resources.texts.get(60 + this.settings.speed), 0);
        rowY += 20;
        g.setColor(selected == 2 ? 16777215 : normalColor);

        Font.drawText(g, labelX, rowY, Resources.texts.get(20), 1);
        g.setColor(valueColor);

        Font.drawText(g, labelX + 70, rowY, (this.settings.vibrate ? Messages.instance.get(3942) : Messages.instance.get(3943)).toCharArray(), 0);
        rowY += 20;
        g.setColor(selected == 3 ? 16777215 : normalColor);

        Font.drawText(g, labelX, rowY, Resources.texts.get(21), 1);
        g.setColor(valueColor);

        // Auto-save uses the same two message ids as the sound row, in the same on/off order.
        Font.drawText(g, labelX + 70, rowY, (this.settings.autoSave ? Messages.instance.get(3944) : Messages.instance.get(3945)).toCharArray(), 0);

        // One arrow pair per row at the same 20-pixel spacing, at labelX+42 and labelX+92 on
        // either side of the value column.
        for (byte b = 0; b < this.itemCount; ++b) {
            g.drawImage(Resources.arrowLeft, labelX + 42, top + b * 20, Graphics.TOP | Graphics.LEFT);
            g.drawImage(Resources.arrowRight, labelX + 92, top + b * 20, Graphics.TOP | Graphics.LEFT);
        }
    }
}
