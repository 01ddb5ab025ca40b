/*
 * Drives a three-row crafting screen in which the player picks a card, picks a gem and then
 * confirms a build that costs 500 gold. Pressing fire on row 0 or 1 opens an ItemListPanel.
 * closeWith reads the panel's result into the card and gem fields. Row 2 checks the preconditions
 * and opens a confirmation box. When that box closes with choice 0, closeWith applies the gem's
 * subtype as the card's element, charges the gold, consumes one gem and shows the changed card.
 * paintContent draws the current selections and the cost.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class BuildScreen extends PagedMenu {

    private Card card;
    private Item gem;

    public BuildScreen(PagedMenu parent) {
        super(parent, (byte) 3);
    }

    /**
     * The base dispatch and the up/down handling are tried first, so fire is only reached when
     * neither consumes the key; any other key returns false.
     */
    public final boolean keyPressed(final int action, final int keyCode) {
        if (super.dispatchKey(action, keyCode)) {
            return true;
        } else if (super.handleUpDown(action, keyCode)) {
            return true;
        } else {
            boolean handled;
            if (handled = (keyCode == Canvas.KEY_NUM5 || action == Canvas.FIRE)) {
                final Player player = Game.getPlayer();
                if (super.cursor == 0) {
                    byte[] cards;
                    Assert.check((cards = player.listSlots(true, (byte) 1)).length > 0);
                    // The cursor value is passed to the panel, which matches closeWith treating
                    // kind 0 as a card choice and kind 1 as a gem choice.
                    super.child = new ItemListPanel(this, cards, super.cursor, Texts.strings.get(3));
                } else if (super.cursor == 1) {
                    byte[] gems;
                    if ((gems = player.inventory.findSlotsByType((byte) 17)).length > 0) {
                        super.child = new ItemListPanel(this, gems, super.cursor, Texts.strings.get(4));
                    }
                    else {
                        super.openDefaultChild(new Object[]{Texts.strings.get(5)});
                    }
                } else if (super.cursor == 2) {
                    // The checks run in order, so only the first missing requirement is reported:
                    // card, then gem, then at least 500 gold.
                    if (this.card == null) {
                        super.openDefaultChild(new Object[]{Texts.strings.get(6)});
                    } else if (this.gem == null) {
                        super.openDefaultChild(new Object[]{Texts.strings.get(7)});
                    } else if (player.inventory.gold < 500) {
                        super.openDefaultChild(new Object[]{Texts.strings.get(8)});
                    } else {
                        // Opens the kind 2 confirmation that closeWith acts on when choice is 0.
                        super.openChild((byte) 2, (byte) 2, new Object[]{Texts.strings.get(9)});
                    }
                }
            }
            return handled;
        }
    }

    public final void closeWith(final byte kind, final byte choice) {
        // Captured before the base close so the branches below can tell which panel produced this
        // result.
        final PagedMenu closedChild = super.child;
        super.closeWith(kind, choice);
        if (closedChild instanceof MessageBox && kind == 2 && choice == 0) {
            final Player player = Game.getPlayer();
            card.element = gem.subtype;
            player.inventory.gold -= 500;
            player.inventory.reduceStack(gem, (byte) 1);
            // Shows just the upgraded card, using kind 10, which neither closeWith branch reacts
            // to.
            super.child = new ItemListPanel(this,
                    new byte[]{player.indexOfSlot(card)},
                    (byte) 10, Texts.strings.get(10));
            // Both selections are cleared, so another build needs fresh picks.
            card = null;
            gem = null;
        } else if (closedChild instanceof ItemListPanel && (kind == 0 || kind == 1)) {
            final Item item;
            // Values of 100 and above encode an equipment slot offset by 100 (for example, 103
            // reads slotAt(3)); lower values index the inventory.
            if (choice >= 100) {
                item = Game.getPlayer().slotAt(choice - 100);
            } else {
                item = Game.getPlayer().inventory.getItem(choice);
            }
            if (kind == 0) {
                Assert.check(item instanceof Card);
                final Card c = (Card) item;
                // A card is kept only if it accepts a gem and has no element yet (element -1);
                // otherwise a message is shown and the old selection stays.
                if (!c.takesGem) {
                    super.openDefaultChild(new Object[]{Texts.strings.get(11), Texts.strings.get(13)});
                } else if (c.element != -1) {
                    super.openDefaultChild(new Object[]{Texts.strings.get(12), Texts.strings.get(13)});
                } else {
                    card = (Card) item;
                }
            } else {
                Assert.check(item.type == 17);
                gem = item;
            }
        }
    }

    public final void paintContent(final Graphics g, final int x0, final int y0) {
        g.setColor(0x3f1f3f);
        g.fillRect(x0, y0, 155, 170);
        drawFilledPanel(g, x0 + 2, y0 + 4, 151, 162);
        GameCanvas.drawTextBox(g, Texts.strings.get(14), x0 + 3, y0 - 2);
        drawItemCard(g, x0 + 4, y0 + 9, card, (byte) 1, Texts.strings.get(15), super.cursor == 0);
        drawItemCard(g, x0 + 4, y0 + 9 + 36, gem, (byte) 2, Texts.strings.get(16), super.cursor == 1);
        drawFilledFrame(g, x0 + 4, y0 + 9 + 72, 147, 31, 0xbf9f7f);
        // The element name, the 500 cost and the player's current gold appear only once both a
        // card and a gem are chosen.
        if (card != null && gem != null) {
            g.setColor(0xFFFFFF);
            int tx;
            final int ty;
            tx = x0 + 6;
            ty = y0 + 9 + 72 + 4;
            tx += 2 + Font.drawText(g, tx, ty, Card.names.get(gem.subtype), 1);
            tx += 2 + Font.drawText(g, tx, ty, Texts.strings.get(17), 1);
            Font.drawText(g, tx, ty, Texts.strings.get(18), 1);
            drawGold(g, x0 + 155 - 10, y0 + 9 + 72 + 5, 500);
            drawGold(g, x0 + 155 - 10, y0 + 9 + 72 + 20, Game.getPlayer().inventory.gold);
        }
        final int w = Font.percent(155, 80);
        // Shift binds looser than minus, so this is (155 - w) >> 1, which centres the button of
        // width w in the 155-wide panel.
        drawTitledButton(g, x0 + (155 - w >> 1), y0 + 138, w, Texts.strings.get(19), super.cursor == 2);
    }
}
