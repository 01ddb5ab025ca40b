/*
 * A slot picker opened from TitleScreen; saveData holds one 4-byte record per slot. Byte 0 of a
 * record goes to Game.resume, and byte 0 minus 6 picks the hero text and item icon. Byte 1 is
 * drawn as a number and byte 2 as a percentage after the HP label. Fire resumes the selected slot,
 * key -8 reports -1/-1 to the parent, and a cursor move restarts a three-stage cursor animation.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SaveSlotsScreen extends PagedMenu {
    private byte[] saveData;
    private byte animStage;
    
    public SaveSlotsScreen(TitleScreen parent, byte[] saveData) {
        // Example: 12 bytes give 3 slots; leftover bytes short of a full record are ignored.
        super(parent, (byte)(saveData.length / 4));
        this.saveData = saveData;
        this.animStage = 0;
    }
    
    public final boolean keyPressed(int action, int keyCode) {
        if (dispatchKey(action, keyCode)) {
            return true;
        }
        
        // Up/down only applies when there are at least two slots, and it resets the cursor
        // animation to stage 0.
        if (this.itemCount > 1 && handleUpDown(action, keyCode)) {
            animStage = 0;
            return true;
        }
        
        if (keyCode != Canvas.KEY_NUM5 && action != Canvas.FIRE) {
            if (keyCode == -8) {
                parent.closeWith((byte) -1, (byte) -1);
                return true;
            }
            // Any other key is swallowed without effect.
            return true;
        }
        
        System.out.println("continue game with " + (int) saveData[cursor * 4]);
        Game.resume(true, saveData[cursor * 4], null);
        return true;
    }
    
    public final void paintContent(Graphics g, int x0, int y0) {
        int xt = x0, yt = y0;
        
        g.setColor(0x3f1f3f);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        
        TitleScreen.drawTopBorder(g, xt, yt);
        Font.drawMenuItem(g, 3, GameCanvas.screenWidth >> 1, yt + 18 - 13);
        
        TitleScreen.drawFrame(g, xt, yt + 24, 3);
        
        xt += 5 + 5;
        yt += 18 - 13;
        
        // Five row backgrounds are drawn whatever the number of slots.
        for (int i = 0; i < 5; i++) {
            g.drawImage(Resources.frameParts[19], xt + 13, yt + 49 + 16 * i, Graphics.TOP | Graphics.LEFT);
        }
        
        switch (animStage) {
        case 0:
            g.drawImage(Resources.frameParts[14], xt + 5, yt + 31 + 16 * cursor, Graphics.TOP | Graphics.LEFT);
            break;
        case 1:
            g.drawImage(Resources.frameParts[16], xt + 5, yt + 31 + 16 * cursor, Graphics.TOP | Graphics.LEFT);
            break;
        default:
            g.drawImage(Resources.frameParts[18], xt + 5, yt + 31 + 16 * cursor, Graphics.TOP | Graphics.LEFT);
        }
        
        // Setting dirty asks for another repaint so the next stage shows, until stage 2 (frame
        // part 18) stays.
        if (animStage < 2) {
            this.dirty = true;
            animStage++;
        }
        
        for (byte i = 0; i < this.itemCount; i++) {
            if (cursor == i) {
                g.setColor(0xffffff);
            } else {
                g.setColor(0x9f7f7f);
            }
            // Byte 0 of every record must be at least 6, since 6 is taken off it to index the hero
            // texts.
            Font.drawText(g, xt + 21, yt + 36 + 16 * i,
                    Resources.heroTexts.get(saveData[i * 4] - 6), 1);
        }
        
        g.drawImage(Resources.selectIcon, xt + 15, yt + 104, Graphics.TOP | Graphics.LEFT);
        GameCanvas.drawNumber(g, saveData[cursor * 4 + 1], xt + 30, yt + 104, Graphics.LEFT);
        g.setColor(0x7f5f5f);
        Font.drawText(g, xt + 15, yt + 117,
            (Font.hpLabel + ((int) saveData[cursor * 4 + 2]) + "%").toCharArray(), 1);
        
        // On screens wider than 128 px the item icon moves 22 px right and 15 px down.
        if (GameCanvas.screenWidth > 128) {
            g.drawImage(Resources.itemIcons[saveData[cursor * 4] - 6], xt + 61 + 22, yt + 74 + 15, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(Resources.itemIcons[saveData[cursor * 4] - 6], xt + 61, yt + 74, Graphics.TOP | Graphics.LEFT);
        }
        
        Font.drawSoftKeys(g, Font.okLabel, Font.closeLabel);
    }
}
