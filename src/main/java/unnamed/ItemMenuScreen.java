/*
 * Lists the inventory slots the player holds and, on select, opens a trade screen for the chosen
 * item, or a message child when the item is a keepsake. When a trade screen closes, this menu
 * closes itself through its parent and is replaced by a new list built from the current occupied
 * slots, or by a message if no slot is occupied.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ItemMenuScreen extends ItemListPanel
{
  public ItemMenuScreen(PagedMenu parent, byte[] slotIndices)
  {
    super(parent, slotIndices, (byte)0, ShopScreen.shopResource.get(18));
  }

  public final boolean keyPressed(int action, int keyCode)
  {
    if (dispatchKey(action, keyCode)) return true;
    if (handleUpDown(action, keyCode)) return true;

    // Any key other than KEY_NUM5, FIRE, -8 or KEY_POUND is still reported as handled, so it never
    // reaches the parent.
    if ((keyCode != Canvas.KEY_NUM5) && (action != Canvas.FIRE))
    {
      if ((keyCode == -8) || (keyCode == Canvas.KEY_POUND))
      {
        this.parent.closeWith((byte)-1, (byte)-1);
        return true;
      }

    }
    else
    {
      // The cursor indexes slotIndices, which maps each list row to an inventory slot number.
      Item item = Game.getPlayer().inventory.getItem((int)this.slotIndices[this.cursor]);
      if (item.isKeepsake())
      {
        openChild((byte)1, (byte)0, new Object[] { ShopScreen.shopResource.get(19), ShopScreen.shopResource.get(20) });
      }
      else
      {
        super.child = new TradeMenuScreen(this, item, false);
      }
    }

    return true;
  }

  public final void closeWith(byte kind, byte choice)
  {
    // The child is read before super.closeWith runs, so the type test below refers to the screen
    // that is being closed.
    PagedMenu closedChild = super.child;

    super.closeWith(kind, choice);

    if (closedChild instanceof TradeMenuScreen)
    {
      // Rebuilding from getOccupiedSlots makes the new list match the inventory as it is after the
      // trade.
      super.parent.closeChild();

      byte[] ids = Game.getPlayer().inventory.getOccupiedSlots();
      if (ids.length > 0)
      {
        super.parent.child = new ItemMenuScreen(super.parent, ids);
      }
      else
      {
        super.parent.openChild((byte)1, (byte)0, new Object[] { ShopScreen.shopResource.get(21), ShopScreen.shopResource.get(22) });
      }
    }
  }

  public final void paintContent(Graphics g, int x, int y)
  {
    Font.drawBackground(g);
    Font.drawSoftKeys(g, Font.useLabel, Font.backLabel);

    super.paintContent(g, x, y);

    g.drawImage(Resources.cornerIcon, ShopScreen.originX + 155 - 38, ShopScreen.originY + 170 - 22, Graphics.TOP | Graphics.LEFT);
  }
}
