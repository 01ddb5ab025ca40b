/*
 * Controls a ground creature that walks horizontally toward the player and attacks when it is
 * within one column. Its attack spawns three projectiles on frame 2, to its left, to its right and
 * below it. Defeat also resets the board's alertState to 0.
 */
package unnamed;

public final class Mover extends Creature {

    public Mover(final byte x, final byte y, final byte kind, final byte dataIndex) {
        super(x, y, kind, dataIndex, (byte) 1);
    }

    public final boolean isFlying() {
        return false;
    }

    public final void seekTarget() {
        final Cell player = Game.getPlayer();
        // An attack needs both an expired attackTimer and a horizontal distance of at most 1; it
        // always faces direction 2.
        if (attackTimer == 0 && horizontalDistance(player) <= 1) {
            super.setDirection((byte) 2);
            super.startAttack();
        } else if (super.phase == 1) {
            if (horizontalDistance(player) <= 1) {
                super.setPhase((byte) 1);
                super.setDirection((byte) 2);
            } else {
                if (player.x > super.x) {
                    super.setPhase((byte) 2);
                    super.setDirection((byte) 4);
                } else if (player.x < super.x) {
                    super.setPhase((byte) 2);
                    super.setDirection((byte) 3);
                }
            }
        }
    }

    public final void performAttack() {
        // Projectiles are created only on frame 2 of the attack, sharing this creature's direction
        // and effect frames.
        if (super.frame == 2) {
            Game.board.addObject(new Projectile((byte) (super.x - 1), super.y, (byte[]) Resources.effectFrames[super.dataIndex], this, super.direction, (byte) 13, (byte) 2));
            Game.board.addObject(new Projectile((byte) (super.x + 1), super.y, (byte[]) Resources.effectFrames[super.dataIndex], this, super.direction, (byte) 13, (byte) 2));
            Game.board.addObject(new Projectile(super.x, (byte) (super.y + 1), (byte[]) Resources.effectFrames[super.dataIndex], this, super.direction, (byte) 13, (byte) 2));
        }
    }

    public final void onDefeat() {
        super.onDefeat();
        Game.board.alertState = 0;
    }

    public final void resetCounter() {
        frame = 0;
    }
}
