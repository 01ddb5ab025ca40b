package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import rpg.GameMIDlet;

/**
 * Static text helper holding the localized strings filled by loadStrings, the bitmap font
 * wrappers, and the measuring, wrapping and drawing routines.
 */
public final class Font
{
    public static String creditsLabel;
    public static String authorLabel;
    public static char[] quitPrompt;
    public static char[] hintText;
    public static char[] optionsText;
    public static char[] menuSelectLabel;
    public static char[] menuBackLabel;
    public static char[] saveText;
    public static char[] loadText;
    public static char[] aboutText;
    public static char[] helpText;
    public static char[] visitLabel;
    public static char[] soundText;
    public static char[] vibrateText;
    public static char[][] menuLabels;
    public static char[] blankPadding;
    public static char[] pauseText;
    public static char[] extraText;
    public static char[] promptText;
    public static String footerText;
    public static char[] infoText;
    public static char[] bottomText;
    public static char[] gameOverText;
    public static char[] confirmText;
    public static String headerText;
    public static boolean bigFontMode;
    /**
     * Measuring, line height and wrapping use this font. Drawing instead picks a wrapper by the
     * canvas colour in fontForColor.
     */
    private static TextWrapper currentFont;
    public static TextWrapper smallFontDark;
    public static TextWrapper smallFontLight;
    public static TextWrapper smallFontOrange;
    public static TextWrapper bigFontDark;
    public static TextWrapper bigFontLight;
    public static TextWrapper bigFontActive;
    /**
     * Together with lastText this is a one-entry cache. splitLines rewraps only when the text
     * differs from lastText. The key is the text alone, not the width or font. Callers get this
     * same Vector back, and the next call with other text overwrites it.
     */
    public static Vector lineBuffer;
    public static String lastText;
    // Application properties read by the about screen
    public static final String versionProperty = "MIDlet-Version";
    public static final String infoUrlProperty = "MIDlet-Info-URL";
    // Soft key labels and short texts
    public static char[] selectLabel;
    public static char[] backLabel;
    public static char[] exitLabel;
    public static char[] confirmLabel;
    public static char[] changeLabel;
    public static char[] useLabel;
    public static char[] valueLabel;
    public static String hpLabel;
    public static char[] buyLabel;
    public static char[] sellLabel;
    public static char[] yesLabel;
    public static char[] noLabel;
    public static char[] okLabel;
    public static char[] closeLabel;
    public static char[] exitPrompt;
    public static char[] loadingText;
    public static char[] waitText;
    // Where the play screen behind an open menu is drawn
    public static int playX;
    public static int playY;

    public Font() {}

    /**
     * Draws the left and right soft key labels at the bottom of the screen.
     *
     * @param canvas the graphics context to draw into
     * @param leftLabel the label for the left soft key, or null for none
     * @param rightLabel the label for the right soft key, or null for none
     */
    public static final void drawSoftKeys(Graphics canvas, char[] leftLabel, char[] rightLabel) {
        // The clip is reset first so clipping left by earlier drawing cannot cut the labels.
        canvas.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The bar is lineHeight + 5 tall but its top is only barHeight − 3 above the bottom, so it
        // runs 3 px past the screen edge. With lineHeight 10 the top is at screenHeight − 12.
        int barHeight = lineHeight() + 5;
        if (leftLabel != null) {
            // Adds 1 px of padding each side; the text is drawn at x + 1.
            int width = measureWidth(leftLabel) + 2;
            int x = 0;
            int y = GameCanvas.screenHeight - barHeight + 3;
            canvas.setColor(0);
            canvas.fillRect(x, y, width, barHeight);
            canvas.setColor(16777215);
            drawText(canvas, x + 1, y + 1, leftLabel, 1);
        }
        if (rightLabel != null) {
            int width = measureWidth(rightLabel) + 2;
            int x = GameCanvas.screenWidth - width;
            int y = GameCanvas.screenHeight - barHeight + 3;
            canvas.setColor(0);
            canvas.fillRect(x, y, width, barHeight);
            canvas.setColor(16777215);
            drawText(canvas, x + 1, y + 1, rightLabel, 1);
        }
    }

