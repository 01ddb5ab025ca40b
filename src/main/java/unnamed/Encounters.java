package unnamed;

/** What the tiles hold for the hero: drops to pick up, the town services, signs, and chance meetings. */
public final class Encounters {
    /** The hero stands on a tile: returns true if that started something that stops him. */
    public static final boolean check(Player player) {
        Board board = Game.board;
        // A pickup or a service opens only when the hero is aligned on a tile, never mid-step.
        if (player.betweenColumns || player.betweenRows) {
            return false;
        }
        int[] drop;
        // Drops are taken one at a time until pickUp has none left on this tile.
        while ((drop = board.pickUp(player.x, player.y)) != null) {
            // -1 in slot 2 marks gold, with the amount in slot 4. Otherwise slots 2 to 4 are type,
            // subtype and count.
            if (drop[2] == -1) {
                player.changeGold(drop[4]);
            } else if (!player.inventory.add(Item.create((byte) drop[2], (byte) drop[3], true, true), drop[4])) {
                // the bag is full: it stays where it lies
                board.drops.addElement(drop);
                // The loop must stop here, or the drop just put back would be picked up again and
                // again.
                break;
            }
            player.addEffect(new AnimatedSprite((short) 0, (short) 6, (byte) 0, (byte) 0));
            Notifier.play((byte) 12, false);
        }
        // The grid is indexed by row, then column.
        switch (board.grid[player.y][player.x]) {
            case Board.SHOP:
                Game.setState(5);
                return true;
            case Board.SMITH:
                Game.setState(6);
                return true;
            case Board.REFINERY:
                Game.setState(7);
                return true;
            case Board.SIGN:
                // Each map has its own sign text, numbered from 3980.
                Game.showMessage(Messages.instance.get(3980 + Game.currentMap).toCharArray());
                return true;
            default:
                return false;
        }
    }

    /** The hero has stopped: now and then a creature of the field comes at him. */
    public static final boolean roll() {
        Board board = Game.board;
        Player player = Game.getPlayer();
        // none in the town the hero starts in
        if (board.fieldKind < 0 || board.sameRoom(player.y, board.heroRow) || ByteUtil.randomRange(1, 60) != 1) {
            return false;
        }
        board.summon(player.x, player.y, board.fieldKind, board.fieldData, true, (byte) 1, (byte) 4);
        return true;
    }
}
