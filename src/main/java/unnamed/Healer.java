package unnamed;

/**
 * A creature that heals itself and its two linked targets.
 *
 * <p>The healing is done in {@link #performAttack()}.
 *
 */
public final class Healer extends Creature {

	private CombatUnit targetA;
	private TriggerPlate targetB;
	private byte turn = 0;

	/**
	 * Construct a Healer.
	 *
	 * @param x spawn column
	 * @param y spawn row
	 * @param kind kind of creature on the map
	 * @param dataIndex index of its record and sprites
	 */
	public Healer(byte x, byte y, byte kind, byte dataIndex) {
		super(x, y, kind, dataIndex, (byte) 2);
	}

	/**
	 * Both targets must be set before performAttack reaches frame 5, because it reads them without
	 * null checks.
	 */
	public final void setTargets(CombatUnit first, TriggerPlate second){
		targetA = first;
		targetB = second;
	}
	/**
	 * Update the events of a Healer.
	 */
	public final void update() {
		++frame;
		runState();
		updateTimers();
	}


	public final void tryCharge() {
		if (frame >= this.stats.idleLength) {
			setPhase((byte) 1);
		} 
	}

	/**
	 * Start the ability once the move timer has run out.
	 */
	public final void seekTarget() {
		// The heal starts only once attackTimer has run out.
		if (attackTimer != 0) {
			return;
		}

		startAttack();
	}

	/**
	 * Heals things
	 */
	public final void performAttack() {
		if (frame == 5) {

			// Priority goes to targetA, then targetB, then this creature, each when below half of
			// max hp and not in phase 5 or 6. When none of them is that low, a round robin tops up
			// anyone below max hp.
			if (targetA.phase != 6 && targetA.phase !=5 && targetA.hp < (targetA.stats.maxHp /2)) {
				applyHeal(targetA);
			} else
			if (targetB.phase != 6 && targetB.phase !=5 && targetB.hp < (targetB.stats.maxHp /2)) {
				applyHeal(targetB);
			} else
			if (super.phase != 6 && super.phase != 5 && hp < (this.stats.maxHp /2)) {
				applyHeal(this);
			} else {
				switch(turn){
					case 0 : 
						if(targetA.phase != 6 && targetA.phase != 5 && targetA.hp < targetA.stats.maxHp){
							applyHeal(targetA);
						}
					// turn advances even when nobody is healed, so a target at full hp still uses
					// up its turn.
					turn = 1;
					break;
					case 1 : 
						if(targetB.phase != 6 && targetB.phase != 5 && targetB.hp < targetB.stats.maxHp){
							applyHeal(targetB);
						}
					turn = 2;
					break;
					case 2 : 
						if(super.phase != 6 && super.phase != 5 && this.hp < this.stats.maxHp){
							applyHeal(this);
						}
					turn = 0;
					break;
				}	
			}

		}
	}


	private void applyHeal(CombatUnit p_){
		p_.addEffect(new GameEvent(GameEvent.CT_MISSILE,  (short) -1, (short) dataIndex));
		// The amount always comes from targetA's max hp, whoever is healed. For example, a maxHp
		// of 45 heals 4.
		p_.heal(targetA.stats.maxHp/10); // heals by a tenth of the first target's max hp
		p_.addEffect(new GameEvent(GameEvent.CT_SCORE,  (short) 4, (short) -(targetA.stats.maxHp/10))); 	
	}

	/**
	 * Reset the death countdown.
	 */
	public final void resetDeathTimer() {
		deathTimer = 0;
	}

}
