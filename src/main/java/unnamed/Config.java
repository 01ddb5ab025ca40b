package unnamed;

/** Build settings of this edition of the game. */
public final class Config {
    // Purchase check: the full game is bought when set; nothing in the game sets it
    public static boolean unlocked = false;
    // Exit asks a second time, offering the link
    public static final boolean confirmExit = false;
    // The closing splash offers the link on a soft key
    public static final boolean splashLink = false;
    // The title menu has an extra entry
    public static final boolean extraMenuEntry = false;
    // The save entry of the system menu opens the link instead
    public static final boolean linkEnabled = false;
    // The frame loop runs without waiting
    public static final boolean unthrottled = false;
    // The device has a sound switch of its own in the settings
    public static final boolean soundOption = false;
    // The help menu has an extra entry: a message, or a template filled with the label
    public static final boolean messageItem = false;
    /**
     * When a help entry is added, only the one that is true applies.
     */
    public static final boolean templateItem = false;
    public static final String linkUrl = "http://localhost/";
    // Height of the splash logo's centre
    public static int logoY = 80;

    public static final String getLinkLabel() {
        // Both labels come from the message table; these indexes must exist there.
        return Messages.instance.get(3938);
    }

    public static final boolean isMessageItem() {
        // Read through getters, the constants answer the same way everywhere.
        return messageItem;
    }

    public static final boolean isTemplateItem() {
        return templateItem;
    }

    public static final String getLabel() {
        return Messages.instance.get(3931);
    }
}
