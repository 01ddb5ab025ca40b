package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import rpg.GameMIDlet;

/**
 * Starts the MIDlet once in MicroEmulator's headless host, as the phone would, and lets tests
 * act on the host's own thread: keys as the host sends them, and frames of the game.
 */
final class Host {
    // Key codes the host sends
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, BACK = -8;

    /**
     * Guarded by the class lock, so tests starting in parallel still get one host.
     */
    private static boolean started;

    static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        // The system class loader lets the tests read and set the same static game state the
        // MIDlet runs on.
        org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory",
                "--propertiesjad", new java.io.File(Host.class.getResource("/test.jad").toURI()).getPath(), "rpg.GameMIDlet" });
        // The title screen exists only once the MIDlet has finished starting.
        waitFor(new Condition() {
            public boolean holds() {
                return Game.mode == 10 && TitleScreen.getInstance() != null;
            }
        });
        run(new Runnable() {
            public void run() {
                Options.instance.stopped = true;
                // the test machine has no sound device
                Notifier.setLevel(0);
            }
        });
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(Condition condition) throws InterruptedException {
        // At most 400 waits of 25 ms, about ten seconds.
        for (int i = 0; i < 400 && !condition.holds(); i++) {
            Thread.sleep(25);
        }
        // Checked once more, so a condition met on the last wait still passes.
        if (!condition.holds()) {
            throw new AssertionError("timed out");
        }
    }

    /** Runs the action on the host's display thread and waits for it. */
    static void run(final Runnable action) throws Exception {
        // Arrays, because the anonymous Runnable can only capture final locals, yet must hand back
        // its result.
        final Throwable[] failure = new Throwable[1];
        final boolean[] done = new boolean[1];
        // callSerially runs the action on the display thread, in turn with key and paint events,
        // so the game's state is never touched from two threads.
        Display.getDisplay(GameMIDlet.instance).callSerially(new Runnable() {
            public void run() {
                try {
                    action.run();
                } catch (Throwable t) {
                    failure[0] = t;
                }
                // Set even after a failure, or the caller would wait forever.
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            while (!done[0]) {
                // The 10 s wait only wakes the loop up to check again. The caller waits as long as
                // the action takes.
                done.wait(10000);
            }
        }
        // Errors, among them failed assertions inside the action, are rethrown as they are.
        // Anything else is wrapped.
        if (failure[0] instanceof Error) {
            throw (Error) failure[0];
        }
        if (failure[0] != null) {
            throw new RuntimeException(failure[0]);
        }
    }

    /** Presses the keys on the game's screen. */
    static void keys(final int... codes) throws Exception {
        run(new Runnable() {
            public void run() {
                // All keys go in one call with no frames in between, so each press acts on what
                // the one before left in keyPressed.
                for (int i = 0; i < codes.length; i++) {
                    Options.screen.keyPressed(codes[i]);
                }
            }
        });
    }

    /**
     * From the title menu, as a player: new game, the swordsman (the hero 6 the title offers first),
     * yes, the first two companions, yes. Play begins on his first map.
     */
    static Player newGame() throws Exception {
        if (Game.mode != 10) {
            run(new Runnable() {
                public void run() {
                    Game.toTitle();
                }
            });
        }
        // The first title entry is the new game.
        TitleScreen.getInstance().cursor = 0;
        keys(FIRE);
        if (TitleScreen.getInstance().child instanceof MessageBox) {
            keys(FIRE); // a saved game exists: start anew
        }
        // Fire, left to the swordsman, fire, yes, fire, right, fire, left, fire: the choices
        // listed above.
        keys(FIRE, LEFT, FIRE, FIRE, FIRE, RIGHT, FIRE, LEFT, FIRE);
        if (Game.mode != 2) {
            throw new AssertionError("not in play: " + Game.mode);
        }
        return Game.getPlayer();
    }

    /** Lets the game run the given number of frames, each painted as the host paints it. */
    static void frames(final int count) throws Exception {
        run(new Runnable() {
            public void run() {
                // One off-screen image serves all the frames. Each paint call advances the game by
                // a frame.
                Graphics g = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics();
                for (int i = 0; i < count; i++) {
                    Options.screen.paint(g);
                }
            }
        });
    }
}
