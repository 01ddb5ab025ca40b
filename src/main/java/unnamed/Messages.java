package unnamed;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The game's messages by number, read from "/<language>/msg": one "number=text" a line.
 */
public final class Messages {
    public static Messages instance;
    public String[] languages = { "en" };
    public int languageIndex = 0;
    private Hashtable texts = new Hashtable();

    public Messages(int language) throws IOException {
        this.languageIndex = language < this.languages.length ? language : 0;
        String data = new String(BinaryResource.read("/" + this.languages[this.languageIndex] + "/msg"), "UTF-8");
        int start = 0;
        while (start < data.length()) {
            int end = data.indexOf('\n', start);
            if (end < 0) {
                end = data.length();
            }
            String line = data.substring(start, end).trim();
            int equals = line.indexOf('=');
            if (equals > 0) {
                this.texts.put(new Integer(Integer.parseInt(line.substring(0, equals).trim())), line.substring(equals + 1));
            }
            start = end + 1;
        }
    }

    public final String get(int id) {
        String text = (String) this.texts.get(new Integer(id));
        return text == null ? "" : text;
    }
}
