package unnamed;

import javax.microedition.media.Manager;

/**
 * Sounds of the game, played as tones of the phone (the sound files are not part of this
 * edition). Sound 1 is the music of the field, played again while play goes on.
 */
public final class Notifier {
    public static final byte maxLevel = 8;
    private static int level = maxLevel;
    private static byte music = -1;
    private static boolean paused;
    // Set when the phone has no way to play a tone
    private static boolean mute;

    public static final void setLevel(int soundLevel) {
        level = soundLevel;
    }

    /** Plays a sound; a looping one is the music, which pause and resume stop and start. */
    public static final void play(byte id, boolean loop) {
        if (loop) {
            // The music is recorded before the level and mute checks, so resume can start it even
            // if it was silent when first asked for.
            music = id;
            paused = false;
        }
        if (level <= 0 || mute) {
            return;
        }
        try {
            // Notes 60 to 83, two octaves from middle C. Music tones last 200 ms, others 80.
            // Volume scales level 0-8 to 0-100, e.g. level 4 gives 50.
            Manager.playTone(60 + id % 24, loop ? 200 : 80, level * 100 / maxLevel);
        } catch (Throwable e) {
            // Any failure silences every later sound, since mute is never cleared.
            mute = true;
        }
    }

    public static final void stop() {
        music = -1;
    }

    public static final void pause() {
        paused = true;
    }

    public static final void resume() {
        // Only music stopped by pause comes back. After stop or reset the music is -1 and nothing
        // plays.
        if (paused && music != -1) {
            paused = false;
            play(music, true);
        }
    }

    /** Stops all sound and forgets the music. */
    public static final void reset() {
        music = -1;
        paused = false;
    }
}
