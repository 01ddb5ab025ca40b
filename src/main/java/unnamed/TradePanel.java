/*
 * A smith menu for appraising items. Cursor 0 opens a list of the player's slots to pick an item.
 * Cursor 1 asks to pay 100 gold to appraise the picked Flagged item. Answers return through
 * closeWith. Picking from the list selects an unappraised item. Confirming the prompt marks it
 * appraised, takes the gold and shows it in a result list.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TradePanel extends PagedMenu {
    /**
     * The item awaiting appraisal. It is null until picked and cleared after payment.
     */
    private Flagged selected;

    public TradePanel(PagedMenu parent) {
        super(parent, (byte)2);
    }

    public final boolean keyPressed(int action, int keyCode) {
        if (this.dispatchKey(action, keyCode)) {
            return true;
        } else if (this.handleUpDown(action, keyCode)) {
            return true;
        } else if (keyCode != Canvas.KEY_NUM5 && action != Canvas.FIRE) {
            return false;
        } else {
            Player player = Game.getPlayer();
            if (this.cursor == 0) {
                byte[] slots;
                // If there is nothing to list, a message is shown instead of an empty list.
                if ((slots = player.listSlots(false, (byte)-1)).length == 0) {
                    this.openDefaultChild(new Object[]{Messages.instance.get(3935).toCharArray()});
                } else {
                    this.child = new ItemListPanel(this, slots, this.cursor, MainMenuScreen.smithResource.get(3));
                }
            } else if (this.cursor == 1) {
                if (this.selected == null) {
                    this.openDefaultChild(new Object[]{MainMenuScreen.smithResource.get(3)});
                } else {
                    // The 100-gold price matches the deduction in closeWith and the price drawn in
                    // paintContent.
                    if (player.inventory.gold < 100) {
                        this.openDefaultChild(new Object[]{MainMenuScreen.smithResource.get(8)});
                        return true;
                    }

                    this.openChild((byte)2, (byte)2, new Object[]{MainMenuScreen.smithResource.get(19)});
                }
            }

            return true;
        }
    }

    public final void closeWith(byte kind, byte choice) {
        // Captured before super.closeWith, so the checks below use the panel that just closed.
        PagedMenu closedChild = this.child;
        super.closeWith(kind, choice);
        // Choice 0 of a kind 2 MessageBox is the confirmation. Everything else is treated as a
        // possible list pick.
        if (!(closedChild instanceof MessageBox) || kind != 2 || choice != 0) {
            if (closedChild instanceof ItemListPanel && kind == 0) {
                Item item;
                // Choices of 100 and above address slots, so 103 gives slotAt(3). Smaller choices
                // index the inventory.
                if (choice >= 100) {
                    item = Game.getPlayer().slotAt(choice - 100);
                } else {
                    item = Game.getPlayer().inventory.getItem(choice);
                }

                Assert.check(item instanceof Flagged);
                Flagged flagged;
                // Items already appraised get a notice and are not selected.
                if ((flagged = (Flagged)item).appraised) {
                    this.openDefaultChild(new Object[]{MainMenuScreen.smithResource.get(21)});
                } else {
                    this.selected = flagged;
                }

            }
        } else {
            Player player = Game.getPlayer();
            Flagged flagged;
            (flagged = this.selected).appraised = true;
            player.inventory.gold -= 100;
            // The result list shows only the appraised item, with cursor 10.
            byte[] slots = new byte[]{player.indexOfSlot(flagged)};
            this.child = new ItemListPanel(this, slots, (byte)10, MainMenuScreen.smithResource.get(20));
            // Cleared so that another appraisal needs a new pick.
            this.selected = null;
        }
    }

    public final void paintContent(Graphics graphics, int x, int y) {
        Player player = Game.getPlayer();
        graphics.setColor(4136767);
        graphics.fillRect(x, y, 155, 170);
        drawFilledPanel(graphics, x + 2, y + 4, 151, 162);
        GameCanvas.drawTextBox(graphics, MainMenuScreen.smithResource.get(13), x + 3, y - 2);
        drawFilledFrame(graphics, x + 3, y + 7, 149, 17, 10452863);
        graphics.setColor(16777215);
        Font.drawText(graphics, x + 6, y + 10, MainMenuScreen.smithResource.get(23), 1);
        drawItemCard(graphics, x + 4, y + 30, this.selected, (byte)1, MainMenuScreen.smithResource.get(15), this.cursor == 0);
        drawGold(graphics, x + 155 - 10, y + 75, player.inventory.gold);
        drawFilledFrame(graphics, x + 4, y + 83, 147, 20, 10452863);
        graphics.setColor(16777215);
        Font.drawText(graphics, x + 8, y + 88, MainMenuScreen.smithResource.get(24), 1);
        drawGold(graphics, x + 155 - 8, y + 89, 100);
        // The button is centered in the 155-pixel panel by halving the leftover width.
        int buttonWidth = Font.percent(155, 80);
        drawTitledButton(graphics, x + (155 - buttonWidth >> 1), y + 138, buttonWidth, MainMenuScreen.smithResource.get(25), this.cursor == 1);
    }
}
