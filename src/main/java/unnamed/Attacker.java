package unnamed;

/**
 * An attacking creature.
 *
 * <p>This class adds several attack types see: {@link #performAbility()}.
 *
 */
public final class Attacker extends Creature {

	/**
	 * Parallel to modeDelays: entry i is the mode entered at step i, and the two arrays must stay
	 * the same length because modeIndex wraps on this one and indexes both. Modes must lie in
	 * 1..3, since setMode reads abilityFrames from (mode - 1) * 4.
	 */
	private static final byte[] modeCycle = {1, 1, 2, 3, 2, 3};
	private static final byte[] modeDelays = {2, 2, 12, 24, 12, 24};
	private byte modeIndex = 0;
	private byte mode;
	private byte strikeLength;
	private byte distX;
	private byte distY;

	/**
	 * Construct a Attacker.
	 *
	 * @param x spawn column
	 * @param y spawn row
	 * @param kind kind of creature on the map
	 * @param dataIndex index of its record and sprites
	 */
	public Attacker(byte x, byte y, byte kind, byte dataIndex) {
		super(x, y, kind, dataIndex, (byte) 1);
		// Sets strikeLength and the ability frames before the first ability can start.
		setMode(modeCycle[modeIndex]);
	}

	/**
	 * Update the events of a Attacker.
	 */
	public final void update() {
		++frame;
		Player player = Game.getPlayer();
		distX = horizontalDistance(player);
		distY = verticalDistance(player);
		updateState();
		updateTimers();
	}

	/**
	 * Update Attacker based on their current state/action.
	 */
	public final void updateState() {
		switch (phase) {
		case 1: // IDLE
			decide();
			break;

		case 2: // MOVE
			if (frame >= stats.walkLength) {
				startCooldown(false);
				decide();
				break;
			}
			break;

		case 3: // ABILITY
			// The ability lasts strikeLength frames, which setMode reads from the frame data of
			// the current mode.
			if (frame >= strikeLength) {
				startCooldown(false);
				// Advance the cycle, and give both timers the delay of the new mode. For example,
				// leaving step 1 enters step 2 (mode 2) with a delay of 12 on each timer.
				modeIndex++;
				if (modeIndex >= modeCycle.length) {
					modeIndex = 0;
				}
				setMode(modeCycle[modeIndex]);
				attackTimer = modeDelays[modeIndex];
				walkTimer = modeDelays[modeIndex];
				decide();
				break;
			}
			break;

		case 4: // HURT
			// The check comes before the decrement, so the hurt phase lasts one update longer than
			// the starting hurtTimer.
			if (hurtTimer < 1) {
				setPhase((byte) 1);
			}
			hurtTimer--;
			break;

		case 5: // DYING
			if (deathTimer < 1) {
				onDefeat();
			}
			deathTimer--;
			break;
		}
	}

	/**
	 * Check the distance to the player and decide if the Attacker should attack.
	 */
	public final void decide() {
		if (attackTimer == 0) {
			switch (mode) {
			case 1:
				if (distX < 4 && distY < 4) {
					startAttack();
					return;
				}
				break;
			case 2:
				// A zero product means the player shares this creature's row or column, so mode 2
				// attacks only in a straight line.
				if (distX*distY==0 && distX < 4 && distY < 4) {
					startAttack();
					return;
				}
				break;
			case 3:
				startAttack();
				return;
			}
		}
		if (walkTimer == 0) {
			switch (mode) {
			case 1:
				if ((distX < 4 && distY < 4) == false) {
					setPhase((byte) 2);
					frame = 0;
				}
				break;
			case 2:
				if ((distX*distY==0 && distX < 4 && distY < 4)==false) {
					setPhase((byte) 2);
					frame = 0;
				}
				break;
			case 3:
				// Mode 3 attacks from any distance once attackTimer is 0, so this walk runs only
				// while attackTimer is still counting down.
				if ((distX < 3 && distY < 3) == false) {
					setPhase((byte) 2);
					frame = 0;
				}
				break;
			}
		}
	}

