/*
 * Serves as the MIDlet entry point: the first startApp call gets the Display, passes it to Options
 * and starts Options.instance. Later calls after a pause do nothing, and destroyApp only signals
 * destruction.
 */
package rpg;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Options;

public class GameMIDlet extends MIDlet {
    public static GameMIDlet instance;
    private Display display;
    
    public boolean started;
    
    public GameMIDlet() {
        started = false;
        instance = this;
    }
    
    public final void startApp() {
        System.out.println("startApp");
        // started keeps a resume after pauseApp from setting up Options a second time.
        if (!started) {
            started = true;
            display = Display.getDisplay(this);
            Options.init(display);
            Options.instance.start();
        }
    }
    
    public final void pauseApp() {
        System.out.println("pauseApp");
    }
    
    public final void destroyApp(boolean unconditional) {
        quit();
    }
    
    public final void quit() {
        this.notifyDestroyed();
    }
}
