/*
 * Keeps an enemy unit on the tile board and drives it each frame through update(), which
 * recomputes its attack and defence against the current player before running its state, movement
 * and timers. Damage arrives in two ways: takeDamage scales a raw power by element affinity, and
 * receiveAttack also subtracts armour, adds critical damage, rolls a miss and applies gem effects.
 * When hp falls to zero, onDefeat is called, and onDeath removes the unit from Game.board once
 * deathTimer is below 1. moveTo runs a bounded best-first search over free tiles and jumps
 * straight to the target if it is reachable.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// ==============================
// 적 엔티티
// ==============================
public abstract class Creature extends CombatUnit {
    public byte attackPower;
    public byte defensePower;

    public Creature(byte x, byte y, byte kind, byte dataIndex, byte span) {
        // Tile coordinates become pixels by shifting left 4 (16 pixels per tile, so tile 3 becomes
        // 48). span is stored before init() so that init can already read it.
        super((short) (x << 4), (short) (y << 4), kind, dataIndex);
        this.span = span;
        init();
    }

    public void update() {
        frame++;

        Player player = Game.getPlayer();
        // Both values are recomputed on every update, so a change to the player's armour or attack
        // power takes effect on the next frame.
        attackPower = calcAttack(player);
        defensePower = calcDefense(player);

        runState();
        step();
        updateTimers();
    }

    /** The creature is beaten: it leaves the board once its fall is over. */
    public void onDefeat() {
        // Removal happens only while deathTimer is below 1; otherwise the unit stays on the board.
        if (this.deathTimer < 1) {
            onDeath();
        }
    }

    // Strength of this creature's blows against the hero, and what it takes off his blows
    public final byte calcAttack(Player player) {
        // Half the player's armour is taken off using integer division, e.g. attack 20 against
        // armour 9 gives 20 - 4 = 16.
        return clampByte(this.stats.attack - player.armor / 2);
    }

    public final byte calcDefense(Player player) {
        // For example, armour 10 against attackPower 35 gives 10 - 3 = 7.
        return clampByte(this.stats.armor - player.attackPower / 10);
    }

    /**
     * Without this clamp the byte cast would wrap, so 200 is held to 127 and -5 to 0.
     */
    private static final byte clampByte(int value) {
        return (byte) (value < 0 ? 0 : value > 127 ? 127 : value);
    }

    /**
     * Leaps to the tile at the given pixel position if a path over free tiles leads there
     * (a search ordered by steps taken plus distance left, kept in a {@link CellList}).
     */
    public final void moveTo(short px, short py) {
        Board board = Game.board;
        // The pixel target is turned into a tile by shifting right 4; a target off the board
        // leaves the unit where it is.
        int targetX = px >> 4;
        int targetY = py >> 4;
        if (targetX < 0 || targetY < 0 || targetX >= board.columns || targetY >= board.rows) {
            return;
        }
        // These grids are built fresh on each call, indexed [row][column], and hold each tile's
        // node and whether it has already been expanded.
        Cell[][] nodes = new Cell[board.rows][board.columns];
        boolean[][] closed = new boolean[board.rows][board.columns];
        CellList open = new CellList();
        Cell start = new AnimatedCell(this.x, this.y, null);
        nodes[this.y][this.x] = start;
        start.heuristic = (short) (Math.abs(targetX - this.x) + Math.abs(targetY - this.y));
        open.addFirst(start);
        // The search stops after 400 expansions or when the open list runs dry; in either case the
        // unit does not move.
        for (int visited = 0; open.size > 0 && visited < 400; visited++) {
            // The head is taken as the cheapest candidate, which relies on reposition keeping the
            // list ordered.
            Cell current = open.head;
            open.remove(current);
            closed[current.y][current.x] = true;
            if (current.x == targetX && current.y == targetY) {
                // Only reachability is checked and no path is stored, so the unit jumps straight
                // to the exact pixel target.
                this.setPosition(px, py);
                return;
            }
            for (byte dir = 1; dir <= 4; dir++) {
                int nx = current.x + Directions.dx[dir];
                int ny = current.y + Directions.dy[dir];
                if (nx < 0 || ny < 0 || nx >= board.columns || ny >= board.rows || closed[ny][nx]
                        || !board.isFree(this, nx, ny)) {
                    continue;
                }
                Cell next = nodes[ny][nx];
                if (next == null) {
                    // A new node costs its parent plus 1, and its Manhattan estimate from (3,4) to
                    // target (5,2) is 2 + 2 = 4.
                    next = nodes[ny][nx] = new AnimatedCell((byte) nx, (byte) ny, null);
                    next.cost = (short) (current.cost + 1);
                    next.heuristic = (short) (Math.abs(targetX - nx) + Math.abs(targetY - ny));
                    open.addFirst(next);
                    open.reposition(next);
                } else if (current.cost + 1 < next.cost) {
                    next.cost = (short) (current.cost + 1);
                    open.reposition(next);
                }
            }
        }
    }

    public void draw(Graphics g, int ox, int oy) {
        // A wider unit is shifted right by 8 pixels for each extra tile of span.
        int tileX = ox + pixelX + offsetX + (span - 1) * 8;
        int tileY = oy + pixelY + offsetY;
        int frameIdx = 0;

        // Each dataIndex owns 16 frames in four blocks of four directions: 0 is the default, 4 is
        // phase 2, 8 is phase 5 and 12 is phase 3. For example, dataIndex 2 in phase 3 facing
        // direction 2 uses 32 + 12 + 1 = 45.
        switch (phase) {
            case 5:
                frameIdx = dataIndex * 16 + 8 + (lastDirection - 1);
                break;
            case 3:
                frameIdx = dataIndex * 16 + 12 + (lastDirection - 1);
                break;
            case 2:
                frameIdx = dataIndex * 16 + 4 + (lastDirection - 1);
                break;
            default:
                frameIdx = dataIndex * 16 + 0 + (lastDirection - 1);
                break;
        }
        // If the phase block has no frame, the default block for the same direction is used.
        if (Resources.altFrameData[frameIdx] == null)
            frameIdx = dataIndex * 16 + 0 + (lastDirection - 1);

        GameScreen.drawFrame(g, (byte[]) Resources.altFrameData[frameIdx], frame, tileX, tileY);

        drawMarks(g, tileX, tileY - stats.size * 3);
        drawEffects(g, tileX, tileY);
    }

    public final void takeDamage(int power, byte element) {
        // Units in phase 5 or 6 ignore further hits.
        if (phase == 6 || phase == 5)
            return;

        // 대미지
        if (power < 0)
            power = 0;
        // Affinity rates are in tenths, so power 8 at rate 15 deals 12.
        power = power * Directions.affinityRates[element][stats.element] / 10;
        hp -= power;
        effects.addElement(new GameEvent(GameEvent.CT_SCORE, (short) 4, (short) power));
        effects.addElement(new GameEvent(GameEvent.CT_HIT));

        if (hp <= 0) {
            // Resetting frame starts the phase 5 animation from its first frame.
            setPhase((byte) 5);
            frame = 0;

            onDefeat();

        }
    }

    public final void receiveAttack(int rawPower, boolean knockBack, byte direction, boolean critical, byte effectType,
                                    byte gemKind, Player player) {
        if (phase == 6 || phase == 5)
            return;

        // The hit is recorded before the miss roll, so misses are recorded as well.
        Options.screen.recordHit(this, false);

        // 데미지 계산 및 적용

        StateRecord record = (StateRecord) player.slotAt(0);

        byte element = player.getEquipped().getElement();
        int dmg = rawPower;
        // Armour is subtracted before affinity scaling and the result is floored at 0. For
        // example, raw 30 against armour 10 at rate 10 gives 20, and a critical hit with
        // record.critical 5 adds 10 for 30.
        dmg -= stats.armor;
        if (dmg < 0)
            dmg = 0;

        dmg = dmg * Directions.affinityRates[element][stats.element] / 10;
        if (critical)
            dmg += dmg * record.critical / 10; // 치명타 추가 피해량

        // For hit 12, defense 8, bonusDefense 0 and evasion 10, the chance is 12 - 8 - 2 + 10 =
        // 12, so any roll below 24 out of 0 to 99 misses.
        int missChance = stats.hit - player.defense - player.bonusDefense;
        missChance -= record.evasion / 5;

        missChance += 10;
        boolean missed = ByteUtil.randomRange(0, 99) < missChance * 2;
        if (missed == false) {
            // Gem 3 gives the player 30% of the damage as energy, gem 4 heals half of it, and gem
            // 8 doubles the damage dealt.
            switch (gemKind) {
                case 3:
                    player.changeEnergy(dmg * 30 / 100);
                    break;
                case 4:
                    player.changeHealth(dmg / 2);
                    break;
                case 8:
                    dmg *= 2;
                    break;
            }
            effects.addElement(new GameEvent(effectType));
            // Unlike takeDamage, this path does not set phase 5 or reset frame itself.
            applyDamage(dmg);

            if (hp <= 0) { // 전투 불능 처리
                onDefeat();
            }
        } else { // 미스
            effects.addElement(new GameEvent(GameEvent.CT_MISS));
        }

        // Sound 14 plays on a miss, 15 on a critical hit and 13 on any other hit.
        if (missed)
            Notifier.play((byte) 14, false);
        else if (critical)
            Notifier.play((byte) 15, false);
        else
            Notifier.play((byte) 13, false);
    }

    public void onDeath() {
        Game.board.remove(this);
    }
}
