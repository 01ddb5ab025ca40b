package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * A table of texts read from a resource: one entry a line (UTF-8), ';' standing for a line break.
 */
public final class BinaryResource {
    private char[][] entries;

    public BinaryResource(String path) throws IOException {
        Vector lines = readLines(path);
        this.entries = new char[lines.size()][];
        for (int i = 0; i < this.entries.length; i++) {
            // ';' turns into a line break, so one entry can hold several lines while the file
            // keeps one entry a line.
            this.entries[i] = ((String) lines.elementAt(i)).replace(';', '\n').toCharArray();
        }
    }

    /** The lines of a text resource of the MIDlet jar (UTF-8), without their line ends. */
    public static final Vector readLines(String path) throws IOException {
        String text = new String(read(path), "UTF-8");
        Vector lines = new Vector();
        int start = 0;
        // With "<=" a text ending in '\n' yields a last empty line, and an empty text yields one
        // empty line. There is always at least one line.
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end);
            // Strips the CR of CRLF line ends.
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            lines.addElement(line);
            start = end + 1;
        }
        return lines;
    }

    /** Bytes of a resource of the MIDlet jar. */
    public static final byte[] read(String path) throws IOException {
        InputStream in = BinaryResource.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when reading throws.
            in.close();
        }
    }

    /**
     * The index must be below the number of lines read, or the array access throws.
     */
    public final char[] get(int index) {
        return this.entries[index];
    }
}
