/*
 * Upgrades one equipment item. Row 0 picks the item from a slot list, and row 1 checks the costs
 * and asks for confirmation. Confirming deducts gold and kind-11 tokens and rolls for success. The
 * result is shown over two paints: phase 2 draws a notice, then phase 1 waits and applies the
 * outcome, raising the level or destroying the item. Costs are level × 100 gold and level + 1
 * tokens.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class UpgradeScreen extends PagedMenu {
    private Flagged item;
    private byte tokenCost;
    private int goldCost;
    /**
     * Steps 2, 1 and 0 across successive paints once an upgrade has been rolled.
     */
    private byte phase;
    private boolean success;

    public UpgradeScreen(PagedMenu parent) {
        super(parent, (byte) 2);
    }

    public final boolean keyPressed(int action, int keyCode) {
        if (dispatchKey(action, keyCode))
            return true;
        if (handleUpDown(action, keyCode))
            return true;
        if (keyCode != Canvas.KEY_NUM5 && action != Canvas.FIRE)
            return false;

        Player player = Game.getPlayer();
        if (cursor == 0) {
            // No candidate slots means a notice is shown instead of the list.
            byte[] slots = player.inventory.findSlots(false, (byte) 0);
            if (slots.length > 0)
                child = new ItemListPanel(this, slots, cursor,
                        MainMenuScreen.smithResource.get(3));
            else
                openDefaultChild(new Object[]{Messages.instance
                        .get(3936).toCharArray()});
        } else if (cursor == 1) {
            // Tokens are items of kind 11, subkind 0; the count must reach tokenCost.
            int count = player.inventory.countOf((byte) 11, (byte) 0);
            byte slot = player.inventory.indexOfKind((byte) 11, (byte) 0);
            if (item == null)
                openDefaultChild(new Object[]{
                    MainMenuScreen.smithResource.get(3)
                });
            else if (item.level >= item.maxLevel)
                openDefaultChild(new Object[]{
                        MainMenuScreen.smithResource.get(6),
                        MainMenuScreen.smithResource.get(7)
                });
            else if (slot < 0 || count < tokenCost)
                openDefaultChild(new Object[]{
                    MainMenuScreen.smithResource.get(5)
                });
            else
                // 구매 확인
                if (player.inventory.gold < goldCost)
                    openDefaultChild(new Object[]{
                        MainMenuScreen.smithResource.get(8)
                    });
                else
                    openChild(
                            (byte) 2,
                            (byte) 2, new Object[] { MainMenuScreen.smithResource
                                    .get(9) });
        }

        return true;
    }

    public final void closeWith(byte kind, byte choice) {
        // child is read before super.closeWith so the check below sees the popup that was just
        // closed.
        PagedMenu closedChild = child;
        super.closeWith(kind, choice);

        if (closedChild instanceof MessageBox && kind == 2 && choice == 0) {
            Player player = Game.getPlayer();
            byte token = (byte) 11;
            Assert.check(player.inventory.indexOfKind(token, (byte) 0) != -1);
            // Costs are taken before the roll, so they are lost even when the upgrade fails.
            player.inventory.removeCount(token, (byte) 0, tokenCost);
            player.inventory.gold -= goldCost;

            // Success needs a roll of at most rate + 30. With maxLevel 10 and level 4, rate is 60,
            // so rolls up to 90 succeed; at level 9 only rolls up to 40 do.
            int rate = 100 * (item.maxLevel - item.level) / item.maxLevel;
            if (rate + 30 < ByteUtil.randomRange(1, 100)) {
                // 실패
                phase = 2;
                success = false;
            } else {
                // 성공
                phase = 2;
                success = true;
            }
        }
        // 아이템 선택
        else if (closedChild instanceof ItemListPanel && kind == 0) {
            Item selected = null;
            // Choices of 100 or more refer to equipped slot choice - 100; lower choices are
            // inventory indices.
            if (choice >= 100)
                selected = Game.getPlayer().slotAt(choice - 100);
            else
                selected = Game.getPlayer().inventory.getItem(choice);
            Assert.check(selected instanceof Flagged);
            Flagged flagged = (Flagged) selected;
            // An unappraised pick is rejected and the previous selection is kept.
            if (flagged.appraised == false) {
                openDefaultChild(new Object[]{
                        MainMenuScreen.smithResource.get(11),
                        MainMenuScreen.smithResource.get(12)
                });

                return;
            }

            item = (Flagged) selected;
            // For example, level 3 costs 300 gold and 4 tokens.
            goldCost = item.level * 100;
            tokenCost = (byte) (item.level + 1);
        }
    }

    public final void paintContent(Graphics g, int x, int y) {
        Player player = Game.getPlayer();

        // 외곽선
        g.setColor(0x3f1f3f);
        g.fillRect(x, y, 155, 170);
        drawFilledPanel(g, x + 2, y + 4, 151, 162);

        GameCanvas.drawTextBox(g, MainMenuScreen.smithResource.get(13), x + 3, y - 2);

        drawFilledFrame(g, x + 3, y + 7, 149, 17, 0x9f7f7f);
        g.setColor(0xffffff);
        Font.drawText(g, x + 6, y + 11, MainMenuScreen.smithResource.get(14), 1);

        drawItemCard(g, x + 4, y + 30, item, (byte) 1, MainMenuScreen.smithResource
                .get(15), cursor == 0);
        drawGold(g, x + 155 - 8, y + 65, player.inventory.gold);

        // 강화
        drawFilledFrame(g, x + 4, y + 73, 147, 38, 0x9f7f7f);

        g.setColor(0xffffff);
        Font.drawText(g, x + 8, y + 80, MainMenuScreen.smithResource.get(16), 1);

        if (item != null) {
            drawGold(g, x + 155 - 8, y + 80, goldCost);

            char[] next = MainMenuScreen.smithResource.get(17);
            next = ByteUtil.concat(next, (" : " + tokenCost).toCharArray());
            Font.drawText(g, x + 8, y + 93, next, 1);
        }

        if (phase == 2) {
            // Setting dirty makes another paint follow, which applies the result while the notice
            // is still showing.
            phase = 1;

            int FX = GameCanvas.centerX - 110 / 2;
            int FY = GameCanvas.centerY - 22 / 2;
            drawPanelFrame(g, FX, FY, 110, 22);
            drawPanelFill(g, FX, FY, 110, 22);

            g.setColor(0xffffff);
            Font.drawText(g, FX + 5, FY + 5, MainMenuScreen.smithResource.get(28),
                    1);

            dirty = true;
        } else if (phase == 1) {
            phase = 0;

            try {
                // The outcome is applied after a pause on the painting thread, 500 ms plus 1000 ms
                // more on success.
                Thread.sleep(500);

                if (success) {
                    Thread.sleep(1000);

                    // On success the level rises, the upgraded item's slot is shown, and both
                    // costs are recomputed for the next level.
                    item.level++;
                    byte[] slots = { player.indexOfSlot(item) };
                    child = new ItemListPanel(this, slots, (byte) 10,
                            MainMenuScreen.smithResource.get(10));
                    goldCost = item.level * 100;
                    tokenCost = (byte) (item.level + 1);
                } else {
                    // On failure one unit of the item is removed, the selection is cleared and the
                    // hero is refreshed.
                    Game.getPlayer().inventory.reduceStack(item, (byte) 1);
                    item = null;
                    Game.refreshHero();
                    openDefaultChild(new Object[]{
                            MainMenuScreen.smithResource.get(26),
                            MainMenuScreen.smithResource.get(29)
                    });
                }
            } catch (Exception e) {
            }
        }

        // The button is 80% of the 155-pixel panel width and centred on it.
        int bw = Font.percent(155, 80);
        drawTitledButton(g, x + ((155 - bw) >> 1), y + 138, bw, MainMenuScreen.smithResource.get(18),
                cursor == 1);
    }
}
