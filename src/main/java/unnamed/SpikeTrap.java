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
    Game.board.alertState = 2;
    this.timer = 0;
  }

  public final void update() {
    this.frame += 1;
    this.timer = (byte)(this.timer + 1);
    if (this.timer > 100) {
      Game.board.alertState = 0;
    }
    super.runState();

    if (this.phase == 2)
    {
      switch (this.direction)
      {
      case 1:
        this.pixelY -= 8;
        break;
      case 2:
        this.pixelY += 8;
        break;
      }

      super.updateCells();
    }
    super.updateTimers();
  }

  public final void draw(Graphics g, int x, int y) {
    byte b = this.lastDirection;

    this.lastDirection = 1;
    super.draw(g, x, y - 80);
    this.lastDirection = b;
  }

  public final void seekTarget() {
    Player player = Game.getPlayer();

    int i = player.y - (this.y - 5 + 3);

    if ((this.moveTimer == 0) && (i >= -2) && (i <= 3) && (player.x <= this.x + 5))
      startAttack();
    else if (this.cooldown2 == 0)
      if (i > 3)
      {
        super.setPhase((byte)2);
        super.setDirection((byte)2);
      }
      else if (i < -2)
      {
        super.setPhase((byte)2);
        super.setDirection((byte)1);
      }
      else
      {
        super.setPhase((byte)1);
        super.setDirection((byte)2);
      }
  }

  public final void performAttack()
  {
    Player player = Game.getPlayer();
    byte i;
    byte j;
    byte k;
    byte m;

    if (this.frame == 6)
    {
      Game.board.shakeX = 2;
      Game.board.shakeY = 3;
    }
    else if (this.frame == 7)
    {
      Game.board.shakeX = -3;
      Game.board.shakeY = -1;
    }
    else if (this.frame == 8)
    {
      Game.board.shakeX = 2;
      Game.board.shakeY = -3;
    }

    if (this.frame == 5)
    {
      i = (byte)(this.x + 2);
      j = (byte)(this.x + 5);
      k = (byte)(this.y - 5 + 1);
      m = (byte)(this.y - 5 + 6);

      if ((player.x >= i) && (player.x <= j) && (player.y >= k) && (player.y <= m))
      {
        player.onHit(this, (byte)2);

        this.timer = 0;
        Game.board.alertState = 2;
      }
    }
  }

  public final void resetCooldown() {
    super.deathTimer = 0;
  }
}
