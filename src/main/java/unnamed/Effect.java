/*
 * Base for timed visual effects: each one starts at age zero, not dead, with the given lifetime,
 * and subclasses do the drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Effect implements Directions {
    public short lifetime;
    public short age;
    public boolean dead;

    public Effect(short lifetime) {
        this.lifetime = lifetime;
        this.age = 0;
        this.dead = false;
    }

    public abstract void draw(Graphics graphics, int x, int y);
}
