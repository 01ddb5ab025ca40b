/*
 * Checks that a saved game reloads as it was, that a changed record is refused, and that settings
 * and the bag survive their own byte forms. The state helper turns everything a save keeps into
 * one string. A single assertEquals then compares the game before saving with the game after
 * continuing from the title. The game changes run through Host.run and the saving runs through
 * menu keys, so both happen on the display thread as in play. The host is started, and a new game
 * begun, at the start of each test that plays.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SaveTest {
    // What a save keeps: the hero, his slots and bag, his companions, and where he is
    private static String state(Player p) {
        // Everything goes into one string, so any difference shows up in the failure message.
        StringBuffer s = new StringBuffer(Game.heroClass + " " + Game.titleRank + " map " + Game.currentMap + " at "
                + p.x + "," + p.y + " lv " + p.level + " hp " + p.health + " en " + p.energy + " xp " + p.experience
                + " stats " + p.strength + "," + p.vitality + "," + p.defense + "," + p.agility + " armor " + p.armor
                + " gold " + p.inventory.gold + " potion " + (p.inventory.getPotion() != null));
        // There are 35 positions: the first 5 are the hero's slots and the other 30 are bag slots
        // 0 to 29. An empty position adds nothing, and each item adds the bytes it saves as.
        for (int i = 0; i < 35; i++) {
            Item item = i < 5 ? p.slotAt(i) : p.inventory.getItem(i - 5);
            s.append(item == null ? "" : " " + Arrays.toString(item.toBytes()));
        }
        for (int i = 0; i < 5; i++) {
            Character c = p.companions[i];
            // Each companion adds its kind, charge, level and both skills. The equipped one is
            // also marked "on".
            s.append(c == null ? "" : " {" + c.kind + " " + c.charge + " " + c.level + " " + c.upperSkill + " "
                    + c.lowerSkill + (c == p.getEquipped() ? " on}" : "}"));
        }
        return s.toString();
    }

    @Test
    public void aSavedGameComesBackAsItWasAndAChangedOneIsRefused() throws Exception {
        Host.start();
        final Player p = Host.newGame();
        Host.run(new Runnable() {
            public void run() {
                // These values differ from a new game's, so a save that dropped any of them would
                // fail the comparison.
                p.level = 4;
                p.experience = 123;
                p.inventory.gold = 777;
                Game.titleRank = 2;
                Flagged blade = (Flagged) Item.create((byte) 0, (byte) 2, true, true);
                blade.appraised = true;
                blade.level = 3;
                p.inventory.add(blade, 1);
                Card card = (Card) Item.create((byte) 3, (byte) 0, true, true);
                card.element = 4;
                p.inventory.add(card, 1);
                p.inventory.add(Item.create((byte) 7, (byte) 0, true, true), 5);
                ((Flagged) p.slotAt(2)).level = 2;
                p.companions[1].addCharge(250);
                p.companions[1].assignSkill(true, (byte) 1, false);
                // recalcStats runs after the equip, so derived stats such as armour match the new
                // gear and companion.
                p.equip(p.companions[1]);
                p.recalcStats();
            }
        });
        Host.keys(Host.RIGHT);
        // The step right moves the hero off his starting tile, so his saved position is checked
        // too.
        Host.frames(10);
        String before = state(Game.getPlayer());
        // menu key, the system tab (left of the first), save; then quit to the title and continue
        Host.keys(Host.SOFT_LEFT, Host.LEFT, Host.FIRE);
        Host.frames(3);
        Host.run(new Runnable() {
            public void run() {
                // This leaves the menu for the title. Continue is the title's second row, and two
                // FIREs load the save.
                Game.leaveMenu((byte) 14, (byte) 1);
            }
        });
        TitleScreen.getInstance().cursor = 1;
        Host.keys(Host.FIRE, Host.FIRE);
        assertEquals(2, Game.mode);
        // Loading builds a new Player, yet its state must read exactly as before.
        assertTrue(Game.getPlayer() != p);
        assertEquals(before, state(Game.getPlayer()));

        // one byte of the record changed: continue refuses it with a message on the title
        Host.run(new Runnable() {
            public void run() {
                Game.toTitle();
                // The record is read whole, the lowest bit of its last byte is flipped, and the
                // record is written back as it was otherwise.
                DataFile in = new DataFile("g6", 1);
                byte[] record = in.readAll();
                in.close();
                record[record.length - 1] ^= 1;
                DataFile out = new DataFile("g6", 0);
                out.write(record, 0, record.length);
                out.close();
            }
        });
        TitleScreen.getInstance().cursor = 1;
        Host.keys(Host.FIRE, Host.FIRE);
        Host.frames(1);
        // The game stays on the title and shows a message box rather than entering play.
        assertEquals(10, Game.mode);
        assertEquals("MessageBox", TitleScreen.getInstance().child.getClass().getSimpleName());
    }

    @Test
    public void autoSaveOnSavesTheGameInPlayWhenTheSettingsClose() throws Exception {
        Host.start();
        final Player p = Host.newGame();
        // Auto save starts off, so the only save comes from closing the settings.
        Host.run(() -> Options.instance.autoSave = false);
        Host.keys(Host.LEFT);
        Host.frames(4);
        Host.keys(Host.LEFT);
        // Two steps left, four frames each, move the hero away from his starting tile.
        Host.frames(4);
        String before = state(p);
        // menu key, the system tab, settings; auto save on, and back
        Host.keys(Host.SOFT_LEFT, Host.LEFT, Host.DOWN, Host.DOWN, Host.FIRE);
        // Three DOWNs reach the auto save row, RIGHT turns it on, and BACK closes the settings and
        // saves the game in play.
        Host.keys(Host.DOWN, Host.DOWN, Host.DOWN, Host.RIGHT, Host.BACK);
        assertTrue(Options.instance.autoSave);
        Host.run(() -> {
            // It is turned off again before leaving, so the state that is continued can only come
            // from the save made as the settings closed.
            Options.instance.autoSave = false;
            Game.leaveMenu((byte) 14, (byte) 1);
        });
        TitleScreen.getInstance().cursor = 1;
        Host.keys(Host.FIRE, Host.FIRE);
        assertEquals(2, Game.mode);
        assertEquals(before, state(Game.getPlayer()));
    }

    @Test
    public void theSettingsComeBackFromTheirRecord() throws Exception {
        Host.start();
        final Options o = Options.instance;
        // on the title's settings: sound off, next speed, vibrate on, auto save on; back keeps them
        TitleScreen.getInstance().cursor = 2;
        // Keys on the title's settings: LEFT lowers the sound, and DOWN then RIGHT changes each of
        // the next three rows. BACK keeps them.
        Host.keys(Host.FIRE, Host.LEFT, Host.DOWN, Host.RIGHT, Host.DOWN, Host.RIGHT, Host.DOWN, Host.RIGHT, Host.BACK);
        final String saved = o.soundLevel + " " + o.speed + " " + o.vibrate + " " + o.autoSave + " " + o.light;
        assertEquals("0 0 true true true", saved);
        Host.run(new Runnable() {
            public void run() {
                // A known checksum is saved with the settings. Every field is then changed and the
                // checksum zeroed, so loading must restore all of them.
                o.checksum = 0x12345678;
                o.saveSettings();
                o.soundLevel = 8;
                o.speed = 1;
                o.vibrate = o.autoSave = o.light = false;
                o.checksum = 0;
                try {
                    o.loadSettings();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertEquals(saved, o.soundLevel + " " + o.speed + " " + o.vibrate + " " + o.autoSave + " " + o.light);
        assertEquals(0x12345678, o.checksum);
        // The settings record "/c" holds exactly six bytes.
        DataFile record = new DataFile("/c", 1);
        assertEquals(6, record.readAll().length);
        record.close();
    }

    @Test
    public void aLoadedBagKeepsNothingItDidNotSaveAndDroppingKeepsakesMissesNone() {
        // The bag has four slots, holding items of types 18, 19 and 7. Dropping keepsakes removes
        // the first two and moves the type 7 item to slot 0.
        Inventory bag = new Inventory((byte) 4);
        bag.setItem(new Item((byte) 18, (byte) 0), (byte) 0);
        bag.setItem(new Item((byte) 19, (byte) 0), (byte) 1);
        bag.setItem(new Item((byte) 7, (byte) 0), (byte) 2);
        // These are the bytes of an empty four-slot bag. Loading them must clear the item still
        // held rather than keep it.
        byte[] empty = new Inventory((byte) 4).toBytes();
        bag.removeKeepsakes();
        assertEquals(1, bag.getOccupiedSlots().length);
        assertEquals(7, bag.getItem(0).type);
        bag.fromBytes(empty);
        assertEquals(0, bag.getOccupiedSlots().length);
    }
}
