package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Digits and icons of the status screens. The art is a placeholder drawn with the phone's font. */
public final class UIDefaults {
    public static BinaryResource resources;
    public static Image digitsSmall;
    public static Image digitsA;
    public static Image digitsB;
    public static Image digitsC;
    public static Image digitsD;
    public static Image iconSlash;
    public static Image iconAttack;
    public static Image iconCoin;
    public static Image iconEffect;
    public static Image iconEnergy;
    public static Image iconHealth;
    public static Image iconLevel;
    public static Image iconSmall;

    public static final void load() {
        digitsSmall = digits(5, 7, 0xFFFFFF);
        digitsA = digits(7, 9, 0xFFFFFF);
        digitsB = digits(7, 9, 0xFF7F7F);
        digitsC = digits(9, 14, 0xFFFF7F);
        digitsD = digits(9, 14, 0xFF3F3F);
        iconSlash = digitStrip("/", 5, 7, 0xFFFFFF);
        iconAttack = Resources.box(10, 8, 0x3F7FDF);
        iconCoin = Resources.box(10, 8, 0xDF3F3F);
        iconEffect = Resources.box(16, 12, 0xDFBF7F);
        iconEnergy = Resources.box(14, 8, 0xDFDF3F);
        iconHealth = Resources.box(14, 8, 0xDFDF3F);
        iconLevel = Resources.box(14, 8, 0xDFBF7F);
        iconSmall = Resources.box(6, 6, 0xFFDF3F);
    }

    // A strip of the ten digits, each in a cell of the given size, as GameCanvas.drawDigits reads it
    private static final Image digits(int cellWidth, int cellHeight, int color) {
        return digitStrip("0123456789", cellWidth, cellHeight, color);
    }

    private static final Image digitStrip(String chars, int cellWidth, int cellHeight, int color) {
        int width = cellWidth * chars.length();
        Image image = Image.createImage(width, cellHeight);
        Graphics g = image.getGraphics();
        g.setFont(javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_MONOSPACE,
                javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_SMALL));
        int[] rgb = new int[width * cellHeight];
        g.setColor(0);
        g.fillRect(0, 0, width, cellHeight);
        g.setColor(color);
        for (int i = 0; i < chars.length(); i++) {
            g.drawChar(chars.charAt(i), i * cellWidth + cellWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
        }
        image.getRGB(rgb, 0, width, 0, 0, width, cellHeight);
        for (int i = 0; i < rgb.length; i++) {
            // the black ground becomes transparent
            rgb[i] = (rgb[i] & 0xFFFFFF) == 0 ? 0 : rgb[i];
        }
        return Image.createRGBImage(rgb, width, cellHeight, true);
    }
}
