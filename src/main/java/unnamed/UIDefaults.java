/*
 * Builds the digit strips and status icons as images in code. Each digit strip is drawn from 3 by
 * 5 bit patterns scaled to its cell size, and each icon is a plain box made by `Resources.box`.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/** Digits and icons of the status screens. The art is a placeholder: digits as dots, icons as boxes. */
public final class UIDefaults {
    public static Image digitsSmall;
    public static Image digitsMedium;
    public static Image digitsMediumRed;
    public static Image digitsLarge;
    public static Image digitsLargeRed;
    public static Image iconSlash;
    public static Image iconEnergy;
    public static Image iconHealth;
    public static Image iconEffect;
    public static Image iconExperience;
    public static Image iconNextLevel;
    public static Image iconLevel;
    public static Image iconSmall;

    public static final void load() {
        digitsSmall = digits(5, 7, 0xFFFFFF);
        digitsMedium = digits(7, 9, 0xFFFFFF);
        digitsMediumRed = digits(7, 9, 0xFF7F7F);
        digitsLarge = digits(9, 14, 0xFFFF7F);
        digitsLargeRed = digits(9, 14, 0xFF3F3F);
        iconSlash = digitStrip("/", 5, 7, 0xFFFFFF);
        iconEnergy = Resources.box(10, 8, 0x3F7FDF);
        iconHealth = Resources.box(10, 8, 0xDF3F3F);
        iconEffect = Resources.box(16, 12, 0xDFBF7F);
        iconExperience = Resources.box(14, 8, 0xDFDF3F);
        iconNextLevel = Resources.box(14, 8, 0xDFDF3F);
        iconLevel = Resources.box(14, 8, 0xDFBF7F);
        iconSmall = Resources.box(6, 6, 0xFFDF3F);
    }

    // A strip of the ten digits, each in a cell of the given size, as GameCanvas.drawDigits reads it
    private static final Image digits(int cellWidth, int cellHeight, int color) {
        return digitStrip("0123456789", cellWidth, cellHeight, color);
    }

    // Digits 0-9 and '/' as 3 x 5 dots, a row of three bits a line from the top
    private static final short[] glyphs = { 0x7B6F, 0x2492, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF, 0x12A4 };

    private static final Image digitStrip(String chars, int cellWidth, int cellHeight, int color) {
        int width = cellWidth * chars.length();
        // Finds the largest whole scale at which the 3 by 5 glyph fits in the cell with at least
        // one pixel to spare, never less than 1. A 9 by 14 cell gives min(8/3, 13/5) = 2, so each
        // glyph is 6 by 10 pixels; a 7 by 9 cell gives min(2, 1) = 1.
        int scale = Math.max(1, Math.min((cellWidth - 1) / 3, (cellHeight - 1) / 5));
        int[] rgb = new int[width * cellHeight];
        for (int i = 0; i < chars.length(); i++) {
            char c = chars.charAt(i);
            // Only digits and '/' are expected; '/' maps to the eleventh pattern, and any digit
            // maps to its own value.
            int glyph = glyphs[c == '/' ? 10 : c - '0'];
            for (int dot = 0; dot < 15; dot++) {
                // Bit 14 is the top-left dot and bit 0 the bottom-right. Dot % 3 gives the column
                // and dot / 3 gives the row.
                if ((glyph >> (14 - dot) & 1) == 0) {
                    continue;
                }
                for (int dy = 0; dy < scale; dy++) {
                    for (int dx = 0; dx < scale; dx++) {
                        int x = i * cellWidth + (dot % 3) * scale + dx;
                        int y = (dot / 3) * scale + dy;
                        // Lit pixels are fully opaque. Pixels left at 0 have zero alpha, so they
                        // stay transparent because `createRGBImage` is called with alpha
                        // processing on.
                        rgb[y * width + x] = 0xFF000000 | color;
                    }
                }
            }
        }
        return Image.createRGBImage(rgb, width, cellHeight, true);
    }
}
