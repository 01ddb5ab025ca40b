package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A one-colour font, with an optional outline colour, drawn with the phone's own font.
 * The name ("fonts/small", "fonts/big") chooses its size.
 */
public class FontBase {
    private final javax.microedition.lcdui.Font face;
    private final int color;
    private final int outline;
    public int lineHeight;
    public int spacing;
    public boolean loaded;
    // When false the outline is left out, for long pages of text
    public boolean enabled = true;

    /**
     * Only the name's ending "big" is read, to pick the size. The big flag picks bold.
     */
    public FontBase(String name, int color, int outline, boolean big) {
        this.face = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL,
                big ? javax.microedition.lcdui.Font.STYLE_BOLD : javax.microedition.lcdui.Font.STYLE_PLAIN,
                name.endsWith("big") ? javax.microedition.lcdui.Font.SIZE_MEDIUM : javax.microedition.lcdui.Font.SIZE_SMALL);
        this.color = color;
        this.outline = outline;
        this.spacing = 2;
        // The line height comes from the phone's font, so it differs between devices.
        this.lineHeight = this.face.getHeight();
    }

    public final int charWidth(char c) {
        return this.face.charWidth(c);
    }

    public final int stringWidth(String text) {
        return this.face.stringWidth(text);
    }

    public final int measureLine(char[] chars, int offset, int length) {
        return this.face.charsWidth(chars, offset, length);
    }

    /** Height of the given lines, each followed by the spacing. */
    public final int measureLines(Vector lines) {
        // Spacing is counted after the last line too: 3 lines of height 12 with spacing 2 give 42.
        return lines.size() * (this.lineHeight + this.spacing);
    }

    /** Draws the characters and returns their width. */
    public final int drawChars(Graphics g, char[] chars, int x, int y, int anchor) {
        // The returned width covers the whole array, with no outline added.
        this.drawString(g, new String(chars), x, y, anchor);
        return this.face.charsWidth(chars, 0, chars.length);
    }

    public final void drawString(Graphics g, String text, int offset, int length, int x, int y, int anchor) {
        // offset and length select a substring, so they must lie within the text.
        this.drawString(g, text.substring(offset, offset + length), x, y, anchor);
    }

    public final void drawString(Graphics g, String text, int x, int y, int anchor) {
        // Graphics.drawString rejects an anchor that names only one axis, so a missing part is
        // filled in.
        if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) {
            anchor |= Graphics.TOP;
        }
        if ((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0) {
            anchor |= Graphics.LEFT;
        }
        g.setFont(this.face);
        // A negative outline colour means no outline. Four copies shifted one pixel each way draw
        // it, before the text so the text lies on top.
        if (this.outline >= 0 && this.enabled) {
            g.setColor(this.outline);
            g.drawString(text, x - 1, y, anchor);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x, y - 1, anchor);
            g.drawString(text, x, y + 1, anchor);
        }
        g.setColor(this.color);
        g.drawString(text, x, y, anchor);
    }

    /** Draws the lines one under the other while they fit above maxY; returns the height used. */
    public final int drawLines(Graphics g, Vector lines, int x, int y, int maxY, int anchor) {
        int top = y;
        // A line is drawn only if its full height fits above maxY. The spacing below it need not
        // fit.
        for (int i = 0; i < lines.size() && y + this.lineHeight <= maxY; i++) {
            this.drawString(g, (String) lines.elementAt(i), x, y, anchor);
            y += this.lineHeight + this.spacing;
        }
        // The height includes the spacing after each drawn line.
        return y - top;
    }
}
