package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game controller: its state, the hero, the board, starting and resuming a game, saving it,
 * and the hero's keys during play.
 * <p>
 * States ({@link #mode}): 0 loading, 1 entering the map, 2 play, 3 game menu, 4 a message over
 * play, 5 shop, 6 smith, 7 refinery, 10 title menu, 13 the full game is asked for, 16 game over.
 */
public final class Game {
    public static byte mode;
    // The hero's class: 6, 7 or 8
    public static byte heroClass;
    // Rank of the hero's class title, raised by the events of the story
    public static byte titleRank;
    public static Board board;
    // A message or dialog open over play
    public static PagedMenu menu;
    // Where the hero is: the map and the tile he entered it by
    public static int currentMap;
    /**
     * Column and row packed as column << 8 | row, e.g. column 3, row 5 gives 773.
     */
    public static int entryTile;
    private static Player player;
    // Frames the last arrow key keeps the hero walking
    private static byte walkFrames;
    /**
     * The game-over countdown, started at 40 frames.
     */
    private static int overFrames;

    public static final Player getPlayer() {
        return player;
    }

    /** The first load: texts and fonts are read by Levels; the rest when the bands have passed. */
    public static final void boot() {
        mode = 0;
        // update calls finishBoot once loadFrame passes 4.
        GameCanvas.beginLoad(null, 8);
    }

    private static final void finishBoot() {
        try {
            Options.instance.loadSettings();
        } catch (Exception e) {
            // no settings yet: the defaults stand
        }
        Notifier.setLevel(Options.instance.soundLevel);
        try {
            Resources.load();
        } catch (IOException e) {
            // Without its resources the game cannot run, so the failure stops it.
            throw new IllegalStateException(e.getMessage());
        }
        Options.instance.showTitleScreen();
    }

    /** The title menu comes up, told which heroes have a saved game. */
    public static final void onTitleScreen() {
        byte[] saveData = savedGames();
        // Each saved game gives 4 bytes, so any bytes at all mean at least one save.
        TitleScreen.show(saveData.length > 0, saveData);
        mode = 10;
        menu = null;
        board = null;
        player = null;
        Options.instance.setIdleRate();
    }

    /** Four bytes for each hero with a saved game: hero, level, health in percent, map. */
    public static final byte[] savedGames() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Hero classes 6 to 8 each have their own file, "g" plus the class.
        for (byte hero = 6; hero <= 8; hero++) {
            byte[] record = readSave(hero);
            if (record != null) {
                // Only the 4-byte summary that save writes first is kept.
                out.write(record, 0, 4);
            }
        }
        return out.toByteArray();
    }

    private static final byte[] readSave(byte hero) {
        if (!DataFile.exists("g" + hero)) {
            return null;
        }
        DataFile file = new DataFile("g" + hero, 1);
        try {
            return file.readAll();
        } finally {
            file.close();
        }
    }

    /** A new game: the hero of the class, with the two companions marked. */
    public static final void start(boolean loaded, byte hero, boolean[] selected) {
        heroClass = hero;
        titleRank = 0;
        // The position is set later, in enter.
        player = new Player((short) 0, (short) 0, (byte) 8, (byte) 16, hero);
        // A companion's number is its index in selected.
        for (byte i = 0; i < selected.length; i++) {
            if (selected[i]) {
                player.addCompanion(i);
            }
        }
        player.setupNewGame(hero);
        enter(hero, -1, -1);
    }

    /** Puts the saved game of the hero back into play where it was saved. */
    public static final void resume(boolean loaded, byte hero, Object unused) {
        byte[] record = readSave(hero);
        // The checksum covers the saves of all heroes. A record altered outside save, or settings
        // left unsaved after a save, make it differ.
        if (record == null || savedChecksum() != Options.instance.checksum) {
            // changed since it was saved: refused, and the title menu stays
            TitleScreen.getInstance().openDefaultChild(new Object[] { Font.getText(3968).toCharArray() });
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
            // After the summary, the order must match save: title rank, map, column, row, then the
            // hero and the bag, each with a short length.
            in.skipBytes(4);
            heroClass = hero;
            titleRank = in.readByte();
            int map = in.readByte();
            // readByte is signed, so only columns and rows below 128 come back as they were
            // written.
            int x = in.readByte();
            int y = in.readByte();
            byte[] hero_ = new byte[in.readShort()];
            in.readFully(hero_);
            byte[] bag = new byte[in.readShort()];
            in.readFully(bag);
            player = new Player((short) 0, (short) 0, (byte) 8, (byte) 16, hero);
            player.load(hero_);
            player.inventory.fromBytes(bag);
            enter(map, x, y);
        } catch (IOException e) {
            throw new IllegalStateException("saved game of hero " + hero + ": " + e.getMessage());
        }
    }

    /** Loads the map and puts the hero on it, at its start when x is -1. */
    private static final void enter(int map, int x, int y) {
        TitleScreen.clearInstance();
        // Fired events are not saved. Their record starts empty on every map entered.
        Events.done = 0;
        Options.instance.saveSettings();
        mode = 1;
        currentMap = map;
        board = new Board(map);
        try {
            board.load();
        } catch (IOException e) {
            throw new IllegalStateException("map " + map + ": " + e.getMessage());
        }
        if (x < 0) {
            // x of -1 (a new game) puts the hero on the map's start tile.
            x = board.heroColumn;
            y = board.heroRow;
        }
        entryTile = x << 8 | y;
        // Pixel positions are tiles times 16: tile 3 is pixel 48.
        player.setPosition((short) (x << 4), (short) (y << 4));
        player.init();
        player.place();
        // The hero is always first in the board's object list.
        board.objects.insertElementAt(player, 0);
        player.enterMap();
        // With auto save on, a new game is saved as soon as the hero stands on the map.
        autoSave();
    }

    /** Changes the state of the game (see the class comment). */
    public static final void setState(int state) {
        switch (state) {
            case 1:
                // back on the map: the screen of play, then play
                Options.instance.showGameScreen();
                setState(2);
                return;
            case 2:
                mode = 2;
                menu = null;
                Options.instance.applyFrameRate();
                Notifier.play((byte) 1, true);
                break;
            case 3:
                mode = 3;
                GameMenuScreen.getInstance().initialize();
                break;
            case 5:
                mode = 5;
                Notifier.pause();
                ShopScreen.getInstance().loadResources();
                break;
            case 6:
                mode = 6;
                Notifier.pause();
                MainMenuScreen.getInstance().loadResources();
                break;
            case 7:
                mode = 7;
                Notifier.pause();
                Texts.getInstance().loadResources();
                break;
            case 13:
                showMessage(Font.infoText);
                break;
            case 16:
                // Asking again during game over does not restart the countdown.
                if (mode != 16) {
                    mode = 16;
                    overFrames = 40;
                    Notifier.stop();
                }
                break;
            default:
                mode = (byte) state;
                break;
        }
        // Every change of state ends with a refresh, including state 1 through its call for state
        // 2.
        Options.instance.refresh();
    }

    /** Leaves an open menu: kind 14 is the game menu, which goes back to play (0) or to the title (1). */
    public static final void leaveMenu(byte kind, byte where) {
        if (kind == 14) {
            GameMenuScreen.getInstance().onClose(where == 0);
            if (where == 1) {
                toTitle();
            }
        }
    }

    public static final void toTitle() {
        Notifier.reset();
        Options.instance.showTitleScreen();
    }

    /** A message over play, closed with the select or back key. */
    public static final void showMessage(char[] text) {
        mode = 4;
        // The dialog wraps an anonymous menu, becomes that menu's child, and the menu is what
        // Game.menu holds. Keys reach the menu and pass on through dispatchKey.
        menu = new TextDialog(new PagedMenu(null, (byte) 0) {
            public boolean keyPressed(int action, int keyCode) {
                return this.dispatchKey(action, keyCode);
            }

            public void paintContent(Graphics g, int x, int y) {
            }

            public void closeWith(byte kind, byte choice) {
                menu = null;
                // Play resumes only from state 4. During game over the mode stays 16, and update
                // goes on to the title once menu is null.
                if (mode == 4) {
                    mode = 2;
                }
            }
        }, Font.okLabel, text, (byte) 0);
        menu.parent.child = menu;
        menu = menu.parent;
    }

    /** After an item was lost at the smith's: the screen shows the bag as it is now. */
    public static final void refreshHero() {
        player.recalcStats();
        Options.instance.refresh();
    }

    /** Saves the hero, his bag and where he is, as the saved game of his class. */
    public static final void save() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        byte[] hero = player.save();
        byte[] bag = player.inventory.toBytes();
        out.writeByte(heroClass);
        out.writeByte(player.level);
        // Health in percent, e.g. 45 of 120 gives 37.
        out.writeByte(player.health * 100 / player.maxHealth);
        out.writeByte(currentMap);
        out.writeByte(titleRank);
        // The map is written twice: in the 4-byte summary read by savedGames, and in the body read
        // by resume.
        out.writeByte(currentMap);
        out.writeByte(player.x);
        out.writeByte(player.y);
        out.writeShort(hero.length);
        out.write(hero);
        out.writeShort(bag.length);
        out.write(bag);
        out.close();
        byte[] record = bytes.toByteArray();
        DataFile file = new DataFile("g" + heroClass, 0);
        try {
            file.write(record, 0, record.length);
        } finally {
            file.close();
        }
        // the settings keep the checksum of the saved games, which resume checks
        Options.instance.checksum = savedChecksum();
        Options.instance.saveSettings();
    }

    /** With auto save on, a game in play saves itself (on entering a map, on leaving the settings). */
    public static final void autoSave() {
        if (Options.instance.autoSave && player != null) {
            try {
                save();
            } catch (IOException e) {
                throw new IllegalStateException("auto save: " + e.getMessage());
            }
        }
    }

    /** CRC-32 of the saved games of all heroes, in the order of the heroes. */
    private static final int savedChecksum() {
        Crc32 crc = new Crc32();
        for (byte hero = 6; hero <= 8; hero++) {
            byte[] record = readSave(hero);
            if (record != null) {
                crc.update(record, 0, record.length);
            }
        }
        return crc.getValue();
    }

    // ---- Each frame ----

    public static final void update() {
        switch (mode) {
            case 0:
                if (GameCanvas.loadFrame > 4) {
                    finishBoot();
                }
                return;
            case 2:
                // A key keeps the hero walking for walkFrames frames. He stops only once aligned
                // on a tile.
                if (walkFrames > 0) {
                    --walkFrames;
                } else if (player.phase == 2 && !player.betweenColumns && !player.betweenRows) {
                    player.setPhase((byte) 1);
                }
                board.update();
                return;
            case 16:
                // the world goes on while the hero lies fallen, then the message waits for a key
                if (overFrames > 1) {
                    board.update();
                }
                if (--overFrames == 0) {
                    showMessage(Font.gameOverText);
                    mode = 16;
                } else if (overFrames < 0 && menu == null) {
                    toTitle();
                }
                return;
            default:
                return;
        }
    }

    /** A key: to the open menu, or to the hero. */
    public static final void keyPressed(int action, int keyCode) {
        // This remapping is skipped in free play, where heroKey takes the soft keys for the game
        // menu.
        if (mode != 2 || menu != null) {
            // outside play the soft keys do as their labels say: the left one selects, the right one goes back
            if (keyCode == -6) {
                action = Canvas.FIRE;
                keyCode = Canvas.KEY_NUM5;
            } else if (keyCode == -7) {
                keyCode = -8;
            }
        }
        switch (mode) {
            case 10:
                if (TitleScreen.getInstance() != null) {
                    TitleScreen.getInstance().keyPressed(action, keyCode);
                }
                return;
            case 3:
                GameMenuScreen.getInstance().keyPressed(action, keyCode);
                return;
            case 5:
                ShopScreen.getInstance().keyPressed(action, keyCode);
                return;
            case 6:
                MainMenuScreen.getInstance().keyPressed(action, keyCode);
                return;
            case 7:
                Texts.getInstance().keyPressed(action, keyCode);
                return;
            case 2:
            case 4:
            case 16:
                if (menu != null) {
                    menu.keyPressed(action, keyCode);
                } else if (mode == 2) {
                    heroKey(action, keyCode);
                }
                return;
            default:
                return;
        }
    }

    private static final void heroKey(int action, int keyCode) {
        byte dir = 0;
        if (keyCode == Canvas.KEY_NUM2 || action == Canvas.UP) {
            dir = 1;
        } else if (keyCode == Canvas.KEY_NUM8 || action == Canvas.DOWN) {
            dir = 2;
        } else if (keyCode == Canvas.KEY_NUM4 || action == Canvas.LEFT) {
            dir = 3;
        } else if (keyCode == Canvas.KEY_NUM6 || action == Canvas.RIGHT) {
            dir = 4;
        }
        if (dir != 0) {
            // The hero turns or walks only when standing or walking and aligned. walkFrames is
            // refilled in every case.
            if ((player.phase == 1 || player.phase == 2) && !player.betweenColumns && !player.betweenRows) {
                Cell ahead = player.neighbor(dir, (byte) 1);
                if (ahead instanceof Character && !ahead.betweenColumns && !ahead.betweenRows) {
                    // the companion steps back to where the hero stands
                    Character companion = (Character) ahead;
                    short x = companion.pixelX;
                    short y = companion.pixelY;
                    // Both are lifted off the board before either moves, so neither's cells block
                    // the other.
                    companion.unplace();
                    player.unplace();
                    companion.setPosition(player.pixelX, player.pixelY);
                    companion.updateCells();
                    player.setPosition(x, y);
                    player.place();
                    companion.place();
                    // The swap moves the hero onto a new tile, so that tile is checked as after a
                    // step.
                    if (Encounters.check(player)) {
                        // he stands on a service tile: it opens, as when he walks onto it
                        player.setPhase((byte) 1);
                        return;
                    }
                }
                player.setDirection(dir);
                if (player.phase != 2) {
                    player.setPhase((byte) 2);
                }
            }
            // Held keys refill this through keyRepeated, so walking goes on while the key is down.
            walkFrames = 2;
            return;
        }
        switch (keyCode) {
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM0:
            case Canvas.KEY_POUND:
                // 5 a weak strike, 0 and # a strong one
                if ((player.phase == 1 || player.phase == 2 || player.phase == 3) && player.queueStrike(keyCode != Canvas.KEY_NUM5)
                        && player.phase != 3 && !player.betweenColumns && !player.betweenRows) {
                    player.setPhase((byte) 3);
                }
                return;
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM3:
                player.fireEquipped(keyCode == Canvas.KEY_NUM1);
                return;
            case Canvas.KEY_NUM7:
                player.usePotion();
                return;
            case Canvas.KEY_NUM9:
                player.inventory.nextPotion();
                return;
            // In play the soft keys and * open the game menu.
            case -6:
            case -7:
            case -8:
            case Canvas.KEY_STAR:
                setState(3);
                return;
            default:
                if (action == Canvas.FIRE) {
                    // Fire with no number key strikes weakly, as 5 does.
                    heroKey(0, Canvas.KEY_NUM5);
                }
                return;
        }
    }
}
