/*
 * Runs a three-slot item mixing screen. The first three cursor rows each open a list of mixable
 * inventory entries to fill that slot, and the fourth row asks to combine them for a fee of 500
 * gold. Each choice comes back through closeWith, which tells the closing child apart by its class
 * and by the kind byte; a slot list reports its slot index as the kind. A confirmed mix removes
 * one of each filled slot. When the result can be added, the fee is paid; when it cannot, the
 * ingredients are given back. A mix that yields nothing costs both the fee and the ingredients.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class CombineScreen extends PagedMenu {
    /**
     * Holds the ingredient for each slot, or null when the slot is empty; choosing an ingredient
     * leaves the inventory untouched until a mix is confirmed.
     */
    private Item[] slots = new Item[3];
    
    public CombineScreen(PagedMenu parent) {
        // Gives four cursor rows: 0 to 2 are the slots and 3 is the combine button.
        super(parent, (byte) 4);
    }
    
    public final boolean keyPressed(int action, int keyCode) {
        Player player;
        byte count;
        // The base dispatch, then an open child, then up/down movement get the key first. Only 5
        // or FIRE act here, and any other key is reported as unhandled.
        if (dispatchKey(action, keyCode)) {
            return true;
        }
        if (child != null && child.keyPressed(action, keyCode)) {
            return true;
        }
        if (handleUpDown(action, keyCode)) {
            return true;
        }
        if (keyCode != Canvas.KEY_NUM5 && action != Canvas.FIRE) {
            return false;
        }
        player = Game.getPlayer();
        if (cursor < 3) {
            byte[] available;
            if ((available = player.inventory.findMixableSlots()).length < 1) {
                openDefaultChild(new Object[]{Texts.strings.get(20)});
            } else {
                // The list is opened with the cursor as its kind, so its close names the slot to
                // fill.
                child = new ItemListPanel(this, available, cursor, Texts.strings.get(21));
            }
        } else {
            Object[] names;
            // Collects the names of the filled slots in order, skipping gaps; for example, with
            // slots 0 and 2 filled, count is 2 and names[0] and names[1] are set.
            count = 0;
            names = new Object[3];
            if (slots[0] != null)
                names[count++] = slots[0].name;
            if (slots[1] != null)
                names[count++] = slots[1].name;
            if (slots[2] != null)
                names[count++] = slots[2].name;
            // At least two ingredients and 500 gold are needed before the fee dialog with kind 20
            // opens.
            if (count < 2) {
                openDefaultChild(new Object[]{Texts.strings.get(22), Texts.strings.get(23)});
            } else if (500 > player.inventory.gold) {
                openDefaultChild(new Object[]{Texts.strings.get(24)});
            } else {
                child = new MessageDialog(this, Texts.strings.get(25), names, Texts.strings.get(26), 500, (byte) 20);
            }
        }
        return true;
    }
    
    public final void closeWith(byte kind, byte choice) {
        Player player;
        Item newEquipment;
        // Read before super.closeWith, so the checks below test the child that just closed.
        PagedMenu closedChild = child;
        super.closeWith(kind, choice);
        // The mix runs only for a MessageBox closing with kind 2 and choice 0; closing the kind-20
        // fee dialog opens a prompt with kind 2.
        if (closedChild instanceof MessageBox && kind == 2 && choice == 0) {
            player = Game.getPlayer();
            // A null result from Item.mix is handled as a failed mix in the else branch.
            newEquipment = Item.mix(slots[0], slots[1], slots[2]);
            if (newEquipment != null) {
                // One of each filled slot is removed before the result is added.
                if (slots[0] != null) {
                    player.inventory.reduceStack(slots[0], (byte) 1);
                }
                if (slots[1] != null) {
                    player.inventory.reduceStack(slots[1], (byte) 1);
                }
                if (slots[2] != null) {
                    player.inventory.reduceStack(slots[2], (byte) 1);
                }
                if (player.inventory.add(newEquipment, 1)) {
                    // the fee is taken only when the mix goes ahead
                    player.inventory.gold -= 500;
                    byte[] resultIdx = {player.inventory.indexOfKind(newEquipment.type, newEquipment.subtype)};
                    // The result panel uses kind 10, outside the 0 to 2 slot range, so closing it
                    // skips the slot-filling branch below.
                    child = new ItemListPanel(this, resultIdx, (byte) 10, Texts.strings.get(27));
                    slots[0] = null;
                    slots[1] = null;
                    slots[2] = null;
                } else {
                    // no room for the result: give the ingredients back
                    if (slots[0] != null) {
                        player.inventory.add(slots[0], 1);
                    }
                    if (slots[1] != null) {
                        player.inventory.add(slots[1], 1);
                    }
                    if (slots[2] != null) {
                        player.inventory.add(slots[2], 1);
                    }
                    openDefaultChild(new Object[]{Texts.strings.get(28), Texts.strings.get(29)});
                }
            } else {
                // A failed mix still costs the fee and one of each ingredient, and it empties all
                // slots.
                player.inventory.gold -= 500;
                if (slots[0] != null) {
                    player.inventory.reduceStack(slots[0], (byte) 1);
                }
                if (slots[1] != null) {
                    player.inventory.reduceStack(slots[1], (byte) 1);
                }
                if (slots[2] != null) {
                    player.inventory.reduceStack(slots[2], (byte) 1);
                }
                slots[0] = null;
                slots[1] = null;
                slots[2] = null;
                openDefaultChild(new Object[]{Texts.strings.get(30)});
            }
            return;
        }
        if (closedChild instanceof ItemListPanel && (kind == 0 || kind == 1 || kind == 2)) {
            player = Game.getPlayer();
            // A choice of 100 or more names an equipped slot; a lower choice names an inventory
            // entry.
            if (choice >= 100) {
                newEquipment = Game.getPlayer().slotAt(choice - 100);
            } else {
                newEquipment = Game.getPlayer().inventory.getItem((int) choice);
            }
            Assert.check(Item.isMixable[newEquipment.type]);
            // Counts the other slots that already hold the same type and subtype. For example,
            // with 2 in the inventory and both slots 0 and 1 holding it, picking it for slot 2
            // gives a count of 2, and 2 <= 2 refuses the pick.
            int count = 0;
            for (int i = 0; i < 3; ++i) {
                if (kind != i && slots[i] != null && slots[i].type == newEquipment.type && slots[i].subtype == newEquipment.subtype) {
                    ++count;
                }
            }
            if (player.inventory.countOf(newEquipment.type, newEquipment.subtype) <= count) {
                openDefaultChild(new Object[]{Texts.strings.get(31)});
            } else {
                // Here kind is the slot index the list was opened for.
                slots[kind] = newEquipment;
            }
            return;
        }
        if (closedChild instanceof MessageDialog && kind == 20) {
            // Opens the follow-up prompt with kind 2, whose answer is handled by the mix branch
            // above.
            openChild((byte) 2, (byte) 2, new Object[]{Texts.strings.get(32)});
        }
    }
    
    public final void paintContent(Graphics g, int boxX, int boxY) {
        g.setColor(4136767);

        g.fillRect(boxX, boxY, 155, 170);

        drawFilledPanel(g, boxX + 2, boxY + 4, 151, 162);

        GameCanvas.drawTextBox(g, Texts.strings.get(14), boxX + 3, boxY - 2);

        // Cards stack 36 pixels apart, and each one is highlighted while the cursor is on its
        // slot.
        drawItemCard(g, boxX + 4, boxY + 9, slots[0], (byte) 1,
                Texts.strings.get(33), cursor == 0);
        drawItemCard(g, boxX + 4, boxY + 9 + 36, slots[1], (byte) 2,
                Texts.strings.get(33), cursor == 1);
        drawItemCard(g, boxX + 4, boxY + 9 + 72, slots[2], (byte) 3,
                Texts.strings.get(33), cursor == 2);

        int buttonWidth = Font.percent(155, 80);
        // Centres the button: the shift applies after the subtraction, so a width of 124 gives
        // boxX + 15.
        int buttonX = boxX + (155 - buttonWidth >> 1);
        
        drawTitledButton(g, buttonX, 
                         boxY + 138, 
                         buttonWidth, 
                         Texts.strings.get(25), 
                         cursor == 3);
    }
}
