/*
 * Lists the player's inventory, one page at a time. Up and down move the cursor, and fire or key 5
 * opens a popup whose kind depends on the item: 4 to equip, 5 to use, 6 to discard, or a plain
 * notice. closeWith receives the popup's kind and chosen button and acts on the item under the
 * cursor. The second button of an equip or use popup opens the discard popup, and confirming that
 * removes one from the slot.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SkillScreen extends PagedMenu {
    public SkillScreen(PagedMenu parent) {
        super(parent, (byte) 30);
    }

    public final boolean keyPressed(int action, int keyCode) {
        // An open popup receives keys first.
        if (dispatchKey(action, keyCode))
            return true;
        if (handleUpDown(action, keyCode)) {
            // The parent is marked dirty so it redraws after the cursor moves.
            parent.dirty = true;
            return true;
        }
        if (keyCode != Canvas.KEY_NUM5 && action != Canvas.FIRE)
            return false;

        Inventory inventory = Game.getPlayer().inventory;

        Item item = inventory.getItem(cursor);
        // An empty slot still consumes the key.
        if (item == null)
            return true;

        // 팝업 창
        if (item instanceof Flagged) {
            Flagged flagged = (Flagged) item;
            if (flagged.appraised) {
                if (item instanceof StateRecord) {
                    // A StateRecord can be equipped only when class and type match: class 6 with
                    // type 0, 7 with 2, or 8 with 1. Any other record gets a type message and a
                    // discard option.
                    if ((Game.heroClass == 6 && item.type == 0)
                            || (Game.heroClass == 7 && item.type == 2)
                            || (Game.heroClass == 8 && item.type == 1)) {
                        openChild((byte) 4, (byte) 2,
                                new Object[]{GameMenuScreen.menuResource.get(11), GameMenuScreen.menuResource.get(10)});
                    } else {
                        Object[] lines = new Object[2];
                        if (item.type == 0)
                            lines[0] = GameMenuScreen.menuResource.get(8);
                        else if (item.type == 2)
                            lines[0] = GameMenuScreen.menuResource.get(9);
                        else if (item.type == 1)
                            lines[0] = GameMenuScreen.menuResource.get(50);
                        lines[1] = GameMenuScreen.menuResource.get(12);
                        openChild((byte) 6, (byte) 2, lines);
                    }
                }
                else if (item.type != 3
                        || (Game.heroClass == 8)) {
                    openChild((byte) 4, (byte) 2,
                            new Object[]{GameMenuScreen.menuResource.get(11), GameMenuScreen.menuResource.get(10)});
                } else
                    openChild((byte) 6, (byte) 2, new Object[]{GameMenuScreen.menuResource.get(12)});
            } else {
                // Unappraised items can only be discarded.
                openChild((byte) 6, (byte) 2, new Object[]{GameMenuScreen.menuResource.get(12)});
            }
        }
        // 단순 장비
        else if (item.isPotion())
            openChild((byte) 5, (byte) 2, new Object[]{GameMenuScreen.menuResource.get(13), GameMenuScreen.menuResource.get(10)});
        else if (item.isKeepsake())
            openDefaultChild(new Object[]{GameMenuScreen.menuResource.get(14)});
        else
            openChild((byte) 6, (byte) 2, new Object[]{GameMenuScreen.menuResource.get(12)});

        // Returns true once a popup has been opened for the item.
        return true;
    }

    public final void closeWith(byte kind, byte choice) {
        super.closeWith(kind, choice);

        Player player = Game.getPlayer();
        Inventory inventory = player.inventory;
        // 장비 사용
        if (kind == 4 && choice == 0) {
            // The cast holds because keyPressed opens kind 4 only for Flagged items.
            Flagged f = (Flagged) inventory.getItem(cursor);

            // The item type picks the equipment slot: types 0 to 2 go to slot 0, 3 to slot 1, 4 to
            // slot 4, 5 to slot 2 and 6 to slot 3. Other types are ignored.
            switch (f.type) {
                case 0:
                case 1:
                case 2:
                    player.setSlot(cursor, (byte) 0);
                    break;
                case 3:
                    player.setSlot(cursor, (byte) 1);
                    break;
                case 4:
                    player.setSlot(cursor, (byte) 4);
                    break;
                case 5:
                    player.setSlot(cursor, (byte) 2);
                    break;
                case 6:
                    player.setSlot(cursor, (byte) 3);
                    break;
                default:
                    break;
            }
        }
        // 단순 장비
        else if (kind == 5 && choice == 0) {
            player.useItem(inventory.getItem(cursor));
        }
        else if (kind == 4 && choice == 1 || kind == 5 && choice == 1) {
            // The second button of an equip or use popup leads to the discard confirmation.
            openChild((byte) 6, (byte) 2, new Object[]{GameMenuScreen.menuResource.get(12)});
        }
        else if (kind == 6 && choice == 0)
            inventory.removeFromSlot(cursor, (byte) 1);
    }

    public final void paintContent(Graphics g, int x, int y) {
        x += 2;
        y += 15;

        Inventory inventory = Game.getPlayer().inventory;
        GameCanvas.drawTextBox(g, Resources.labels.get(2), x + 5, y);
        paintItems(g, x, y, true);
        // Icons are spaced 23 pixels apart, and i % 5 gives the row within the page.
        for (int i = getPageStart(); i <= getPageEnd(); i++) {
            Item item = inventory.getItem(i);
            if (item != null) {
                drawItemIcon(g, x + 13, y + 18 + 23 * (i % 5), item, true);
            }
        }

        // Details of the item under the cursor are shown, or placeholder text if the slot is
        // empty.
        Item selectedItem = inventory.getItem(cursor);
        if (selectedItem != null) {
            drawItemDetails(g, x + 3 + 30, y + 12 + 2, selectedItem);
        } else {
            g.setColor(0xffffff);
            Font.drawText(g, x + 3 + 30, y + 12 + 2,
                    GameMenuScreen.menuResource.get(15), 1);
        }
    }
}
