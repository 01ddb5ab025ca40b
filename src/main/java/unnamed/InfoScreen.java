/*
 * Character information screen: a paged menu whose cursor selects one of four pages. paintContent
 * draws each page under a common header showing gold, items and page markers. The hero's name and
 * rank title are looked up once in the constructor from Resources.heroTexts, using Game.heroClass
 * and Game.titleRank. All other values are read from Game.getPlayer() on every paint. keyPressed
 * lets dispatchKey and the superclass's up/down handling act first, and only then handles the
 * select key on the last page.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class InfoScreen
extends PagedMenu
{
    private char[] heroName;
    private char[] classTitle;

    /**
     * Text lookups subtract 6 from heroClass: the name index is heroClass - 6, and the title index
     * starts 3 past that. Rank 1 adds 15 and rank 2 or more adds 18. Example: heroClass 7 at rank
     * 2 reads name 1 and title 22; at rank 0 it reads title 4.
     */
    public InfoScreen(final PagedMenu parent) {
        super(parent, (byte)4);
        this.heroName = Resources.heroTexts.get(Game.heroClass - 6);
        int textIndex = 3 + Game.heroClass - 6;
        if (Game.titleRank == 1) {
            textIndex += 15;
        }
        else if (Game.titleRank >= 2) {
            textIndex += 18;
        }
        this.classTitle = Resources.heroTexts.get(textIndex);
    }

    public final boolean keyPressed(final int action, final int keyCode) {
        if (this.dispatchKey(action, keyCode)) {
            return true;
        }
        if (super.handleUpDown(action, keyCode)) {
            return true;
        }
        // Select on page 3 opens a Dialog child while unspent stat points remain, and otherwise a
        // default child built from the first two menu strings. Either way the key counts as
        // handled.
        if (super.cursor == 3 && (keyCode == Canvas.KEY_NUM5 || action == Canvas.FIRE)) {
            if (Game.getPlayer().statPoints > 0) {
                super.child = new Dialog(this);
            }
            else {
                this.openDefaultChild(new Object[] { GameMenuScreen.menuResource.get(0), GameMenuScreen.menuResource.get(1) });
            }
            return true;
        }
        return false;
    }

    public final void paintContent(final Graphics graphics, int x, int y) {
        // Shifts the origin into the content area; every coordinate below is relative to it.
        x += 2;
        y += 15;
        final Player player = Game.getPlayer();
        GameCanvas.drawTextBox(graphics, GameMenuScreen.menuResource.get(2), x + 5, y);
        PagedMenu.drawGold(graphics, x + 110, y + 2, player.inventory.gold);
        this.paintItems(graphics, x, y, false);
        // Page markers 1, 2 and 3 and an effect icon sit 23 pixels apart down the left side. The
        // small icon beside the last one appears only while stat points are unspent.
        GameCanvas.drawNumber(graphics, 1, x + 12, y + 16, Graphics.LEFT);
        GameCanvas.drawNumber(graphics, 2, x + 12, y + 16 + 23, Graphics.LEFT);
        GameCanvas.drawNumber(graphics, 3, x + 12, y + 16 + 46, Graphics.LEFT);
        graphics.drawImage(UIDefaults.iconEffect, x + 10, y + 14 + 69, Graphics.TOP | Graphics.LEFT);
        if (player.statPoints > 0) {
            graphics.drawImage(UIDefaults.iconSmall, x + 3, y + 18 + 69, Graphics.BOTTOM | Graphics.LEFT);
        }
        // Cursor values 0 to 3 pick the page; any other value draws only the header.
        switch (super.cursor) {
            case 0: {
                graphics.setColor(16777215);
                Font.drawText(graphics, x + 35, y + 18, this.heroName, 1);
                graphics.setColor(14663551);
                Font.drawText(graphics, x + 33, y + 35, this.classTitle, 1);
                graphics.drawImage(UIDefaults.iconLevel, x + 35, y + 52, Graphics.TOP | Graphics.LEFT);
                GameCanvas.drawNumber(graphics, player.level, x + 52, y + 52, Graphics.LEFT);
                graphics.drawImage(UIDefaults.iconExperience, x + 34, y + 70, Graphics.TOP | Graphics.LEFT);
                GameCanvas.drawNumber(graphics, player.experience, x + 102, y + 70, Graphics.RIGHT);
                graphics.setColor(4136767);
                graphics.fillRect(x + 34, y + 79, 72, 3);
                graphics.setColor(16777215);
                // The experience fill is experience * 70 / maxExperience inside the 72-pixel
                // frame, so 150 of 300 gives 35 pixels.
                graphics.fillRect(x + 34 + 1, y + 79 + 1, player.experience * 70 / player.maxExperience, 1);
                graphics.drawImage(UIDefaults.iconNextLevel, x + 38, y + 84, Graphics.TOP | Graphics.LEFT);
                GameCanvas.drawNumber(graphics, player.maxExperience, x + 102, y + 84, Graphics.RIGHT);
                graphics.drawImage(UIDefaults.iconHealth, x + 34, y + 97, Graphics.TOP | Graphics.LEFT);
                // Health and energy are shown as current/maximum, right-aligned at the same edge
                // as experience.
                GameCanvas.drawNumberWithIcon(graphics, x + 102, y + 96, player.health, player.maxHealth);
                graphics.drawImage(UIDefaults.iconEnergy, x + 34, y + 106, Graphics.TOP | Graphics.LEFT);
                GameCanvas.drawNumberWithIcon(graphics, x + 102, y + 105, player.energy, player.maxEnergy);
                break;
            }
            case 1: {
                graphics.setColor(14663551);
                // Six stat labels, texts 9 to 14, sit 15 pixels apart. The first four values add
                // the bonus to the base stat; attack power and armor are shown as stored.
                for (int row = 0; row < 6; ++row) {
                    Font.drawText(graphics, x + 38, y + 21 + row * 15, Resources.heroTexts.get(9 + row), 1);
                }
                GameCanvas.drawNumber(graphics, player.strength + player.bonusStrength, x + 100, y + 22, Graphics.RIGHT);
                GameCanvas.drawNumber(graphics, player.vitality + player.bonusVitality, x + 100, y + 22 + 15, Graphics.RIGHT);
                GameCanvas.drawNumber(graphics, player.defense + player.bonusDefense, x + 100, y + 22 + 30, Graphics.RIGHT);
                GameCanvas.drawNumber(graphics, player.agility + player.bonusAgility, x + 100, y + 22 + 45, Graphics.RIGHT);
                GameCanvas.drawNumber(graphics, player.attackPower, x + 100, y + 22 + 60, Graphics.RIGHT);
                GameCanvas.drawNumber(graphics, player.armor, x + 100, y + 22 + 75, Graphics.RIGHT);
                break;
            }
            case 2: {
                graphics.setColor(14663551);
                Font.drawText(graphics, x + 34, y + 18, this.heroName, 1);
                graphics.setColor(16777215);
                final char[] description = Resources.heroTexts.get(Game.heroClass);
                // Screens wider than 128 pixels wrap the description at 110 pixels; narrower ones
                // wrap at 75.
                if (GameCanvas.screenWidth > 128) {
                    Font.drawWrapped(graphics, x + 34, y + 18 + 12, 110, 1, description);
                    break;
                }
                Font.drawWrapped(graphics, x + 34, y + 18 + 12, 75, 1, description);
                break;
            }
            case 3: {
                // Two framed panels: the upper one shows the stat point count right-aligned, and
                // the lower one shows three lines of menu text.
                PagedMenu.drawFilledFrame(graphics, x + 34, y + 22, 100, 26, 4136767);
                graphics.setColor(16777215);
                GameCanvas.drawTextBox(graphics, GameMenuScreen.menuResource.get(3), x + 37, y + 22 + 3);
                GameCanvas.drawTextBox(graphics, GameMenuScreen.menuResource.get(4), x + 37, y + 32 + 4);
                GameCanvas.drawNumber(graphics, Game.getPlayer().statPoints, x + 99, y + 32 + 4, Graphics.RIGHT);
                PagedMenu.drawFilledFrame(graphics, x + 34, y + 22 + 40, 100, 33, 4136767);
                graphics.setColor(16777215);
                Font.drawText(graphics, x + 40, y + 22 + 50, GameMenuScreen.menuResource.get(5), 1);
                graphics.setColor(14663551);
                Font.drawText(graphics, x + 60, y + 67, GameMenuScreen.menuResource.get(6), 1);
                Font.drawText(graphics, x + 60, y + 80, GameMenuScreen.menuResource.get(7), 1);
                break;
            }
        }
    }
}
