/*
 * Shows a short visual effect above a unit, such as a hit spark, miss or block marker, a floating
 * number, a heal icon or a frame-table sprite. The type chosen at construction decides which image
 * set or frame table is used. Each draw call renders the picture for the current age and then
 * advances age by one, so drawing is what moves the effect on. The effect marks itself dead when
 * age reaches lifetime, unless lifetime is -1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ==============================
// 이펙트 전용 오브젝트
// ==============================
public final class GameEvent extends Effect {

    // 유형 상수
    public static final byte
            CT_HIT = 1, // 피격
            CT_MISS = 2, // 빗나감
            CT_FLASH = 3, // 번쩍
            CT_LABEL = 4, // 스프라이트
            CT_MISS2 = 5, // 회피
            CT_SHIELD = 6, // 방패
            CT_SCORE = 7, // 점수
            CT_MISSILE = 9, // 프레임 테이블 스프라이트
            CT_HEAL = 10; // 회복

    // 스프라이트 길이 테이블
    public static final byte[] frameCounts =
            {-1, 3, 4, 11, 9, 3, 3, -1, 8, -1, -1};

    // 가변 상태 정보
    private byte effectType; // 이펙트 종류
    /**
     * For CT_SCORE this is the number shown, for CT_HEAL an index into the heal images, and for
     * CT_MISSILE an index into Resources.effectFrames.
     */
    private short amount; // 프레임 종류 / 표시 숫자
    private byte[] frameData; // 프레임 구성 정보
    private Image[] images;

    // ------------------------------
    // 생성
    // ------------------------------
    public GameEvent(byte type) {
        // The lifetime comes from frameCounts for the type, so new GameEvent(CT_HIT) lasts 3
        // draws.
        this(type, (short) frameCounts[type], (short) 0);
    }

    public GameEvent(byte type, short life, short val) {
        super(life);
        effectType = type;
        amount = val;
        // Images are loaded after amount is set, because CT_MISSILE uses amount to pick its frame
        // table.
        loadImages();
    }

    // ------------------------------
    private final void loadImages() {
        switch (effectType) {
            // 복수 스프라이트
            case CT_HIT:
                images = Resources.hitImages;
                break;
            case CT_HEAL:
                images = Resources.healImages;
                break;
            case CT_MISS2:
                images = Resources.missImages;
                break;
            case CT_SHIELD:
                images = Resources.blockImages;
                break;
            case CT_LABEL:
                frameData = Resources.labelFrames;
                break;
            case CT_MISSILE:
                frameData = (byte[]) Resources.effectFrames[(int) amount];
                // The first byte of the frame table replaces the lifetime passed to the
                // constructor.
                lifetime = frameData[0];
                break;
        }
    }

    // ------------------------------
    // 그리기
    // ------------------------------
    public final void draw(Graphics g, int x, int y) {
        switch (effectType) {
            case CT_HIT: { // 일반 공격 성공 스프라이트
                // Per-age offsets shift the first two hit frames so the sprite appears to move.
                if (age == 0) {
                    y -= 10;
                    x -= 3;
                } else if (age == 1)
                    y -= 8;

                g.drawImage(images[age], x, y + 3, Graphics.BOTTOM | Graphics.HCENTER);
                break;
            }

            case CT_MISS2: { // 회피 스프라이트
                if (age == 2)
                    y -= 5;
                g.drawImage(images[age], x, y + 3, Graphics.BOTTOM | Graphics.HCENTER);
                break;
            }

            case CT_SHIELD: { // 방어 스프라이트

                if (age == 1)
                    y -= 2;
                else if (age == 2)
                    y -= 6;

                g.drawImage(images[age], x, y + 3, Graphics.BOTTOM | Graphics.HCENTER);
                break;
            }

            case CT_SCORE: // 숫자 표시
            {
                int style;
                // The first two frames use styles 3 or 4 and later frames use 1 or 2, with the
                // higher of each pair used for negative amounts. The number is drawn as its
                // absolute value and rises 4 pixels per frame.
                if (age < 2)
                    style = amount < 0 ? 4 : 3;
                else
                    style = amount < 0 ? 2 : 1;
                GameCanvas.drawDigits(g, amount < 0 ? -amount : amount, x + 1, y - 30 - age * 4, Graphics.HCENTER, style);

                break;
            }

            case CT_FLASH: // 깜빡이는 스프라이트
            {
                // The image is skipped on every fourth frame, which makes it blink.
                if (age % 4 < 3)
                    g.drawImage(Resources.flashImage, x, y + 5, Graphics.BOTTOM
                            | Graphics.HCENTER);
                break;
            }

            case CT_MISS: { // 위로 떠오르는 표시
                g.drawImage(Resources.shieldImage, x, y - 30 - age * 4,
                        Graphics.TOP | Graphics.HCENTER);
                break;
            }

            case CT_LABEL:
            case CT_MISSILE: {
                GameScreen.drawFrame(g, frameData, (byte) age, x, y);
                break;
            }

            case CT_HEAL: // 회복 표시
                // Amounts 8 and 9 get no backing image, and the icon bobs one pixel on alternate
                // frames.
                if (amount != 8 && amount != 9)
                    g.drawImage(Resources.baseImage, x, y - 40, Graphics.TOP | Graphics.HCENTER);

                g.drawImage(images[amount], x, y - 39 + age % 2,
                        Graphics.TOP | Graphics.HCENTER);
                break;

            default:
                g.drawImage(images[age], x, y + 3, Graphics.BOTTOM | Graphics.HCENTER);
                break;
        }

        // age is advanced only after drawing, so frame 0 is always shown once.
        age++;
        // -1은 무한 지속
        if (age >= lifetime && lifetime != -1)
            dead = true;
    }
}
