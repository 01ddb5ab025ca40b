package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpikeTrap extends Creature
{
  private byte timer;

  public SpikeTrap(Board level, byte col, byte row, byte facing, byte state)
  {
    super(col, (byte)(row + 5), facing, state, (byte)2);

    level.cells[row + 5][col] = null;
    level.cells[row + 5][(col + 1)] = null;
    this.board.alertState = 2;
    this.timer = 0;
  }

  public final void tick() {
    this.frame += 1;
    this.timer = (byte)(this.timer + 1);
    if (this.timer > 100) {
      this.board.alertState = 0;
    }
    super.updatePosition();

    if (this.state == 2)
    {
      switch (this.facing)
      {
      case 1:
        this.offset -= 8;
        break;
      case 2:
        this.offset += 8;
        break;
      }

      super.clampPosition();
    }
    super.updateState();
  }

  public final void paint(Graphics g, int x, int y) {
    byte b = this.drawMode;

    this.drawMode = 1;
    super.paint(g, x, y - 80);
    this.drawMode = b;
  }

  public final void updateAI() {
    Player player = Game.getPlayer();

    int i = player.tileY - (this.tileY - 5 + 3);

    if ((this.attackCooldown == 0) && (i >= -2) && (i <= 3) && (player.tileX <= this.tileX + 5))
      strike();
    else if (this.actionDelay == 0)
      if (i > 3)
      {
        super.setAction((byte)2);
        super.setFacing((byte)2);
      }
      else if (i < -2)
      {
        super.setAction((byte)2);
        super.setFacing((byte)1);
      }
      else
      {
        super.setAction((byte)1);
        super.setFacing((byte)2);
      }
  }

  public final void checkPlayer()
  {
    Player player = Game.getPlayer();
    byte i;
    byte j;
    byte k;
    byte m;

    if (this.frame == 6)
    {
      Game.view.shielded = 2;
      Game.view.shakeY = 3;
    }
    else if (this.frame == 7)
    {
      Game.view.shielded = -3;
      Game.view.shakeY = -1;
    }
    else if (this.frame == 8)
    {
      Game.view.shielded = 2;
      Game.view.shakeY = -3;
    }

    if (this.frame == 5)
    {
      i = (byte)(this.tileX + 2);
      j = (byte)(this.tileX + 5);
      k = (byte)(this.tileY - 5 + 1);
      m = (byte)(this.tileY - 5 + 6);

      if ((player.tileX >= i) && (player.tileX <= j) && (player.tileY >= k) && (player.tileY <= m))
      {
        player.onHit(this, (byte)2);

        this.timer = 0;
        this.board.alertState = 2;
      }
    }
  }

  public final void reset() {
    super.attackStep = 0;
  }
}
