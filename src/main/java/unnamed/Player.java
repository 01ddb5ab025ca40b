/*
 * Runs the hero the player controls. Each frame, update() handles regeneration, timed marks, grid
 * movement with corner sliding, encounter checks and the step-by-step playback of a queued combo.
 * queueStrike() fills the combo array, which updateCombo(), the class-specific strike methods and
 * paintStrike() then read. Equipment slots and base stats feed recalcStats(), which derives max
 * health, energy, experience, attack power and armor, so it must run after any slot or stat
 * change. After construction, either setupNewGame() or load() fills in the hero, and save() writes
 * the same binary layout that load() reads.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Player extends Piece implements Directions {
	
	// Frame counts of each combo step, indexed by [step strength - 1][step]
	private static final byte[][] swordsmanComboFrames = {
		{4, 4, 4, 4, 0},
		{4, 0, 4, 4, 8}
	};
	
	private static final byte[][] guardianComboFrames = {
		{3, 3, 3, 6, 0},
		{4, 0, 7, 9, 14}
	};
	
	private static final byte[][] archerComboFrames = {
		{3, 3, 3, 3, 0},
		{3, 0, 3, 3, 6}
	};
	
	/**
	 * Queued combo steps by position: 0 is empty, 1 is light, 2 is strong; cleared by
	 * clearCombo().
	 */
	private byte[] combo;
	/**
	 * Step now playing; -1 means no combo has started, and queueStrike writes to comboIndex + 1.
	 */
	private byte comboIndex;
	
	/**
	 * Set to 1 when hit; draw() offsets the sprite once toward shakeDir and then clears it.
	 */
	private byte shakeTimer;
	private byte shakeDir;
	
	/**
	 * Frames during which queueStrike refuses new steps; set by endCombo and counted down in
	 * update().
	 */
	private byte comboCooldown;
	private byte deathTimer;
	private byte healthRegenTimer;
	private byte energyRegenTimer;
	
	/**
	 * Direction to restore after a corner slide, applied in phase 2 once the hero is aligned to
	 * both grid axes.
	 */
	private byte pendingDir;
	/**
	 * Tiles moved by the current lunge; reset on each updateCombo call, so draw() shows the
	 * trailing image only on the strike frame.
	 */
	private byte lungeTiles;
	/**
	 * Stops Encounters.check from running twice without movement in between; cleared whenever the
	 * hero moves.
	 */
	private boolean acted;
	private byte[][] comboFrames;
	
	public boolean boosted;
	public boolean shielded;
	public boolean blocked;
	public boolean enraged;
	public boolean doubled;
	
	/**
	 * Number of combo steps allowed, from 1 up to 5; raised by level-ups and never lowered.
	 */
	private byte maxCombo;
	
	public short statPoints;
	public byte saveVersion;
	
	public byte level;
	public short strength;
	public short vitality;
	public short defense;
	public short agility;
	
	public byte bonusStrength;
	public byte bonusVitality;
	public byte bonusDefense;
	public byte bonusAgility;
	
	public int health;
	public int energy;
	public int experience;
	public short attackPower;
	public short armor;
	public int maxHealth;
	public int maxEnergy;
	public int maxExperience;
	
	public Inventory inventory;
	/**
	 * Five equipment slots: slot 0 is read as the weapon and slot 1 as a card. listSlots and
	 * indexOfSlot report them as indices 100 to 104.
	 */
	private Flagged[] slots;
	public Character[] companions;
	/**
	 * Companion currently in use; save() asserts it is one of the companions array entries.
	 */
	private Character equipped;
	
	public Inventory bag;
	private int damage;
	private boolean critical;
	private byte gemKind;
	/**
	 * Seconds since the epoch when this object was built; save() adds the time since then to
	 * elapsed.
	 */
	public int startTime;
	public int elapsed;
	
	/**
	 * Picks the combo timing table from the hero id (6, 7 or 8); any other id leaves comboFrames
	 * null and updateCombo would fail.
	 */
	public Player(short x, short y, byte offsetX, byte offsetY, byte hero) {
		super(x, y, offsetX, offsetY);
		inventory = new Inventory((byte) 30);
		shakeTimer = 0;
		pendingDir = 0;
		slots = new Flagged[5];
		companions = new Character[5];
		bag = new Inventory((byte) 15);
		init();
		initLists();
		switch (hero) {
			case 6:
				comboFrames = swordsmanComboFrames;
				break;
			case 7:
				comboFrames = guardianComboFrames;
				break;
			case 8:
				comboFrames = archerComboFrames;
				break;
		}
		// Integer seconds, matching the units save() uses when it adds session time to elapsed.
		startTime = (int) (System.currentTimeMillis() / 1000L);
	}
	
	/**
	 * Needs two companions already added, and equips the first. Each class's four base stats add
	 * up to 20 (for example 8+5+3+4). The stats and slots have to be set before recalcStats() so
	 * that the maxima are right, and health and energy are filled only afterwards.
	 */
	public final void setupNewGame(byte hero) {
		Assert.check(companions[0] != null);
		Assert.check(companions[1] != null);
		equip(companions[0]);
		switch (hero) {
			case 6:
				strength = 8;
				vitality = 5;
				defense = 3;
				agility = 4;
				slots[0] = (Flagged) Item.create((byte) 0, (byte) 0, true, false);
				slots[0].appraised = true;
				slots[0].count = 1;
				break;
			case 7:
				strength = 3;
				vitality = 4;
				defense = 8;
				agility = 5;
				slots[0] = (Flagged) Item.create((byte) 2, (byte) 0, true, false);
				slots[0].appraised = true;
				slots[0].count = 1;
				break;
			case 8:
				strength = 5;
				vitality = 8;
				defense = 4;
				agility = 3;
				// Only this class starts with a slot 1 item; the other two leave it empty.
				slots[0] = (Flagged) Item.create((byte) 1, (byte) 0, true, false);
				slots[0].appraised = true;
				slots[0].count = 1;
				slots[1] = (Flagged) Item.create((byte) 3, (byte) 0, true, false);
				slots[1].appraised = true;
				slots[1].count = 1;
				break;
		}
		slots[2] = (Flagged) Item.create((byte) 5, (byte) 0, true, false);
		slots[2].appraised = true;
		slots[2].count = 1;
		slots[3] = (Flagged) Item.create((byte) 6, (byte) 0, true, false);
		slots[3].appraised = true;
		slots[3].count = 1;
		slots[4] = (Flagged) Item.create((byte) 4, (byte) 0, true, false);
		slots[4].appraised = true;
		slots[4].count = 1;
		level = 1;
		maxCombo = 1;
		inventory.gold = 300;
		statPoints = 0;
		recalcStats();
		health = maxHealth;
		energy = maxEnergy;
		experience = 0;
	}
	
	public final void init() {
		super.init();
		combo = new byte[5];
		comboIndex = -1;
		// The timer starts at the smaller of 67 + level and 100. Level 1 gives 68, and level 33 or
		// higher is capped at 100.
		healthRegenTimer = (byte)(67 + (short) level < 100 ? 67 + (short) level
				: 100);
		energyRegenTimer = 21;
		lungeTiles = 0;
		blocked = false;
		if(equipped != null)
			equipped.reset();
		acted = false;
	}

	public final void initLists() {
		super.marks = new Vector(3);
		boosted = false;
		shielded = false;
		blocked = false;
		enraged = false;
		doubled = false;
	}
	
	public final void setPosition(short px, short py) {
		super.setPosition(px, py);
		updateCells();
	}
	
	/**
	 * Used when nothing is directly ahead. It looks clockwise, then counter-clockwise, then
	 * behind, and turns toward the first unit it finds. If nothing is found, the facing stays the
	 * same.
	 */
	public final void autoTarget() {
		CombatUnit unit = findCombatUnit();
		if(unit == null) {
			unit = findCombatUnitAt(clockwise[super.direction]);
			if(unit != null)
				setDirection(clockwise[super.direction]);
			else {
				unit = findCombatUnitAt(counterClockwise[super.direction]);
				if(unit != null)
					setDirection(counterClockwise[super.direction]);
				else {
					unit = findCombatUnitAt(opposite[super.direction]);
					if(unit != null)
						setDirection(opposite[super.direction]);
				}
			}
		}
	}
	
	/**
	 * Takes the piece off the board before changing its pixel position and places it again after,
	 * so the cells are recomputed from the new position.
	 */
	public final void moveBy(byte dir, byte dist) {
		unplace();
		super.pixelX += dx[dir] * dist;
		super.pixelY += dy[dir] * dist;
		updateCells();
		place();
	}
	
	public final void update() {
		frame++;
		if(comboCooldown > 0)
			comboCooldown--;
		// Regeneration runs only in mode 2, and twice as fast in phase 1 as in phase 2 for health
		// (3x for energy). At level 1 health ticks every 34 frames when in phase 1 and every 68
		// when in phase 2. Energy ticks every 7 or 21 frames. Each tick restores the effective
		// vitality or agility, doubled when the doubled flag is set.
		if(Game.mode == 2) {
			if(this.phase == 1)
				healthRegenTimer -= 2;
			else if(this.phase == 2)
				healthRegenTimer--;
			if(healthRegenTimer <= 0) {
				changeHealth((vitality + bonusVitality) * (doubled ? 2 : 1));
				healthRegenTimer = (byte)(67 + (short) level < 100 ? 67 + (short) level
						: 100);
			}
			if(this.phase == 1)
				energyRegenTimer -= 3;
			else if(this.phase == 2)
				energyRegenTimer--;
			if(energyRegenTimer <= 0) {
				changeEnergy((agility + bonusAgility) * (doubled ? 2 : 1));
				energyRegenTimer = 21;
			}
		}
		if(this.phase != 6 && this.phase != 5)
			for(int idx = super.marks.size() - 1; idx >= 0; idx--) {
				Mark mark;
				(mark = (Mark) super.marks.elementAt(idx)).update();
				// A type 7 mark drains maxHealth/25 every 10 timer ticks, capped at health - 1, so
				// it cannot kill. With maxHealth 72 it takes 2 per tick. At 1 health it stops.
				if(mark.type == 7 && mark.timer % 10 == 0 && health > 1) {
					int dmg;
					if((dmg = maxHealth / 25) > health - 1)
						dmg = health - 1;
					changeHealth(-dmg);
					addEffect(new GameEvent(GameEvent.CT_SCORE, (short) 4,
							(short) -dmg));
				}
				if(mark.expired) {
					super.marks.removeElementAt(idx);
					// Expiring types 5 and 6 clear the boosted and shielded flags, which those
					// marks presumably govern.
					switch (mark.type) {
						case 5:
							boosted = false;
							break;
						case 6:
							shielded = false;
							break;
					}
				}
			}

		byte prevPhase;
		Board board;
		// What phase am I in? Do different stuff
		switch (this.phase) {
			// Phase 0 skips movement and encounters entirely, but regeneration and marks above
			// have already run this frame.
			case 0:
				return;
			// In phase 1 the frame counter increments to 1 and is reset here, so it stays at 0.
			case 1:
				pendingDir = 0;
				if(frame == 1)
					frame = 0;
				break;
			case 2:
				if(pendingDir != 0 && !this.betweenColumns && !this.betweenRows) {
					setDirection(pendingDir);
					pendingDir = 0;
				}
				// Walking cycles the frame through 0 to 3.
				if(frame == 4)
					frame = 0;
				break;
			case 3:
				if(comboIndex == -1)
					comboIndex = 0;
				updateCombo();
				break;
			case 6:
				frame = 0;
				// Death plays for the 24 frames set by changeHealth before the game-over state is
				// entered.
				if(deathTimer > 0) {
					deathTimer--;
					break;
				}
				gameOver();
				return;
		}
		prevPhase = this.phase;
		board = Game.board;
		// While moving (phase 2 or 4) and blocked, any unit ahead is recorded as hit. If the tile
		// ahead is a corner and the two tiles on one side are open, the hero slides sideways in
		// phase 2. pendingDir keeps the original heading so it can be resumed.
		if((this.phase == 2 || this.phase == 4) && stopIfBlocked()) {
			CombatUnit unit;
			if((unit = findCombatUnit()) != null)
				Options.screen.recordHit(unit, false);
			
			byte dir = super.direction;
			byte alt = counterClockwise[dir];
			byte main = clockwise[dir];
			byte left = leftOf[dir];
			byte right = rightOf[dir];
			if(board.grid[this.y + dy[dir]][this.x + dx[dir]] == Board.CORNER
					&& board.isOpen(this.x + dx[main],
					this.y + dy[main])
					&& board.isOpen(this.x + dx[right],
					this.y + dy[right])) {
				pendingDir = super.direction;
				setPhase((byte) 2);
				setDirection(main);
			} else if(board.grid[this.y + dy[dir]][this.x
					+ dx[dir]] == Board.CORNER
					&& board.isOpen(this.x + dx[alt],
					this.y + dy[alt])
					&& board.isOpen(this.x + dx[left],
					this.y + dy[left])) {
				pendingDir = super.direction;
				setPhase((byte) 2);
				setDirection(alt);
			}
			frame = 0;
		}
		
		// Moving by 8 clears acted, so the next check below runs once per movement step.
		if(this.phase == 2 || this.phase == 4) {
			super.move(8);
			acted = false;
		}
		
		if(Game.mode != 4) {
			boolean triggered = false;
			if(this.phase != 3 && !acted) {
				triggered = Encounters.check(this);
				acted = true;
			}
			
			// When movement stops during this update without a fixed encounter, a random roll is
			// made instead. Any trigger forces the idle phase and drops any pending turn.
			if(prevPhase == 2 && this.phase == 1 && !triggered)
				triggered = Encounters.roll();
			
			if(triggered) {
				setPhase((byte) 1);
				pendingDir = 0;
				frame = 0;
			}
		}
	}
	
	/**
	 * The timing table gives each step's length in frames. For example, the first class's light
	 * step at index 0 lasts 4 frames. When a step ends, playback moves to the next queued step, or
	 * ends if the next one is empty or maxCombo is reached.
	 */
	private final void updateCombo() {
		if(frame == comboFrames[combo[comboIndex] - 1][comboIndex]) {
			if(comboIndex + 1 == maxCombo || combo[comboIndex + 1] == 0) {
				endCombo(comboIndex);
				return;
			}

			comboIndex++;
			frame = 0;
		}
		lungeTiles = 0;
		if(frame == 0) {
			// The energy cost is weapon base/4 + 4, and 7/5 of that for strong steps. A base of 8
			// costs 6 light or 8 strong. Only an opening light step may start without enough
			// energy; otherwise the combo ends at the previous step.
			int cost = ((Flagged) (StateRecord) slotAt(0)).base / 4 + 4;
			if(combo[comboIndex] == 2)
				cost = cost * 7 / 5;
			if(energy < cost && (comboIndex != 0 || combo[comboIndex] != 1)) {
				endCombo(comboIndex - 1);
				return;
			}
			changeEnergy(-cost);
		}
		byte step = combo[comboIndex];
		// Each class strikes on its own frames. A strike happens on frame 1 or 2 normally. The
		// first class's strong finisher strikes on frames 1 and 6. The second class's strong
		// finisher strikes on every even frame from 0 to 10, six hits in total, and its strong
		// fourth step strikes on frame 4.
		switch (Game.heroClass) {
			case 6:
				if(step == 2 && comboIndex == 4) {
					if(frame != 1 && frame != 6)
						break;
					strike();
					return;
				}
				if(frame == 2) {
					strike();
					return;
				}
				break;
			case 7:
				if(step == 2 && comboIndex == 4) {
					if(frame != 0 && frame != 2 && frame != 4 && frame != 6
							&& frame != 8 && frame != 10)
						break;
					strike();
					return;
				}
				if(step == 2 && comboIndex == 3) {
					if(frame == 4) {
						strike();
						return;
					}
					break;
				}
				if(frame == 1) {
					strike();
					return;
				}
				break;
			case 8:
				if(step == 2 && comboIndex == 4) {
					if(frame == 4) {
						strike();
						return;
					}
					break;
				}
				if(frame == 1) {
					strike();
					return;
				}
				break;
		}
	}

	/**
	 * Damage, element and critical are rolled once per strike and shared by every target hit in
	 * it. The element effect only shows when a unit is directly ahead. Element 8 also costs
	 * maxHealth/25 health. A miss sound plays when the class method reports no hit, which includes
	 * every archer projectile step.
	 */
	private final void strike() {
		damage = rollDamage();
		gemKind = rollGemKind();
		critical = rollCritical();
		if(findCombatUnit() != null)
			switch (gemKind) {
				case 4:
					addEffect(new GameEvent(GameEvent.CT_HEAL, (short) 8, (short) 11));
					break;
				case 3:
					addEffect(new GameEvent(GameEvent.CT_HEAL, (short) 8, (short) 10));
					break;
				case 2:
					addEffect(new GameEvent(GameEvent.CT_HEAL, (short) 8, (short) 8));
					break;
				case 8:
					int cost = maxHealth / 25;
					changeHealth(-cost);
					super.effects.addElement(new GameEvent(GameEvent.CT_SCORE, (short) 4,
							(short) -cost));
					addEffect(new GameEvent(GameEvent.CT_HEAL, (short) 8, (short) 0));
					break;
			}
		boolean done = false;
		switch (Game.heroClass) {
			case 6:
				done = swordsmanStrike();
				break;
			case 7:
				done = guardianStrike();
				break;
			case 8:
				done = archerStrike();
				break;
		}
		if(!done)
			Notifier.play((byte) 14, false);
	}

	private final boolean swordsmanStrike() {
		byte step = combo[comboIndex];
		int hitEffect = GameEvent.CT_HIT;
		// The light fourth step and the strong finisher use the CT_MISS2 hit effect instead of
		// CT_HIT.
		if(step == 1 && comboIndex == 3 || step == 2 && comboIndex == 4)
			hitEffect = GameEvent.CT_MISS2;
		Board board = Game.board;
		boolean done = false;
		if(step == 1 && (comboIndex == 0 || comboIndex == 3) || step == 2
				&& comboIndex == 4 && frame == 6) {
			CombatUnit unit;
			if((unit = findCombatUnit()) != null) {
				unit.receiveAttack(damage, false, super.direction, critical,
						(byte) hitEffect, gemKind, this);
				done = true;
			}
		} else if(step == 1 && (comboIndex == 1 || comboIndex == 2) || step == 2
				&& comboIndex == 0) {
			CombatUnit ahead;
			if((ahead = findCombatUnitAt(super.direction)) != null) {
				ahead.receiveAttack(damage, false, super.direction, critical,
						(byte) hitEffect, gemKind, this);
				done = true;
			}
			CombatUnit aheadRight;
			if((aheadRight = findCombatUnitAt(rightOf[super.direction])) != null
					&& aheadRight != ahead) {
				aheadRight.receiveAttack(damage, false, super.direction, critical,
						(byte) hitEffect, gemKind, this);
				done = true;
			}
			CombatUnit aheadLeft;
			if((aheadLeft = findCombatUnitAt(leftOf[super.direction])) != null
					&& aheadLeft != ahead && aheadLeft != aheadRight) {
				aheadLeft.receiveAttack(damage, false, super.direction, critical,
						(byte) hitEffect, gemKind, this);
				done = true;
			}
		} else if(step == 2 && comboIndex == 4) {
			// The other finisher frame hits all eight directions and passes the flag true with
			// each unit's own direction.
			for(byte dir = 1; dir <= 8; dir++) {
				CombatUnit unit;
				if((unit = findCombatUnitAt(dir)) != null) {
					unit.receiveAttack(damage, true, dir, critical, (byte) hitEffect,
							gemKind, this);
					done = true;
				}
			}
		} else if(step == 2 && (comboIndex == 2 || comboIndex == 3)) {
			CombatUnit unit;
			if((unit = findCombatUnit()) != null) {
				unit.receiveAttack(damage, false, super.direction, critical,
						(byte) hitEffect, gemKind, this);
				done = true;
			}
			// A strong step at index 2 or 3 hits ahead and then lunges. It moves 32 (two tiles) if
			// the next tile is floor and the one beyond is open, otherwise 16 if the next tile is
			// open. At index 3 a completed lunge lands a second hit on whatever is then ahead.
			byte dir = super.direction;
			byte tdx = dx[dir];
			byte tdy = dy[dir];
			if(board.grid[this.y + tdy][this.x + tdx] == Board.FLOOR
					&& board.isOpen(this.x + tdx * 2,
					this.y + tdy * 2)) {
				super.move(32);
				acted = false;
				lungeTiles = 2;
			} else if(board.isOpen(this.x + tdx, this.y + tdy)) {
				super.move(16);
				acted = false;
				lungeTiles = 1;
			}
			CombatUnit struck;
			if(comboIndex == 3 && lungeTiles != 0
					&& (struck = findCombatUnit()) != null) {
				struck.receiveAttack(damage, false, super.direction, critical,
						(byte) hitEffect, gemKind, this);
				done = true;
			}
		}
		return done;
	}

	private final boolean guardianStrike() {
		byte step = combo[comboIndex];
		boolean done = false;
		if(step == 1 && comboIndex == 3) {
			CombatUnit ahead;
			if((ahead = findCombatUnitAt(super.direction)) != null) {
				ahead.receiveAttack(damage, false, super.direction, critical,
						GameEvent.CT_HIT, gemKind, this);
				done = true;
			}
			CombatUnit aheadRight;
			if((aheadRight = findCombatUnitAt(rightOf[super.direction])) != null
					&& aheadRight != ahead) {
				aheadRight.receiveAttack(damage, false, super.direction, critical,
						GameEvent.CT_HIT, gemKind, this);
				done = true;
			}
			CombatUnit aheadLeft;
			if((aheadLeft = findCombatUnitAt(leftOf[super.direction])) != null
					&& aheadLeft != ahead && aheadLeft != aheadRight) {
				aheadLeft.receiveAttack(damage, false, super.direction, critical,
						GameEvent.CT_HIT, gemKind, this);
				done = true;
			}
		} else {
			// Outside the sweep step, the cells one and two tiles ahead are each hit if they hold
			// a combat unit.
			Cell near;
			if((near = neighbor(super.direction, (byte) 1)) != null
					&& near instanceof CombatUnit) {
				((CombatUnit) near).receiveAttack(damage, false,
						super.direction, critical, GameEvent.CT_HIT, gemKind, this);
				done = true;
			}
			Cell far;
			if((far = neighbor(super.direction, (byte) 2)) != null
					&& far instanceof CombatUnit) {
				((CombatUnit) far).receiveAttack(damage, false,
						super.direction, critical, GameEvent.CT_HIT, gemKind, this);
				done = true;
			}
		}
		return done;
	}

	private final boolean archerStrike() {
		byte step = combo[comboIndex];
		boolean done = false;
		// Strong steps 3 to 5 each launch a projectile from the tile ahead, each with its own
		// frame set. They leave done false, since any hit happens later.
		if(step == 2 && comboIndex == 2) {
			Game.board.addObject(new Projectile(
					(byte)(this.x + dx[super.direction]),
					(byte)(this.y + dy[super.direction]),
					(byte[]) Resources.projectileFrames[0], this, true,
					super.direction, (byte) 3, (byte) 2, damage, gemKind,
					critical));
		} else if(step == 2 && comboIndex == 3) {
			Game.board.addObject(new Projectile(
					(byte)(this.x + dx[super.direction]),
					(byte)(this.y + dy[super.direction]),
					(byte[]) Resources.projectileFrames[1], this, true,
					super.direction, (byte) 3, (byte) 2, damage, gemKind,
					critical));
		} else if(step == 2 && comboIndex == 4) {
			Game.board.addObject(new Projectile(
					(byte)(this.x + dx[super.direction]),
					(byte)(this.y + dy[super.direction]),
					(byte[]) Resources.projectileFrames[2], this, true,
					super.direction, (byte) 3, (byte) 2, damage, gemKind,
					critical));
		} else {
			CombatUnit unit;
			if((unit = findCombatUnit()) != null) {
				unit.receiveAttack(damage, false, super.direction, critical,
						GameEvent.CT_HIT, gemKind, this);
				done = true;
			}
		}
		return done;
	}

	/**
	 * Boosted hits use 3/2 of attack power. Strong steps use 17/10, and light steps 10/10 up to
	 * 17/10 by position. A random spread of up to dmg/10 either way is added when dmg is at least
	 * 10. For example, attack 40 on a light third step gives 52, and the result is between 48 and
	 * 56.
	 */
	private final int rollDamage() {
		int dmg = attackPower;
		if(boosted)
			dmg = attackPower * 3 / 2;
		if(combo[comboIndex] == 2)
			dmg = dmg * 17 / 10;
		else
			switch (comboIndex) {
				case 0:
					dmg = dmg * 10 / 10;
					break;
				case 1:
					dmg = dmg * 12 / 10;
					break;
				case 2:
					dmg = dmg * 13 / 10;
					break;
				case 3:
					dmg = dmg * 14 / 10;
					break;
				case 4:
					dmg = dmg * 17 / 10;
					break;
			}
		return dmg
				+ (dmg >= 10 ? Cell.random.nextInt() % (dmg / 10) : 0);
	}

	private final boolean rollCritical() {
		// The chance in percent is effective defense/3 + effective agility/10 + the weapon's base
		// value, compared against a roll from 0 to 99.
		if(Math.abs(Cell.random.nextInt() % 100) < (defense + bonusDefense) / 3
				+ (agility + bonusAgility) / 10 + ((StateRecord) slots[0]).base)
			return true;
		return false;
	}

	private final byte rollGemKind() {
		Card weapon = (StateRecord) slots[0];
		Card card = (Card) slots[1];
		byte kind = -1;
		
		// The weapon's element is tried first. The card's element is only rolled when the weapon
		// did not proc, so at most one element applies.
		if(weapon.element != -1
				&& ByteUtil.randomRange(0, 99) < Card.chances[weapon.element])
			kind = weapon.element;
		if(kind == -1 && card != null && card.element != -1
				&& ByteUtil.randomRange(0, 99) < Card.chances[card.element])
			kind = card.element;
		return kind;
	}

	private final void endCombo(int index) {
		// The cooldown is 3 frames after a strong step and 1 after a light step, or after a combo
		// that ended before any step played.
		if(index == -1
				|| index == 0 && combo[index] == 1)
			comboCooldown = 1;
		else if(index == 0 && combo[index] == 2)
			comboCooldown = 3;
		else
			comboCooldown = (byte)(combo[index] != 1 ? 3
					: 1);
		clearCombo();
		setPhase((byte) 1);
		frame = 0;
	}
	
	private final void gameOver() {
		Game.setState((byte) 16);
		Game.menu = null;
	}
	
	/**
	 * Returns false when the board is not ready, maxCombo is reached or the cooldown is running. A
	 * strong step ends the chain, the second step must be light and the fifth must be strong. A
	 * step that is already queued returns true unchanged.
	 */
	public final boolean queueStrike(boolean strong) {
		if(!Game.board.ready)
			return false;
		if(comboIndex + 1 >= (int) maxCombo)
			return false;
		if(comboCooldown > 0)
			return false;
		if(combo[comboIndex + 1] == 0) {
			if(comboIndex >= 0 && combo[comboIndex] == 2)
				return false;
			if(comboIndex == 0 && strong)
				return false;
			if(comboIndex == 3 && !strong)
				return false;
			combo[comboIndex + 1] = (byte)(strong ? 2 : 1);
		}
		return true;
	}
	
	public final void clearCombo() {
		comboIndex = -1;
		for(int idx = 0; idx < combo.length; idx++)
			combo[idx] = 0;
	}
	
	
	
	public final void draw(Graphics graphics, int ox, int oy) {
		int vx = ox + super.pixelX + offsetX;
		int vy = oy + super.pixelY + offsetY;
		// The shake is applied for a single draw call and then cleared.
		if(shakeTimer == 1) {
			vx += dx[shakeDir] * 2;
			vy += dy[shakeDir] * 2;
			shakeTimer--;
		}
		graphics.drawImage(Resources.shadow, vx, vy - 3, Graphics.TOP | Graphics.HCENTER);
		switch (this.phase) {
			case 1:
			case 4:
				paintFrames((byte) 0, super.direction, graphics, vx, vy);
				break;
			case 2:
				paintFrames((byte) 1, super.direction, graphics, vx, vy);
				break;
			case 6:
				paintFrames((byte) 2, (byte) 1, graphics, vx, vy);
				break;
			case 3:
				paintStrike(graphics, vx, vy);
				// During a lunge, a second strike image is drawn back along the lunge path, 16
				// pixels per tile moved.
				if(lungeTiles != 0)
					paintStrike(graphics, vx + dx[opposite[super.direction]]
							* 16 * (int) lungeTiles, vy
							+ dy[opposite[super.direction]] * 16
							* (int) lungeTiles);
				break;
		}
		drawEffects(graphics, vx, vy - 8);
		drawMarks(graphics, vx, vy);
	}

	public final void paintSprite(Graphics graphics, int vx, int vy) {
		paintFrames((byte) 2, (byte) 1, graphics, vx, vy);
	}

	private void paintFrames(byte pose, byte dir, Graphics graphics, int px,
			int py) {
		// Each pose holds 36 entries of 9 layers per direction. For example, pose 1 facing 3 uses
		// entries 54 to 62.
		int base = (int) pose * 36 + (int) (dir - 1) * 9;
		for(int idx = 0; idx < 9; idx++) {
			// Layers 6 and 7 are only drawn while the board is ready
			if(idx != 6 && idx != 7 || Game.board.ready) {
				if(idx == 7)
					GameScreen.drawFlipped(graphics, (byte[]) Resources.frames[base
							+ idx], frame, px, py);
				else
					GameScreen.drawFrame(graphics, (byte[]) Resources.frames[base
							+ idx], frame, px, py);
			}
		}
	}

	private void paintStrike(Graphics graphics, int px, int py) {
		int frameIndex = -1;
		// Light and strong variants of a step map to different poses: 3 to 6 for light and 7 to 10
		// for strong. Index 1 is always light and index 4 always strong.
		switch (comboIndex) {
			case 0:
				if(combo[comboIndex] == 1)
					frameIndex = 3;
				else
					frameIndex = 7;
				break;
			case 1:
				frameIndex = 4;
				break;
			case 2:
				if(combo[comboIndex] == 1)
					frameIndex = 5;
				else
					frameIndex = 8;
				break;
			case 3:
				if(combo[comboIndex] == 1)
					frameIndex = 6;
				else
					frameIndex = 9;
				break;
			case 4:
				frameIndex = 10;
				break;
		}
		paintFrames((byte) frameIndex, super.direction, graphics, px, py);
	}
	
	public final void onHit(CombatUnit attacker, byte direction) {
		this.onAttacked(attacker, attacker.stats.attack, direction);
	}
	
	/**
	 * Nothing happens while dead or blocked. Enraged retaliation happens before the dodge roll, so
	 * it also triggers on a dodge. The dodge chance is effective defense minus the attacker's hit
	 * value plus 10, plus the slot 2 level, clamped to 8 to 60 percent.
	 */
	public final void onAttacked(CombatUnit attacker, short power, byte direction) {
		if(this.phase == 6 || this.phase == 5)
			return;
		if(blocked)
			return;
		if(enraged)
			attacker.applyDamage(equipped.charge * 2 + 40 + (int) agility);
		Options.screen.recordHit(attacker, true);
		int chance = defense + bonusDefense - (int) attacker.stats.hit + 10;
		if(slots[2] != null)
			chance += slots[2].level;
		if(chance > 60)
			chance = 60;
		if(chance < 8)
			chance = 8;
		if(ByteUtil.randomRange(0, 99) < chance) {
			super.effects.addElement(new GameEvent(GameEvent.CT_MISS));
			return;
		}
		int dealt;
		// The damage is power ±power/10 minus armor, with armor doubled when shielded. Power 50
		// against armor 20 deals 25 to 35. A result at or below zero deals nothing and shows as 0.
		if((dealt = power + ByteUtil.randomRange(-(power / 10), power / 10)
				- (shielded ? armor * 2 : (int) armor)) > 0) {
			changeHealth(-dealt);
			addEffect(new GameEvent(GameEvent.CT_SHIELD));
			Options.instance.vibrateFor(150);
		}
		if(dealt < 0)
			dealt = 0;
		super.effects.addElement(new GameEvent(GameEvent.CT_SCORE, (short) 4, (short) -dealt));
		// A 15 percent chance applies the type 7 mark that update() drains health with.
		if(attacker.stats.attackType == 1 && ByteUtil.randomRange(0, 99) < 15)
			addMark((byte) 7);
		shakeTimer = 1;
		this.shakeDir = direction;
	}
	
	/**
	 * Clamps to 0..maxHealth. Reaching 0 starts the death phase with a 24-frame timer, which
	 * update() counts down.
	 */
	public final void changeHealth(int amount) {
		health += amount;
		if(health > maxHealth)
			health = maxHealth;
		if(health < 0)
			health = 0;
		Options.screen.refresh();
		if(health == 0) {
			setPhase((byte) 6);
			frame = 0;
			deathTimer = 24;
			return;
		}
	}

	public final void changeHealthPercent(int percent) {
		changeHealth(maxHealth * percent / 100);
	}

	public final void changeEnergy(int amount) {
		energy += amount;
		if(energy > maxEnergy)
			energy = maxEnergy;
		if(energy < 0)
			energy = 0;
		Options.screen.refresh();
	}

	public final void changeEnergyPercent(int percent) {
		changeEnergy(maxEnergy * percent / 100);
	}
	
	/**
	 * Experience gained is four times the amount, and the same quadrupled value charges the
	 * equipped companion, so a companion must be equipped. The loop can cross several levels,
	 * because levelUp() recalculates maxExperience before each new comparison.
	 */
	public final void addExperience(int amount) {
		int gained = amount * 4;
		experience += gained;
		while (experience >= maxExperience) {
			experience -= maxExperience;
			levelUp();
		}
		if(experience < 0)
			experience = 0;
		Options.screen.refresh();
		equipped.addCharge(gained);
	}

	public final void changeGold(int amount) {
		inventory.gold += amount;
		if(inventory.gold < 0)
			inventory.gold = 0;
	}
	
	private final void levelUp() {
		// Capped at level 99. Beyond it the threshold stays the same, but each crossing still
		// refills health and energy. The combo limit is level/2 + 1 up to 5, so level 2 allows two
		// steps and level 8 allows five.
		if(level < 99) {
			level++;
			raiseMaxCombo((byte) (level / 2 + 1 < 5 ? level / 2 + 1 : 5));
			recalcStats();
			super.effects.addElement(new GameEvent(GameEvent.CT_FLASH));
			super.effects.addElement(new GameEvent(GameEvent.CT_LABEL));
			statPoints += 3;
		}
		changeHealthPercent(100);
		changeEnergyPercent(100);
		if(Config.unlocked && level >= 8)
			Game.setState((byte) 13);
	}
	
	public final void raiseMaxCombo(byte max) {
		if(maxCombo < max)
			maxCombo = max;
	}
	
	public final void usePotion() {
		if(this.phase == 6 || this.phase == 5)
			return;
		Item item;
		if((item = inventory.getPotion()) != null)
			useItem(item);
	}
	
	/**
	 * Lists equipped slots first as indices 100 to 104, then the inventory's matches. Appraisal 1
	 * keeps only appraised items, -1 only unappraised ones, and any other value keeps both. Both
	 * passes use the same filter so that the count matches the fill.
	 */
	public final byte[] listSlots(boolean onlyCards, byte appraisal) {
		byte[] subset = inventory.findSlots(onlyCards, appraisal);
		byte inventoryCount = 0;
		for(int idx = 0; idx < 5; idx++)
			if(slots[idx] != null
					&& (!onlyCards || slots[idx] instanceof Card)
					&& (appraisal != 1 || slots[idx].appraised)
					&& (appraisal != -1 || !slots[idx].appraised))
				inventoryCount++;
		byte[] saved = new byte[subset.length + inventoryCount];
		int pos = 0;
		for(int idx = 0; idx < 5; idx++)
			if(slots[idx] != null
					&& (!onlyCards || slots[idx] instanceof Card)
					&& (appraisal != 1 || slots[idx].appraised)
					&& (appraisal != -1 || !slots[idx].appraised))
				saved[pos++] = (byte)(idx + 100);
		System.arraycopy(subset, 0, saved, pos, subset.length);
		return saved;
	}
	
	/**
	 * Uses the same encoding as listSlots: inventory positions as they are, equipment slots offset
	 * by 100, and -1 when the item is in neither.
	 */
	public final byte indexOfSlot(Item item) {
		byte idx;
		if((idx = inventory.indexOf(item)) == -1) {
			for(int slot = 0; slot < 5; slot++)
				if(item == slots[slot])
					return (byte)(slot + 100);
			return -1;
		} else
			return idx;
	}
	
	/**
	 * Hands the current slot item to inventory.setItem, stores what it returns and recomputes
	 * stats.
	 */
	public final void setSlot(byte inventoryIndex, byte slot) {
		slots[slot] = (Flagged) inventory.setItem(slots[slot], inventoryIndex);
		recalcStats();
	}
	
	public final Item slotAt(int index) {
		return slots[index];
	}
	
	public final StateRecord getMainSlot() {
		return (StateRecord) slots[0];
	}
	
	public final Card getSecondSlot() {
		return (Card) slots[1];
	}
	
	public final Flagged getThirdSlot() {
		return slots[2];
	}
	
	public final Flagged getFourthSlot() {
		return slots[3];
	}
	
	public final Flagged getFifthSlot() {
		return slots[4];
	}
	
	/**
	 * Types 7 and 8 heal 20 and 40 percent of max health, type 9 restores 30 percent energy and
	 * type 10 cures the first type 7 mark. Each use removes one item from its stack.
	 */
	public final void useItem(Item item) {
		byte type;
		if((type = item.type) == 7)
			changeHealthPercent(20);
		else if(type == 8)
			changeHealthPercent(40);
		else if(type == 10) {
			for(int idx = 0; idx < super.marks.size(); idx++) {
				Mark mark;
				if((mark = (Mark) super.marks.elementAt(idx)).type == 7) {
					mark.cure();
					break;
				}
			}
		} else if(type == 9) {
			changeEnergyPercent(30);
		} else
			Assert.check(false);
		inventory.reduceStack(item, (byte) 1);
		Options.screen.refresh();
	}
	
	public final void showEquipment(byte slot) {
		byte companionLevel = 0;
		if(equipped != null)
			companionLevel = equipped.getLevel();
		// Slot 4 shows nothing, and slot 1 shows the card's bonuses.
		switch (slot) {
			case 0:
				ItemTables.showWeapon(Game.heroClass, (StateRecord) slots[0], false, companionLevel);
				return;
			case 1:
				ItemTables.showCard(Game.heroClass, slots[1].bonuses);
				break;
			case 2:
				ItemTables.showArmour(Game.heroClass, slots[2].bonuses);
				return;
			case 3:
				ItemTables.showHelmet(Game.heroClass, slots[3].bonuses);
				return;
		}
	}
	
	/**
	 * Returns null when a companion of that kind already exists or every entry is filled.
	 */
	public final Character addCompanion(byte kind) {
		for(int idx = 0; idx < companions.length; idx++)
			if(companions[idx] != null && companions[idx].kind == kind)
				return null;
		for(int idx = 0; idx < companions.length; idx++)
			if(companions[idx] == null) {
				companions[idx] = new Character((short) 0, (short) 0, kind);
				return companions[idx];
			}
		return null;
	}
	
	public final Character getEquipped() {
		Assert.check(equipped != null);
		return equipped;
	}
	
	/**
	 * Refuses to swap while the current companion's cooldown is nonzero; otherwise it takes the
	 * old one off the board first.
	 */
	public final boolean equip(Character item) {
		if(this.equipped != null && this.equipped.cooldown != 0)
			return false;
		unequip();
		this.equipped = item;
		return true;
	}
	
	public final void fireEquipped(boolean first) {
		if(!Game.board.ready)
			return;
		if(equipped != null && equipped.cooldown == 0)
			equipped.fire(first, super.direction, this.x, this.y);
	}
	
	public final Character unequip() {
		Character last;
		if((last = this.equipped) == null)
			return null;
		if(Game.board != null)
			Game.board.take(last);
		this.equipped = null;
		return last;
	}
	
	public final void placeCompanion() {
		Game.board.drop(equipped);
	}
	
	public final void enterMap() {
		Game.setState(1);
		placeCompanion();
		Options.screen.refresh();
		ItemTables.reset();
	}
	
	public final void recalcStats() {
		bonusStrength = 0;
		bonusVitality = 0;
		bonusDefense = 0;
		bonusAgility = 0;
		
		// Bonuses are summed from every filled slot; the bonus fields are reset above so repeated
		// calls do not accumulate.
		for(int idx = 0; idx < 5; idx++)
			if(slots[idx] != null) {
				bonusStrength += slots[idx].bonuses[0];
				bonusVitality += slots[idx].bonuses[1];
				bonusDefense += slots[idx].bonuses[2];
				bonusAgility += slots[idx].bonuses[3];
			}
		maxHealth = 0;
		maxEnergy = 0;
		maxExperience = 0;
		attackPower = 0;
		armor = 0;
		// For example, vitality 5 at level 1 with no bonuses gives (5+0+1)*12 = 72.
		maxHealth = (vitality + bonusVitality + (short) level) * 12;
		maxEnergy = (agility + bonusAgility + (short) level) * 12;
		// The next level needs L^3 - L^2 + 80L experience: 80 at level 1 and 164 at level 2.
		maxExperience = level * level * level - level * level + 80 * level;
		// Attack is weapon base + weapon level * 5/2 + effective strength * 4/5. Armor adds slot
		// bases, slot 1's level, twice slot 2's level, effective strength/5 and level/3.
		attackPower += slots[0] != null ? slots[0].base
				+ (int) slots[0].level * 5 / 2 : 0;
		attackPower += ((strength + bonusStrength) * 4) / 5;
		armor += slots[1] != null ? slots[1].base
				+ (int) slots[1].level : 0;
		armor += slots[2] != null ? slots[2].base
				+ (int) slots[2].level * 2 : 0;
		armor += slots[3] != null ? slots[3].base : 0;
		armor += slots[4] != null ? slots[4].base : 0;
		armor += (strength + bonusStrength) / 5;
		armor += (int) level / 3;
		// Current values are only clamped down to the new maxima, never raised.
		if(health > maxHealth)
			health = maxHealth;
		if(energy > maxEnergy)
			energy = maxEnergy;
		Options.screen.refresh();
	}
	
	/**
	 * Writes the version, level, current and maximum pools, combo limit, stat points and four base
	 * stats. Then come the five slots, each a presence byte and toBytes(), and the companion
	 * records, each a presence byte and fields. It ends with the equipped companion's index and
	 * total play seconds. On an IOException it returns null.
	 */
	public final byte[] save() {
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			dos.writeByte((int) saveVersion);
			dos.writeByte((int) level);
			dos.writeInt(health);
			dos.writeInt(energy);
			dos.writeInt(experience);
			dos.writeInt(maxHealth);
			dos.writeInt(maxEnergy);
			dos.writeInt(maxExperience);
			dos.writeByte((int) maxCombo);
			dos.writeShort((int) statPoints);
			dos.writeShort((int) strength);
			dos.writeShort((int) vitality);
			dos.writeShort((int) defense);
			dos.writeShort((int) agility);
			for(int idx = 0; idx < 5; idx++)
				if(slots[idx] == null)
					dos.writeByte(0);
				else {
					dos.writeByte(1);
					dos.write(slots[idx].toBytes());
				}
			for(int idx = 0; idx < companions.length; idx++)
				if(companions[idx] == null)
					dos.writeByte(0);
				else {
					dos.writeByte(1);
					dos.writeByte(companions[idx].kind);
					dos.writeShort(companions[idx].charge);
					// Two ints of value 1 are written here, and load() reads and discards them to
					// keep the layout aligned.
					dos.writeInt(1);
					dos.writeInt(1);
					dos.writeInt(companions[idx].uses);
					dos.writeByte((int) companions[idx].upperSkill);
					dos
							.writeByte((int) companions[idx].lowerSkill);
				}
			Assert.check(equipped != null);
			byte equippedIndex = -1;
			for(byte slot = 0; slot < companions.length; slot++)
				if(equipped == companions[slot]) {
					equippedIndex = slot;
					break;
				}
			Assert.check(equippedIndex != -1);
			dos.writeByte((int) equippedIndex);
			dos.writeInt(elapsed
					+ (int) (System.currentTimeMillis() / 1000L - startTime));
			return baos.toByteArray();
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			try {
				if(dos != null)
					dos.close();
				if(baos != null)
					baos.close();
			} catch (IOException ioe) {
			}
		}
	}

	/**
	 * Must run on a fresh hero with no companions and nothing equipped, as the assertions require.
	 * Stored maxima are skipped and rebuilt by recalcStats() at the end. Each slot record is read
	 * as exactly 10 bytes, so toBytes() must produce that length for the later fields to line up.
	 */
	public final void load(byte[] data) {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			saveVersion = dis.readByte();
			level = dis.readByte();
			health = dis.readInt();
			energy = dis.readInt();
			experience = dis.readInt();
			dis.readInt();
			dis.readInt();
			dis.readInt();
			maxCombo = dis.readByte();
			statPoints = dis.readShort();
			strength = dis.readShort();
			vitality = dis.readShort();
			defense = dis.readShort();
			agility = dis.readShort();
			for(int idx = 0; idx < 5; idx++) {
				if(dis.readByte() != 0) {
					byte[] raw = new byte[10];
					dis.read(raw);
					slots[idx] = (Flagged) Item.fromBytes(raw);
				}
			}
			Assert.check(companions[0] == null);
			Assert.check(equipped == null);
			for(int idx = 0; idx < companions.length; idx++)
				if(dis.readByte() != 0) {
					Character companion;
					(companion = addCompanion(dis.readByte())).charge = dis
							.readShort();
					dis.readInt();
					dis.readInt();
					companion.uses = dis.readInt();
					companion.assignSkill(true, dis.readByte(), true);
					companion.assignSkill(false, dis.readByte(), true);
					companion.refresh();
				}
			// The stored index selects the equipped companion from the entries added above.
			equip(companions[dis.readByte()]);
			elapsed = dis.readInt();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if(dis != null)
					dis.close();
				if(bais != null)
					bais.close();
			} catch (IOException ioe) {
			}
		}
		recalcStats();
	}
	
}
