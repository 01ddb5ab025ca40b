/*
 * Lists one shop category's items, one page of five rows at a time. The detail panel shows the
 * item under the cursor, with its price. Keys are tried in a fixed order: shared dispatch, then
 * cursor movement, then buying the item under the cursor. Selling opens a menu of the occupied bag
 * slots, or a two-text child when the bag is empty.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** One category of the shop: its items with their prices. Select buys one; * or 0 sells from the bag. */
public final class ShopTab extends PagedMenu {
    private Vector items;
    private byte category;

    public ShopTab(ShopScreen parent, Vector items, byte category) {
        // The menu's item count is the vector's size, cast to a byte.
        super(parent, (byte) items.size());
        this.items = items;
        this.category = category;
    }

    public final boolean keyPressed(int action, int keyCode) {
        if (this.dispatchKey(action, keyCode)) {
            return true;
        }
        // Cursor keys are only reached when `dispatchKey` did not take the key.
        if (this.handleUpDown(action, keyCode)) {
            return true;
        }
        // Buying needs at least one item, since `elementAt(cursor)` on an empty vector would
        // throw.
        if ((keyCode == Canvas.KEY_NUM5 || action == Canvas.FIRE) && this.itemCount > 0) {
            this.child = new TradeMenuScreen(this, (Item) this.items.elementAt(this.cursor), true);
            return true;
        }
        if (keyCode == Canvas.KEY_STAR || keyCode == Canvas.KEY_NUM0) {
            byte[] ids = Game.getPlayer().inventory.getOccupiedSlots();
            if (ids.length > 0) {
                this.child = new ItemMenuScreen(this, ids);
            } else {
                this.openChild((byte) 1, (byte) 0, new Object[] { ShopScreen.shopResource.get(21), ShopScreen.shopResource.get(22) });
            }
            return true;
        }
        // Any other key is reported as unhandled.
        return false;
    }

    public final void paintContent(Graphics g, int x, int y) {
        x += 2;
        y += 15;
        this.paintItems(g, x, y, true);
        // Draws icons only for the current page. i % 5 is the row within the page, so item 7 is
        // drawn at row 2, 46 pixels down.
        for (int i = this.getPageStart(); i <= this.getPageEnd() && i < this.items.size(); i++) {
            Item item = (Item) this.items.elementAt(i);
            drawItemIcon(g, x + 13, y + 18 + 23 * (i % 5), item, false);
        }
        g.setColor(0xFFFFFF);
        // the key that sells
        Font.drawText(g, x + 33, y + 128, ShopScreen.shopResource.get(17), 1);
        // An empty category shows text 16 and returns before the details and price, which would
        // need an item.
        if (this.itemCount == 0) {
            Font.drawText(g, x + 33, y + 14, ShopScreen.shopResource.get(16), 1);
            return;
        }
        Item item = (Item) this.items.elementAt(this.cursor);
        drawItemDetails(g, x + 33, y + 14, item);
        drawGold(g, x + 150, y + 128, item.price);
    }
}
