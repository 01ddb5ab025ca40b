package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class BuildScreen extends PagedMenu {

    private Card selected;
    private Item pending;

    public BuildScreen(PagedMenu parent) {
        super(parent, (byte) 3);
    }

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
                    byte[] arr;
                    Assert.check((arr = player.listSlots(true, (byte) 1)).length > 0);
                    super.child = new ItemListPanel(this, arr, super.cursor, Texts.strings.get(3));
                } else if (super.cursor == 1) {
                    byte[] cards;
                    if ((cards = player.deck.findSlotsByType((byte) 17)).length > 0) {
                        super.child = new ItemListPanel(this, cards, super.cursor, Texts.strings.get(4));
                    }
                    else {
                        super.openDefaultChild(new Object[]{Texts.strings.get(5)});
                    }
                } else if (super.cursor == 2) {
                    if (this.selected == null) {
                        super.openDefaultChild(new Object[]{Texts.strings.get(6)});
                    } else if (this.pending == null) {
                        super.openDefaultChild(new Object[]{Texts.strings.get(7)});
                    } else if (player.deck.gold < 500) {
                        super.openDefaultChild(new Object[]{Texts.strings.get(8)});
                    } else {
                        super.openChild((byte) 2, (byte) 2, new Object[]{Texts.strings.get(9)});
                    }
                }
            }
            return handled;
        }
    }

    public final void closeWith(final byte btn, final byte code) {
        final PagedMenu mb = super.child;
        super.closeWith(btn, code);
        if (mb instanceof MessageBox && btn == 2 && code == 0) {
            final Player p = Game.getPlayer();
            selected.element = pending.subtype;
            p.deck.gold -= 500;
            p.deck.reduceStack(pending, (byte) 1);
            super.child = new ItemListPanel(this,
                    new byte[]{p.indexOfSlot(selected)},
                    (byte) 10, Texts.strings.get(10));
            selected = null;
            pending = null;
        } else if (mb instanceof ItemListPanel && (btn == 0 || btn == 1)) {
            final Item item;
            final Player p;
            if (code >= 100) {
                item = Game.getPlayer().slotAt(code - 100);
            } else {
                p = Game.getPlayer();
                item = p.deck.getItem(code);
            }
            if (btn == 0) {
                Assert.check(item instanceof Card);
                final Card c = (Card) item;
                if (!c.takesGem) {
                    super.openDefaultChild(new Object[]{Texts.strings.get(11), Texts.strings.get(13)});
                } else if (c.element != -1) {
                    super.openDefaultChild(new Object[]{Texts.strings.get(12), Texts.strings.get(13)});
                } else {
                    selected = (Card) item;
                }
            } else {
                Assert.check(item.type == 17);
                pending = item;
            }
        }
    }

    public final void paintContent(final Graphics g, final int x0, final int y0) {
        g.setColor(0x3f1f3f);
        g.fillRect(x0, y0, 155, 170);
        drawFilledPanel(g, x0 + 2, y0 + 4, 151, 162);
        GameCanvas.drawTextBox(g, Texts.strings.get(14), x0 + 3, y0 - 2);
        drawItemCard(g, x0 + 4, y0 + 9, selected, (byte) 1, Texts.strings.get(15), super.cursor == 0);
        drawItemCard(g, x0 + 4, y0 + 9 + 36, pending, (byte) 2, Texts.strings.get(16), super.cursor == 1);
        drawFilledFrame(g, x0 + 4, y0 + 9 + 72, 147, 31, 0xbf9f7f);
        if (selected != null && pending != null) {
            g.setColor(0xFFFFFF);
            int tx;
            final int ty;
            tx = x0 + 6;
            ty = y0 + 9 + 72 + 4;
            tx += 2 + Font.drawText(g, tx, ty, Card.names.get(pending.subtype), 1);
            tx += 2 + Font.drawText(g, tx, ty, Texts.strings.get(17), 1);
            Font.drawText(g, tx, ty, Texts.strings.get(18), 1);
            drawIndicator(g, x0 + 155 - 10, y0 + 9 + 72 + 5, 500);
            drawIndicator(g, x0 + 155 - 10, y0 + 9 + 72 + 20, Game.getPlayer().deck.gold);
        }
        final int w = Font.percent(155, 80);
        drawTitledButton(g, x0 + (155 - w >> 1), y0 + 138, w, Texts.strings.get(19), super.cursor == 2);
    }
}
