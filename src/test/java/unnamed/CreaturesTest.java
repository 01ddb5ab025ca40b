package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The creatures of hero 6's map (src/main/resources/map/6), each doing what its class says. */
public class CreaturesTest {
    private static Player hero;

    @BeforeClass
    public static void start() throws Exception {
        // The game host is started once for all the tests.
        Host.start();
    }

    @After
    public void newRandom() {
        // After each test a fresh Random replaces the fixed one, so a forced draw never carries
        // into the next test.
        ByteUtil.random = new Random();
    }

    // Every chance drawn through ByteUtil is the value: randomRange(min, max) gives min + value % (max - min + 1)
    private static void draw(final int value) {
        ByteUtil.random = new Random() {
            // Only nextInt is fixed. Draws made through other methods of Random are not.
            public int nextInt() {
                return value;
            }
        };
    }

    /** A new game with the hero put on the tile, facing the direction (1 up, 2 down, 3 left, 4 right). */
    private static Player at(final int x, final int y, final int direction) throws Exception {
        hero = Host.newGame();
        moveHero(x, y);
        Host.run(() -> hero.setDirection((byte) direction));
        return hero;
    }

    /** The first creature of the class on the board; with only, every other creature leaves it. */
    private static CombatUnit find(Class type, boolean only) throws Exception {
        CombatUnit found = null;
        for (int i = 0; i < Game.board.objects.size(); i++) {
            Object o = Game.board.objects.elementAt(i);
            // An exact class match, so CombatUnit.class finds no subclass. With only, subclasses
            // are removed as well.
            if (found == null && o.getClass() == type) {
                found = (CombatUnit) o;
            } else if (only && o instanceof CombatUnit) {
                final Cell other = (Cell) o;
                Host.run(() -> Game.board.remove(other));
                // Goes back one on the assumption that the removal takes the creature out of
                // objects, moving the next one into this index.
                i--;
            }
        }
        return found;
    }

    private static int count(Class type) {
        int n = 0;
        for (int i = 0; i < Game.board.objects.size(); i++) {
            n += type.isInstance(Game.board.objects.elementAt(i)) ? 1 : 0;
        }
        return n;
    }

    private static int wolves() {
        int n = 0;
        for (int i = 0; i < Game.board.objects.size(); i++) {
            Object o = Game.board.objects.elementAt(i);
            n += o instanceof CombatUnit && new String(((CombatUnit) o).stats.name).equals("Wolf") ? 1 : 0;
        }
        return n;
    }

    /** Frames until the condition holds, at most the given number. */
    private static boolean until(Host.Condition condition, int frames) throws Exception {
        for (int i = 0; i < frames && !condition.holds(); i++) {
            Host.frames(1);
        }
        // Checked once more after the last frame.
        return condition.holds();
    }

    @Test
    public void aSlimeFallsToTheHerosStrikesDropsByItsTableAndComesBackHome() throws Exception {
        Player p = at(5, 10, 3);
        // alone on the board, so that no other creature comes between the hero and the drops
        CombatUnit slime = find(CombatUnit.class, true);
        // Short enough for it to come back within the 80 frames given below.
        slime.stats.respawnDelay = 60;
        int gold = p.inventory.gold;
        draw(99);
        // A strike every third frame, until the slime reaches phase 5.
        for (int i = 0; i < 60 && slime.phase != 5; i++) {
            if (i % 3 == 0) {
                Host.keys(Canvas.KEY_NUM5);
            }
            Host.frames(1);
        }
        assertEquals(5, slime.phase);
        // falling: the first entry of its table (a red potion), money and a token
        draw(0);
        assertTrue(until(() -> !Game.board.objects.contains(slime), 10));
        // and no chance meeting while the hero picks them up
        draw(99);
        // All three drops lie on the slime's tile (4,10).
        assertEquals("[4,10,7,0,1][4,10,-1,0,3][4,10,11,0,1]", drops());
        assertEquals(40, p.experience);
        // the hero walks onto them and picks them up
        for (int i = 0; i < 20 && !Game.board.drops.isEmpty(); i++) {
            Host.keys(Host.LEFT);
            Host.frames(1);
        }
        assertTrue(Game.board.drops.isEmpty());
        assertEquals(gold + 3, p.inventory.gold);
        // off its home tile, the hero sees it come back there
        for (int i = 0; i < 80 && !(Game.board.cells[10][4] instanceof CombatUnit); i++) {
            Host.keys(Host.RIGHT);
            Host.frames(1);
        }
        // A new creature comes back, not the same object.
        assertNotSame(slime, Game.board.cells[10][4]);
    }

