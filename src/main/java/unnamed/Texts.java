/*
 * Acts as the entry menu, kept as a single instance. loadResources loads the strings and opens a
 * popup with three choices. The first two choices open BuildScreen or CombineScreen as a child,
 * and anything else calls release, which drops the instance, strings and child, sets game state 2
 * and stops sound.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class Texts extends PagedMenu {
    public static BinaryResource strings;

    public Texts() {
        super(null, (byte) 0);
    }


    private static Texts instance;

    public static final Texts getInstance() {
        if (instance == null) {
            instance = new Texts();
            // The 154 by 170 panel is centred only when the instance is first created.
            originX = GameCanvas.centerX - (154 >> 1);
            originY = GameCanvas.centerY - (170 >> 1);
        }
        return instance;
    }

    public final void loadResources() {
        try {
            strings = new BinaryResource("/sgui/refi");
        } catch (IOException e) {
            // A loading failure is only printed; strings keeps its previous value.
            e.printStackTrace();
        }

        openChild((byte) 8, (byte) 2,
                new Object[]{strings.get(0), strings.get(1), strings.get(2)});
    }

    public final void release() {
        instance = null;
        strings = null;
        child = null;
        Game.setState(2);
        Notifier.stop();
        System.gc();
    }

    public final boolean keyPressed(int action, int keyCode) {
        if (dispatchKey(action, keyCode))
            return true;

        if (keyCode == -8)
            release();
        return false;
    }

    public final void closeWith(byte kind, byte choice) {
        super.closeWith(kind, choice);
        // Choices 0 and 1 of the kind 8 popup open a sub-screen with this menu as parent; any
        // other close leaves the menu.
        if (kind == 8 && choice == 0)
            child = new BuildScreen(this);
        else if (kind == 8 && choice == 1)
            child = new CombineScreen(this);
        else
            release();
    }

    public final void paint(Graphics g) {
        paint(g, originX, originY);
    }

    public final void paintContent(Graphics g, int x, int y) {
        Font.clearScreen(g);
        Font.drawSoftKeys(g, Font.menuSelectLabel, Font.menuBackLabel);
    }


    public static int originX;
    public static int originY;
}
