package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas. It paints the current state of {@link Game} (loading, title, play,
 * open menus), hands keys to the open menu or to the hero, and draws the status display
 * (health, energy, experience and the creature last struck).
 */
public final class GameScreen extends GameCanvas {
    // Sprite colours by the colour index of a frame record
    private static final int[] palette = { 0xDFBF7F, 0x9F3F3F, 0x3F7F3F, 0x3F3F9F, 0x7F3F7F, 0xBF7F3F, 0x7F7F7F, 0xFFFFFF };
    private CombatUnit target;
    private byte targetTimer;
    private Item potion;

    public GameScreen() {
        super();
        // The height is read once, at creation.
        this.setScreenHeight(this.getHeight());
    }

    /** Starts the first load; the title follows when it is done. */
    public final void initialize() {
        Game.boot();
    }

    /** Makes this the play screen in the given state. */
    public final void configure(boolean loading, byte state) {
        if (loading) {
            GameCanvas.beginLoad(null, 100);
        }
        Game.mode = state;
    }

    /** Shows the creature last struck, or the one that struck the hero, in the status display. */
    public final void recordHit(CombatUnit unit, boolean attacker) {
        this.target = unit;
        // A creature that struck the hero stays shown 40 frames. One the hero struck stays 60.
        this.targetTimer = (byte) (attacker ? 40 : 60);
        this.refresh();
    }

    protected final void paint(Graphics g) {
        // The clip is reset first, since drawing may leave it narrowed.
        g.setClip(0, 0, screenWidth, screenHeight);
        switch (Game.mode) {
            case 0:
                GameCanvas.drawLoading(g);
                // The game advances only in the states whose paint calls update. Menus, the shop,
                // the smith, the refinery and the title hold it still.
                Game.update();
                break;
            case 10:
                if (TitleScreen.getInstance() != null) {
                    TitleScreen.getInstance().paintSplash(g);
                }
                break;
            case 3:
                GameMenuScreen.getInstance().paint(g);
                break;
            case 5:
                ShopScreen.getInstance().paint(g);
                break;
            case 6:
                MainMenuScreen.getInstance().paint(g);
                break;
            case 7:
                Texts.getInstance().paint(g);
                break;
            default:
                Game.update();
                this.paintPlay(g);
                break;
        }
        // waitFrame paces one game step per paint.
        Options.instance.waitFrame();
    }

    private final void paintPlay(Graphics g) {
        Board board = Game.board;
        if (board == null) {
            return;
        }
        board.draw(g);
        this.paintStatus(g);
        if (Game.menu != null) {
            Game.menu.invalidateDown();
            // The menu is placed 77 pixels left of and 85 above the screen centre.
            Game.menu.paint(g, GameCanvas.centerX - 77, GameCanvas.centerY - 85);
        }
    }

    private final void paintStatus(Graphics g) {
        Player player = Game.getPlayer();
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, Board.HUD_HEIGHT);
        drawBar(g, 2, 2, 50, player.health, player.maxHealth, 0xDF3F3F);
        drawBar(g, 2, 8, 50, player.energy, player.maxEnergy, 0x3F7FDF);
        drawBar(g, 56, 8, 40, player.experience, player.maxExperience, 0xDFDF3F);
        g.setColor(0xFFFFFF);
        GameCanvas.drawNumber(g, player.level, 58, 0, Graphics.TOP | Graphics.LEFT);
        Character companion = player.getEquipped();
        g.setColor(companion.cooldown == 0 ? 0x3FDF3F : 0x7F7F7F);
        g.fillRect(100, 3, 8, 8);
        g.setColor(0xFFFFFF);
        // The timer counts painted frames. A creature whose hp reaches 0 is dropped at once.
        if (this.target != null && this.targetTimer > 0 && this.target.hp > 0) {
            --this.targetTimer;
            Font.drawText(g, 112, 1, this.target.stats.name, 1);
            drawBar(g, 112, 11, 60, this.target.hp, this.target.stats.maxHp, 0xDF7F3F);
        } else {
            // the kind of potion that 7 drinks, chosen with 9, and how many of it are in the bag
            byte kind = player.inventory.getPotionType();
            // The potion item is rebuilt only when the chosen kind changes.
            if (this.potion == null || this.potion.type != kind) {
                this.potion = Item.create(kind, (byte) 0, true, false);
            }
            int count = player.inventory.countOf(kind, (byte) 0);
            GameCanvas.drawNumber(g, count, 110, 4, Graphics.TOP | Graphics.LEFT);
            // The name starts after the count's digits.
            Font.drawText(g, 111 + GameCanvas.digitWidth(count), 1, this.potion.name, 1);
        }
    }

    private static final void drawBar(Graphics g, int x, int y, int width, int value, int max, int color) {
        g.setColor(0x3F3F3F);
        g.fillRect(x, y, width, 4);
        // With max at 0 nothing is filled, which also avoids dividing by zero.
        if (max > 0 && value > 0) {
            g.setColor(color);
            // The value is clamped to max: 30 of 60 on a width of 50 fills 25 pixels.
            g.fillRect(x, y, (value > max ? max : value) * width / max, 4);
        }
    }

    protected final void keyPressed(int keyCode) {
        this.pressed = true;
        // A fresh press clears any held key.
        this.heldKey = 0;
        Game.keyPressed(this.getGameAction(keyCode), keyCode);
        this.refresh();
    }

    protected final void keyRepeated(int keyCode) {
        // Repeats act only in play, so a held key does not run through menus.
        if (Game.mode == 2) {
            Game.keyPressed(this.getGameAction(keyCode), keyCode);
        }
    }

    // ---- Sprite drawing ----

    /**
     * Draws one frame of a sprite record: byte 0 is the frame count, then width, height and
     * colour index. Art is a placeholder, so the frame is drawn as a shaded box standing on (x, y).
     */
    public static final void drawFrame(Graphics g, byte[] data, byte frame, int x, int y) {
        if (data == null || data.length < 4) {
            return;
        }
        int width = data[1];
        int height = data[2];
        // Sprites of more than one frame bob up a pixel on odd frames.
        int bob = (data[0] > 1 && (frame & 1) == 1) ? 1 : 0;
        // The mask keeps the index within the palette's 8 colours.
        g.setColor(palette[data[3] & 7]);
        // (x, y) is the bottom centre: width 10, height 20 at (50, 100) spans 45 to 54 and 80 to
        // 99.
        g.fillRect(x - width / 2, y - height - bob, width, height);
        g.setColor(0);
        // Width and height less one keep the border inside the filled box.
        g.drawRect(x - width / 2, y - height - bob, width - 1, height - 1);
    }

    /** As {@link #drawFrame}, mirrored; the placeholder box is the same both ways. */
    public static final void drawFlipped(Graphics g, byte[] data, byte frame, int x, int y) {
        drawFrame(g, data, frame, x, y);
    }

    /** Sets the clip to a rectangle, kept inside the screen. */
    public static final void clip(Graphics g, int x, int y, int width, int height) {
        // Each edge is clamped to the screen separately.
        int left = x < 0 ? 0 : x;
        int top = y < 0 ? 0 : y;
        int right = x + width > screenWidth ? screenWidth : x + width;
        int bottom = y + height > screenHeight ? screenHeight : y + height;
        g.setClip(left, top, right - left, bottom - top);
    }
}
