package unnamed;

/** Events of the story. Event 1: the guardian of the map has fallen. */
public final class Events {
    // Events that have happened, one bit each
    public static int done;

    public static final void fire(byte event) {
        // An event fires only once. Events must stay within 0 to 31, since an int shift wraps and
        // 32 would share bit 0.
        if ((done & 1 << event) != 0) {
            return;
        }
        done |= 1 << event;
        // the hero's class title rises with the story
        if (Game.titleRank < event) {
            Game.titleRank = event;
        }
        Game.showMessage(Messages.instance.get(3970 + event).toCharArray());
    }
}
