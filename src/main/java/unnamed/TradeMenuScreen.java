/*
 * A buy or sell dialog for one item. Left/right sets the quantity, fire opens a kind-2
 * confirmation child, and closeWith settles the trade against the player's inventory and gold. A
 * purchase costs the newly loaded item's price times count and shows a message when gold is short
 * or the inventory refuses. A sale takes count off the stack and pays one fifth of price times
 * count. The quantity can only change for stackable types when buying, or for stacks above one
 * when selling.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TradeMenuScreen extends PagedMenu {
    private Item item;
    private byte count;
    private boolean buying;

    public TradeMenuScreen(PagedMenu parent, Item item, boolean buying) {
        super(parent, (byte) 0);
        this.item = item;
        // scroll keeps the quantity within 1 to 99 when buying and 1 to item.count when selling.
        this.count = 1;
        this.buying = buying;
    }

    public final boolean keyPressed(int action, int keyCode) {
        if (dispatchKey(action, keyCode)) {
            return true;
        }
        if (handleLeftRight(action, keyCode)) {
            return true;
        }

        if (keyCode != Canvas.KEY_NUM5 && action != Canvas.FIRE) {
            if (keyCode == -8) {
                parent.closeChild();
                return true;
            }
            return true;
        }

        if (buying) {
            Object[] lines = new Object[] { ShopScreen.shopResource.get(7) };
            // For types 0 to 3 bought by a non-matching heroClass, string 26 goes first: type 0
            // needs class 6, type 2 class 7, types 1 and 3 class 8.
            if ((item.type == 0 && Game.heroClass != 6)
                    || (item.type == 2 && Game.heroClass != 7)
                    || (item.type == 1 && Game.heroClass != 8)
                    || (item.type == 3 && Game.heroClass != 8)) {
                lines = new Object[] { ShopScreen.shopResource.get(26),
                        ShopScreen.shopResource.get(7) };
            }

            openChild((byte) 2, (byte) 2, lines);
        } else {
            openChild((byte) 2, (byte) 2, new Object[] { ShopScreen.shopResource.get(23) });
        }

        return true;
    }

    public final void closeWith(byte kind, byte choice) {
        super.closeWith(kind, choice);
        Player player = Game.getPlayer();

        if (kind == 2) {
            if (choice == 0) {
                if (buying) {
                    // A new item is created and loaded rather than adding the shop entry itself,
                    // and it is marked appraised like shop stock.
                    Item bought = Item.create(item.type, item.subtype, true, false);
                    if (bought instanceof Flagged) {
                        ((Flagged) bought).appraised = true;
                    }

                    // Example: price 30 and count 4 cost 120.
                    int cost = bought.price * count;
                    if (player.inventory.gold < cost) {
                        openDefaultChild(new Object[] { ShopScreen.shopResource.get(8) });
                        return;
                    }

                    // Gold is only taken after add succeeds, so a refused add costs nothing.
                    if (!player.inventory.add(bought, (int) count)) {
                        openDefaultChild(new Object[] { ShopScreen.shopResource.get(9),
                                ShopScreen.shopResource.get(10) });
                    } else {
                        player.inventory.gold -= cost;
                        openDefaultChild(new Object[] { ShopScreen.shopResource.get(11),
                                ShopScreen.shopResource.get(12) });
                    }
                } else {
                    player.inventory.reduceStack(item, count);
                    // Multiplies before the integer division: price 7 and count 3 pay 21 / 5 = 4.
                    player.inventory.gold += item.price * count / 5;
                    openDefaultChild(new Object[] { item.name, ShopScreen.shopResource.get(24) });
                }
            }
        } else if (kind == 1) {
            parent.closeWith((byte) -1, (byte) -1);
        }
    }

    /**
     * Direction 4 adds one and 3 takes one away; when buying the count wraps from 99 to 1 and from
     * 1 to 99, while selling stops at 1 and item.count.
     */
    public final void scroll(byte direction) {
        if ((buying && Item.isStackable[item.type]) || ((!buying && item.count > 1))) {
            if (direction == 4 && count < (buying ? 99 : item.count)) {
                count++;
            } else if (direction == 4 && buying && count == 99) {
                count = 1;
            } else if (direction == 3 && count > 1) {
                count--;
            } else if (direction == 3 && buying && count == 1) {
                count = 99;
            }
        }
    }

    public final void paintContent(Graphics g, int x0, int y0) {
        Font.drawBackground(g);
        if (buying) {
            Font.drawSoftKeys(g, Font.buyLabel, Font.closeLabel);
        } else {
            Font.drawSoftKeys(g, Font.sellLabel, Font.closeLabel);
        }

        x0 += 3;
        y0 += 20;

        PagedMenu.drawPanelFrame(g, x0, y0, 149, 29);
        PagedMenu.drawPanelFill(g, x0, y0, 149, 29);
        PagedMenu.drawPanelFrame(g, x0, y0 + 30 + 1, 149, 67);
        PagedMenu.drawPanelFill(g, x0, y0 + 30 + 1, 149, 67);

        x0 += 5 + 10;

        g.setColor(0xdfbf7f);
        Font.drawText(g, x0 + 8, y0 + 3 + 4, ShopScreen.shopResource.get(13), 1);
        PagedMenu.drawGold(g, x0 + 64 + 38, y0 + 6 + 5, Game.getPlayer().inventory.gold);

        g.setColor(0xffffff);
        // The same condition as in scroll decides whether the quantity row with its count and
        // arrow is shown.
        if ((buying && Item.isStackable[this.item.type])
                || ((!buying && this.item.count > 1))) {
            if (buying) {
                Font.drawText(g, x0 + 6, y0 + 38, ShopScreen.shopResource.get(14), 1);
            } else {
                Font.drawText(g, x0 + 6, y0 + 38, ShopScreen.shopResource.get(25), 1);
            }
            
            g.drawImage(Resources.countIcon, x0 + 32, y0 + 65, Graphics.TOP | Graphics.LEFT);
            GameCanvas.drawNumber(g, count, x0 + 60 + 8, y0 + 65, Graphics.RIGHT);
            g.drawImage(Resources.arrowIcon, x0 + 64 + 13, y0 + 65, Graphics.TOP | Graphics.LEFT);
        } else {
            Font.drawText(g, x0 + 6, y0 + 38, ShopScreen.shopResource.get(15), 1);
        }
        
        g.drawImage(Resources.typeIcons[this.item.type], x0 + 45, y0 + 57, Graphics.TOP | Graphics.LEFT);
        
        if (buying) {
            // Shows the total for the chosen count; the sell figure uses the same divide by 5 as
            // closeWith.
            PagedMenu.drawGold(g, x0 + 64 + 13, y0 + 63 + 22, count * this.item.price);
        } else {
            PagedMenu.drawGold(g, x0 + 64 + 13, y0 + 63 + 22, (count * this.item.price) / 5);
        }
    }
}
