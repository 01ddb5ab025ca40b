package unnamed;

import java.io.IOException;

/** The language the texts are read in; the settings keep its number. */
public final class Levels {
    /**
     * The number is kept even when select fails, because select sets it before reading the texts.
     */
    public static int current = 0;

    /** Reads the texts of the current language and makes the fonts. */
    public static final void init() {
        try {
            // Catching here keeps startup going when the language has no texts; the texts and
            // fonts made earlier stay in use.
            select(current);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static final void select(int language) {
        current = language;
        try {
            Messages messages = new Messages(language);
            // Replaced only after the constructor has read the whole file.
            Messages.instance = messages;
            Font.loadFonts();
            Font.loadStrings(messages);
        } catch (IOException e) {
            throw new IllegalStateException("no texts for language " + language);
        }
    }
}
