/*
 * Builds a table from message number to text for one language, read from a resource file of
 * "number=text" lines. `get` looks a number up and returns an empty string for any number the file
 * lacks.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The game's messages by number, read from "/<language>/msg": one "number=text" a line.
 */
public final class Messages {
    public static Messages instance;
    public String[] languages = { "en" };
    public int languageIndex = 0;
    private Hashtable texts = new Hashtable();

    public Messages(int language) throws IOException {
        // A language number at or past the end of the list falls back to index 0.
        this.languageIndex = language < this.languages.length ? language : 0;
        Vector lines = BinaryResource.readLines("/" + this.languages[this.languageIndex] + "/msg");
        for (int i = 0; i < lines.size(); i++) {
            String line = ((String) lines.elementAt(i)).trim();
            int equals = line.indexOf('=');
            // Lines with no '=' or starting with '=' are skipped. A key that is not a number
            // throws `NumberFormatException` out of the constructor, and a repeated number keeps
            // its last text. For example, "12 = Hi" stores " Hi" under 12, keeping the space after
            // '='.
            if (equals > 0) {
                this.texts.put(new Integer(Integer.parseInt(line.substring(0, equals).trim())), line.substring(equals + 1));
            }
        }
    }

    public final String get(int id) {
        String text = (String) this.texts.get(new Integer(id));
        // Callers get "" rather than null for an unknown id.
        return text == null ? "" : text;
    }
}
