/*
 * Tests of the title screen and the menus it opens, each driven by key presses sent through Host.
 * Before each test the game is started, brought back to the title if another test left it
 * elsewhere, and the title cursor is set to its first entry, so every key sequence starts from the
 * same place. The tests check a new game's hero, the soft keys, the locked heroes, help, about and
 * Font.replaceAll.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class TitleTest {
    private TitleScreen title;

    @Before
    public void atTheTitle() throws Exception {
        Host.start();
        Host.run(new Runnable() {
            public void run() {
                // Mode 10 is the mode the midlet starts in, as StartTest shows, so toTitle runs
                // only when an earlier test left play or a service open.
                if (Game.mode != 10) {
                    Game.toTitle();
                }
            }
        });
        title = TitleScreen.getInstance();
        title.cursor = 0;
    }

    @Test
    public void aNewGameGivesTheHeroHisClassAndTheTwoCompanionsMarked() throws Exception {
        Player hero = Host.newGame();
        assertEquals(6, Game.heroClass);
        assertEquals(0, hero.companions[0].kind);
        assertEquals(1, hero.companions[1].kind);
        assertEquals(null, hero.companions[2]);
        assertTrue(hero.getEquipped() == hero.companions[0]);
        assertEquals(0, hero.getMainSlot().type);
        assertEquals(hero.maxHealth, hero.health);
        assertTrue(Game.board.ready);
    }

    @Test
    public void theSoftKeysDoAsTheirLabelsSayOnTheTitleAndItsYesNoBox() throws Exception {
        // Soft right first opens a message box and then closes it; soft left opens the level list,
        // which soft right also closes.
        Host.keys(Host.SOFT_RIGHT);
        assertTrue(title.child instanceof MessageBox);
        Host.keys(Host.SOFT_RIGHT);
        assertEquals(null, title.child);
        Host.keys(Host.SOFT_LEFT);
        assertTrue(title.child instanceof LevelSelectView);
        Host.keys(Host.SOFT_RIGHT);
        assertEquals(null, title.child);
    }

    @Test
    public void theTwoLockedHeroesShowTheLockedMessageAndGoNoFurther() throws Exception {
        // Fire on the first entry opens the level list and Left moves to a locked hero; each Fire
        // then shows the locked message, and the next Fire closes it.
        Host.keys(Host.FIRE, Host.LEFT, Host.FIRE);
        PagedMenu levels = title.child;
        assertTrue(levels.child instanceof MessageBox);
        Host.keys(Host.FIRE, Host.LEFT, Host.FIRE);
        assertTrue(levels.child instanceof MessageBox);
        Host.keys(Host.FIRE, Host.BACK);
        assertEquals(null, title.child);
    }

    @Test
    public void helpOpensTheTextOfAnEntryAndBackReturns() throws Exception {
        // Entry 3 opens a menu of four help entries; Down then Fire opens the second one as paged
        // text.
        title.cursor = 3;
        Host.keys(Host.FIRE);
        PagedMenu help = title.child;
        assertEquals(4, help.itemCount);
        Host.keys(Host.DOWN, Host.FIRE);
        assertTrue(help.child instanceof PagedTextView);
        Host.frames(1);
        Host.keys(Host.BACK);
        assertEquals(null, help.child);
        Host.keys(Host.BACK);
        assertEquals(null, title.child);
    }

    @Test(timeout = 5000)
    public void aHelpTemplatesPlaceTakesALabelThatHoldsThePlaceItself() {
        // The replacement contains the pattern, so a scan that restarted inside inserted text
        // would never end; the timeout catches that, and an empty pattern leaves the text
        // unchanged.
        assertEquals("by XXX1 and XXX1", Font.replaceAll("by XXX and XXX", "XXX", "XXX1"));
        assertEquals("by XXX", Font.replaceAll("by XXX", "", "-"));
    }

    @Test
    public void aboutIsPagedWithUpAndDown() throws Exception {
        title.cursor = 4;
        Host.keys(Host.FIRE);
        PagedMenu about = title.child;
        assertTrue(about instanceof HelpScreen);
        // More than one page is needed for Down to move the cursor to 1.
        assertTrue(about.itemCount > 1);
        Host.keys(Host.DOWN);
        assertEquals(1, about.cursor);
        Host.frames(1);
        Host.keys(Host.UP, Host.BACK);
        assertEquals(null, title.child);
    }
}
