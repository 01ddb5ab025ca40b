/*
 * Drives the in-game menu with the same key codes the host sends and checks the game state each
 * tab changes. The host is started once for the class, and every test starts a fresh game with
 * Host.newGame before it moves through the menu. In play BACK opens the menu and BACK leaves it
 * again. LEFT and RIGHT switch tabs, DOWN picks a row and FIRE chooses it. Any direct change to
 * the player goes through Host.run, so it happens on the display thread between the game's own key
 * and frame handling.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The game menu's six tabs, opened from play with the menu key and worked with keys. */
public class GameMenuTest {

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
    }

    /**
     * The menu screen's child is the open tab. That tab's own child is any box, dialog or list it
     * opened, which is why the checks read tab().child.
     */
    private static PagedMenu tab() {
        return GameMenuScreen.getInstance().child;
    }

    /**
     * Runs on the display thread and waits, so the item is in the bag before the next keys arrive.
     */
    private static void give(final Player player, final int type, final int subtype, final int count) throws Exception {
        Host.run(new Runnable() {
            public void run() {
                player.inventory.add(Item.create((byte) type, (byte) subtype, true, false), count);
            }
        });
    }

    @Test
    public void statusSpendsTheStatPointsALevelGives() throws Exception {
        final Player player = Host.newGame();
        // On the first tab, three DOWNs reach the fourth row and FIRE opens it. The mode reads 3
        // while the menu is up.
        Host.keys(Host.BACK, Host.DOWN, Host.DOWN, Host.DOWN, Host.FIRE);
        assertEquals(3, Game.mode);
        assertTrue(tab().child instanceof MessageBox); // no points yet
        // FIRE closes the refusal and BACK returns to play, so the experience is added outside the
        // menu.
        Host.keys(Host.FIRE, Host.BACK);
        Host.run(new Runnable() {
            public void run() {
                // A quarter of the experience bar is enough here for one level, and that level
                // grants the 3 points checked below.
                player.addExperience(player.maxExperience / 4);
            }
        });
        assertEquals(3, player.statPoints);
        int strength = player.strength, vitality = player.vitality, health = player.maxHealth;
        Host.keys(Host.BACK, Host.DOWN, Host.DOWN, Host.DOWN, Host.FIRE);
        assertTrue(tab().child instanceof Dialog);
        // RIGHT twice on the first row adds 2 strength. DOWN and RIGHT add 1 vitality. FIRE
        // confirms and the number-5 key answers yes. One vitality point accounts for the 12 extra
        // maximum health.
        Host.keys(Host.RIGHT, Host.RIGHT, Host.DOWN, Host.RIGHT, Host.FIRE, Canvas.KEY_NUM5);
        assertEquals(strength + 2, player.strength);
        assertEquals(vitality + 1, player.vitality);
        assertEquals(health + 12, player.maxHealth);
        assertEquals(0, player.statPoints);
        // With every point spent, the dialog closes and the tab has no child.
        assertEquals(null, tab().child);
        Host.keys(Host.BACK);
    }

    @Test
    public void itemsEquipUseAndThrowAway() throws Exception {
        Player player = Host.newGame();
        give(player, 0, 1, 1); // long sword
        give(player, 7, 0, 2); // red potions
        player.health = 10;
        // One tab to the right is the items list. The first FIRE opens the long sword in bag slot
        // 0 and the second picks its first action, which equips it and puts the displaced sword in
        // the bag.
        Host.keys(Host.BACK, Host.RIGHT, Host.FIRE, Host.FIRE);
        assertEquals(1, player.getMainSlot().subtype);
        assertEquals(0, player.inventory.getItem(0).subtype); // the short sword went to the bag
        // DOWN moves to the potions in bag slot 1. Using one raises health and brings the count
        // from 2 to 1.
        Host.keys(Host.DOWN, Host.FIRE, Host.FIRE);
        assertTrue(player.health > 10);
        assertEquals(1, player.inventory.getItem(1).count);
        // Back on slot 0, which now holds the short sword: the second action throws it away once
        // the number-5 key confirms. After that no item of type 0 is left in the bag.
        Host.keys(Host.UP, Host.FIRE, Host.DOWN, Host.FIRE, Canvas.KEY_NUM5);
        assertEquals(0, player.inventory.findSlotsByType((byte) 0).length);
        Host.keys(Host.BACK);
        assertEquals(2, Game.mode);
    }

    @Test
    public void equipmentSwapsInOnlyAppraisedItemsOfTheSlotsType() throws Exception {
        Player player = Host.newGame();
        give(player, 0, 1, 1); // long sword
        give(player, 0, 2, 1); // rune blade, not appraised
        // Two tabs to the right is equipment. FIRE on its first row, the main slot, opens a list
        // of the bag's items that fit that slot.
        Host.keys(Host.BACK, Host.RIGHT, Host.RIGHT, Host.FIRE);
        assertTrue(tab().child instanceof ItemListPanel);
        // The second entry is the rune blade, which is not appraised, so a message box refuses it
        // and the short sword stays in the main slot.
        Host.keys(Host.DOWN, Host.FIRE);
        assertTrue(tab().child instanceof MessageBox);
        assertEquals(0, player.getMainSlot().subtype);
        // The first FIRE dismisses the refusal, and the next two choose the long sword and equip
        // it.
        Host.keys(Host.FIRE, Host.FIRE, Host.FIRE);
        assertEquals(1, player.getMainSlot().subtype);
        Host.keys(Host.DOWN, Host.DOWN, Host.DOWN, Host.DOWN, Host.FIRE); // boots: none in the bag
        assertTrue(tab().child instanceof MessageBox);
        Host.keys(Host.FIRE, Host.BACK);
    }

    @Test
    public void partySetsSkillsAndSwapsTheCompanionOnceItHasRecovered() throws Exception {
        final Player player = Host.newGame();
        Character first = player.companions[0], second = player.companions[1];
        Host.run(new Runnable() {
            public void run() {
                player.addExperience(25); // the companion grows to level 2
            }
        });
        // its second skill into its second slot; once more is refused
        Host.keys(Host.BACK, Host.RIGHT, Host.RIGHT, Host.RIGHT, Host.FIRE, Host.DOWN, Host.FIRE, Host.RIGHT, Host.DOWN, Host.FIRE);
        // Skill slots count from 0, so the second skill sits at index 1.
        assertEquals(1, first.lowerSkill);
        Host.keys(Host.FIRE);
        // The refusal opens inside the party dialog, two levels below the tab.
        assertTrue(tab().child.child instanceof MessageBox);
        // Back in play, the number-1 key casts the companion's skill and starts its cooldown.
        Host.keys(Host.FIRE, Host.BACK, Host.BACK, Canvas.KEY_NUM1);
        assertTrue(first.cooldown > 0);
        // On the party tab, DOWN and two FIREs try to swap in the second companion. While the
        // first one's cooldown runs, the swap is refused.
        Host.keys(Host.BACK, Host.RIGHT, Host.RIGHT, Host.RIGHT, Host.DOWN, Host.FIRE, Host.FIRE);
        assertSame(first, player.getEquipped()); // refused while it recovers
        Host.keys(Host.FIRE, Host.BACK);
        // Forty-five frames let that cooldown run out.
        Host.frames(45);
        Host.keys(Host.BACK, Host.RIGHT, Host.RIGHT, Host.RIGHT, Host.DOWN, Host.FIRE, Host.FIRE);
        assertSame(second, player.getEquipped());
        Host.keys(Host.FIRE, Host.BACK);
        assertEquals(2, Game.mode);
        // The swap shows on the board once play resumes: the new companion is placed and the old
        // one is taken away.
        assertTrue(Game.board.objects.contains(second));
        assertFalse(Game.board.objects.contains(first));
    }

    @Test
    public void theActiveCompanionChosenAgainStaysBesideTheHero() throws Exception {
        Player player = Host.newGame();
        // The first row picks the companion that is already equipped. Choosing it again must not
        // take it off the board.
        Host.keys(Host.BACK, Host.RIGHT, Host.RIGHT, Host.RIGHT, Host.FIRE, Host.FIRE, Host.FIRE, Host.BACK);
        assertTrue(Game.board.objects.contains(player.getEquipped()));
    }

    @Test
    public void mapShowsWhereTheHeroIs() throws Exception {
        final Player player = Host.newGame();
        // Two tabs to the left is the map; one to the left is the system tab.
        Host.keys(Host.BACK, Host.LEFT, Host.LEFT);
        assertTrue(tab() instanceof MapScreen);
        final int[] pixel = new int[1];
        Host.run(new Runnable() {
            public void run() {
                Image image = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
                // invalidateDown marks the whole screen tree for repaint, so the paint into the
                // off-screen image draws every part again.
                GameMenuScreen.getInstance().invalidateDown();
                GameMenuScreen.getInstance().paint(image.getGraphics());
                // Each tile is drawn as a square of the smaller of 146/columns and 150/rows
                // pixels, so the whole board fits. A board of 20 columns and 15 rows gives min(7,
                // 10) = 7 pixels. The sampled pixel is the top-left corner of the hero's tile.
                int size = Math.min(146 / Game.board.columns, 150 / Game.board.rows);
                image.getRGB(pixel, 0, 1, GameMenuScreen.originX + 6 + player.x * size, GameMenuScreen.originY + 20 + player.y * size, 1, 1);
            }
        });
        // The mask drops the alpha byte, so only the colour of the hero's mark is compared.
        assertEquals(0xFF3F3F, pixel[0] & 0xFFFFFF);
        Host.keys(Host.BACK);
    }

    @Test
    public void systemSavesOpensHelpAndSettingsAndQuitsToTheTitle() throws Exception {
        Host.newGame();
        // FIRE on the system tab's first row saves. Two frames let the save finish before the
        // record "g6" is checked.
        Host.keys(Host.BACK, Host.LEFT, Host.FIRE);
        Host.frames(2);
        assertTrue(tab().child instanceof MessageBox);
        assertTrue(DataFile.exists("g6"));
        // FIRE dismisses the notice, and the next row opens help in a ScreenHost.
        Host.keys(Host.FIRE, Host.DOWN, Host.FIRE);
        assertTrue(tab().child instanceof ScreenHost);
        Host.keys(Host.BACK, Host.DOWN, Host.FIRE);
        assertTrue(tab().child instanceof SettingsScreen);
        // The fourth row quits. The number-5 key answers yes and the game is back on the title,
        // mode 10.
        Host.keys(Host.BACK, Host.DOWN, Host.FIRE, Canvas.KEY_NUM5);
        assertEquals(10, Game.mode);
        // leave no saved game behind for the other tests' new games
        Host.run(new Runnable() {
            public void run() {
                DataFile.delete("g6");
                Game.toTitle();
            }
        });
    }
}
