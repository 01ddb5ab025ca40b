/*
 * Breaks text into lines no wider than maxWidth. fitLength counts how many characters fit within a
 * given number of lines, and wrapInto fills a Vector with the line strings. Both use the same
 * scan: it adds character widths until a newline or the width limit is reached, then backs up to
 * the last space, or cuts mid-word if there is none. Text under 64 characters with no newline that
 * already fits is taken whole.
 */
package unnamed;

import java.util.Vector;

public final class TextWrapper extends FontBase {
    /**
     * The constructor is private, so instances are made only through create.
     */
    private TextWrapper(String name, int color, int outline, boolean bold) {
        super(name, color, outline, bold);
    }

    public final int fitLength(String text, int maxWidth, int maxLineCount) {
        final int textLength = (text == null ? 0 : text.length());
        if (textLength == 0)
            return 0;

        final char[] raw = text.toCharArray();
        if (textLength < 64 && text.indexOf('\n') == -1 && measureLine(raw, 0, textLength) <= maxWidth) {
            return text.length();
        }

        // Marks where the next line starts; spaces after a newline are skipped.
        int lastBreak = 0;// 다음 줄의 시작 위치
        int offset = 0;
        while (maxLineCount > 0) {
            int spanStart = lastBreak;
            int spanLength = 1;
            int advance = 0;
            do {
                offset = spanStart + spanLength - 1;
                // Reaching the end of the text means all of it fits, so the full length is
                // returned.
                if (offset >= textLength)
                    return offset + 1;

                final char current = raw[offset];
                final int nextSum = advance + charWidth(current);
                if (current == '\n') {
                    lastBreak = offset + 1;
                    while (lastBreak < textLength && raw[lastBreak] == ' ')
                        lastBreak++;
                    break;
                }
                // Reaching maxWidth exactly also counts as overflow. Without a space the line is
                // cut before the overflowing character: with width 3 per letter and a limit of 10,
                // "abcdef" breaks after "abc".
                if (nextSum >= maxWidth) {
                    while (offset > spanStart && raw[offset] != ' ')
                        offset--;
                    if (raw[offset] == ' ') {
                        lastBreak = offset+1;
                    } else {
                        lastBreak = lastBreak + spanLength-1;
                        offset = lastBreak - 1;
                    }
                    break;
                }
                spanLength++;
                advance = nextSum;
            } while (true);
            // Each line used costs one from the budget, and the return value counts the characters
            // covered.
            maxLineCount--;
        }

        return offset + 1;
    }

    public final java.util.Vector wrapInto(java.util.Vector target, String text, int maxWidth) {
        // The caller's Vector is cleared and reused, and the same Vector is returned.
        target.removeAllElements();

        final int textLength = (text == null ? 0 : text.length());
        if (textLength == 0)
            return target;

        final char[] raw = text.toCharArray();
        if (textLength < 64 && text.indexOf('\n') == -1 && measureLine(raw, 0, textLength) <= maxWidth) {
            target.addElement(text);
            return target;
        }

        int lastBreak = 0;
        do {
            int spanStart = lastBreak;
            int offset = 0;
            int spanLength = 1;
            int advance = 0;
            do {
                offset = spanStart + spanLength - 1;
                if (offset >= textLength) {
                    if (spanStart < textLength)
                        target.addElement(new String(raw, spanStart, textLength - spanStart));
                    return target;
                }

                final char current = raw[offset];
                final int nextSum = advance + charWidth(current);
                if (current == '\n') {
                    lastBreak = offset + 1;
                    while (lastBreak < textLength && raw[lastBreak] == ' ')
                        lastBreak++;
                    // The newline character itself is left out of the line.
                    target.addElement(new String(raw, spanStart, offset - spanStart));
                    break;
                }
                if (nextSum >= maxWidth) {
                    while (offset > spanStart && raw[offset] != ' ')
                        offset--;
                    if (raw[offset] == ' ') {
                        lastBreak = offset+1;
                        // The line ends before the space and the next line starts after it.
                        target.addElement(new String(raw, spanStart, offset - spanStart));
                    } else {
                        lastBreak = lastBreak + spanLength-1;
                        target.addElement(new String(raw, spanStart, lastBreak - spanStart));
                    }
                    break;
                }
                spanLength++;
                advance = nextSum;
            } while (true);
        } while (true);
    }


    public static final FontBase create(String name, int color, int outline, boolean bold) {
        return new TextWrapper(name, color, outline, bold);
    }

    public static final FontBase create(String name, int color, boolean bold) {
        // An outline of -1 is passed when none is given.
        return create(name, color, -1, bold);
    }
}
