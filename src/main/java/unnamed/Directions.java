package unnamed;

/**
 * Direction tables. Directions: 1 up, 2 down, 3 left, 4 right, then the diagonals
 * 5 up-left, 6 up-right, 7 down-left, 8 down-right.
 */
public interface Directions {
    /**
     * Index 0 means no direction and moves by 0 on both axes. y grows downward, so up is -1.
     */
    public static final byte[] dx = { 0, 0, 0, -1, 1, -1, 1, -1, 1 };
    public static final byte[] dy = { 0, -1, 1, 0, 0, -1, -1, 1, 1 };

    // Turn clockwise, turn counter-clockwise, turn back
    public static final byte[] clockwise = { 0, 4, 3, 1, 2 };
    /**
     * Entry 0 maps to 0, so a zero direction stays zero through every turn.
     */
    public static final byte[] counterClockwise = { 0, 3, 4, 2, 1 };
    public static final byte[] opposite = { 0, 2, 1, 4, 3 };

    // The diagonal ahead on the clockwise side and on the counter-clockwise side
    public static final byte[] rightOf = { 0, 6, 7, 5, 8 };
    /**
     * These four tables take only 0 to 4. A diagonal direction would index past their ends.
     */
    public static final byte[] leftOf = { 0, 5, 8, 7, 6 };

    // Damage in tenths by [attack element][defender element]
    public static final byte[][] affinityRates = {
        { 10, 10, 10, 10 },
        { 10, 5, 20, 10 },
        { 10, 10, 5, 20 },
        { 10, 20, 10, 5 }
    };
}