    @Test
    public void blowsLoseTheArmourAndGoByElementMissByTheHitValueAndAStruckWolfCallsAnother() throws Exception {
        Player p = at(6, 12, 2);
        CombatUnit slime = (CombatUnit) Game.board.cells[10][4];
        CombatUnit wolf = (CombatUnit) Game.board.cells[14][3];
        CombatUnit archer = (CombatUnit) Game.board.cells[14][18];
        // a slime misses a draw under its hit value 20 - the hero's defence 3 + 10, and takes the next
        draw(26);
        Host.run(() -> slime.receiveAttack(21, false, (byte) 3, false, (byte) 1, (byte) -1, p));
        assertEquals(30, slime.hp);
        draw(27);
        Host.run(() -> slime.receiveAttack(21, false, (byte) 3, false, (byte) 1, (byte) -1, p));
        // 21 less the slime's defence of 1.
        assertEquals(30 - (21 - 1), slime.hp);
        // Three effects: the numbers, the blow and the miss.
        assertEquals(3, slime.effects.size());
        // the hero's companion gives element 1: half on a wolf (element 1), double on an archer (2)
        draw(99);
        Host.run(() -> {
            wolf.receiveAttack(21, false, (byte) 3, false, (byte) 1, (byte) -1, p);
            archer.receiveAttack(21, false, (byte) 3, false, (byte) 1, (byte) -1, p);
        });
        // The element counts after defence: (21 - 2) / 2 = 9, so 36 - 9 = 27. For the archer, 40 -
        // 38 = 2.
        assertEquals(36 - (21 - 2) / 2, wolf.hp);
        assertEquals(40 - (21 - 2) * 2, archer.hp);
        newRandom();
        // the numbers, the blow and the miss show for their lifetimes, then go
        Host.frames(5);
        // Five frames are enough for all three to expire.
        assertEquals(0, slime.effects.size());
        // the wolf, struck with an element not its own, calls another, which comes engaged and calls none
        assertTrue(until(() -> wolves() == 2, 60));
        for (int i = 0; i < Game.board.objects.size(); i++) {
            final Object called = Game.board.objects.elementAt(i);
            if (called != wolf && called instanceof CombatUnit && new String(((CombatUnit) called).stats.name).equals("Wolf")) {
                Host.run(() -> ((CombatUnit) called).receiveAttack(1, false, (byte) 3, false, (byte) 1, (byte) -1, p));
            }
        }
        // The called wolf is struck too, but no third wolf comes within 60 frames.
        assertFalse(until(() -> wolves() == 3, 60));
    }

    @Test
    public void aStunMarkHoldsTheCreatureUntilItExpires() throws Exception {
        Player p = at(5, 10, 3);
        CombatUnit slime = (CombatUnit) Game.board.cells[10][4];
        draw(99);
        // a blow with the stun gem (card kind 0)
        Host.run(() -> slime.receiveAttack(1, false, (byte) 3, false, (byte) 1, (byte) 0, p));
        newRandom();
        assertEquals(0, ((Mark) slime.marks.elementAt(0)).type);
        int frames = 0;
        // At most 30 frames. On each one the slime must stay in phase 1 on its tile.
        for (; frames < Mark.durations[0] && !slime.marks.isEmpty(); frames++) {
            Host.frames(1);
            assertTrue(slime.phase == 1 && Game.board.cells[10][4] == slime);
        }
        // The stun must last more than half its 30 frames.
        assertTrue(slime.marks.isEmpty() && frames > Mark.durations[0] / 2);
        // free again, the slime beside the hero strikes him
        assertTrue(until(() -> slime.phase == 3, 40));
    }

    @Test
    public void theHealerHealsItsTwoTargetsAndItselfInItsOrderByATenthOfTheFirstTargetsHealth() throws Exception {
        Player p = at(19, 8, 1);
        // The hero is kept alive through the 400 frames.
        Host.run(() -> p.maxHealth = p.health = 30000);
        CombatUnit healer = find(Healer.class, false);
        CombatUnit first = (CombatUnit) Game.board.cells[10][4];
        CombatUnit plate = find(TriggerPlate.class, false);
        // each under half its health: the first target, then the plate, then the healer itself;
        // then, all above half, each in turn
        first.hp = 14;
        plate.hp = 28;
        healer.hp = 39;
        CombatUnit[] units = { first, plate, healer };
        int[] last = { 14, 28, 39 };
        StringBuffer order = new StringBuffer();
        for (int i = 0; i < 400 && order.length() < 6; i++) {
            Host.frames(1);
            for (int k = 0; k < 3; k++) {
                if (units[k].hp != last[k]) {
                    // Each heal adds 30 / 10 = 3, a tenth of the first target's health of 30.
                    assertEquals(last[k] + 30 / 10, units[k].hp);
                    last[k] = units[k].hp;
                    order.append("APH".charAt(k));
                }
            }
        }
        assertEquals("APHAPH", order.toString());
    }

