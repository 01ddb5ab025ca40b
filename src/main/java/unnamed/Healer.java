package unnamed;

/**
 * A creature that heals itself and its two linked targets.
 *
 * <p>The healing is done in {@link #performAbility()}.
 *
 */
public final class Healer extends Creature {

	private Attackable targetA;
	private TriggerPlate targetB;
	private byte phase = 0;

	/**
	 * Construct a Healer.
	 *
	 * @param b0 spawn column
	 * @param b1 spawn row
	 * @param b2 data types index
	 * @param b3 sprite index
	 */
	public Healer(byte b0, byte b1, byte b2, byte b3) {
		super(b0, b1, b2, b3, (byte) 2);
	}

	public final void setTargets(Attackable A, TriggerPlate B){
		targetA = A;
		targetB = B;
	}
	/**
	 * Update the events of a Healer.
	 */
	public final void update() {
		++tick;
		updateState();
		updateTimers();
	}


	public final void expire() {
		if (tick >= this.stats.cycleLength) {
			setPhase((byte) 1);
		} 
	}

	/**
	 * Start the ability once the move timer has run out.
	 */
	public final void decide() {
		if (moveTimer != 0) {
			return;
		}

		startAttack();
	}

	/**
	 * Heals things
	 */
	public final void performAbility() {
		if (tick == 5) {

			if (targetA.state != 6 && targetA.state !=5 && targetA.hp < (targetA.stats.maxHp /2)) {
				applyHeal(targetA);
			} else
			if (targetB.state != 6 && targetB.state !=5 && targetB.hp < (targetB.stats.maxHp /2)) {
				applyHeal(targetB);
			} else
			if (state != 6 && state != 5 && hp < (this.stats.maxHp /2)) {
				applyHeal(this);
			} else {
				switch(phase){
					case 0 : 
						if(targetA.hp < targetA.stats.maxHp){
							applyHeal(targetA);
						}
					phase = 1;
					break;
					case 1 : 
						if(targetB.hp < targetB.stats.maxHp){
							applyHeal(targetB);
						}
					phase = 2;
					break;
					case 2 : 
						if(this.hp < this.stats.maxHp){
							applyHeal(this);
						}
					phase = 0;
					break;
				}	
			}

		}
	}


	private void applyHeal(Unit p_){
		p_.addEvent (new GameEvent((byte) 9,  (short) -1, (short) dataIndex));
		p_.heal(targetA.stats.maxHp/10); // heals by a tenth of the first target's max hp
		p_.addEvent (new GameEvent((byte) 7,  (short) 4, (short) -(targetA.stats.maxHp/10))); 	
	}

	/**
	 * Reset the death countdown.
	 */
	public final void resetCooldown() {
		deathTimer = 0;
	}

}
