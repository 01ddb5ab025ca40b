package unnamed;

/**
 * An attacking creature.
 *
 * <p>This class adds several attack types see: {@link #performAbility()}.
 *
 */
public final class Attacker extends Creature {

	private static final byte[] animFrames = {1, 1, 2, 3, 2, 3};
	private static final byte[] animDelays = {2, 2, 12, 24, 12, 24};
	private byte frameIndex = 0;
	private byte mode;
	private byte interval;
	private byte distX;
	private byte distY;

	/**
	 * Construct a Attacker.
	 *
	 * @param b0 spawn column
	 * @param b1 spawn row
	 * @param b2 data types index
	 * @param b3 sprite index
	 */
	public Attacker(byte b0, byte b1, byte b2, byte b3) {
		super(b0, b1, b2, b3, (byte) 1);
		setMode(animFrames[frameIndex]);
	}

	/**
	 * Update the events of a Attacker.
	 */
	public final void update() {
		++frame;
		Player p = Game.getPlayer();
		distX = horizontalDistance(p);
		distY = verticalDistance(p);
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
			if (frame >= stats.hitFrame) {
				startCooldown(false);
				decide();
				break;
			}
			break;

		case 3: // ABILITY
			if (frame >= interval) {
				startCooldown(false);
				frameIndex++;
				if (frameIndex >= animFrames.length) {
					frameIndex = 0;
				}
				setMode(animFrames[frameIndex]);
				moveTimer = animDelays[frameIndex];
				cooldown2 = animDelays[frameIndex];
				decide();
				break;
			}
			break;

		case 4: // HURT
			if (flags < 1) {
				setPhase((byte) 1);
			}
			flags--;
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
		if (moveTimer == 0) {
			switch (mode) {
			case 1:
				if (distX < 4 && distY < 4) {
					startAttack();
					return;
				}
				break;
			case 2:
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
		if (cooldown2 == 0) {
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
				Cell target = Game.getPlayer();
				byte lx = -1;
				byte ly = -1;
				byte tries = 3;
				// pick up to a few random tiles between this creature and the player
				while (tries > 0 && !board.isFree((int) lx, (int) ly)) {
					if (target.x > x) {
						lx = (byte) ByteUtil.randomRange(x, target.x + 1);
					} else {
						lx = (byte) ByteUtil.randomRange(target.x - 1, x);
					}
					if (target.y > y) {
						ly = (byte) ByteUtil.randomRange(y, target.y + 1);
					} else {
						ly = (byte) ByteUtil.randomRange(target.y - 1, y);
					}
					tries--;
				}
				if (board.isFree((int) lx, (int) ly)) {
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
			if (frame >= stats.iconFrame) {
				frame = 0;
			}
			if (moveTimer > 0) {
				moveTimer--;
			}
			if (cooldown2 > 0) {
				cooldown2--;
			}
			break;
		}
	}

	/**
	 * Timer based event for individual Attacker abilities.
	 */
	public final void performAbility() {
		Player p = Game.getPlayer();
		switch (mode) {
		case 1:
			if (frame == 7) {
				Board b = Game.board;
				for (byte dir = 1; dir <= 4; dir++) {
					if (b.isFree(this, ((Cell) p).x + Directions.dx[dir], ((Cell) p).y + Directions.dy[dir])) {
						moveTo((short) (((Cell) p).x + Directions.dx[dir] << 4), (short) (((Cell) p).y + Directions.dy[dir] << 4));
						break;
					}
				}
			}
			if (frame == 11) {
				if ((distX + distY) <= 1) {
					p.onHit(this, super.direction);
				}
			}
			break;

		case 2:
			if (frame == 7) {
				for (byte dir = 1; dir <= 4; dir++) {
					Game.board.addObject(new Mover2((byte) (((Cell) this).x + Directions.dx[dir]), (byte) (((Cell) this).y + Directions.dy[dir]),
							(byte[]) Resources.effectFrames[dataIndex], this, dir, (byte) 3,
							(byte) 2));
				}
			}
			break;

		case 3:
			if (frame == 4) {
				if ((distX <= 2 && distY <= 2)) {
					p.onAttacked(this, (short) (stats.accuracy * 2), super.direction);
				}
			}
			break;
		}
	}

	/**
	 * Spawn an effect near the Attacker while it is dying.
	 */
	public final void dropBomb() {
		if (deathTimer > 8) {
			Game.board.addObject(new AnimatedCell((byte) (((Cell) this).x + ByteUtil.randomRange(-1, 1)), (byte) (((Cell) this).y + ByteUtil
					.randomRange(0, 3)), (byte[]) Resources.effectFrames[dataIndex]));
		}
	}

	/**
	 * Set the Attack type.
	 *
	 * @param mode_
	 *            starting at 1, the type of attack
	 */
	private final void setMode(byte mode_) {
		mode = mode_;
		int l = (mode - 1) * 4;
		for (int o = 0; o < 4; o++) {
			Resources.altFrameData[dataIndex * 16 + 12 + o] = Resources.abilityFrames[l + o];
		}
		interval = ((byte[]) Resources.altFrameData[dataIndex * 16 + 12])[0];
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
	public final void resetCooldown() {
		deathTimer = 24;
	}

}
