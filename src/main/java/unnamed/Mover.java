package unnamed;

public final class Mover extends Creature {

    public Mover(final byte cellX, final byte cellY, final byte attackDamage, final byte attackSpeed) {
        super(cellX, cellY, attackDamage, attackSpeed, (byte) 1);
    }

    public final boolean isFlying() {
        return false;
    }

    public final void think() {
        final Cell pe = Game.currentPlayer();
        if (timer == 0 && moves <= 1) {
            super.setDirection((byte) 2);
            super.gameOver();
        } else if (super.phase == 0) {
            if (moves <= 1) {
                super.setPhase((byte) 1);
                super.setDirection((byte) 2);
            } else {
                if (pe.x > super.x) {
                    super.setPhase((byte) 2);
                    super.setDirection((byte) 4);
                } else if (pe.x < super.x) {
                    super.setPhase((byte) 2);
                    super.setDirection((byte) 3);
                }
            }
        }
    }

    public final void spawnNeighbors() {
        if (super.mode == 2) {
            Game.movers.add(new Mover2((byte) (super.x - 1), super.y, (byte[]) Resources.images[super.imageIndex], this, super.damage, (byte) 13, (byte) 2));
            Game.movers.add(new Mover2((byte) (super.x + 1), super.y, (byte[]) Resources.images[super.imageIndex], this, super.damage, (byte) 13, (byte) 2));
            Game.movers.add(new Mover2(super.x, (byte) (super.y + 1), (byte[]) Resources.images[super.imageIndex], this, super.damage, (byte) 13, (byte) 2));
        }
    }

    public final void onDestroy() {
        super.onDestroy();
        Game.movers.setEnabled(false);
    }

    public final void resetCounter() {
        counter = 0;
    }
}
