package unnamed;

public final class Tower extends Enemy {
    private SpikeTrap rule;
    private GuardUnit reward;
    private boolean blocked;
    private byte cooldown;

    public Tower(byte column, byte row, byte width, byte height, SpikeTrap rule, GuardUnit reward) {
        super(column, row, width, height, (byte)2);
        this.rule = rule;
        this.reward = reward;
        this.blocked = false;
        this.cooldown = 0;
    }

    public final void update() {
        ++this.frame;
        this.updateAnimation();
        this.updateBehavior();
    }

    public final void tryCharge() {
        if (this.frame >= stats.chargeFrame) {
            this.setState((byte)1);
        }
    }

    public final void seekTarget() {
        if (this.cooldown >= 3) {
            this.waitTimer = 40;
            this.cooldown = 0;
        }

        if (this.waitTimer == 0) {
            this.beginAction((byte)2);
            this.resetFrame();
            ++this.cooldown;
        }
    }

    public final void performAttack() {
        Player player = Game.getPlayer();
        Board board = Game.board;
        switch(this.frame) {
            case 6:
                this.placeAt(player, board, super.row);
                break;
            case 7:
                this.placeAt(player, board, (byte)(super.row + 1));
                break;
            case 8:
                this.placeAt(player, board, (byte)(super.row + 2));
                break;
            case 9:
                this.placeAt(player, board, (byte)(super.row + 3));
                break;
            case 11:
                this.placeAt(player, board, (byte)(super.row + 4));
            case 10:
            default:
                break;
            case 12:
                byte column = 6;

                while(true) {
                    if (column > 9) {
                        if (player.column >= 6 && player.column <= 9 && player.row >= super.row + 5 && player.row <= super.row + 8) {
                            player.onAttacked(this, (short)(stats.power / 2), (byte)2);
                        }
                        break;
                    }

                    if (board.cells[super.row + 4][column] == this) {
                        board.cells[super.row + 4][column] = null;
                    }

                    ++column;
                }
        }

    }

    public final void updateIdle() {
        if (this.frame >= stats.frameCount) {
            this.frame = (byte)(stats.frameCount - 1);
        }

    }

    // Advances the tower into the given row, knocking back a player standing there.
    private void placeAt(Player player, Board board, byte targetRow) {
        int column;
        for(column = 6; column <= 9; ++column) {
            if (board.cells[targetRow][column] == player) {
                player.moveBy((byte)2, (byte)16);
                player.onHit(this, (byte)2);
                break;
            }
        }

        for(column = 6; column <= 9; ++column) {
            if (board.cells[targetRow - 1][column] == this) {
                board.cells[targetRow - 1][column] = null;
            }
        }

        for(column = 6; column <= 9; ++column) {
            Debug.check(board.cells[targetRow][column] != player);
            board.cells[targetRow][column] = this;
        }

        this.onMoved();
    }

    public final void onDeath() {
        if (!this.blocked) {
            Board board = Game.board;

            for(int cellColumn = 6; cellColumn <= 9; ++cellColumn) {
                for(int cellRow = super.row; cellRow <= super.row + 2; ++cellRow) {
                    board.obstacles[cellRow][cellColumn] = 1;
                }
            }

            this.blocked = true;
        }

    }

    public final void onDefeat() {
        this.removeTimer = 12;
        Board board = Game.board;

        for(int cellColumn = 6; cellColumn <= 9; ++cellColumn) {
            for(int cellRow = super.row + 1; cellRow <= super.row + 5; ++cellRow) {
                if (board.cells[cellRow][cellColumn] == this) {
                    board.cells[cellRow][cellColumn] = null;
                }
            }
        }

        Game.board.addTrap(this.rule);
        Game.board.addGuard(this.reward);
    }
}
