package unnamed;

import javax.microedition.lcdui.Graphics;

// ==============================
// 적 엔티티
// ==============================
public abstract class Creature extends CombatUnit {
    public byte attackPower;
    public byte defensePower;

    public Creature(byte x, byte y, byte skinIndex, byte animSet, byte level) {
        super((short) (x << 4), (short) (y << 4), skinIndex, animSet);
        this.level = level;
        initState();
    }

    public void update() {
        frame++;

        Player player = Game.getPlayer();
        attackPower = calcAttack(player);
        defensePower = calcDefense(player);

        runState();
        updatePosition();
        updateTimers();
    }

    public abstract void onDefeat();

    public void drawUnit(Graphics g, int ox, int oy) {
        int tileX = ox + x + drawOffsetX + (level - 1) * 8;
        int tileY = oy + y + drawOffsetY;
        int frameIdx = 0;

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
        if (Resources.frames[frameIdx] == null)
            frameIdx = dataIndex * 16 + 0 + (lastDirection - 1);

        ClipHelper.drawSprite(g, (byte[]) Resources.frames[frameIdx], (byte) frame, tileX, tileY);

        drawHealthBar(g, tileX, tileY - stats.heightLevel * 3);
        drawOverlay(g, tileX, tileY);
    }

    public final void takeDamage(int val, byte type) {
        if (phase == 6 || phase == 5)
            return;

        // 대미지
        if (val < 0)
            val = 0;
        val = val * Directions.multipliers[type][stats.element] / 10;
        hp -= val;
        effects.addElement(new GameEvent(GameEvent.CT_SCORE, (short) 4, (short) val));
        effects.addElement(new GameEvent(GameEvent.CT_HIT));

        if (hp <= 0) {
            setPhase((byte) 5);
            frame = 0;

            onDefeat();

        }
    }

    public final void receiveAttack(int damage, boolean removed, byte gold, boolean critical, byte appearance,
                                    byte condition, Player target) {
        if (phase == 6 || phase == 5)
            return;

        Options.titleScreen.recordHit(this, false);

        // 데미지 계산 및 적용

        StateRecord attackerAbility = (StateRecord) target.slotAt(0);

        byte wpnType = target.getEquipped().getImageName();
        int dmg = damage;
        dmg -= stats.armor;
        if (dmg < 0)
            dmg = 0;

        dmg = dmg * Directions.multipliers[wpnType][stats.element] / 10;
        if (critical)
            dmg += dmg * attackerAbility.secondary / 10; // 치명타 추가 피해량

        int num = stats.hitChance - target.defense - target.bonusArmor;
        num -= attackerAbility.evasion / 5;

        num += 10;
        boolean solved = ByteUtil.randomRange(0, 99) < num * 2;
        if (solved == false) {
            switch (condition) {
                case 3:
                    target.changeEnergy(dmg * 30 / 100);
                    break;
                case 4:
                    target.changeHealth(dmg / 2);
                    break;
                case 8:
                    dmg *= 2;
                    break;
            }
            effects.addElement(new GameEvent(appearance));
            applyDamage(dmg);

            if (hp <= 0) { // 전투 불능 처리
                onDefeat();
            }
        } else { // 미스
            effects.addElement(new GameEvent(GameEvent.CT_MISS));
        }

        if (solved)
            Notifier.show((byte) 14, false);
        else if (critical)
            Notifier.show((byte) 15, false);
        else
            Notifier.show((byte) 13, false);
    }

    public void onDeath() {
        Game.world.remove(this);
    }
}