    @Test
    public void theTowerKnocksTheHeroDownItsLaneAndFallingLetsItsTrapAndGuardStrikeTheirTiles() throws Exception {
        Player p = at(7, 23, 1);
        CombatUnit tower = find(Tower.class, true);
        draw(99);
        // it comes down the columns 6 to 9 row by row from its own (22), and strikes the rows below
        assertTrue(struck(40));
        assertTrue(until(() -> tower.phase != 3, 20));
        // Knocked from row 22 down to row 27.
        assertEquals(22 + 5, p.y);
        // back at rest on its row, it falls to the hero's own strikes from the gap above its lane,
        // struck only while it is not striking
        moveHero(9, 21);
        Host.run(() -> p.setDirection((byte) 2));
        for (int i = 0; i < 600 && tower.hp > 0; i++) {
            // Strikes are sent only while the tower is not striking.
            if (i % 3 == 0 && tower.phase != 3) {
                Host.keys(Canvas.KEY_NUM5);
            }
            Host.frames(1);
        }
        assertTrue(tower.hp <= 0);
        // fallen, it lets its trap and guard onto the board, and lies as rubble in its first rows
        SpikeTrap trap = (SpikeTrap) find(SpikeTrap.class, false);
        GuardUnit guard = (GuardUnit) find(GuardUnit.class, false);
        // Rubble appears as an obstacle at (6,22).
        assertTrue(until(() -> Game.board.obstacles[22][6] == 1, 20));
        // the spike trap strikes the columns 4 to 7 of its rows, shaking the screen
        Host.run(() -> Game.board.remove(guard));
        moveHero(5, 24);
        Host.run(() -> p.maxHealth = p.health = 30000);
        boolean shaken = false;
        for (int i = 0; i < 60 && !(shaken && p.health < p.maxHealth); i++) {
            Host.frames(1);
            shaken |= Game.board.shakeX != 0;
        }
        assertTrue(shaken && p.health < p.maxHealth);
        // the guard strikes the columns 7 to 13 of its rows
        Host.run(() -> {
            Game.board.remove(trap);
            Game.board.addObject(guard);
        });
        moveHero(12, 24);
        assertTrue(struck(60));
    }

    @Test
    public void theGuardianLeapsTwiceThenShootsAndBlowsInTurnAndItsFallIsAnEventOfTheStory() throws Exception {
        Player p = at(17, 28, 2);
        Host.run(() -> p.maxHealth = p.health = 30000);
        Attacker guardian = (Attacker) find(Attacker.class, true);
        // the frames of its strike are those of its mode: 1 leap beside the hero, 2 four bolts, 3 a blow
        String modes = "";
        boolean beside = false;
        int ways = 0;
        for (int i = 0; i < 600 && modes.length() < 6; i++) {
            // Read before the frame, so a mode is recorded only on the frame its strike starts.
            boolean acting = guardian.phase == 3;
            Host.frames(1);
            for (int m = 1; !acting && guardian.phase == 3 && m <= 3; m++) {
                // Compared by identity: the strike record in use is one of abilityFrames.
                modes += Resources.altFrameData[guardian.dataIndex * 16 + 12] == Resources.abilityFrames[(m - 1) * 4] ? m : "";
            }
            beside |= modes.endsWith("1") && Math.abs(guardian.x - p.x) + Math.abs(guardian.y - p.y) == 1;
            for (int k = 0; modes.endsWith("2") && k < Game.board.objects.size(); k++) {
                if (Game.board.objects.elementAt(k) instanceof Projectile) {
                    Cell bolt = (Cell) Game.board.objects.elementAt(k);
                    int dx = bolt.x - guardian.x, dy = bolt.y - guardian.y;
                    // Bit 0 right, 1 left, 2 down, 3 up. Bolts not in line with the guardian count
                    // for nothing.
                    ways |= dx * dy != 0 ? 0 : 1 << (dx > 0 ? 0 : dx < 0 ? 1 : dy > 0 ? 2 : 3);
                }
            }
        }
        // Any run of two leaps followed by shots and blows in turn.
        assertTrue(modes, "112323112323".indexOf(modes) >= 0);
        assertTrue(beside);
        // its bolts go all four ways
        assertEquals(15, ways);
        // beaten, it tells the story's event and drops bombs while it falls, then leaves
        Events.done = 0;
        draw(99);
        Host.run(() -> guardian.receiveAttack(999, false, (byte) 1, false, (byte) 1, (byte) -1, p));
        // The guardian's fall sets bit 1.
        assertEquals(1 << 1, Events.done);
        assertEquals(4, Game.mode);
        Host.keys(Host.FIRE);
        // Projectiles are animated cells too, so an extra animated cell means a bomb or other
        // effect.
        assertTrue(until(() -> count(AnimatedCell.class) > count(Projectile.class), 10));
        assertTrue(until(() -> !Game.board.objects.contains(guardian), 30));
    }

