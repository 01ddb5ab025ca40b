package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The town's shop, smith and refinery, entered from play by their tiles and worked with keys. */
public class ServicesTest {
    private static Player hero;

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
    }

    @After
    public void newRandom() {
        // roll() swaps in a fixed-result Random, so a fresh one is put back after every test to
        // keep later tests from inheriting it.
        ByteUtil.random = new Random();
    }

    /**
     * A new game, the gold set and the bag filled ({type, subtype, count, level} each); the hero then
     * steps onto the tile (x, y) from below.
     */
    private static void visit(final int x, final int y, final int gold, final int[][] bag) throws Exception {
        // Every visit starts a new game, so the hero and bag from an earlier test never carry
        // over.
        hero = Host.newGame();
        Host.run(new Runnable() {
            public void run() {
                hero.inventory.gold = gold;
                for (int i = 0; i < bag.length; i++) {
                    Item item = Item.create((byte) bag[i][0], (byte) bag[i][1], true, false);
                    // Only Flagged items take a level; for others the fourth entry is ignored.
                    if (item instanceof Flagged) {
                        ((Flagged) item).level = (byte) bag[i][3];
                    }
                    hero.inventory.add(item, bag[i][2]);
                }
                // The hero is unplaced before the move and placed after it. Positions are in
                // 16-unit tiles: tile (3, 2) puts him at (48, 48), one tile below, so Up steps
                // onto it.
                hero.unplace();
                hero.setPosition((short) (x << 4), (short) ((y + 1) << 4));
                hero.place();
            }
        });
        Host.keys(Host.UP);
        // Waits while still in play (mode 2), for up to 40 frames; callers then assert which
        // service mode was entered.
        for (int i = 0; i < 40 && Game.mode == 2; i++) {
            Host.frames(1);
        }
    }

    /** The roll of the next upgrade: 1 always succeeds, 100 fails below the top chances. */
    private static void roll(final int value) {
        // Only the no-argument nextInt is fixed: roll(1) yields 0 and roll(100) yields 99.
        ByteUtil.random = new Random() {
            public int nextInt() {
                return value - 1;
            }
        };
    }

    /**
     * Follows the child chain to the deepest open menu; a menu with no child is returned as is.
     */
    private static PagedMenu innermost(PagedMenu menu) {
        while (menu.child != null) {
            menu = menu.child;
        }
        return menu;
    }

    @Test
    public void theShopSellsAndBuys() throws Exception {
        visit(3, 2, 300, new int[0][]);
        // Tile (3, 2) is the shop (mode 5); (9, 2) is the smith (6) and (15, 2) the refinery (7).
        assertEquals(5, Game.mode);
        // three red potions (20 each): the count goes up with Right
        Host.keys(Host.FIRE, Host.RIGHT, Host.RIGHT, Host.FIRE, Canvas.KEY_NUM5, Host.FIRE);
        // 300 - 3 × 20 = 240.
        assertEquals(240, hero.inventory.gold);
        assertEquals(3, hero.inventory.countOf((byte) 7, (byte) 0));
        // two of them sold back for a fifth of the price
        Host.keys(Canvas.KEY_NUM0, Host.FIRE, Host.RIGHT, Host.FIRE, Canvas.KEY_NUM5, Host.FIRE);
        // Each sells for 20 / 5 = 4: 240 + 2 × 4 = 248.
        assertEquals(248, hero.inventory.gold);
        assertEquals(1, hero.inventory.countOf((byte) 7, (byte) 0));
        Host.keys(Host.BACK, Host.BACK);
        assertEquals(2, Game.mode);
    }

    @Test
    public void theShopRefusesWhatCannotBePaidCarriedOrSold() throws Exception {
        visit(3, 2, 300, new int[][] { { 18, 0, 1, 0 } });
        // 99 potions (the count wraps from 1 down to 99) cost more than 300
        Host.keys(Host.FIRE, Host.LEFT, Host.FIRE, Canvas.KEY_NUM5);
        assertTrue(innermost(ShopScreen.getInstance()) instanceof MessageBox);
        Host.keys(Host.FIRE);
        assertEquals(300, hero.inventory.gold);
        // a keepsake is armour: not for sale
        Host.keys(Canvas.KEY_NUM0, Host.FIRE);
        assertTrue(innermost(ShopScreen.getInstance()) instanceof MessageBox);
        Host.keys(Host.FIRE, Host.BACK);
        assertEquals(300, hero.inventory.gold);
        assertEquals(1, hero.inventory.countOf((byte) 18, (byte) 0));
        // a full bag takes no sword
        Host.run(new Runnable() {
            public void run() {
                // These 29 plus the keepsake make the 30 entries the tests treat as a full bag.
                for (int i = 0; i < 29; i++) {
                    hero.inventory.add(Item.create((byte) 6, (byte) 0, true, false), 1);
                }
            }
        });
        Host.keys(Host.RIGHT, Host.FIRE, Host.FIRE, Canvas.KEY_NUM5, Host.FIRE);
        assertEquals(300, hero.inventory.gold);
        assertEquals(0, hero.inventory.countOf((byte) 0, (byte) 0));
        Host.keys(Host.BACK);
    }

    @Test
    public void anUpgradeRaisesTheLevelOrBreaksTheItem() throws Exception {
        // a short sword (top level 5) at level 3, tokens for two tries
        visit(9, 2, 1000, new int[][] { { 0, 0, 1, 3 }, { 11, 0, 9, 0 } });
        assertEquals(6, Game.mode);
        Flagged sword = (Flagged) hero.inventory.getItem(0);
        Host.keys(Host.FIRE, Host.FIRE, Host.FIRE, Host.FIRE, Host.DOWN, Host.FIRE);
        roll(1);
        Host.keys(Canvas.KEY_NUM5);
        // Frames run so the upgrade completes before its result is checked.
        Host.frames(3);
        assertEquals(4, sword.level);
        // An upgrade from level L costs 100 × L gold and L + 1 tokens: at level 3 that is 300 and
        // 4 (1000 → 700, 9 → 5).
        assertEquals(700, hero.inventory.gold);
        assertEquals(5, hero.inventory.countOf((byte) 11, (byte) 0));
        Host.keys(Host.FIRE, Host.FIRE);
        roll(100);
        Host.keys(Canvas.KEY_NUM5);
        Host.frames(3);
        // A failed roll removes the sword, yet its cost is still paid: 400 gold and 5 tokens at
        // level 4 (700 → 300, 5 → 0).
        assertEquals(-1, hero.inventory.indexOf(sword));
        assertEquals(300, hero.inventory.gold);
        assertEquals(0, hero.inventory.countOf((byte) 11, (byte) 0));
        Host.keys(Host.FIRE, Host.BACK);
        assertEquals(2, Game.mode);
    }

    @Test
    public void theSmithRefusesAnUpgradeItCannotDo() throws Exception {
        // an unappraised helm, a sword at its top level, a boot at level 2 (needs 3 tokens and 200 gold)
        visit(9, 2, 100, new int[][] { { 6, 1, 1, 0 }, { 0, 0, 1, 5 }, { 4, 0, 1, 2 }, { 11, 0, 2, 0 } });
        // Each refusal opens a box that the next Fire closes.
        Host.keys(Host.FIRE, Host.FIRE, Host.DOWN, Host.FIRE); // nothing chosen
        Host.keys(Host.FIRE, Host.UP, Host.FIRE, Host.FIRE); // not appraised
        Host.keys(Host.FIRE, Host.FIRE, Host.DOWN, Host.FIRE, Host.DOWN, Host.FIRE); // top level
        Host.keys(Host.FIRE, Host.UP, Host.FIRE, Host.DOWN, Host.DOWN, Host.FIRE, Host.DOWN, Host.FIRE); // tokens
        // The third token clears the token check, so the last try is refused only for gold (100 <
        // 200).
        Host.run(new Runnable() {
            public void run() {
                hero.inventory.add(Item.create((byte) 11, (byte) 0, true, false), 1);
            }
        });
        Host.keys(Host.FIRE, Host.FIRE); // gold
        assertTrue(innermost(MainMenuScreen.getInstance()) instanceof MessageBox);
        Host.keys(Host.FIRE, Host.BACK);
        assertEquals(2, Game.mode);
        // Refusals take nothing: gold, tokens and both levels are unchanged.
        assertEquals(100, hero.inventory.gold);
        assertEquals(3, hero.inventory.countOf((byte) 11, (byte) 0));
        assertEquals(2, ((Flagged) hero.inventory.getItem(2)).level);
        assertEquals(5, ((Flagged) hero.inventory.getItem(1)).level);
    }

    @Test
    public void theSmithAppraisesForAHundred() throws Exception {
        // two unappraised helms, gold for one
        visit(9, 2, 150, new int[][] { { 6, 1, 1, 1 }, { 6, 1, 1, 1 } });
        Flagged first = (Flagged) hero.inventory.getItem(0), second = (Flagged) hero.inventory.getItem(1);
        assertFalse(first.appraised);
        Host.keys(Host.DOWN, Host.FIRE, Host.FIRE, Host.FIRE, Host.DOWN, Host.FIRE, Canvas.KEY_NUM5, Host.FIRE);
        assertTrue(first.appraised);
        // 150 - 100 = 50, too little for the second helm.
        assertEquals(50, hero.inventory.gold);
        Host.keys(Host.UP, Host.FIRE, Host.FIRE, Host.DOWN, Host.FIRE);
        assertTrue(innermost(MainMenuScreen.getInstance()) instanceof MessageBox);
        Host.keys(Host.FIRE, Host.BACK);
        assertFalse(second.appraised);
        assertEquals(50, hero.inventory.gold);
        assertEquals(2, Game.mode);
    }

    @Test
    public void theRefineryFitsAGemOnACard() throws Exception {
        // a card that takes no gem, a card that takes one, a stun gem
        visit(15, 2, 600, new int[][] { { 3, 1, 1, 0 }, { 3, 0, 1, 0 }, { 17, 0, 1, 0 } });
        assertEquals(7, Game.mode);
        Card seal = (Card) hero.inventory.getItem(0), rune = (Card) hero.inventory.getItem(1);
        // the list starts with the equipped sword: the seal card is refused
        Host.keys(Host.FIRE, Host.FIRE, Host.DOWN, Host.FIRE);
        assertTrue(innermost(Texts.getInstance()) instanceof MessageBox);
        Host.keys(Host.FIRE, Host.FIRE, Host.DOWN, Host.DOWN, Host.FIRE);
        Host.keys(Host.DOWN, Host.FIRE, Host.FIRE, Host.DOWN, Host.FIRE, Canvas.KEY_NUM5, Host.FIRE);
        // The stun gem sets the rune's element to 0 and the seal stays at -1; the 500 fee (600 →
        // 100) and the gem are used up.
        assertEquals(0, rune.element);
        assertEquals(-1, seal.element);
        assertEquals(100, hero.inventory.gold);
        assertEquals(0, hero.inventory.countOf((byte) 17, (byte) 0));
        Host.keys(Host.BACK);
        assertEquals(2, Game.mode);
    }

    @Test
    public void aMixRefusedForAFullBagKeepsTheFee() throws Exception {
        // three herbs and a bag full of boots: herb and herb make a red potion, which finds no room
        int[][] bag = new int[30][];
        bag[0] = new int[] { 12, 0, 3, 0 };
        for (int i = 1; i < bag.length; i++) {
            bag[i] = new int[] { 4, 0, 1, 0 };
        }
        visit(15, 2, 1000, bag);
        Host.keys(Host.DOWN, Host.FIRE, Host.FIRE, Host.FIRE, Host.DOWN, Host.FIRE, Host.FIRE);
        Host.keys(Host.DOWN, Host.DOWN, Host.FIRE, Host.FIRE, Canvas.KEY_NUM5);
        assertTrue(innermost(Texts.getInstance()) instanceof MessageBox);
        // Refused for room, the mix keeps both its herbs and the fee.
        assertEquals(3, hero.inventory.countOf((byte) 12, (byte) 0));
        assertEquals(0, hero.inventory.countOf((byte) 7, (byte) 0));
        assertEquals(1000, hero.inventory.gold);
    }

    @Test
    public void theRefineryMixesByItsRecipes() throws Exception {
        visit(15, 2, 1000, new int[][] { { 12, 0, 3, 0 }, { 13, 0, 2, 0 } });
        // herb and herb make a red potion
        Host.keys(Host.DOWN, Host.FIRE, Host.FIRE, Host.FIRE, Host.DOWN, Host.FIRE, Host.FIRE);
        Host.keys(Host.DOWN, Host.DOWN, Host.FIRE, Host.FIRE, Canvas.KEY_NUM5, Host.FIRE);
        assertEquals(1, hero.inventory.countOf((byte) 7, (byte) 0));
        assertEquals(1, hero.inventory.countOf((byte) 12, (byte) 0));
        // Two herbs and a 500 fee are used: 3 → 1 herbs, 1000 → 500 gold.
        assertEquals(500, hero.inventory.gold);
        // ore and ore make nothing, and are lost
        Host.keys(Host.UP, Host.UP, Host.UP, Host.FIRE, Host.DOWN, Host.FIRE);
        Host.keys(Host.DOWN, Host.FIRE, Host.DOWN, Host.FIRE, Host.DOWN, Host.DOWN, Host.FIRE, Host.FIRE, Canvas.KEY_NUM5);
        assertTrue(innermost(Texts.getInstance()) instanceof MessageBox);
        // Unlike a refusal for room, a failed recipe takes its inputs and the fee: both ore go and
        // 500 → 0.
        assertEquals(0, hero.inventory.countOf((byte) 13, (byte) 0));
        assertEquals(0, hero.inventory.gold);
        Host.keys(Host.FIRE, Host.BACK);
        assertEquals(2, Game.mode);
    }
}
