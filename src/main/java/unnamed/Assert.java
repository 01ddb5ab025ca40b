package unnamed;

/** Assertion helper: a failed check stops the current action with an error. */
public final class Assert {
    /**
     * A false condition throws IllegalStateException, and the caller's action ends there.
     */
    public static final void check(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("check failed");
        }
    }
}