    /**
     * Fills the entire screen with black.
     *
     * @param canvas the graphics context to draw into
     */
    public static final void clearScreen(Graphics canvas) {
        canvas.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        canvas.setColor(0);
        canvas.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Asks the platform to open the homepage URL and then quits the app.
     *
     * @param unusedUrl ignored parameter (the homepage URL is sourced from the {@link Config} class)
     */
    public static final void requestUrl(String unusedUrl) {
        try {
            // Any exception from the request is only printed; the app quits either way. The
            // argument is not used.
            GameMIDlet.instance.platformRequest(Config.linkUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GameMIDlet.instance.quit();
    }

    /**
     * Draws a single menu label in the big font, horizontally centred, in white for even indices and black for odd ones.
     *
     * @param canvas the graphics context to draw into
     * @param index the item index; half of it selects the label, its parity selects the color
     * @param unused ignored
     * @param y the vertical pixel coordinate where the menu item should be drawn
     */
    public static final void drawMenuItem(Graphics canvas, int index, int unused, int y) {
        int centerX = GameCanvas.screenWidth >> 1;
        setBigFont(true);
        // Indices 2k and 2k+1 draw the same label, white and black respectively; 5 gives label 2
        // in black. menuLabels has 7 entries, so valid indices are 0 to 13.
        int labelIndex = index >> 1;
        if (index % 2 == 0) {
            canvas.setColor(16777215);
        } else {
            canvas.setColor(0);
        }
        drawTextCentered(canvas, centerX, y + 4, menuLabels[labelIndex], 1);
        // This leaves the small font active whatever mode was set before the call.
        setBigFont(false);
    }

    /**
     * Switches the active font to either the large dark font or the small dark font.
     *
     * @param big {@code true} to use the large (big) font, {@code false} to use the small font
     */
    public static final void setBigFont(boolean big) {
        bigFontMode = big;
        if (bigFontMode) {
            currentFont = bigFontDark;
        } else {
            currentFont = smallFontDark;
        }
    }

    /**
     * Calculates a percentage value of an integer.
     *
     * @param value the base integer value to calculate the percentage from
     * @param percentValue the percentage to apply, expressed as an integer (e.g., 50 for 50%)
     * @return an integer representing value * percentValue / 100
     */
    public static final int percent(int value, int percentValue) {
        // Multiplying first keeps precision, and integer division truncates toward zero.
        // percent(7, 50) is 3. A product beyond the int range overflows.
        return value * percentValue / 100;
    }

    /**
     * Loads localized strings from the messages table into static string fields and menu labels.
     * Replaces semicolons with newline characters in the message text.
     *
     * @param messages the Messages instance providing access to localized strings
     */
    public static final void loadStrings(Messages messages) {
        // The credits label gets a trailing space. Every text is read through getText from
        // Messages.instance, not from the argument.
        creditsLabel = new StringBuffer().append(getText(3902)).append(" ").toString();
        authorLabel = getText(3903);
        quitPrompt = getText(3904).toCharArray();
        hintText = getText(3906).toCharArray();
        optionsText = getText(3907).toCharArray();
        menuSelectLabel = getText(3908).toCharArray();
        menuBackLabel = getText(3909).toCharArray();
        saveText = getText(3910).toCharArray();
        loadText = getText(3911).toCharArray();
        aboutText = getText(3912).toCharArray();
        helpText = getText(3913).toCharArray();
        visitLabel = getText(3914).toCharArray();
        soundText = getText(3915).toCharArray();
        vibrateText = getText(3916).toCharArray();
        // menuLabels is allocated with 7 slots in the static block, so it must not be replaced by
        // a shorter array.
        menuLabels[0] = getText(3920).toCharArray();
        menuLabels[1] = getText(3921).toCharArray();
        menuLabels[2] = getText(3922).toCharArray();
        menuLabels[3] = getText(3923).toCharArray();
        menuLabels[4] = getText(3924).toCharArray();
        menuLabels[5] = getText(3925).toCharArray();
        menuLabels[6] = getText(3926).toCharArray();
        gameOverText = getText(3932).toCharArray();
        pauseText = getText(3946).toCharArray();
        confirmText = getText(3947).toCharArray();
        headerText = getText(3948);
        footerText = getText(3949);
        infoText = getText(3950).toCharArray();
        selectLabel = getText(3951).toCharArray();
        backLabel = getText(3952).toCharArray();
        exitLabel = getText(3953).toCharArray();
        confirmLabel = getText(3954).toCharArray();
        changeLabel = getText(3955).toCharArray();
        useLabel = getText(3956).toCharArray();
        valueLabel = getText(3957).toCharArray();
        hpLabel = getText(3958);
        buyLabel = getText(3959).toCharArray();
        sellLabel = getText(3960).toCharArray();
        yesLabel = getText(3961).toCharArray();
        noLabel = getText(3962).toCharArray();
        okLabel = getText(3963).toCharArray();
        closeLabel = getText(3964).toCharArray();
        exitPrompt = getText(3965).toCharArray();
        loadingText = getText(3966).toCharArray();
        waitText = getText(3967).toCharArray();
    }

    /** Text of a data record as characters. */
    public static final char[] toChars(String text) {
        return text.toCharArray();
    }

    /** An application property of the MIDlet, or an empty string when it has none. */
    public static final String readProperty(String name) {
        String value = GameMIDlet.instance.getAppProperty(name);
        // A missing property comes back from getAppProperty as null and is turned into "".
        return value == null ? "" : value;
    }

    /** Darkens what is on the screen, so that a menu drawn next stands out. */
    public static final void drawBackground(Graphics canvas) {
        canvas.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        canvas.setColor(0);
        // Painting every second row black darkens the screen in stripes without needing alpha
        // blending.
        for (int y = 0; y < GameCanvas.screenHeight; y += 2) {
            canvas.drawLine(0, y, GameCanvas.screenWidth, y);
        }
    }

    /** Draws the play screen behind an open menu, moved by (x, y). */
    public static final void drawPlayBehind(Graphics canvas, int x, int y) {
        if (Game.board != null) {
            // The origin is moved back after drawing so later drawing uses the old origin. With no
            // board, neither the board nor the darkening is drawn.
            canvas.translate(x, y);
            Game.board.draw(canvas);
            canvas.translate(-x, -y);
            drawBackground(canvas);
        }
    }

    /**
     * Retrieves a localized string and converts semicolon characters into newlines.
     *
     * @param i the message index used to look up the localized string in the {@link Messages} instance
     * @return the localized string with ';' replaced by '\n'
     */
    public static final String getText(int i) {
        // In message texts, ';' marks a line break.
        return Messages.instance.get(i).replace(';', '\n');
    }

    /**
     * Returns the localized text for a message ID as a char array.
     *
     * @param key message identifier (string representation of an integer)
     * @return the localized text as a char array, or "2." followed by the exception text on failure
     */
    public static final char[] getTextChars(String key) {
        char[] chars;
        try {
            // The key is trimmed and parsed. Any exception, such as a bad number or a failed
            // lookup, gives "2." followed by the exception text instead of propagating.
            String text = Messages.instance.get(Integer.parseInt(key.trim())).replace(';', '\n');
            chars = text.toCharArray();
        } catch (Exception e) {
            chars = new StringBuffer().append("2.").append(e.toString()).toString().toCharArray();
        }
        return chars;
    }

    /**
     * Loads the bitmap fonts and caches them in the font wrapper objects.
     */
    public static final void loadFonts() {
        smallFontDark = (TextWrapper) TextWrapper.create("fonts/small", 0, false);
        smallFontLight = (TextWrapper) TextWrapper.create("fonts/small", 16777215, false);
        smallFontOrange = (TextWrapper) TextWrapper.create("fonts/small", 16746496, false);
        bigFontDark = (TextWrapper) TextWrapper.create("fonts/big", 0, 16777215, true);
        bigFontLight = (TextWrapper) TextWrapper.create("fonts/big", 16777215, 0, true);
        // bigFontActive is the same object as bigFontDark, so it needs no separate loading.
        bigFontActive = bigFontDark;
        smallFontDark.loaded = true;
        smallFontLight.loaded = true;
        smallFontOrange.loaded = true;
        bigFontDark.loaded = true;
        bigFontLight.loaded = true;
        bigFontActive.loaded = true;
        // loadFonts must run before any measuring or drawing, since every routine reads
        // currentFont or a wrapper set here.
        currentFont = smallFontDark;
    }

    /**
     * Returns the current font's line height in pixels.
     *
     * @return the line height of the currently active font
     */
    public static final int lineHeight() {
        return currentFont.lineHeight;
    }

    /**
     * Measures the pixel width of a character array rendered with the current font.
     *
     * @param chars the text to measure as a character array
     * @return the total width in pixels of the provided text
     */
    public static final int measureWidth(char[] chars) {
        return currentFont.stringWidth(charsToString(chars));
    }

    /**
     * Determines whether the given character is the semicolon control character used to request a line break.
     *
     * @param ch the character to test
     * @return {@code true} if {@code ch} is ';' (semicolon), {@code false} otherwise
     */
    private static final boolean isSemicolon(char ch) {
        return ch == ';';
    }

    /**
     * Scans from {@code start + offset}, skipping semicolons, and returns the length from {@code start}
     * up to and including the second non-semicolon character, or to the end of the array.
     *
     * @param chars the character array containing the text data
     * @param start the starting index within {@code chars}
     * @param offset additional offset relative to {@code start} to begin scanning
     * @return the number of characters counted from {@code start}
     */
    public static final int measureLine(char[] chars, int start, int offset) {
        // For example, "a;;bc" with start 0 and offset 0 skips the two ';' and stops at 'b',
        // returning 4.
        int i = start + offset;
        boolean semicolon = false;
        while (i < chars.length) {
            char c = chars[i];
            if (isSemicolon(c)) {
                i++;
            } else {
                if (semicolon == true) {
                    return i + 1 - start;
                }
                semicolon = true;
                i++;
            }
        }
        return chars.length - start;
    }

    /**
     * Passes the text from {@code offset} to its end to the current font's fitLength.
     *
     * @param text character array containing the text
     * @param offset starting index in {@code text}
     * @param maxWidth the wrap width
     * @param maxLines the most lines of a page
     * @return the value computed by the current font
     */
    public static final int pageLength(char[] text, int offset, int maxWidth, int maxLines) {
        // Everything from offset to the end is passed, so offset must not exceed the array length.
        String value = new String(text, offset, text.length - offset);
        return currentFont.fitLength(value, maxWidth, maxLines);
    }

    /**
     * Counts how many lines a string will occupy after wrapping at the specified width.
     *
     * @param text the text to be measured as a character array
     * @param maxWidth the maximum allowed pixel width of each line
     * @return the number of lines produced by wrapping the text
     */
    public static final int countLines(char[] text, int maxWidth) {
        String string = charsToString(text);
        Vector lines = splitLines(string, maxWidth);
        // This fills the shared line cache as a side effect.
        return lines.size();
    }

    /**
     * Measures the height of the text wrapped at {@code maxWidth} with the current font, less the font spacing.
     *
     * @param maxWidth the wrap width
     * @param index unused
     * @param text array of characters that form the text to measure
     * @param color unused
     * @param fontsize unused
     * @param align unused
     * @return the height of the wrapped text
     */
    public static final int wrappedHeight(int maxWidth, int index, char[] text, int color, int fontsize, int align) {
        String string = new String(text);
        return linesHeight(string, 0, 0, maxWidth);
    }

    /**
     * Returns the spacing value of the current font.
     *
     * @return spacing in pixels
     */
    private static int getSpacing() {
        return currentFont.spacing;
    }

    /**
     * Wraps the text and measures the height of the resulting lines with the current font, less the font spacing.
     *
     * @param text the string to measure
     * @param color unused
     * @param index unused
     * @param maxWidth the wrap width
     * @return the height of the wrapped lines, excluding the trailing spacing
     */
    private static int linesHeight(String text, int color, int index, int maxWidth) {
        Vector lines = splitLines(text, maxWidth);
        int totallength = currentFont.measureLines(lines);
        return totallength - getSpacing();
    }

    /**
     * Splits a string into wrapped lines, reusing the shared line buffer.
     *
     * @param text the string to wrap/split into lines
     * @param maxWidth the wrap width passed to the current font
     * @return the shared {@code Vector} containing the resulting lines as {@code String} objects
     */
    private static Vector splitLines(String text, int maxWidth) {
        if (!text.equals(lastText)) {
            lineBuffer.setSize(0);
            currentFont.wrapInto(lineBuffer, text, maxWidth);
            lastText = text;
        }
        return lineBuffer;
    }

    /**
     * Draws a single line of characters anchored at its top left, using the font matching the current color.
     *
     * @param canvas the graphics context to draw into
     * @param x the x coordinate of the anchor point
     * @param y the y coordinate of the anchor point
     * @param text the characters of the text to render
     * @param anchor ignored; the top-left anchor is always used
     * @return the value returned by the font's drawChars
     */
    public static final int drawText(Graphics canvas, int x, int y, char[] text, int anchor) {
        // The anchor argument is ignored. The font follows the canvas colour, so set the colour
        // before calling.
        FontBase font = fontForColor(canvas.getColor());
        return font.drawChars(canvas, text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Selects the FontBase instance for the currently active big or small font mode
     * and the requested color.
     *
     * @param color the desired draw color (e.g. 0 = black, 0xFFFFFF = white).
     * @return the FontBase used for rendering in the current mode and color.
     */
    private static FontBase fontForColor(int color) {
        FontBase result;
        if (bigFontMode) {
            // Only exact 0 and 0xFFFFFF match. Any other colour draws orange in small mode, and in
            // big mode draws with bigFontActive, which is the dark font.
            if (color == 0) {
                result = bigFontDark;
            } else if (color == 0xFFFFFF) {
                result = bigFontLight;
            } else {
                result = bigFontActive;
            }
        } else {
            if (color == 0) {
                result = smallFontDark;
            } else if (color == 0xFFFFFF) {
                result = smallFontLight;
            } else {
                result = smallFontOrange;
            }
        }
        return result;
    }

    /**
     * Draws a single line of characters horizontally centred on {@code centerX}, with its top at {@code y}.
     *
     * @param canvas the graphics context to draw into
     * @param centerX the x coordinate of the text's horizontal centre
     * @param y the y coordinate of the top of the text
     * @param text the characters to draw
     * @param unused ignored
     */
    public static final void drawTextCentered(Graphics canvas, int centerX, int y, char[] text, int unused) {
        FontBase font = fontForColor(canvas.getColor());
        font.drawChars(canvas, text, centerX, y, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Draws part of a text wrapped to the given width, anchored at the top left and limited to the screen height.
     *
     * @param canvas the graphics context to draw into
     * @param x the x coordinate of the left edge of the rendering area
     * @param y the y coordinate of the top edge of the rendering area
     * @param w the wrap width
     * @param h unused
     * @param charsToFit the character array containing the text to be rendered
     * @param offset the starting offset within charsToFit
     * @param maxlength unused
     * @param fitlength the number of characters to take, clamped to the end of the array
     */
    public static final void drawWrappedChars(Graphics canvas, int x, int y, int w, int h, char[] charsToFit, int offset, int maxlength, int fitlength) {
        canvas.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        FontBase font = fontForColor(canvas.getColor());
        String displayText;
        // Clamps the length so the substring stays inside the array. Length 20, offset 15 and
        // fitlength 10 takes 5 characters.
        if (offset + fitlength > charsToFit.length) {
            fitlength = charsToFit.length - offset;
        }
        displayText = new String(charsToFit, offset, fitlength);
        // Lines are drawn from the shared cache and limited to the screen height.
        font.drawLines(canvas, splitLines(displayText, w), x, y, GameCanvas.screenHeight, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws part of a text wrapped to the given width, horizontally centred on {@code x} and limited to the screen height.
     *
     * @param canvas the graphics context to draw into
     * @param x the x coordinate of the horizontal centre
     * @param y the y coordinate of the top edge of the rendering area
     * @param w the wrap width
     * @param h unused
     * @param charsToFit the character array containing the text to be rendered
     * @param offset the starting offset within charsToFit
     * @param maxlength unused
     * @param fitlength the number of characters to take, clamped to the end of the array
     */
    public static final void drawWrappedCentered(Graphics canvas, int x, int y, int w, int h, char[] charsToFit, int offset, int maxlength, int fitlength) {
        canvas.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        FontBase font = fontForColor(canvas.getColor());
        String displayText;
        if (offset + fitlength > charsToFit.length) {
            fitlength = charsToFit.length - offset;
        }
        displayText = new String(charsToFit, offset, fitlength);
        font.drawLines(canvas, splitLines(displayText, w), x, y, GameCanvas.screenHeight, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Draws up to three wrapped lines of the text from {@code offset}, showing only the first {@code fitlength}
     * characters. The color is reset to white only when the whole text was drawn.
     *
     * @param canvas the graphics context to draw into
     * @param x the x coordinate of the left edge of the rendering area
     * @param y the starting y coordinate for the first line
     * @param w the wrap width
     * @param h unused
     * @param charsToFit the character array containing the text to be rendered
     * @param offset the starting offset within charsToFit
     * @param maxlength unused
     * @param fitlength the number of characters to show
     */
    public static final void drawMultiLine(Graphics canvas, int x, int y, int w, int h, char[] charsToFit, int offset, int maxlength, int fitlength) {
        canvas.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        FontBase font = fontForColor(canvas.getColor());
        // fitlength counts characters across wrapped lines, plus one per break between lines. With
        // lines "abc" and "defg" and fitlength 5, the first line is drawn whole, 1 remains, and
        // only "d" of the second is drawn.
        String displayText = new String(charsToFit, offset, charsToFit.length - offset);
        Vector lines = splitLines(displayText, w);
        // At most three lines are drawn, each lineHeight + 2 below the previous one.
        int count = Math.min(lines.size(), 3);
        for (int i = 0; i < count; i++) {
            String line = (String) lines.elementAt(i);
            if (fitlength <= line.length()) {
                font.drawString(canvas, line, 0, fitlength, x, y, Graphics.TOP | Graphics.LEFT);
                return;
            }
            font.drawString(canvas, line, x, y, Graphics.TOP | Graphics.LEFT);
            fitlength -= line.length() + 1;
            // Lines advance by the current font's height, not by the height of the colour-chosen
            // font drawing them.
            y += currentFont.lineHeight + 2;
        }
        // This is reached only when fitlength outlasts the drawn lines; an early return leaves the
        // colour unchanged.
        canvas.setColor(16777215);
    }

    /**
     * Draws the text wrapped to the given width, limited to the screen height.
     *
     * @param canvas the graphics context to draw into
     * @param x the x coordinate of the anchor point
     * @param y the starting y coordinate for rendering lines
     * @param w the wrap width
     * @param h unused
     * @param text the character array containing the text to be rendered
     * @param anchor the anchor passed to the font
     * @return the value returned by the font's drawLines
     */
    public static final int drawTextAt(Graphics canvas, int x, int y, int w, int h, char[] text, int anchor) {
        canvas.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        FontBase font = fontForColor(canvas.getColor());
        Vector lines = splitLines(charsToString(text), w);
        return font.drawLines(canvas, lines, x, y, GameCanvas.screenHeight, anchor);
    }

    /**
     * Draws the text wrapped to the given width, anchored at the top left.
     *
     * @param canvas the graphics context to draw into
     * @param x the x coordinate of the left edge of the rendering area
     * @param y the starting y coordinate for rendering lines
     * @param w the wrap width
     * @param h unused
     * @param text the character array containing the text to be rendered
     * @return the value returned by the font's drawLines
     */
    public static final int drawWrapped(Graphics canvas, int x, int y, int w, int h, char[] text) {
        return drawTextAt(canvas, x, y, w, h, text, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Converts a character array into a String.
     *
     * @param chars the characters to convert
     * @return a String representation of the provided characters
     */
    public static final String charsToString(char[] chars) {
        return new String(chars);
    }

    /**
     * Returns a new string with every occurrence of a substring replaced by another substring.
     *
     * @param source the original string to operate on
     * @param oldString the substring to replace
     * @param newString the replacement substring
     * @return a new String with all occurrences of {@code oldString} replaced by {@code newString}
     */
    public static final String replaceAll(String source, String oldString, String newString) {
        String result = source;
        int from = 0;
        for (;;) {
            int index = result.indexOf(oldString, from);
            // An empty oldString stops at once. Otherwise indexOf would match it at every position
            // and the loop would never advance.
            if (index < 0 || oldString.length() == 0) break;
            String begin = result.substring(0, index);
            String end = result.substring(index + oldString.length());
            result = new StringBuffer().append(begin).append(newString).append(end).toString();
            // Scanning resumes after the inserted text, so replacements are not rescanned.
            // Replacing "a" with "aa" in "aa" gives "aaaa".
            from = index + newString.length();
        }
        return result;
    }

    /**
     * Loads an image from the current language resource path.
     *
     * @param name the filename of the image resource (relative to the language-specific folder)
     * @return the loaded {@link Image}
     * @throws IOException if the resource cannot be loaded
     */
    public static final Image loadImage(String name) throws IOException {
        // The resource path is "/" + language folder + "/" + name. languageIndex must be within
        // the languages array.
        String resourceName = new StringBuffer().append("/").append(Messages.instance.languages[Messages.instance.languageIndex]).append("/").append(name).toString();
        return Image.createImage(resourceName);
    }

    static {
        menuLabels = new char[7][];
        blankPadding = "               ".toCharArray();
        pauseText = null;
        extraText = null;
        promptText = null;
        footerText = null;
        infoText = null;
        bottomText = null;
        confirmText = null;
        headerText = null;
        bigFontMode = false;
        lineBuffer = new Vector();
        lastText = "";
    }
}
