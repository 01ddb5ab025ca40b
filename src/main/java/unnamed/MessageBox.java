/*
 * A modal dialog whose kind sets its default soft keys, its height and its key handling. Kinds 1
 * and 11 close on fire; kinds 2, 6 and 12 report choice 0 on fire or 99 on key -8; list kinds 3,
 * 4, 5 and 8 move a cursor and report its index. The constructor joins the non-empty lines into
 * one wrapped text and sizes the box from it or from each line. paintContent draws a box 80% of
 * screen width centred on screen, then the kind's content and soft keys, and results go to the
 * parent through closeWith.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MessageBox extends PagedMenu {
    private byte kind;
    private Object[] lines;
    private char[] text;
    private int boxHeight;
    private char[] leftLabel;
    private char[] rightLabel;

    public MessageBox(PagedMenu parent, byte kind, byte itemCount, Object[] lines, char[] leftLabel,
            char[] rightLabel) {
        super(parent, itemCount);

        this.kind = kind;
        // Empty lines are left out and a newline follows every line except the last index, so
        // lines a, b and an empty third give the text "a\nb\n".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            char[] chars = (char[]) lines[i];

            if (chars.length > 0) {
                sb.append(chars);
                if (i != lines.length - 1) {
                    sb.append('\n');
                }
            }
        }
        text = sb.toString().toCharArray();
        this.lines = lines;

        // Caller labels win; the defaults are yes/no for kinds 2 and 12, ok only for 1 and 11,
        // none for 9, and ok/close for all others.
        if (kind == 2 || kind == 12) {
            if (leftLabel == null) {
                leftLabel = Font.yesLabel;
            }

            if (rightLabel == null) {
                rightLabel = Font.noLabel;
            }
        } else if (kind == 1 || kind == 11) {
            if (leftLabel == null) {
                leftLabel = Font.okLabel;
            }
        } else if (kind != 9) {
            if (leftLabel == null) {
                leftLabel = Font.okLabel;
            }

            if (rightLabel == null) {
                rightLabel = Font.closeLabel;
            }
        }

        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;

        // Height is the wrapped text height plus padding, wrapped to 80% of screen width minus 10
        // px, the same width paintContent draws with.
        switch (kind) {
        case 2:
        case 6:
            boxHeight = 8 + Font.wrappedHeight(Font.percent(GameCanvas.screenWidth, 80) - 10,
                    1, text, 0, 0, text.length);
            break;
        case 3:
        case 4:
        case 5:
        // The list kinds start from 12 px of padding and add each line's height plus a 3 px gap,
        // the same step paintContent uses.
        case 8:
            boxHeight = 6 + 6;
            int n = 0;

            while (n < this.lines.length) {
                char[] chars = (char[]) this.lines[n];
                boxHeight += (3 + Font.wrappedHeight(Font.percent(GameCanvas.screenWidth, 80)
                        - 10, 1, chars, 0, 0, chars.length));
                n++;
            }
            break;
        case 11:
        case 12:
            boxHeight = 8 + Font.wrappedHeight(Font.percent(GameCanvas.screenWidth, 80) - 10,
                    1, text, 0, 0, text.length);
            break;
        default:
            boxHeight = 11 + 11 + Font.wrappedHeight(Font.percent(GameCanvas.screenWidth, 80)
                    - 10, 1, text, 0, 0, text.length);
        }

        // Kind 6 opens with the cursor on index 1.
        if (kind == 6) {
            cursor = 1;
        }
    }

    public final boolean keyPressed(int action, int keyCode) {
        if (dispatchKey(action, keyCode)) {
            return true;
        }

        // Keys that no case handles still fall through to the final return of true, so the dialog
        // swallows them.
        switch (this.kind) {
        case 1:
        case 11:
            if (keyCode != Canvas.KEY_NUM5 && action != Canvas.FIRE) {
                break;
            }
            parent.closeWith(kind, (byte) 0);
            return true;
        case 2:
        case 6:
        case 12:
            if (keyCode == Canvas.KEY_NUM5 || action == Canvas.FIRE) {
                parent.closeWith(kind, (byte) 0);
                return true;
            }
            if (keyCode == -8) {
                // Choice 99 tells the parent the dialog was cancelled.
                parent.closeWith(kind, (byte) 99);
            }
            break;
        case 3:
        case 4:
        case 5:
        case 8:
            if (handleUpDown(action, keyCode)) {
                return true;
            }

            if (keyCode != Canvas.KEY_NUM5 && action != Canvas.FIRE) {
                if (keyCode == -8) {
                    parent.closeWith(kind, (byte) 99);
                }
                break;
            }
            // The cursor index is the choice; for kind 8 cursor 0 refers to lines[1], because
            // paintContent draws lines[0] as a header.
            parent.closeWith(kind, cursor);
            return true;
        }

        return true;
    }

    public final void paintContent(Graphics g, int x0, int y0) {
        Font.drawBackground(g);

        int bw = Font.percent(GameCanvas.screenWidth, 80), bh = boxHeight;

        // Centres the box by taking half its width and height off the screen centre.
        int xt = GameCanvas.centerX - (bw >> 1);
        int yt = GameCanvas.centerY - (bh >> 1);

        PagedMenu.drawPanelFrame(g, xt, yt, bw, bh);
        PagedMenu.drawPanelFill(g, xt, yt, bw, bh);

        switch (kind) {
        case 1: case 9:
            g.setColor(0xffffff);
            Font.drawWrapped(g, xt + 5, yt + 5, bw - 10, 1, text);
            if (kind != 9) {
                Font.drawSoftKeys(g, leftLabel, null);
            }
            break;
        case 2: case 6:
            g.setColor(0xffffff);
            Font.drawWrapped(g, xt + 5, yt + 5, bw - 10, 1, text);
            break;
        case 3: case 4: case 5:
            g.setColor(0xffffff);
            yt += 7;
            for (byte i = 0; i < lines.length; i++) {
                if (i == this.cursor) {
                    g.drawImage(Resources.arrowIcon, xt + 5, yt, Graphics.TOP | Graphics.LEFT);
                }
                // drawWrapped returns the height it drew, so yt moves down by each line's height
                // plus 3.
                yt += (3 + Font.drawWrapped(g, xt + 5 + 7, yt, bw - 10, 1,
                        (char[]) lines[i]));
            }
            break;
        case 8:
            g.setColor(0xffffff);

            yt += 5;
            yt += (3 + Font.drawWrapped(g, xt + 5, yt, bw - 10, 1, (char[]) lines[0]));

            // lines[0] was drawn above as a header with no arrow, so the arrow marks lines[cursor
            // + 1].
            for (byte i = 1; i < lines.length; i++) {
                if (i == this.cursor + 1) {
                    g.drawImage(Resources.arrowIcon, xt + 5, yt, Graphics.TOP | Graphics.LEFT);
                }
                yt += (3 + Font.drawWrapped(g, xt + 5 + 7, yt, bw - 10, 1,
                        (char[]) lines[i]));
            }
            break;
        // Kinds 11 and 12 set no colour, so they draw in whatever colour frame and fill left
        // current.
        case 11:
            Font.drawWrapped(g, xt + 5, yt + 5, bw - 10, 1, text);
            break;
        case 12:
            Font.drawWrapped(g, xt + 5, yt + 5, bw - 10, 1, text);
        }

        Font.drawSoftKeys(g, leftLabel, rightLabel);
    }
}
