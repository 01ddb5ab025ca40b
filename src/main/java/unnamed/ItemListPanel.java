/*
 * Shows a paged list of item entries and reports the pick to the parent through closeWith, passing
 * the kind given at construction and the chosen entry's encoded index. Painting turns each encoded
 * index into an equipped slot, bag entry or inventory entry. It then draws icons for the visible
 * page and details for the entry under the cursor.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ItemListPanel extends PagedMenu {
    public byte[] slotIndices;
    public byte kind;
    private char[] title;
    
    public ItemListPanel(PagedMenu parent, byte[] slotIndices, byte kind, char[] title) {
        // There is one menu entry per index, so the array length sets how many rows the cursor can
        // reach.
        super(parent, (byte) slotIndices.length);
        this.slotIndices = slotIndices;
        this.kind = kind;
        this.title = title;
    }
    
    public boolean keyPressed(int action, int keyCode) {
        if (dispatchKey(action, keyCode)) {
            return true;
        }
        if (handleUpDown(action, keyCode)) {
            return true;
        }
        if (keyCode != Canvas.KEY_NUM5 && action != Canvas.FIRE) {
            // Every other key is consumed; key code -8 cancels by passing -1 as both kind and
            // choice.
            if (keyCode == -8) {
                parent.closeWith((byte) -1, (byte) -1);
            }
            return true;
        }
        parent.closeWith(kind, slotIndices[cursor]);
        return true;
    }
    
    public void paintContent(Graphics g, int boxX, int boxY) {
        Player player;
        player = Game.getPlayer();
        // The net shift is 2 right and 11 down; the outer panel is drawn 14 above that, which is 3
        // above the original top.
        boxY -= 3;
        boxX += 2;
        boxY += 14;
        drawFilledPanel(g, boxX, boxY - 14, 151, 170);
        boolean multiPage = getPageCount() > 1;
        // With a single page, the title frame and title text drop 3 pixels.
        drawFilledFrame(g, boxX + 3, boxY - 13 + (multiPage ? 0 : 3), 145, 14, 10452863);

        g.setColor(16777215);
        Font.drawText(g, boxX + 6, boxY - 10 + (multiPage ? 0 : 3), title, 1);
        paintItems(g, boxX, boxY, multiPage);
        Item item;

        // slot index >= 100: equipped slot, < 0: bag entry, otherwise inventory entry
        for (int index = getPageStart(); index <= getPageEnd(); ++index) {
            if (slotIndices[index] >= 100) {
                item = player.slotAt(slotIndices[index] - 100);
            } else if (slotIndices[index] < 0) {
                item = player.bag.getItem(-slotIndices[index] - 1);
            } else {
                item = player.inventory.getItem((int) slotIndices[index]);
            }

            if (item != null) {
                // index % 5 places entries on five rows 23 pixels apart, and the rows repeat every
                // five entries.
                drawItemIcon(g, boxX + 13, boxY + 18 + 23 * (index % 5), item, true);
            }
        }

        if (slotIndices[cursor] >= 100) {
            item = player.slotAt(slotIndices[cursor] - 100);
        } else if (slotIndices[cursor] < 0) {
            item = player.bag.getItem(-slotIndices[cursor] - 1);
        } else {
            item = player.inventory.getItem((int) slotIndices[cursor]);
        }

        if (item != null) {
            drawItemDetails(g, boxX + 33, boxY + 14, item);
        }
    }
}
