/*
 * A boss creature that occupies columns 6 to 9 of the board. Each attack lowers it one row per
 * frame from frames 6 to 11, pushing the player out of its way. At frame 12 it damages a player
 * found in the 4x4 block below, then returns to its own row. seekTarget rests it after every third
 * strike. On defeat it frees its cells and releases its trap and guard, and on death it lays
 * rubble once.
 */
package unnamed;

public final class Tower extends Creature {
    private SpikeTrap trap;
    private GuardUnit guard;
    private boolean rubbleLaid;
    private byte strikeCount;

    public Tower(byte x, byte y, byte kind, byte dataIndex, SpikeTrap trap, GuardUnit guard) {
        super(x, y, kind, dataIndex, (byte)2);
        this.trap = trap;
        this.guard = guard;
        this.rubbleLaid = false;
        this.strikeCount = 0;
    }

    public final void update() {
        ++this.frame;
        this.runState();
        this.updateTimers();
    }

    public final void tryCharge() {
        // The attack starts once the walk animation has played out.
        if (this.frame >= stats.walkLength) {
            this.startAttack();
        }
    }

    public final void seekTarget() {
        // After three strikes, the 40 written to walkTimer holds off the next attack until
        // walkTimer is back to zero.
        if (this.strikeCount >= 3) {
            this.walkTimer = 40;
            this.strikeCount = 0;
        }

        if (this.walkTimer == 0) {
            this.setPhase((byte)2);
            this.frame = 0;
            ++this.strikeCount;
        }
    }

    public final void performAttack() {
        Player player = Game.getPlayer();
        Board board = Game.board;
        // Frames 6 to 9 and 11 each occupy one row further down, from y to y+4. Frame 10 pauses.
        // Any other frame does nothing.
        switch(this.frame) {
            case 6:
                this.placeAt(player, board, super.y);
                break;
            case 7:
                this.placeAt(player, board, (byte)(super.y + 1));
                break;
            case 8:
                this.placeAt(player, board, (byte)(super.y + 2));
                break;
            case 9:
                this.placeAt(player, board, (byte)(super.y + 3));
                break;
            case 11:
                this.placeAt(player, board, (byte)(super.y + 4));
            case 10:
            default:
                break;
            case 12:
                byte column = 6;

                while(true) {
                    if (column > 9) {
                        // Damage is half of max hp, for example 300 gives 150, applied only when
                        // the player is in columns 6–9 and rows y+5 to y+8.
                        if (player.x >= 6 && player.x <= 9 && player.y >= super.y + 5 && player.y <= super.y + 8) {
                            player.onAttacked(this, (short)(stats.maxHp / 2), (byte)2);
                        }
                        // back up on its own row, where it stands at rest and can be struck
                        this.placeAt(player, board, super.y);
                        break;
                    }

                    if (board.cells[super.y + 4][column] == this) {
                        board.cells[super.y + 4][column] = null;
                    }

                    ++column;
                }
        }

    }

    public final void updateFall() {
        if (this.frame >= stats.fallLength) {
            // Holds the last fall frame so the animation stops there instead of running past it.
            this.frame = (byte)(stats.fallLength - 1);
        }

    }

    // Advances the tower into the given row, knocking back a player standing there.
    private void placeAt(Player player, Board board, byte targetRow) {
        int column;
        // The player is pushed 16 in direction 2, the one Cell.neighbor treats as increasing y,
        // before the row is taken.
        for(column = 6; column <= 9; ++column) {
            if (board.cells[targetRow][column] == player) {
                player.moveBy((byte)2, (byte)16);
                player.onHit(this, (byte)2);
                break;
            }
        }

        // Clearing the row above means only one row of four cells holds the tower at a time.
        for(column = 6; column <= 9; ++column) {
            if (board.cells[targetRow - 1][column] == this) {
                board.cells[targetRow - 1][column] = null;
            }
        }

        for(column = 6; column <= 9; ++column) {
            // Checks that the knockback moved the player out of the row before it is overwritten.
            Assert.check(board.cells[targetRow][column] != player);
            board.cells[targetRow][column] = this;
        }

        this.updateCells();
    }

    public final void onDeath() {
        // rubbleLaid keeps the obstacles, rows y to y+2 in columns 6–9, from being laid more than
        // once.
        if (!this.rubbleLaid) {
            Board board = Game.board;

            for(int cellColumn = 6; cellColumn <= 9; ++cellColumn) {
                for(int cellRow = super.y; cellRow <= super.y + 2; ++cellRow) {
                    board.obstacles[cellRow][cellColumn] = 1;
                }
            }

            this.rubbleLaid = true;
        }

    }

    public final void onDefeat() {
        this.deathTimer = 12;
        Board board = Game.board;

        for(int cellColumn = 6; cellColumn <= 9; ++cellColumn) {
            // Clears rows y+1 to y+5, where the attack may have left the tower, before the trap
            // and guard join the board.
            for(int cellRow = super.y + 1; cellRow <= super.y + 5; ++cellRow) {
                if (board.cells[cellRow][cellColumn] == this) {
                    board.cells[cellRow][cellColumn] = null;
                }
            }
        }

        Game.board.addObject(this.trap);
        Game.board.addObject(this.guard);
    }
}
