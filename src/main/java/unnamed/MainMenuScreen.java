/*
 * A lazily created singleton menu that loads the /sgui/blak strings and opens a kind-8 choice
 * child with its first three strings. Choice 0 opens an UpgradeScreen with strings 30 to 33,
 * choice 1 opens a TradePanel, and any other close tears the screen down. releaseResources clears
 * the singleton, the resource and the child, sets Game state 2 and stops Notifier, so the next
 * getInstance builds everything again.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen extends PagedMenu {
    public static int originX;
    public static int originY;
    public static BinaryResource smithResource;
    
    private static MainMenuScreen instance;

    public static final MainMenuScreen getInstance() {
        if (instance == null) {
            instance = new MainMenuScreen();
            // The origin is set once, 77 px left of and 85 px above the screen centre.
            originX = GameCanvas.centerX - 77;
            originY = GameCanvas.centerY - 85;
        }
        return instance;
    }

    public MainMenuScreen() {
        super(null, (byte) 0);
    }

    public final void loadResources() {
        try {
            // An IOException is swallowed here, and openChild below reads from smithResource right
            // after.
            smithResource = new BinaryResource("/sgui/blak");
        } catch (IOException ex) {
        }
        
        openChild((byte) 8, (byte) 2, new Object[] {
            smithResource.get(0), smithResource.get(1), smithResource.get(2)
        });
    }

    public final void releaseResources() {
        instance = null;
        smithResource = null;
        child = null;
        
        Game.setState(2);
        Notifier.stop();
        System.gc();
    }

    public final boolean keyPressed(int action, int keyCode) {
        if (dispatchKey(action, keyCode)) {
            return true;
        }
        
        // Key code -8 closes the screen only when no child consumed the key first.
        if (keyCode == -8) {
            releaseResources();
        }
        
        return false;
    }

    public final void closeWith(byte kind, byte choice) {
        super.closeWith(kind, choice);

        if (kind == 8 && choice == 0) {
            child = new UpgradeScreen(this);
            child.openDefaultChild(new Object[] {
                smithResource.get(30), smithResource.get(31), smithResource.get(32), smithResource.get(33)
            });
            return;
        }
        if (kind == 8 && choice == 1) {
            child = new TradePanel(this);
            return;
        }
        releaseResources();
    }

    public final void paint(Graphics g) {
        paint(g, originX, originY);
    }

    public final void paintContent(Graphics g, int x0, int y0) {
        Font.drawBackground(g);
        Font.drawSoftKeys(g, Font.okLabel, Font.closeLabel);
    }
}
