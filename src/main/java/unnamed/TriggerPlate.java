/*
 * A creature that attacks whenever its attack timer is free: on attack frame 4 it moves to the
 * player's cell and remembers it, and on frame 7 it hits the player only if the player is still on
 * that cell. It starts charging once its frame count reaches the board's frameLimit.
 */
package unnamed;

public final class TriggerPlate
extends Creature {
    private byte trapX;
    private byte trapY;

    public TriggerPlate(byte x, byte y, byte kind, byte dataIndex) {
        super(x, y, kind, dataIndex, (byte)2);
    }

    @Override
    public final void update() {
        ++this.frame;
        super.runState();
        super.updateTimers();
    }

    @Override
    public final void tryCharge() {
        if (this.frame >= Game.board.frameLimit) {
            super.setPhase((byte)1);
        }
    }

    @Override
    public final void seekTarget() {
        if (this.attackTimer == 0) {
            super.startAttack();
        }
    }

    @Override
    public final void performAttack() {
        Player player = Game.getPlayer();
        if (this.frame == 4) {
            // Shifting left by 4 multiplies the cell coordinates by 16 to get the position moveTo
            // receives.
            super.moveTo((short) (player.x << 4), (short) (player.y << 4));
            this.trapX = player.x;
            this.trapY = player.y;
        }
        if (this.frame == 7 && this.trapX == player.x && this.trapY == player.y) {
            player.onHit(this, this.direction);
        }
    }

    @Override
    public final void resetDeathTimer() {
        super.deathTimer = 0;
    }
}
