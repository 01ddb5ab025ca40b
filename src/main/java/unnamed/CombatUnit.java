/*
 * A grid-based enemy unit that draws itself and runs its own behaviour each update, with its phase
 * value choosing between idle (1), walk frames (2), strike (3), knock-back (4), dying (5) and dead
 * (6). update drives everything. Marks tick first. A unit that is off screen, far from the player
 * and without a target stops there. Otherwise runState picks an action through seekTarget,
 * tryCharge or pickAction, and updateTimers counts walkTimer and attackTimer down and runs the
 * strike in performAttack. Hits arrive through receiveAttack, takeDamage or applyDamage. Once hp
 * reaches 0 the unit enters phase 5, whose deathTimer countdown ends in onDeath, which rolls
 * drops, money and experience.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class CombatUnit extends Piece {
    public byte kind;
    public byte dataIndex;
    private int homeX;
    private int homeY;
    public Spell stats;
    public short hp;
    /**
     * Extra walk delay built up by tryCharge in steps of stats.speed; startCooldown and
     * startAttack add it to walkTimer and reset it to 0.
     */
    private byte chargeBonus = 0;
    /**
     * Updates left before the unit may choose a new move; 0 means ready. It only runs down in the
     * default branch of updateTimers, not during walk, strike or dying phases.
     */
    public byte walkTimer = 0;
    /**
     * Updates left before seekTarget may start a strike; 0 means ready.
     */
    public byte attackTimer = 0;
    public byte deathTimer = 0;
    /**
     * Set to 4 on a hit and lowered once per update; draw offsets the sprite only on 3 and 1,
     * giving two 3-pixel jolts.
     */
    private byte shakeTimer = 0;
    /**
     * Index into Directions.dx and Directions.dy for the shake offset.
     */
    private byte shakeDir;
    boolean engaged;
    private boolean hidden;
    /**
     * One flag per Mark.type. Flags 0 and 2 block actions in runState, flag 1 doubles the attack
     * delay, and flag 4 halves armor against player hits. updateEffects clears a flag when its
     * mark expires.
     */
    private boolean[] statusFlags;
    /**
     * Last cell chosen by findTarget. While it is set, update keeps running the unit even when it
     * is off screen and out of sight.
     */
    private Cell target;
    /**
     * Countdown to summoning help. receiveAttack sets it to 40, and updateTimers summons at 0 and
     * then parks it at -10, where neither branch acts.
     */
    private byte callTimer;
    /**
     * Written by draw and read by update to decide whether a distant unit may idle.
     */
    private boolean onScreen;

    public CombatUnit(short x, short y, byte kind, byte dataIndex) {
        super(x, y, (byte)8, (byte)8);
        this.shakeDir = 0;
        this.homeX = this.x;
        this.homeY = this.y;
        this.kind = kind;
        this.dataIndex = dataIndex;
        // Stats come from a table row by dataIndex. The unit starts at full hp, and its first move
        // waits stats.speed updates and its first strike stats.priority updates.
        this.stats = Spell.table[dataIndex];
        this.hp = this.stats.maxHp;
        this.walkTimer = this.stats.speed;
        this.attackTimer = this.stats.priority;
        this.callTimer = -10;
        this.statusFlags = new boolean[5];
        this.engaged = false;
        if (this.stats.hidden) {
            this.hidden = true;
        }
        // Size 2 makes the unit span two columns; every other size uses one.
        super.span = (byte)((this.stats.size == 2) ? 2 : 1);
        // Goes through setPosition so the unplace, updateCells and place sequence runs for the
        // starting spot too.
        this.setPosition(x, y);
        this.onScreen = true;
    }

    /**
     * unplace runs while the coordinates are still the old ones; updateCells and place run after
     * they change, so the unit is removed from its old cells before it enters the new ones.
     */
    public final void setPosition(final short x, final short y) {
        this.unplace();
        super.setPosition(x, y);
        this.updateCells();
        this.place();
    }

    public void draw(final Graphics graphics, final int x, final int y) {
        // Wide units shift 8 pixels right per extra column so the centered sprite covers both
        // columns.
        final int screenX = x + super.pixelX + this.offsetX + (super.span - 1) * 8;
        final int screenY = y + super.pixelY + this.offsetY;
        // Off screen, only effects are drawn. onScreen false then lets update skip the behaviour
        // while the player is also out of sight.
        if (screenX + 16 < 0 || screenY < 0 || screenX - 16 > GameCanvas.screenWidth || screenY > GameCanvas.screenHeight + 32) {
            this.drawEffects(graphics, screenX, screenY);
            this.onScreen = false;
            return;
        }
        this.onScreen = true;
        // A hidden unit draws nothing, not even marks or effects, yet still counts as on screen.
        if (this.hidden) {
            return;
        }
        int drawX = screenX;
        int drawY = screenY;
        // shakeTimer runs 4, 3, 2, 1 after a hit, so the 3-pixel offset shows on alternate
        // updates.
        if (this.shakeTimer == 3 || this.shakeTimer == 1) {
            drawY += Directions.dy[this.shakeDir] * 3;
            drawX += Directions.dx[this.shakeDir] * 3;
        }
        // Ground shadow
        if (this.kind != 22 && this.kind != 16 && !(this instanceof Creature) || this instanceof Attacker) {
            // Kinds 22 and 16 and Creature instances get no shadow unless they are Attackers.
            // Single-column units use the shadow image; wide ones get a 22 by 9 filled ellipse
            // instead.
            if (super.span == 1) {
                graphics.drawImage(Resources.shadow, drawX, drawY - 3, Graphics.TOP | Graphics.HCENTER);
            }
            else {
                graphics.setColor(2047807);
                graphics.fillArc(drawX - 11, drawY - 6, 22, 9, 0, 360);
            }
        }
        final int frameSet;
        // Each dataIndex owns 12 frame sets, four directions per pose: +0 idle and other phases,
        // +4 phase 2, +8 phase 3, plus lastDirection - 1. For dataIndex 2, phase 3 and
        // lastDirection 2 the set is 24 + 8 + 1 = 33.
        switch (this.phase) {
            case 2: {
                frameSet = this.dataIndex * 12 + 4 + (this.lastDirection - 1);
                break;
            }
            case 3: {
                frameSet = this.dataIndex * 12 + 8 + (this.lastDirection - 1);
                break;
            }
            default: {
                frameSet = this.dataIndex * 12 + 0 + (this.lastDirection - 1);
                break;
            }
        }
        GameScreen.drawFrame(graphics, (byte[])Resources.frameData[frameSet], super.frame, drawX, drawY);
        // Marks are raised by 3 pixels per size step so they sit above larger sprites.
        this.drawMarks(graphics, screenX, screenY - this.stats.size * 3);
        this.drawEffects(graphics, screenX, screenY);
    }
    
    public final void setPhase(final byte phase) {
        this.phase = phase;
    }

    public void update() {
        ++super.frame;
        this.updateEffects();
        // An off-screen unit with no target stops here if the player is beyond sight on either
        // axis. Frame and marks still advance, but shake, behaviour, movement and timers freeze.
        if (!this.onScreen) {
            Player player = Game.getPlayer();
            byte dx = horizontalDistance(player);
            byte dy = verticalDistance(player);
            if ((dx > this.stats.sight || dy > this.stats.sight) && this.target == null) return;
        }
        if (this.shakeTimer > 0) { --this.shakeTimer; }
        // runState decides first, step moves, and updateTimers runs last so the frame wrap and
        // strike check use the phase chosen in this update.
        this.runState(); this.step(); this.updateTimers();
    }

    private final void updateEffects() {
        // Walks backwards so removeElementAt does not skip the next mark. A type 3 mark deals 15
        // to 25 damage whenever its timer is a multiple of 8.
        for (int idx = this.marks.size() - 1; idx >= 0; --idx) {
            final Mark mark;
            (mark = (Mark)this.marks.elementAt(idx)).update();
            if (mark.type == 3 && mark.timer % 8 == 0) {
                this.applyDamage(ByteUtil.randomRange(15, 25));
            }
            if (mark.expired) {
                this.marks.removeElementAt(idx);
                this.statusFlags[mark.type] = false;
            }
        }
    }

    public void runState() {
        boolean onTile = false;
        // Only a unit aligned to a tile may end a walk in phase 2.
        if (!this.betweenColumns && !this.betweenRows) {
            onTile = true;
        }
        // A dying unit only counts deathTimer down and calls onDeath once the timer is below 1.
        if (this.phase == 5) {
            if (this.deathTimer < 1) {
                this.onDeath();
                return;
            }
            --this.deathTimer;
            return;
        }
        // With flag 0 or 2 set, startCooldown runs every update, keeping the unit in phase 1 at
        // frame 0 with fresh timers.
        if (!this.statusFlags[0] && !this.statusFlags[2]) {
            switch (this.phase) {
                case 1: {
                    this.seekTarget();
                    return;
                }
                case 2: {
                    if (onTile) {
                        this.tryCharge();
                        return;
                    }
                    break;
                }
                case 3: {
                    // The strike pose ends after strikeLength frames, and a new choice is made at
                    // once.
                    if (this.frame >= this.stats.strikeLength) {
                        this.startCooldown(false);
                        this.seekTarget();
                        return;
                    }
                    break;
                }
                case 4: {
                    // receiveAttack sets hurtTimer to 2, so the unit returns to phase 1 on the
                    // third call and the timer ends at -1.
                    if (super.hurtTimer < 1) {
                        this.setPhase((byte)1);
                    }
                    --super.hurtTimer;
                    break;
                }
                default:
                    break;
            }
            return;
        }
        this.startCooldown(false);
    }

    public void tryCharge() {
        // About half the time (positive nextInt), and while chargeBonus is below twice speed, the
        // walk continues: the bonus grows by speed and walkTimer is cleared so seekTarget can move
        // again at once. With speed 3 the bonus goes 0, 3, 6 and then stops, so the later cooldown
        // gives walkTimer 3 + 6 = 9.
        if (this.chargeBonus < this.stats.speed * 2 && Cell.random.nextInt() > 0) {
            this.chargeBonus += this.stats.speed;
            this.walkTimer = 0;
            this.seekTarget();
        }
        else {
            this.startCooldown(false);
            this.seekTarget();
        }
    }

    public void seekTarget() {
        final Player player;
        final Character equipped = (player = Game.getPlayer()).getEquipped();
        // Strikes come first. Types 0 and 1 need the player in the next cell ahead; types 2 and 3
        // need the player 1 to 3 cells ahead along direction.
        if (this.attackTimer == 0) {
            if ((this.stats.attackType == 0 || this.stats.attackType == 1) && this.findOccupant(this.direction, player) == player) {
                this.startAttack();
                return;
            }
            if (this.stats.attackType == 2 || this.stats.attackType == 3) {
                for (byte reach = 1; reach <= 3; ++reach) {
                    if (this.neighbor(this.direction, reach) == player) {
                        this.startAttack();
                        return;
                    }
                }
            }
        }
        // Movement choices wait for walkTimer 0. aimAt receives a range of 1, or 3 for types 2 and
        // 3.
        if (this.walkTimer == 0) {
            int range = 1;
            if (this.stats.attackType == 2 || this.stats.attackType == 3) {
                range = 3;
            }
            // The unit keeps its current target while the companion's stance is 2, or while the
            // player is the target and the companion is inactive. Otherwise findTarget picks
            // afresh, and failing that pickAction wanders.
            if (this.target == equipped && equipped.stance == 2) {
                this.aimAt(equipped, (byte)range);
                return;
            }
            if (this.target == player && !equipped.isActive()) {
                this.aimAt(player, (byte)range);
                return;
            }
            final Cell found;
            if ((found = this.findTarget(player, equipped)) != null) {
                this.aimAt(found, (byte)range);
                this.target = found;
                return;
            }
            this.pickAction();
        }
    }
    

    public void updateTimers() {
        // Runs only for help-calling units already hit. A positive callTimer counts down, and
        // reaching 0 summons one copy of this kind and data index at the unit's spot.
        if (this.stats.callsHelp && this.engaged) {
            if (this.callTimer > 0) {
                --this.callTimer;
            }
            if (this.callTimer == 0) {
                Game.board.summon(this.x, this.y, this.kind, this.dataIndex, true, (byte)1, (byte)5);
                this.callTimer = -10;
            }
        }
        // Phases 2 and 5 only loop their animations and phase 3 checks for the hit frame; only the
        // default branch (idle, knock-back, dead) counts walkTimer and attackTimer down.
        switch (this.phase) {
            case 2: {
                if (super.frame >= this.stats.walkLength) {
                    super.frame = 0;
                    return;
                }
                break;
            }
            case 3: {
                this.performAttack();
                return;
            }
            case 5: {
                this.updateFall();
                return;
            }
            default: {
                if (super.frame >= this.stats.idleLength) {
                    super.frame = 0;
                }
                if (this.attackTimer > 0) {
                    --this.attackTimer;
                }
                if (this.walkTimer > 0) {
                    --this.walkTimer;
                }
                break;
            }
        }
    }
    

    public void performAttack() {
        final Player player = Game.getPlayer();
        this.hidden = false;
        // The hit lands on one frame only, hitFrames[kind] - 1, and only if the player is still in
        // reach then. Type 2 also attaches a missile event to the player; type 3 spawns a
        // Projectile one cell ahead in lastDirection instead of hitting directly.
        if (this.frame == Spell.hitFrames[this.kind] - 1) {
            if (this.stats.attackType == 0 || this.stats.attackType == 1) {
                if (this.findOccupant(this.direction, player) == player) {
                    player.onHit(this, this.direction);
                    return;
                }
            }
            else if (this.stats.attackType == 2) {
                for (byte reach = 1; reach <= 3; ++reach) {
                    if (this.neighbor(this.direction, reach) == player) {
                        player.addEffect(new GameEvent(GameEvent.CT_MISSILE, (short)(-1), (short)this.dataIndex));
                        player.onHit(this, this.direction);
                        return;
                    }
                }
            }
            else if (this.stats.attackType == 3) {
                for (byte reach = 1; reach <= 3; ++reach) {
                    if (this.neighbor(this.direction, reach) == player) {
                        Game.board.addObject(new Projectile((byte)(this.x + Directions.dx[this.lastDirection]), (byte)(this.y + Directions.dy[this.lastDirection]), (byte[])Resources.effectFrames[this.dataIndex], this, this.lastDirection, (byte)3, (byte)2));
                        return;
                    }
                }
            }
        }
    }

    /**
     * Loops the phase 5 animation on idleLength while deathTimer runs out.
     */
    public void updateFall() {
        if (this.frame >= this.stats.idleLength) {
            this.frame = 0;
        }
    }

    public final void emitEffect(byte x, byte y) {
        Game.board.addObject(new AnimatedCell(x, y, (byte[])Resources.effectFrames[this.dataIndex]));
    }

    /**
     * The death animation is chosen by stats.size.
     */
    public final void emitDeathEffect() {
        Game.board.addObject(new AnimatedCell(this.x, this.y, (byte[])Resources.deathFrames[this.stats.size]));
    }

    /**
     * walkTimer gets speed plus any charge bonus, and attackTimer gets priority + 1, or 2 *
     * priority + 1 while flag 1 is set. With randomize the attack delay is scaled to 10 to 70
     * percent: priority 9 gives 10, and a roll of 4 makes it 10 * 4 / 10 = 4.
     */
    public final void startCooldown(final boolean randomize) {
        this.walkTimer = (byte)(this.stats.speed + this.chargeBonus);
        this.chargeBonus = 0;
        if (this.statusFlags[1]) {
            this.attackTimer = (byte)(this.stats.priority * 2 + 1);
        }
        else {
            this.attackTimer = (byte)(this.stats.priority + 1);
        }
        if (randomize) {
            this.attackTimer = (byte)(this.attackTimer * ByteUtil.randomRange(1, 7) / 10);
        }
        this.setPhase((byte)1);
        super.frame = 0;
    }
    
    /**
     * Same timer reset as startCooldown without the random scaling; it also reveals a hidden unit
     * and enters phase 3 at frame 0.
     */
    public final void startAttack() {
        this.hidden = false;
        this.walkTimer = (byte)(this.stats.speed + this.chargeBonus);
        this.chargeBonus = 0;
        if (this.statusFlags[1]) {
            this.attackTimer = (byte)(this.stats.priority * 2 + 1);
        }
        else {
            this.attackTimer = (byte)(this.stats.priority + 1);
        }
        this.setPhase((byte)3);
        super.frame = 0;
    }
    
    public final void pickAction() {
        // A coin flip between walking in phase 2 and a randomized cooldown. Either way a new
        // direction from 1 to 4 is drawn from the low byte of a random int.
        if (Cell.random.nextInt() > 0) {
            this.setPhase((byte)2);
        }
        else {
            this.startCooldown(true);
        }
        this.setDirection((byte)((Cell.random.nextInt() & 0xFF) % 4 + 1));
    }


    public void onDeath() {
        this.setPhase((byte)6);
        // Units of any tier but 2 are queued to respawn at their construction spot after
        // respawnDelay.
        if (this.stats.tier != 2) {
            Game.board.scheduleRespawn(this.kind, this.stats.respawnDelay, this.homeX, this.homeY);
        }
        int roll = ByteUtil.randomRange(1, 150);
        final int entryCount = this.stats.drops.length / 3;
        byte itemType = -1;
        byte itemId = -1;
        // Each entry is (type, id, weight); weight 1 marks a rare drop
        for (int entry = 0; entry < entryCount; ++entry) {
            // The 1 to 150 roll is spent through the weights, and the first entry that brings it
            // to 0 or below wins. A weight-1 entry pays out only 20 percent of the time; otherwise
            // the loop goes on, and the roll stays at or below 0 for positive weights, so the next
            // entry is tried at once. For weights 100, 1, 30 and a roll of 101, entry two reaches
            // 0 and tries its 20 percent, otherwise entry three is taken. A roll above the weight
            // total drops nothing.
            if ((roll -= this.stats.drops[entry * 3 + 2]) <= 0) {
                if (this.stats.drops[entry * 3 + 2] != 1) {
                    itemType = this.stats.drops[entry * 3];
                    itemId = this.stats.drops[entry * 3 + 1];
                    break;
                }
                if (ByteUtil.randomRange(1, 100) <= 20) {
                    itemType = this.stats.drops[entry * 3];
                    itemId = this.stats.drops[entry * 3 + 1];
                    break;
                }
            }
        }
        if (itemType != -1) {
            Game.board.dropItem(this.x, this.y, itemType, itemId);
        }
        if (ByteUtil.randomRange(1, 100) <= 60) {
            // Money drops 60 percent of the time, worth three times the unit's level.
            Game.board.dropMoney(this.x, this.y, (short)(this.stats.level * 3));
        }
        // The chance of item 11/0 is 20 percent plus how far the unit's level exceeds the
        // player's: level 12 against level 10 gives 22 percent.
        if (ByteUtil.randomRange(1, 100) <= 20 + (this.stats.level - Game.getPlayer().level)) {
            Game.board.dropItem(this.x, this.y, (byte)11, (byte)0);
        }
        int experienceFactor;
        // Experience is level * factor / 2, where factor is 20 minus the player's level lead,
        // capped at 26. A level 10 unit gives 90 to a level 12 player and 130 to a level 2 player.
        // A level 31 player gets factor -1, so nothing is awarded.
        if ((experienceFactor = 20 - (Game.getPlayer().level - this.stats.level)) > 26) {
            experienceFactor = 26;
        }
        final int experience;
        if ((experience = this.stats.level * experienceFactor / 2) > 0) {
            Game.getPlayer().addExperience(experience);
        }
        this.emitDeathEffect();
    }

    /**
     * Absolute column difference, returned as a byte.
     */
    public final byte horizontalDistance(final Cell other) {
        int distance;
        if ((distance = other.x - this.x) > 0) {
            return (byte)distance;
        }
        return (byte)(-distance);
    }
    
    /**
     * Absolute row difference, returned as a byte.
     */
    public final byte verticalDistance(final Cell other) {
        int distance;
        if ((distance = other.y - this.y) > 0) {
            return (byte)distance;
        }
        return (byte)(-distance);
    }
    
    public void takeDamage(int rawPower, final byte element) {
        // A unit in phase 5 or 6 ignores damage, so it cannot start dying twice.
        if (this.phase == 6 || this.phase == 5) {
            return;
        }
        this.clearStun();
        this.engaged = true;
        this.hidden = false;
        if (rawPower < 0) {
            rawPower = 0;
        }
        // This direct damage skips armor, miss and gem rules. Power is scaled by the affinity
        // table in tenths: power 20 at rate 15 costs 30 hp.
        final int powerAfterAffinity = rawPower * Directions.affinityRates[element][this.stats.element] / 10;
        this.hp -= (short)powerAfterAffinity;
        super.effects.addElement(new GameEvent(GameEvent.CT_SCORE, (short)4, (short)powerAfterAffinity));
        super.effects.addElement(new GameEvent(GameEvent.CT_HIT));
        this.shakeTimer = 4;
        this.shakeDir = 4;
        // Death here starts at frame 0; applyDamage starts it at -1 instead.
        if (this.hp <= 0) {
            this.setPhase((byte)5);
            super.frame = 0;
            this.resetDeathTimer();
        }
    }


    public void receiveAttack(final int rawPower, final boolean knockBack, final byte direction, final boolean critical, final byte effectType, final byte gemKind, final Player player) {
        // A unit in phase 5 or 6 ignores the hit before any sound, mark or record is made.
        if (this.phase == 6 || this.phase == 5) {
            return;
        }
        Options.screen.recordHit(this, false);
        final StateRecord record = (StateRecord)player.slotAt(0);
        final byte element = player.getEquipped().getElement();
        // The first hit on a help-calling unit starts the 40-update summon countdown, unless the
        // weapon's element equals stats.charges.
        if (!engaged && this.stats.callsHelp && element != this.stats.charges) {
            callTimer = 40;
        }
        this.clearStun();
        engaged = true;
        hidden = false;
        // Ranged units halve incoming power. Armor is then subtracted, only half of it while flag
        // 4 is set, and the result is clamped at 0 before the affinity scaling.
        int power = rawPower;
        if (this.stats.ranged) {
            power /= 2;
        }
        if (this.statusFlags[4]) {
            power -= this.stats.armor / 2;
        }
        else {
            power -= this.stats.armor;
        }
        if (power < 0) {
            power = 0;
        }
        int damage = power * Directions.affinityRates[element][this.stats.element] / 10;
        if (critical) {
            // Critical hits add record.critical tenths: 40 damage with critical 5 becomes 60.
            damage += damage * record.critical / 10;
        }
        int missChance;
        // Miss chance is the unit's hit minus the player's defense and bonus, minus evasion / 5,
        // plus 10, capped at 50. For hit 30, defense 20, bonus 5 and evasion 25 it is 10 percent;
        // a value at or below 0 never misses.
        if ((missChance = this.stats.hit - (player.defense + player.bonusDefense) - record.evasion / 5 + 10) > 50) {
            missChance = 50;
        }
        final boolean missed = ByteUtil.randomRange(0, 99) < missChance;
        byte markType;
        if (gemKind == -1) {
            markType = -1;
        }
        else {
            markType = Card.statusEffects[gemKind];
        }
        if (!missed) {
            // Gem 2 sets damage to maxHp, 3 gives the player 80 percent of damage as energy, 4
            // heals the player by half of it, and 8 doubles it. The gem's mark is added and its
            // status flag set.
            switch (gemKind) {
                case 2: {
                    damage = this.stats.maxHp;
                    break;
                }
                case 3: {
                    player.changeEnergy(damage * 80 / 100);
                    break;
                }
                case 4: {
                    player.changeHealth(damage / 2);
                    break;
                }
                case 8: {
                    damage *= 2;
                    break;
                }
                default:
                    break;
            }
            if (markType != -1) {
                addMark(markType);
                statusFlags[markType] = true;
            }
            super.effects.addElement(new GameEvent(effectType));
            // Knock-back needs hp above 0 before this hit's damage and the unit aligned to a tile.
            // It puts the unit in phase 4 for the countdown in runState, facing the hit's
            // direction.
            if (knockBack && hp > 0 && !betweenColumns && !betweenRows) {
                setPhase((byte) 4);
                super.hurtTimer = 2;
                super.direction = direction;
            }
            this.shakeTimer = 4;
            this.shakeDir = direction;
            this.applyDamage(damage);
        }
        else {
            super.effects.addElement(new GameEvent(GameEvent.CT_MISS));
        }
        // Sound 14 plays for a miss, 15 for a critical and 13 for a normal hit.
        if (missed) {
            Notifier.play((byte) 14, false);
            return;
        }
        if (critical) {
            Notifier.play((byte) 15, false);
            return;
        }
        Notifier.play((byte) 13, false);
    }
    
    /**
     * Ends flag 0 at once: clears it and removes the first mark of type 0, which updateEffects
     * would otherwise keep ticking.
     */
    private final void clearStun() {
        if (this.statusFlags[0]) {
            this.statusFlags[0] = false;
            for (int idx = 0; idx < super.marks.size(); ++idx) {
                if (((Mark)super.marks.elementAt(idx)).type == 0) {
                    super.marks.removeElementAt(idx);
                    break;
                }
            }
        }
    }
    
    /**
     * Reaching 0 hp sets phase 5 with frame -1, so the increment at the start of the next update
     * shows frame 0.
     */
    public final void applyDamage(final int amount) {
        this.hp -= (short)amount;
        super.effects.addElement(new GameEvent(GameEvent.CT_SCORE, (short)4, (short)amount));
        if (this.hp <= 0) {
            this.setPhase((byte)5);
            super.frame = -1;
            this.resetDeathTimer();
        }
    }

    /** Sets the death countdown to this creature's time of falling. */
    public void resetDeathTimer() {
        // With 3, runState counts down for three updates and calls onDeath on the fourth.
        this.deathTimer = 3;
    }

    /**
     * hp is clamped to stats.maxHp after adding.
     */
    public final void heal(int amount) {
        this.hp += amount;
        if (this.hp > this.stats.maxHp) {
            this.hp = this.stats.maxHp;
        }
    }

    /**
     * Deals maxHp through applyDamage, which takes any hp at or below full to 0 or less. Units
     * already dying or dead are only revealed.
     */
    public final void instantKill(byte cause) {
        hidden = false;
        if (phase != 6 && phase != 5) {
            applyDamage(stats.maxHp);
        }
    }

    private final Cell findTarget(final Player player, final Character character) {
        boolean playerVisible = false;
        boolean characterInRange = false;
        byte companionDx = horizontalDistance(character);
        byte companionDy = verticalDistance(character);
        // The sight box is stats.sight until engaged. After that it is 8 cells, or 100 for units
        // with hasEffect.
        final byte sightRange = (byte) (((engaged) ? (stats.hasEffect ? 100 : 8) : stats.sight));
        if (horizontalDistance(player) <= sightRange && verticalDistance(player) <= sightRange) {
            playerVisible = true;
        }
        if (companionDx <= sightRange && companionDy <= sightRange) {
            characterInRange = true;
        }
        // A companion in range with stance 2 is chosen 70 percent of the time (0 to 6 of 0 to 9);
        // otherwise the player is chosen if visible, else nothing.
        if (characterInRange && character.stance == 2 && ByteUtil.randomRange(0, 9) < 7) {
            return character;
        }
        if (playerVisible) {
            return player;
        }
        return null;
    }
}
