/*
 * Full-screen MIDP canvas base that keeps shared screen metrics in static fields and supplies
 * static drawing helpers. The helpers render numbers from bitmap strips, draw a black text box and
 * draw an animated loading screen. Loading runs as beginLoad, then repeated drawLoading calls,
 * with loadStep advancing progress. These three share progress, progressMax, loadFrame and the
 * one-shot skipNext flag. Width and centerX are set in the constructor, while screenHeight and
 * centerY change only through setScreenHeight.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameCanvas
extends Canvas
{
    /**
     * Cleared by releaseKey together with heldKey.
     */
    public boolean pressed;
    /**
     * Key code currently held; 0 means none, and releaseKey fires keyReleased only for a nonzero
     * value.
     */
    public int heldKey;
    /**
     * Screen metrics are static, so they are shared by every canvas instance and read by the
     * static drawing helpers.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    /**
     * One-shot flag: when set, the next beginLoad keeps the current progress and skips the band
     * wipe, then clears it.
     */
    public static boolean skipNext;
    public static int progress;
    public static int progressMax;
    /**
     * Counts drawLoading calls since the last reset. Frames 0 to 2 run the black band wipe, frame
     * 3 draws the static loading screen, and later frames also animate the dots and the progress
     * bar.
     */
    public static int loadFrame;

    public GameCanvas() {
        this.pressed = false;
        this.heldKey = 0;
        System.out.println("MyGameCanvas");
        // Full-screen mode is switched on before getWidth is read, so the stored width covers the
        // whole display.
        this.setFullScreenMode(true);
        GameCanvas.screenWidth = this.getWidth();
        GameCanvas.centerX = GameCanvas.screenWidth / 2;
    }

    public final void releaseKey() {
        this.pressed = false;
        // Sends one synthetic keyReleased for the held key and zeroes it, so repeated calls do
        // nothing more.
        if (this.heldKey != 0) {
            this.keyReleased(this.heldKey);
            this.heldKey = 0;
        }
    }

    public static final void drawNumber(final Graphics graphics, final int value, final int x, final int y, final int anchor) {
        drawDigits(graphics, value, x, y, anchor, 0);
    }

    /**
     * Draws value with digit glyphs cut from a horizontal image strip. Each digit's cell is
     * clipped, and the strip is shifted left by digit * cellWidth so only that glyph shows. Style
     * 0 is small, 1 and 2 are medium, 3 and 4 are large; the pairs differ only in the image used.
     */
    public static final void drawDigits(final Graphics graphics, int value, final int x, final int y, final int anchor, final int style) {
        final byte[] digits = new byte[9];
        int cellWidth = 0;
        int advance = 0;
        int cellHeight = 0;
        Image image = null;
        switch (style) {
            case 0: {
                cellWidth = 5;
                advance = 4;
                cellHeight = 7;
                image = UIDefaults.digitsSmall;
                break;
            }
            case 1: {
                cellWidth = 7;
                advance = 6;
                cellHeight = 9;
                image = UIDefaults.digitsMedium;
                break;
            }
            case 2: {
                cellWidth = 7;
                advance = 6;
                cellHeight = 9;
                image = UIDefaults.digitsMediumRed;
                break;
            }
            case 3: {
                cellWidth = 9;
                advance = 8;
                cellHeight = 14;
                image = UIDefaults.digitsLarge;
                break;
            }
            case 4: {
                cellWidth = 9;
                advance = 8;
                cellHeight = 14;
                image = UIDefaults.digitsLargeRed;
                break;
            }
        }
        // The caller's clip is saved because every digit replaces it; it is restored after the
        // loop.
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        byte count = 0;
        // Splits the value into decimal digits, least significant first; the do-while still emits
        // one digit for 0.
        do {
            digits[count++] = (byte)(value % 10);
        } while ((value /= 10) != 0);
        int left = x;
        // Tests whether the HCENTER or RIGHT bit is set in anchor; any other anchor leaves left at
        // x. Example: 305 in style 0 has three digits, so HCENTER starts at x - 6 and RIGHT at x -
        // 12.
        if ((anchor | Graphics.HCENTER) == anchor) {
            left -= count * advance / 2;
        }
        else if ((anchor | Graphics.RIGHT) == anchor) {
            left -= count * advance;
        }
        for (int i = 0; i < count; ++i) {
            if (style != 0) {
                GameScreen.clip(graphics, left + i * advance, y, cellWidth, cellHeight);
            }
            else {
                graphics.setClip(left + i * advance, y, cellWidth, cellHeight);
            }
            // Digits are read from the end of the buffer, so the most significant one is drawn
            // leftmost. For digit 3 in style 0, the strip is drawn 15 pixels left of the cell.
            graphics.drawImage(image, left + i * advance - digits[count - i - 1] * cellWidth, y, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Draws value/max right-aligned at x. max ends at x, the slash icon's right edge sits at the
     * left end of max, and value ends 9 pixels further left.
     */
    public static final void drawNumberWithIcon(final Graphics graphics, final int x, final int y, final int value, final int max) {
        drawNumber(graphics, max, x, y, Graphics.RIGHT);
        graphics.drawImage(UIDefaults.iconSlash, x - digitWidth(max), y, Graphics.TOP | Graphics.RIGHT);
        drawNumber(graphics, value, x - digitWidth(max) - 9, y, Graphics.RIGHT);
    }

    /**
     * Width of value in the small digit style: 4 pixels per digit plus 1, so 120 gives 13.
     */
    public static final int digitWidth(int value) {
        int width = 1;
        do {
            value /= 10;
            width += 4;
        } while (value != 0);
        return width;
    }

    /**
     * Fills a black box one pixel larger than the text on each side and draws the text in white.
     * It returns the box's right edge so that calls can be chained.
     */
    public static final int drawTextBox(final Graphics graphics, final char[] chars, final int x, final int y) {
        final int boxWidth = Font.measureWidth(chars) + 2;
        final int boxHeight = Font.lineHeight() + 2;
        graphics.setColor(0);
        graphics.fillRect(x - 1, y - 1, boxWidth, boxHeight);
        graphics.setColor(16777215);
        Font.drawText(graphics, x, y, chars, 1);
        return x + boxWidth;
    }

    public static final void drawLoading(final Graphics graphics) {
        // From frame 3 on, the whole static screen is repainted on each call: the title, two
        // two-tone rails with end caps, and the wait hint 50 pixels below the centre.
        if (GameCanvas.loadFrame >= 3) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            graphics.setColor(14663551);
            Font.drawText(graphics, GameCanvas.centerX - 48, GameCanvas.centerY - 6 - 6, Font.loadingText, 0);
            graphics.drawLine(GameCanvas.centerX - 48 - 2, GameCanvas.centerY, GameCanvas.centerX + 48, GameCanvas.centerY);
            graphics.fillRect(GameCanvas.centerX - 48 - 3, GameCanvas.centerY + 1, 2, 2);
            graphics.fillRect(GameCanvas.centerX + 48, GameCanvas.centerY + 1, 2, 2);
            graphics.setColor(10452799);
            graphics.drawLine(GameCanvas.centerX - 48 - 2, GameCanvas.centerY + 4 + 1, GameCanvas.centerX + 48, GameCanvas.centerY + 4 + 1);
            graphics.fillRect(GameCanvas.centerX - 48 - 3, GameCanvas.centerY + 3, 2, 2);
            graphics.fillRect(GameCanvas.centerX + 48, GameCanvas.centerY + 3, 2, 2);
            final char[] hints = Font.waitText;
            Font.drawText(graphics, GameCanvas.centerX - Font.measureWidth(hints) / 2, GameCanvas.centerY + 50, hints, 0);
        }
        if (GameCanvas.loadFrame > 3) {
            graphics.setColor(0);
            graphics.fillRect(GameCanvas.centerX + 20, GameCanvas.centerY - 6 - 6, 18, 10);
            graphics.setColor(14663551);
            // Shows 0 to 3 dots cycling with the frame, after erasing the old ones with a black
            // box.
            Font.drawText(graphics, GameCanvas.centerX + 20, GameCanvas.centerY - 6 - 6, "...".substring(0, GameCanvas.loadFrame % 4).toCharArray(), 0);
            graphics.setColor(14655295);
            // Bar width is 95 * min(progress, progressMax) / progressMax, so progressMax must be
            // positive; 50 of 100 gives 47 pixels.
            graphics.fillRect(GameCanvas.centerX - 48, GameCanvas.centerY + 1 + 1, 95 * ((GameCanvas.progress < GameCanvas.progressMax) ? GameCanvas.progress : GameCanvas.progressMax) / GameCanvas.progressMax, 1);
            graphics.setColor(16777087);
            graphics.fillRect(GameCanvas.centerX - 48, GameCanvas.centerY + 2 + 1, 95 * ((GameCanvas.progress < GameCanvas.progressMax) ? GameCanvas.progress : GameCanvas.progressMax) / GameCanvas.progressMax, 1);
        }
        else if (GameCanvas.loadFrame < 3) {
            graphics.setColor(0);
            // Wipe: each frame fills 4-pixel black bands at a 12-pixel pitch, shifted 4 pixels per
            // frame, so frames 0, 1 and 2 together blacken the screen. The band count rounds up to
            // cover a partial last band.
            for (int bands = (GameCanvas.screenHeight + 11) / 12, i = 0; i < bands; ++i) {
                graphics.fillRect(0, i * 12 + GameCanvas.loadFrame * 4, GameCanvas.screenWidth, 4);
            }
        }
        ++GameCanvas.loadFrame;
    }

    public static final void beginLoad(final String message, final int progressMax) {
        Options.instance.setActiveRate();
        // When skipNext is set, the earlier progress and maximum stay and the wipe is skipped by
        // raising loadFrame to 3. Otherwise progress and the frame counter restart.
        if (GameCanvas.skipNext) {
            if (GameCanvas.loadFrame < 3) {
                GameCanvas.loadFrame = 3;
            }
            GameCanvas.skipNext = false;
        }
        else {
            GameCanvas.progressMax = progressMax;
            GameCanvas.progress = 0;
            GameCanvas.loadFrame = 0;
        }
    }

    public final void refresh() {
        this.repaint();
    }

    public final void setScreenHeight(final int screenHeight) {
        // A height of 350 or more is replaced by the canvas's real height, and smaller values are
        // taken as given. centerY is recomputed in either case.
        if (screenHeight >= 0 && screenHeight >= 350) {
            GameCanvas.screenHeight = this.getHeight();
        }
        else {
            GameCanvas.screenHeight = screenHeight;
        }
        GameCanvas.centerY = GameCanvas.screenHeight / 2;
    }

    public static final void loadStep() {
        ++GameCanvas.progress;
        // Pauses 50 ms on every sixth step (6, 12, 18, ...); an interrupt just ends the pause
        // early.
        if (GameCanvas.progress % 6 == 0) {
            try {
                Thread.sleep(50L);
            }
            catch (InterruptedException ex) {}
        }
    }

    static {
        GameCanvas.skipNext = false;
        GameCanvas.progress = 0;
        // Nonzero default, so the division in drawLoading has a divisor before any beginLoad sets
        // one.
        GameCanvas.progressMax = 100;
        GameCanvas.loadFrame = 0;
    }
}
