package unnamed;

/**
 * A creature that heals itself and its two linked targets.
 *
 * <p>The healing is done in {@link #performAbility()}.
 *
 */
public final class Healer extends Creature {

	private CombatUnit targetA;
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

	public final void setTargets(CombatUnit A, TriggerPlate B){
		targetA = A;
		targetB = B;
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
		if (frame >= this.stats.iconFrame) {
			setPhase((byte) 1);
		} 
	}

	/**
	 * Start the ability once the move timer has run out.
	 */
	public final void seekTarget() {
		if (moveTimer != 0) {
			return;
		}

		startAttack();
	}

	/**
	 * Heals things
	 */
	public final void performAttack() {
		if (frame == 5) {

			if (targetA.phase != 6 && targetA.phase !=5 && targetA.hp < (targetA.stats.power /2)) {
				applyHeal(targetA);
			} else
			if (targetB.phase != 6 && targetB.phase !=5 && targetB.hp < (targetB.stats.power /2)) {
				applyHeal(targetB);
			} else
			if (super.phase != 6 && super.phase != 5 && hp < (this.stats.power /2)) {
				applyHeal(this);
			} else {
				switch(phase){
					case 0 : 
						if(targetA.phase != 6 && targetA.phase != 5 && targetA.hp < targetA.stats.power){
							applyHeal(targetA);
						}
					phase = 1;
					break;
					case 1 : 
						if(targetB.phase != 6 && targetB.phase != 5 && targetB.hp < targetB.stats.power){
							applyHeal(targetB);
						}
					phase = 2;
					break;
					case 2 : 
						if(super.phase != 6 && super.phase != 5 && this.hp < this.stats.power){
							applyHeal(this);
						}
					phase = 0;
					break;
				}	
			}

		}
	}


	private void applyHeal(CombatUnit p_){
		p_.addEffect(new GameEvent(GameEvent.CT_MISSILE,  (short) -1, (short) dataIndex));
		p_.heal(targetA.stats.power/10); // heals by a tenth of the first target's max hp
		p_.addEffect(new GameEvent(GameEvent.CT_SCORE,  (short) 4, (short) -(targetA.stats.power/10))); 	
	}

	/**
	 * Reset the death countdown.
	 */
	public final void resetCooldown() {
		deathTimer = 0;
	}

}
