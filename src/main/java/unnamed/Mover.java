package unnamed;

public final class Mover extends Creature {

    public Mover(final byte cellX, final byte cellY, final byte attackDamage, final byte attackSpeed) {
        super(cellX, cellY, attackDamage, attackSpeed, (byte) 1);
    }

    public final boolean isFlying() {
        return false;
    }

    public final void seekTarget() {
        final Cell pe = Game.getPlayer();
        if (moveTimer == 0 && horizontalDistance(pe) <= 1) {
            super.setDirection((byte) 2);
            super.startAttack();
        } else if (super.phase == 1) {
            if (horizontalDistance(pe) <= 1) {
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

    public final void performAttack() {
        if (super.frame == 2) {
            Game.board.addObject(new Mover2((byte) (super.x - 1), super.y, (byte[]) Resources.effectFrames[super.dataIndex], this, super.direction, (byte) 13, (byte) 2));
            Game.board.addObject(new Mover2((byte) (super.x + 1), super.y, (byte[]) Resources.effectFrames[super.dataIndex], this, super.direction, (byte) 13, (byte) 2));
            Game.board.addObject(new Mover2(super.x, (byte) (super.y + 1), (byte[]) Resources.effectFrames[super.dataIndex], this, super.direction, (byte) 13, (byte) 2));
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
