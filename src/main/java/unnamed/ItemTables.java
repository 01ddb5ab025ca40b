package unnamed;

/**
 * Looks of the equipment: the number of the look each item subtype gives, by slot (and by hero
 * class for the weapon and the armour), and what is shown when the hero puts a new one on.
 */
public final class ItemTables {
    /**
     * Indexed by hero class less 6 (classes 6 to 8), then by subtype 0 to 3.
     */
    public static final byte[][] mainSlotIds = { { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 } };
    public static final byte[] secondSlotIds = { 0, 1, 2, 3 };
    public static final byte[][] thirdSlotIds = { { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 } };
    public static final byte[] fourthSlotIds = { 0, 1, 2, 3 };

    /** A new weapon: it flashes in the hero's hands, with a sound by the companion's level. */
    public static final void showWeapon(byte heroClass, StateRecord weapon, boolean quiet, byte companionLevel) {
        Player player = Game.getPlayer();
        player.addEffect(new GameEvent(GameEvent.CT_FLASH));
        // The look number is taken modulo 8.
        player.addEffect(new GameEvent(GameEvent.CT_HEAL, (short) 8, (short) (mainSlotIds[heroClass - 6][weapon.subtype] % 8)));
        if (!quiet) {
            // Sounds 20 to 23 follow the companion's level modulo 4.
            Notifier.play((byte) (20 + companionLevel % 4), false);
        }
    }

    /** A new off-hand card. */
    public static final void showCard(byte heroClass, byte[] bonuses) {
        // Slots are 0 card, 1 armour, 2 helmet, giving sounds 24 to 26.
        show(0, bonuses);
    }

    /** A new armour. */
    public static final void showArmour(byte heroClass, byte[] bonuses) {
        show(1, bonuses);
    }

    /** A new helmet. */
    public static final void showHelmet(byte heroClass, byte[] bonuses) {
        show(2, bonuses);
    }

    // Sparkles round the hero, longer for the stronger bonus of the item
    private static final void show(int slot, byte[] bonuses) {
        // best starts at 0, so negative bonuses count as 0 and the sparkle lasts at least 8.
        int best = 0;
        for (int i = 0; i < bonuses.length; i++) {
            if (bonuses[i] > best) {
                best = bonuses[i];
            }
        }
        // The card gets look 0. Armour and helmet share look 1.
        Game.getPlayer().addEffect(new AnimatedSprite((short) 0, (short) (8 + best), (byte) (slot == 0 ? 0 : 1), (byte) 2));
        Notifier.play((byte) (24 + slot), false);
    }

    /** The hero enters a map: what was still shown on him is cleared. */
    public static final void reset() {
        Game.getPlayer().clearEffects();
    }
}
