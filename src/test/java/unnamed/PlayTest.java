/*
 * Plays the game through host keys and frames. Each test starts a fresh game, so no test inherits
 * another's board. Positions are set in pixels, sixteen to a tile, and movement, strikes and falls
 * take a set number of frames to run out. A helper puts the hero and an optional slime on chosen
 * tiles on the display thread. It returns the slime read back from the board, so tests can weaken
 * it or watch its health.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class PlayTest {
    private Player hero;

    @Before
    public void play() throws Exception {
        Host.start();
        hero = Host.newGame();
    }

    // Puts the hero on a tile of the town, facing down, and a slime of the map's first kind at (x, y)
    private CombatUnit placeHeroAndSlime(final int heroX, final int heroY, final int slimeX, final int slimeY) throws Exception {
        // The hero is unplaced before he moves and placed after, so his old cell is cleared and
        // his new one is filled.
        Host.run(new Runnable() {
            public void run() {
                hero.unplace();
                // Tile to pixel is a shift by 4, so tile 3 becomes pixel 48.
                hero.setPosition((short) (heroX << 4), (short) (heroY << 4));
                hero.place();
                hero.setDirection((byte) 2);
                if (slimeX >= 0) {
                    Game.board.addObject(new CombatUnit((short) (slimeX << 4), (short) (slimeY << 4), (byte) 0, (byte) 0));
                }
            }
        });
        // Cells are indexed by row first, then column. A negative slime column skips the slime and
        // returns null.
        return slimeX < 0 ? null : (CombatUnit) Game.board.cells[slimeY][slimeX];
    }

    @Test
    public void arrowsWalkTheHeroTileByTileAndWallsStopHim() throws Exception {
        placeHeroAndSlime(3, 3, -1, -1);
        Host.keys(Host.LEFT);
        // Four frames finish one tile's step. Afterwards the hero stands on column 2, and his
        // phase reads 1.
        Host.frames(4);
        assertEquals(2, hero.x);
        assertEquals(3, hero.y);
        assertEquals(1, hero.phase);
        Host.keys(Host.LEFT);
        Host.frames(4);
        Host.keys(Host.LEFT);
        Host.frames(4);
        // column 0 is the wall
        assertEquals(1, hero.x);
        // He also stops squarely on the tile rather than part way into the wall.
        assertFalse(hero.betweenColumns);
    }

    @Test
    public void aStrikeDamagesTheCreatureAheadAndCostsEnergy() throws Exception {
        CombatUnit slime = placeHeroAndSlime(10, 2, 10, 3);
        // this slime cannot dodge
        slime.stats.hit = -100;
        int energy = hero.energy;
        Host.keys(Canvas.KEY_NUM5);
        Host.frames(6);
        // attack 14 less the slime's armour 1; a critical strike adds three tenths
        assertTrue(slime.hp == 30 - 13 || slime.hp == 30 - 16);
        // Each strike costs the main weapon's base divided by 4, plus 4. A base of 8, for example,
        // costs 6 energy.
        assertEquals(energy - (hero.getMainSlot().base / 4 + 4), hero.energy);
        Host.keys(Canvas.KEY_NUM5);
        Host.frames(6);
        Host.keys(Canvas.KEY_NUM5);
        // The third strike beats the slime. Twelve frames let its defeat play out before the board
        // is checked.
        Host.frames(12);
        // beaten: experience, and it leaves the board
        assertTrue(hero.experience > 0);
        assertFalse(Game.board.objects.contains(slime));
    }

    @Test
    public void levelsRiseWithExperienceAndLengthenTheCombo() throws Exception {
        final int health = hero.maxHealth;
        Host.run(new Runnable() {
            public void run() {
                // One point past a quarter of the bar raises the hero from level 1 to 2.
                hero.addExperience(hero.maxExperience / 4 + 1);
            }
        });
        assertEquals(2, hero.level);
        assertEquals(3, hero.statPoints);
        assertEquals(health + 12, hero.maxHealth);
        // At level 2 two strikes queue in a row; this is the longer combo.
        assertTrue(hero.queueStrike(false));
        assertTrue(hero.queueStrike(false));
    }

    @Test
    public void theCompanionStandsBesideTheHeroAndCastsOnItsKey() throws Exception {
        // The slime is three rows below the hero, within reach of the companion's skill.
        CombatUnit slime = placeHeroAndSlime(10, 2, 10, 5);
        Host.frames(2);
        Character companion = hero.getEquipped();
        assertEquals(1, companion.stance);
        // After two frames the companion is in stance 1 and at most two tiles from the hero,
        // counting rows plus columns.
        assertTrue(Math.abs(companion.x - hero.x) + Math.abs(companion.y - hero.y) <= 2);
        Host.keys(Canvas.KEY_NUM1);
        assertTrue(slime.hp < 30);
        assertTrue(companion.cooldown > 0);
        int hp = slime.hp;
        // A second press during the cooldown does no harm to the slime.
        Host.keys(Canvas.KEY_NUM1);
        assertEquals(hp, slime.hp);
    }

    @Test
    public void theShopTileOpensTheShopAndLeavingReturnsToPlay() throws Exception {
        // The tile just above (3, 3) is the shop's. One step up and four frames bring the game to
        // mode 5.
        placeHeroAndSlime(3, 3, -1, -1);
        Host.keys(Host.UP);
        Host.frames(4);
        assertEquals(5, Game.mode);
        Host.keys(Host.BACK);
        assertEquals(2, Game.mode);
    }

    @Test
    public void walkingIntoTheCompanionOnTheShopTileEntersTheShop() throws Exception {
        placeHeroAndSlime(3, 3, -1, -1);
        final Character companion = hero.getEquipped();
        // The companion is moved onto the shop tile at (3, 2). Its cells are updated before it is
        // placed, so the board records it there.
        Host.run(() -> {
            companion.unplace();
            companion.setPosition((short) (3 << 4), (short) (2 << 4));
            companion.updateCells();
            companion.place();
        });
        Host.keys(Host.UP);
        // Walking into the companion still enters the shop, with no frames run, and the hero ends
        // on row 2.
        assertEquals(5, Game.mode);
        assertEquals(2, hero.y);
        Host.keys(Host.BACK);
    }

    @Test
    public void aCreatureOfTheFieldComesNoFurtherThanTheTownWall() throws Exception {
        // The slime starts on row 8 with the hero on row 5. Over 200 frames it must never reach
        // row 6 or above.
        CombatUnit slime = placeHeroAndSlime(10, 5, 10, 8);
        for (int i = 0; i < 200; i++) {
            Host.frames(1);
            assertTrue(slime.y > 6);
        }
    }

    @Test
    public void theMenuKeyOpensTheGameMenuAndBackReturnsToPlay() throws Exception {
        Host.keys(Host.SOFT_LEFT);
        assertEquals(3, Game.mode);
        Host.keys(Host.BACK);
        assertEquals(2, Game.mode);
    }

    @Test
    public void atZeroHealthTheHeroFallsAndTheGameGoesBackToTheTitle() throws Exception {
        Host.run(new Runnable() {
            public void run() {
                // Taking away all his health brings the hero to 0, and his phase switches to 6 at
                // once.
                hero.changeHealth(-hero.health);
            }
        });
        assertEquals(6, hero.phase);
        Host.frames(70);
        // Seventy frames let the fall finish. The game then shows a menu in mode 16, until the
        // number-5 key returns it to the title and the player is cleared.
        assertEquals(16, Game.mode);
        assertNotNull(Game.menu);
        Host.keys(Canvas.KEY_NUM5);
        Host.frames(2);
        assertEquals(10, Game.mode);
        assertNull(Game.getPlayer());
    }
}
