package unnamed;

public final class TriggerPlate
extends Creature {
    private byte trapX;
    private byte trapY;

    public TriggerPlate(byte col, byte row, byte facing, byte state) {
        super(col, row, facing, state, (byte)2);
    }

    @Override
    public final void tick() {
        ++this.frame;
        super.updatePosition();
        super.updateState();
    }

    @Override
    public final void checkTimeout() {
        if (this.frame >= this.board.frameLimit) {
            super.setAction((byte)1);
        }
    }

    @Override
    public final void updateAI() {
        if (this.attackCooldown == 0) {
            super.strike();
        }
    }

    @Override
    public final void checkPlayer() {
        Player player = Game.getPlayer();
        if (this.frame == 4) {
            super.moveTo(player.tileX, player.tileY);
            this.trapX = player.tileX;
            this.trapY = player.tileY;
        }
        if (this.frame == 7 && this.trapX == player.tileX && this.trapY == player.tileY) {
            player.onHit(this, this.facing);
        }
    }

    @Override
    public final void reset() {
        super.attackStep = 0;
    }
}
