/*
 * Lists five equipment slots for the player and lets one be filled from the inventory. Confirming
 * maps the cursor slot and the current heroClass to an item type, then opens an ItemListPanel with
 * matching inventory indices or shows a message when there are none. When that panel closes with a
 * choice, the chosen item goes into the slot only if it is appraised. Painting shows each slot's
 * item icon or an empty-slot image, plus details for the slot under the cursor.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SaveSlotView extends PagedMenu {
   
    public SaveSlotView(PagedMenu parent) {
        // Five items; the cursor is the slot index used with player.slotAt.
        super(parent, (byte) 5);
    }

    public final boolean keyPressed(int action, int keyCode) {
        if(dispatchKey(action, keyCode)) return true;

        // A cursor move also sets the parent's dirty flag.
        if(handleUpDown(action, keyCode)) {
            this.parent.dirty = true;
            return true;
        }

        if(keyCode == Canvas.KEY_NUM5 || action == Canvas.FIRE) {
            // Item type for the selected slot: slot 0 depends on heroClass (6 gives 0, 7 gives 2,
            // 8 gives 1), slot 1 accepts type 3 only for heroClass 8, and slots 2 to 4 give 5, 6
            // and 4. For example, slot 1 with heroClass 7 stays -1.
            int type = -1;
            switch(cursor) {
                case 0: {
                    switch(Game.heroClass) {
                        case 6: type = 0; break;
                        case 7: type = 2; break;
                        case 8: type = 1; break;
                    }
                } break;
                case 1: {
                    switch(Game.heroClass) {
                        case 8: type = 3; break;
                    }
                } break;
                case 2:
                type = 5;
                break;
                case 3:
                type = 6;
                break;
                case 4:
                type = 4;
                break;
            }

            // No type for this slot and no matching inventory item both show message 3937.
            if(type != -1) {
                byte[] slots;
                if((slots = Game.getPlayer().inventory.findSlotsByType((byte) type)).length > 0) {
                    this.child = new ItemListPanel(this, slots, this.cursor, GameMenuScreen.menuResource.get(16));
                } else {
                    openDefaultChild(new Object[] { Messages.instance.get(3937).toCharArray() });
                }
            } else {
                openDefaultChild(new Object[] { Messages.instance.get(3937).toCharArray() });
            }
        } else return false;

        return true;
    }

    public final void closeWith(byte slot, byte inventoryIndex) {
        // Read before the superclass call so the check below sees the child that is being closed.
        PagedMenu closedChild = this.child;
        super.closeWith(slot, inventoryIndex);

        // Acts only when the item list closed with a real choice; -1 means nothing was picked.
        if(closedChild instanceof ItemListPanel && slot != -1) {
            Player player = Game.getPlayer();
            Flagged entry = (Flagged) player.inventory.getItem((int) inventoryIndex);
            // Only appraised items are placed in the slot. Others show a two-line notice (menu
            // texts 18 and 19) and the slot is left as it was.
            if(entry.appraised) {
                player.setSlot(inventoryIndex, slot);
            } else {
                openDefaultChild(new Object[] { GameMenuScreen.menuResource.get(18), GameMenuScreen.menuResource.get(19) });
            }
        }
    }

    public final void paintContent(Graphics g, int x, int y) {
        x += 2;
        y += 15;

        Player player = Game.getPlayer();
        
        GameCanvas.drawTextBox(g, GameMenuScreen.menuResource.get(20), x + 5, y);

        paintItems(g, x, y, false);
        // Row y is 23 pixels per slot, using i % 5, so slot 3 sits 69 pixels below slot 0. Empty
        // slots draw one pixel lower, centred on the point.
        for(int i = getPageStart(); i <= getPageEnd(); i++) {
            Item item = player.slotAt(i);
            if(item != null) {
                drawItemIcon(g, x + 13, y + 18 + 23 * (i % 5), item, false);
            } else {
                // Each slot has its own empty-slot image, indexed by slot number.
                g.drawImage(Resources.emptySlotImages[i], x + 13, y + 19 + 23 * (i % 5), Graphics.HCENTER | Graphics.VCENTER);
            }
        }

        Item item;
        if((item = player.slotAt(this.cursor)) != null) {
            drawItemDetails(g, x + 33, y + 14, item);
        } else {
            g.setColor(16777215);
            // Slot 1 for a heroClass other than 8 shows text 49, matching the type mapping that
            // gives that slot no item type for those heroes.
            if(this.cursor == 1 && Game.heroClass != 8) {
                Font.drawText(g, x + 30, y + 14, GameMenuScreen.menuResource.get(49), 1);
            } else {
                Font.drawText(g, x + 33, y + 14, GameMenuScreen.menuResource.get(21), 1);
            }
        }
    }
}
