/*
 * A creature placed five cells below its given row that moves up or down in 8-pixel steps toward
 * the player's row and strikes when the player is level and near. Construction clears two board
 * cells at its spot and sets the board's alertState to 2; update lowers it to 0 once more than 100
 * ticks pass, and each hit resets that count and sets the alert again. The attack shakes the board
 * on frames 6 to 8 and checks the hit box only on frame 5.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpikeTrap extends Creature
{
  private byte timer;

  public SpikeTrap(Board board, byte x, byte y, byte kind, byte dataIndex)
  {
    // The stored y is shifted down by 5; seekTarget and performAttack undo this with y - 5.
    super(x, (byte)(y + 5), kind, dataIndex, (byte)2);

    board.cells[y + 5][x] = null;
    board.cells[y + 5][(x + 1)] = null;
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

    // Phase 2 is the moving phase set by seekTarget; direction 1 moves up and direction 2 moves
    // down.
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
    // Drawing always uses direction 1 and sits 80 pixels higher; the real lastDirection is put
    // back afterwards so the movement logic is unaffected.
    byte savedDirection = this.lastDirection;

    this.lastDirection = 1;
    super.draw(g, x, y - 80);
    this.lastDirection = savedDirection;
  }

  public final void seekTarget() {
    Player player = Game.getPlayer();

    // Example: a trap at y=10 has reference row 10-5+3=8, so a player at y=9 gives distance 1,
    // within the -2 to 3 band where it attacks.
    int targetDistance = player.y - (this.y - 5 + 3);

    if ((this.attackTimer == 0) && (targetDistance >= -2) && (targetDistance <= 3) && (player.x <= this.x + 5))
      startAttack();
    else if (this.walkTimer == 0)
      if (targetDistance > 3)
      {
        super.setPhase((byte)2);
        super.setDirection((byte)2);
      }
      else if (targetDistance < -2)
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
    byte minX;
    byte maxX;
    byte minY;
    byte maxY;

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
      // The hit box covers x+2 to x+5 and rows y-4 to y+1.
      minX = (byte)(this.x + 2);
      maxX = (byte)(this.x + 5);
      minY = (byte)(this.y - 5 + 1);
      maxY = (byte)(this.y - 5 + 6);

      if ((player.x >= minX) && (player.x <= maxX) && (player.y >= minY) && (player.y <= maxY))
      {
        player.onHit(this, (byte)2);

        this.timer = 0;
        Game.board.alertState = 2;
      }
    }
  }

  public final void resetDeathTimer() {
    super.deathTimer = 0;
  }
}