    @Test
    public void theDrifterShootsThreeBoltsDownAtTheHeroInItsColumnAndThePlateStrikesHimWhereHeStays() throws Exception {
        at(16, 12, 1);
        find(Mover.class, true);
        draw(99);
        assertTrue(until(() -> count(Projectile.class) == 3, 40));
        // Listed in the order of objects: two beside the drifter and one below it.
        assertEquals("15,9 17,9 16,10 ", bolts());
        assertTrue(struck(20));
        at(10, 10, 1);
        find(TriggerPlate.class, true);
        assertTrue(struck(60));
    }

    private static String bolts() {
        String s = "";
        for (int i = 0; i < Game.board.objects.size(); i++) {
            if (Game.board.objects.elementAt(i) instanceof Projectile) {
                Cell bolt = (Cell) Game.board.objects.elementAt(i);
                s += bolt.x + "," + bolt.y + " ";
            }
        }
        return s;
    }

    @Test
    public void townsfolkGoThroughTheirFramesWhileVisible() throws Exception {
        at(15, 5, 2);
        Mob mob = null;
        // The first Mob of kind below 18. A board without one runs past the end of objects.
        for (int i = 0; mob == null || mob.kind >= 18; i++) {
            mob = Game.board.objects.elementAt(i) instanceof Mob ? (Mob) Game.board.objects.elementAt(i) : null;
        }
        Host.frames(1);
        byte frame = mob.frame;
        Host.frames(1);
        // Idle frames wrap at the count for the variant.
        assertEquals((frame + 1) % Resources.townsfolkIdleFrames[mob.variant], mob.frame);
        mob.visible = false;
        Host.frames(3);
        // While hidden, the frame stays where it was.
        assertEquals((frame + 1) % Resources.townsfolkIdleFrames[mob.variant], mob.frame);
    }

    @Test
    public void aPathSearchLeadsRoundWallsAndFindsNoWayOutOfAClosedRing() throws Exception {
        at(10, 5, 2);
        Attacker guardian = (Attacker) find(Attacker.class, false);
        // from (17,31) to the field beyond the wall of row 21, through its gap
        Host.run(() -> guardian.moveTo((short) (17 << 4), (short) (15 << 4)));
        assertEquals("17,15", guardian.x + "," + guardian.y);
        // a ring of obstacles round it: no way out, it stays
        Host.run(() -> {
            for (int i = -2; i <= 2; i++) {
                // Rows 13 and 17 and columns 15 and 19 close in around (17,15).
                Game.board.obstacles[13][17 + i] = Game.board.obstacles[17][17 + i] = 1;
                Game.board.obstacles[15 + i][15] = Game.board.obstacles[15 + i][19] = 1;
            }
            guardian.moveTo((short) (17 << 4), (short) (20 << 4));
        });
        assertEquals("17,15", guardian.x + "," + guardian.y);
    }

    private static void moveHero(final int x, final int y) throws Exception {
        Host.run(() -> {
            hero.unplace();
            hero.setPosition((short) (x << 4), (short) (y << 4));
            hero.place();
        });
    }

    /** True if the hero, at full health, is struck within the frames. */
    private static boolean struck(int frames) throws Exception {
        Host.run(() -> hero.maxHealth = hero.health = 30000);
        return until(() -> hero.health < hero.maxHealth, frames);
    }

    private static String drops() {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < Game.board.drops.size(); i++) {
            int[] d = (int[]) Game.board.drops.elementAt(i);
            s.append("[" + d[0] + "," + d[1] + "," + d[2] + "," + d[3] + "," + d[4] + "]");
        }
        return s.toString();
    }
}
