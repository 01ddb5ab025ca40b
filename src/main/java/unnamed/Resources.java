package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Images, text tables, sprite records and data of the game.
 * <p>
 * The art of this edition is a blank placeholder: every image is a plain box of its size, and a
 * sprite record is {frame count, width, height, colour index}, drawn by {@link GameScreen#drawFrame}.
 */
public final class Resources {
    // Text tables
    public static BinaryResource texts;
    public static BinaryResource labels;
    public static BinaryResource menuTexts;
    public static BinaryResource characterText;
    public static BinaryResource skillText;
    public static BinaryResource heroTexts;

    // Images
    public static Image arrowUp;
    public static Image arrowDown;
    public static Image arrowLeft;
    public static Image arrowRight;
    public static Image arrowIcon;
    public static Image baseImage;
    public static Image countIcon;
    public static Image cornerIcon;
    public static Image equippedMark;
    public static Image flashImage;
    public static Image levelIcon;
    public static Image maxPointsIcon;
    public static Image pointsIcon;
    public static Image selectIcon;
    public static Image shadow;
    public static Image shieldImage;
    public static Image statIcon;
    public static Image valueIcon;
    public static Image[] blockImages;
    public static Image[] hitImages;
    public static Image[] missImages;
    public static Image[] healImages;
    public static Image[] characterIcons;
    public static Image[][] characterPortraits;
    public static Image[] emptySlotImages;
    public static Image[] frameParts;
    public static Image[] itemIcons;
    public static Image[] typeIcons;
    public static Image[] levelImages;
    public static Image[] mobFrames;
    public static Image[] skillIcons;
    public static Image[] splashImages;
    public static Image[] tabIcons;
    public static Object[] imageTable;

    // Sprite records: creatures by data index (12 a creature: idle, walk, strike by direction;
    // 16 for the larger creatures: idle, walk, fall, strike), the hero's nine layers of each
    // frame group and direction, and effects
    public static Object[] frameData = new Object[12 * 16];
    public static Object[] altFrameData = new Object[16 * 16];
    public static Object[] frames = new Object[11 * 36];
    public static Object[] effectFrames = new Object[16];
    public static Object[] deathFrames = new Object[4];
    public static Object[] projectileFrames = new Object[3];
    public static Object[] abilityFrames = new Object[12];
    public static Object[] data = new Object[4];
    public static byte[] labelFrames;
    // Frames of the idle and walking animations of each kind of townsfolk
    public static byte[] townsfolkIdleFrames = { 2, 2, 2, 2 };
    public static byte[] townsfolkWalkFrames = { 4, 4, 4, 4 };

    private static boolean loaded;
    private static byte[] itemTable;

    /** Loads everything the title and play need; each step moves the loading bar on. */
    public static final void load() throws IOException {
        // Runs once until unload clears loaded. unload then causes everything to be built again.
        if (loaded) {
            return;
        }
        texts = new BinaryResource("/txt/texts");
        labels = new BinaryResource("/txt/labels");
        menuTexts = new BinaryResource("/txt/menu");
        characterText = new BinaryResource("/txt/chars");
        skillText = new BinaryResource("/txt/skills");
        heroTexts = new BinaryResource("/txt/heroes");
        UIDefaults.load();
        Item.unappraisedNames = new BinaryResource("/txt/unknown");
        Card.names = new BinaryResource("/txt/gems");
        // One of the three steps of the loading bar. Adding or removing a call changes how far the
        // bar goes.
        GameCanvas.loadStep();

        arrowUp = box(7, 4, 0xFFFFFF);
        // These pairs share one image object.
        arrowDown = arrowUp;
        arrowLeft = box(4, 7, 0xFFFFFF);
        arrowRight = arrowLeft;
        arrowIcon = box(5, 5, 0xFFFFFF);
        baseImage = box(16, 4, 0x3F3F3F);
        countIcon = box(8, 8, 0xDFBF7F);
        cornerIcon = box(16, 16, 0x9F7F3F);
        equippedMark = box(6, 6, 0x3FDF3F);
        flashImage = box(16, 16, 0xFFFFDF);
        levelIcon = box(14, 7, 0xDFBF7F);
        maxPointsIcon = box(14, 7, 0xDFBF7F);
        pointsIcon = box(14, 7, 0xDFBF7F);
        selectIcon = box(14, 7, 0xDFBF7F);
        shadow = box(12, 4, 0x1F1F1F);
        shieldImage = box(20, 8, 0xDFDFDF);
        statIcon = box(6, 6, 0xDFBF7F);
        valueIcon = box(7, 7, 0xDFDF3F);
        blockImages = boxes(3, 14, 14, 0x9F9FDF);
        hitImages = boxes(3, 14, 14, 0xFFDF7F);
        missImages = boxes(3, 14, 14, 0xDFDFDF);
        healImages = boxes(12, 12, 12, 0x7FDF7F);
        characterIcons = boxes(6, 16, 16, 0x7FBFFF);
        characterPortraits = new Image[3][];
        for (int i = 0; i < 3; i++) {
            // Two images for each of the three portraits.
            characterPortraits[i] = new Image[] { box(20, 20, 0x7FBFFF), box(20, 20, 0xFFFFFF) };
        }
        emptySlotImages = boxes(5, 16, 16, 0x5F3F3F);
        // All 21 parts start as one shared 12 x 12 box. Only the listed indices get their own
        // wider or taller box.
        frameParts = boxes(21, 12, 12, 0x9F7F3F);
        frameParts[1] = frameParts[4] = frameParts[7] = frameParts[12] = box(32, 12, 0x9F7F3F);
        frameParts[9] = frameParts[10] = box(12, 24, 0x9F7F3F);
        frameParts[14] = frameParts[16] = frameParts[18] = box(128, 16, 0x5F3F3F);
        itemIcons = boxes(24, 14, 14, 0xDFBF7F);
        // The same array object, so changing an entry of one changes the other.
        typeIcons = itemIcons;
        levelImages = boxes(6, 24, 32, 0xBF9F7F);
        mobFrames = boxes(6, 16, 24, 0xBFBF7F);
        skillIcons = boxes(24, 14, 14, 0x7FBFFF);
        splashImages = boxes(5, 60, 40, 0xBF9F7F);
        tabIcons = boxes(6, 12, 12, 0xDFBF7F);
        // Only slot 12 is filled; slots 0-11 stay null.
        imageTable = new Object[13];
        imageTable[12] = boxes(10, 8, 8, 0xFFDF7F);
        GameCanvas.loadStep();

        for (int dir = 0; dir < 4; dir++) {
            // The hero: layer 0 of each frame group and direction is his figure
            for (int group = 0; group < 11; group++) {
                // Only layer 0 is set; layers 1-8 stay null. The highest index is 10 * 36 + 3 * 9
                // = 387, within the 396 slots. Group 1 has four frames, and group 2 is 8 high.
                frames[group * 36 + dir * 9] = sprite(group == 1 ? 4 : 2, 12, group == 2 ? 8 : 18, 7);
            }
        }
        for (int i = 0; i < effectFrames.length; i++) {
            effectFrames[i] = sprite(3, 10, 10, 5);
        }
        for (int i = 0; i < deathFrames.length; i++) {
            deathFrames[i] = sprite(4, 16, 8, 6);
        }
        for (int i = 0; i < projectileFrames.length; i++) {
            projectileFrames[i] = sprite(3, 8, 8, 3);
        }
        for (int mode = 0; mode < 3; mode++) {
            for (int dir = 0; dir < 4; dir++) {
                // the leap (mode 1) strikes on frame 11
                abilityFrames[mode * 4 + dir] = sprite(12 + mode * 4, 24, 28, 4);
            }
        }
        for (int i = 0; i < data.length; i++) {
            data[i] = sprite(6, 10, 10, 5);
        }
        labelFrames = sprite(9, 30, 8, 7);
        // loadItemData works only after this has run.
        itemTable = BinaryResource.read("/itm/items");
        GameCanvas.loadStep();
        loaded = true;
    }

    /** Sprite records of the creature with the given data index and look: colour, size, strike length. */
    public static final void loadCreature(byte index, boolean large, int color, int size, int strike) {
        for (int dir = 0; dir < 4; dir++) {
            if (large) {
                // Index creature * 16 + group * 4 + direction; the groups are idle, walk, fall,
                // strike. The fall is half as high.
                altFrameData[index * 16 + dir] = sprite(2, size, size + 4, color);
                // six frames of walking: the Attacker moves on the fifth
                altFrameData[index * 16 + 4 + dir] = sprite(6, size, size + 4, color);
                altFrameData[index * 16 + 8 + dir] = sprite(6, size, size / 2, color);
                altFrameData[index * 16 + 12 + dir] = sprite(strike, size, size + 8, color);
            } else {
                frameData[index * 12 + dir] = sprite(2, size, size, color);
                frameData[index * 12 + 4 + dir] = sprite(4, size, size, color);
                frameData[index * 12 + 8 + dir] = sprite(strike, size, size + 2, color);
            }
        }
    }

    public static final byte[] sprite(int count, int width, int height, int color) {
        // Each value is cast to a byte, so a width of 128 would be stored as -128.
        return new byte[] { (byte) count, (byte) width, (byte) height, (byte) color };
    }

    /** A placeholder image: a plain box of the given size and colour. */
    public static final Image box(int width, int height, int color) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        return image;
    }

    /**
     * Every slot holds the same image.
     */
    private static final Image[] boxes(int count, int width, int height, int color) {
        Image[] images = new Image[count];
        Image image = box(width, height, color);
        for (int i = 0; i < count; i++) {
            images[i] = image;
        }
        return images;
    }

    /** Record of an item: the bytes from its subtype on, so that its fields start at index 1. */
    public static final byte[] loadItemData(byte type, byte subtype) {
        // Each record is a length byte, then type, subtype and fields. The length counts the bytes
        // after it. With length 5 at i = 0, the type is at 1 and the subtype at 2. The record
        // copies bytes 2-5, and the next record starts at 6.
        int i = 0;
        while (i < itemTable.length) {
            int length = itemTable[i];
            if (itemTable[i + 1] == type && itemTable[i + 2] == subtype) {
                byte[] record = new byte[length - 1];
                System.arraycopy(itemTable, i + 2, record, 0, record.length);
                return record;
            }
            i += length + 1;
        }
        throw new IllegalArgumentException("no item " + type + "/" + subtype);
    }

    /** The items the shop sells: one record after another, each led by its length. */
    public static final byte[] loadShopTable() {
        return loadBytes("/itm/shop");
    }

    public static final byte[] loadBytes(String path) {
        try {
            return BinaryResource.read(path);
        } catch (IOException e) {
            // The IOException becomes unchecked, keeping only its message.
            throw new IllegalStateException(e.getMessage());
        }
    }

    /** Gets the closing splash ready. */
    public static final void prepareSplash() {
        // logoY is set on every call. The images are made again only if unload dropped them.
        Config.logoY = GameCanvas.centerY;
        if (splashImages == null) {
            splashImages = boxes(5, 60, 40, 0xBF9F7F);
        }
    }

    /** Lets go of what only the title menu needs. */
    public static final void unload() {
        // The images that play uses stay loaded. Clearing loaded makes the next load build
        // everything again.
        characterPortraits = null;
        levelImages = null;
        splashImages = null;
        loaded = false;
    }
}