	/**
	 * Run the timed action of the current state and count down the timers.
	 */
	public final void updateTimers() {
		switch (phase) {
		case 2: // MOVE
			if (frame == 5) {
				Board board = Game.board;
				Cell hero = Game.getPlayer();
				// The -1 seed makes the loop run only while isFree(-1, -1) is false. tries caps
				// the random picks at 3.
				byte lx = -1;
				byte ly = -1;
				byte tries = 3;
				// pick up to a few random tiles between this creature and the player
				while (tries > 0 && !board.isFree((int) lx, (int) ly)) {
					if (hero.x > x) {
						lx = (byte) ByteUtil.randomRange(x, hero.x + 1);
					} else {
						lx = (byte) ByteUtil.randomRange(hero.x - 1, x);
					}
					if (hero.y > y) {
						ly = (byte) ByteUtil.randomRange(y, hero.y + 1);
					} else {
						ly = (byte) ByteUtil.randomRange(hero.y - 1, y);
					}
					tries--;
				}
				if (board.isFree((int) lx, (int) ly)) {
					// Tile to position: a tile is 16 units, so tile 3 becomes 48.
					moveTo((short) (lx << 4), (short) (ly << 4));
				}
				return;
			}
			break;

		case 3: // ABILITY
			performAbility();
			break;

		case 5: // DYING
			dropBomb();
			break;

		default:
			// Timers count down only in phases other than 2, 3 and 5.
			if (frame >= stats.idleLength) {
				frame = 0;
			}
			if (attackTimer > 0) {
				attackTimer--;
			}
			if (walkTimer > 0) {
				walkTimer--;
			}
			break;
		}
	}

	/**
	 * Timer based event for individual Attacker abilities.
	 */
	public final void performAbility() {
		Player player = Game.getPlayer();
		switch (mode) {
		case 1:
			if (frame == 7) {
				Board board = Game.board;
				for (byte dir = 1; dir <= 4; dir++) {
					if (board.isFree(this, player.x + Directions.dx[dir], player.y + Directions.dy[dir])) {
						// + binds tighter than <<, so the whole sum is shifted. This takes the
						// first free tile next to the player, in direction order 1 to 4.
						moveTo((short) (player.x + Directions.dx[dir] << 4), (short) (player.y + Directions.dy[dir] << 4));
						break;
					}
				}
			}
			if (frame == 11) {
				// distX and distY were measured at the start of this update, after the move made
				// on frame 7.
				if ((distX + distY) <= 1) {
					player.onHit(this, super.direction);
				}
			}
			break;

		case 2:
			if (frame == 7) {
				for (byte dir = 1; dir <= 4; dir++) {
					Game.board.addObject(new Projectile((byte) (this.x + Directions.dx[dir]), (byte) (this.y + Directions.dy[dir]),
							(byte[]) Resources.effectFrames[dataIndex], this, dir, (byte) 3,
							(byte) 2));
				}
			}
			break;

		case 3:
			if (frame == 4) {
				if ((distX <= 2 && distY <= 2)) {
					player.onAttacked(this, (short) (stats.attack * 2), super.direction);
				}
			}
			break;
		}
	}

	/**
	 * Spawn an effect near the Attacker while it is dying.
	 */
	public final void dropBomb() {
		// resetDeathTimer sets 24, and updateState decrements before this runs, so effects spawn
		// at 23 down to 9, which is 15 updates.
		if (deathTimer > 8) {
			Game.board.addObject(new AnimatedCell((byte) (this.x + ByteUtil.randomRange(-1, 1)), (byte) (this.y + ByteUtil
					.randomRange(0, 3)), (byte[]) Resources.effectFrames[dataIndex]));
		}
	}

	/**
	 * Set the Attack type.
	 *
	 * @param newMode
	 *            starting at 1, the type of attack
	 */
	private final void setMode(byte newMode) {
		mode = newMode;
		int l = (mode - 1) * 4;
		for (int o = 0; o < 4; o++) {
			// This copies the 4 entries for the mode into slots 12 to 15 of this dataIndex's
			// 16-entry block. The array is static, so every creature with the same dataIndex sees
			// the change.
			Resources.altFrameData[dataIndex * 16 + 12 + o] = Resources.abilityFrames[l + o];
		}
		strikeLength = ((byte[]) Resources.altFrameData[dataIndex * 16 + 12])[0];
	}

	/**
	 * Event when Attacker dies.
	 */
	public final void onDefeat() {
		super.onDefeat();
		Events.fire((byte) 1);
	}

	/**
	 * Reset the death countdown.
	 */
	public final void resetDeathTimer() {
		deathTimer = 24;
	}

}
