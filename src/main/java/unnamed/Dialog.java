package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A menu dialog that lets the player spend unallocated points on one of four
 * character stats. The user adjusts each stat with left/right input and confirms
 * through a message box. On confirmation, the allocated points are applied to the
 * player's stats and the parent is closed.
 */
public final class Dialog extends PagedMenu
{
    /**
     * This is a snapshot of the player's points taken at construction. It is written back only on
     * confirmation, so leaving by key -8 changes nothing on the player.
     */
    private short remainingPoints = Game.getPlayer().statPoints;
    /**
     * Indices 0 to 3 are strength, vitality, defense and agility, in the same order in
     * paintContent and closeWith.
     */
    private short[] allocated = new short[4];

    /**
     * Creates a dialog attached to the given parent info screen.
     *
     * @param parent the owning InfoScreen
     */
    public Dialog(InfoScreen parent) {
        super(parent, (byte)4);
    }

    /**
     * Handles input events for the dialog: events are first offered to the base
     * PagedMenu handlers; left/right decrease or increase the currently selected
     * stat; select opens a message box, which differs depending on whether any
     * points have been allocated; key -8 closes the parent.
     *
     * @param action the game action (left, right, fire)
     * @param keyCode the raw key code
     * @return always true
     */
    public final boolean keyPressed(int action, int keyCode) {
        // Base handlers get the first chance, so cursor movement by up/down is settled before
        // left/right adjust a stat.
        if (super.dispatchKey(action, keyCode)) {
            return true;
        }
        if (super.handleUpDown(action, keyCode)) {
            return true;
        }
        if (keyCode == Canvas.KEY_NUM4 || action == Canvas.LEFT) {
            adjustPoint((byte)3);
            return true;
        }
        if (keyCode == Canvas.KEY_NUM6 || action == Canvas.RIGHT) {
            adjustPoint((byte)4);
            return true;
        }
        if (keyCode == Canvas.KEY_NUM5 || action == Canvas.FIRE) {
            // With nothing allocated a kind 1 box with two texts opens. Otherwise a kind 2 box
            // opens, and closing it with choice 0 applies the points in closeWith.
            if (allocated[0] == 0 && allocated[1] == 0 && allocated[2] == 0 && allocated[3] == 0) {
                super.openChild((byte)1, (byte)1, new Object[] { GameMenuScreen.menuResource.get(34), GameMenuScreen.menuResource.get(35) });
            } else {
                super.openChild((byte)2, (byte)2, new Object[] { GameMenuScreen.menuResource.get(33) });
            }
            return true;
        }
        // Closes without applying allocations; the player's stats and points stay as they were.
        if (keyCode == -8) {
            super.parent.closeWith((byte)-1, (byte)-1);
        }
        // Every key is reported as handled, including ones nothing here reacts to.
        return true;
    }

    /**
     * Renders the entire dialog panel, including headings, a remaining-points
     * readout, and one row per stat showing base value plus allocated points.
     * The current cursor selection is highlighted on the left.
     *
     * @param canvas the Graphics context to draw into
     * @param x drawing x offset within the dialog (before margin)
     * @param y drawing y offset within the dialog (before top margin)
     */
    public final void paintContent(Graphics canvas, int x, int y) {
        x += 36;
        y += 37;
        Player player = Game.getPlayer();
        PagedMenu.drawFilledFrame(canvas, x, y, 101, 26, 4136767);
        canvas.setColor(16777215);
        GameCanvas.drawTextBox(canvas, GameMenuScreen.menuResource.get(36), x + 3, y + 3);
        GameCanvas.drawTextBox(canvas, GameMenuScreen.menuResource.get(37), x + 3, y + 10 + 4);
        GameCanvas.drawNumber(canvas, (int)this.remainingPoints, x + 65, y + 10 + 4, Graphics.RIGHT);
        canvas.setColor(6242111);
        canvas.fillRect(x, y + 30, 101, 62);
        // Rows are 15 px apart, starting 35 px below the panel top, matching the cursor arrow
        // position.
        for (byte i = 0; i < 4; i++) {
            if (this.cursor == i) {
                canvas.setColor(16777215);
                canvas.drawImage(Resources.arrowIcon, x + 2, y + 35 + i * 15, Graphics.TOP | Graphics.LEFT);
            } else {
                canvas.setColor(14663551);
            }
            // Shown value = allocated + base + bonus. For example, strength 10, bonus 2 and 3
            // allocated shows 15.
            int val = (int)this.allocated[i];
            switch (i) {
                case 0: {
                    val += player.strength + player.bonusStrength;
                    break;
                }
                case 1: {
                    val += player.vitality + player.bonusVitality;
                    break;
                }
                case 2: {
                    val += player.defense + player.bonusDefense;
                    break;
                }
                case 3: {
                    val += player.agility + player.bonusAgility;
                    break;
                }
            }
            Font.drawText(canvas, x + 10, y + 35 + i * 15, Resources.labels.get(9 + i), 1);
            canvas.drawImage(Resources.statIcon, x + 45 + 25, y + 35 + i * 15, Graphics.TOP | Graphics.LEFT);
            GameCanvas.drawNumber(canvas, val, x + 65 + 25, y + 35 + i * 15, Graphics.RIGHT);
            canvas.drawImage(Resources.arrowIcon, x + 67 + 25, y + 35 + i * 15, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Handles child-close results; when a MessageBox closes with (2, 0),
     * the allocated points are applied to the player's stats and the parent is closed.
     * Delegates to the base implementation first.
     *
     * @param param identifier of the closing child
     * @param data the result it returned
     */
    public final void closeWith(byte kind, byte choice) {
        // The child is read before the base call, so the check below refers to the box that is
        // closing, whatever the base call does to the field.
        PagedMenu closedChild = this.child;
        super.closeWith(kind, choice);
        if (closedChild instanceof MessageBox && kind == 2 && choice == 0) {
            Player player = Game.getPlayer();
            player.strength += this.allocated[0];
            player.vitality += this.allocated[1];
            player.defense += this.allocated[2];
            player.agility += this.allocated[3];
            // This already equals the original points minus everything allocated. For example, 5
            // points with 2 and 1 allocated leaves 2.
            player.statPoints = this.remainingPoints;
            // Derived stats are recalculated after all four base stats change and before the
            // parent closes.
            player.recalcStats();
            super.parent.closeWith((byte)-1, (byte)-1);
        }
    }

    /**
     * Increases or decreases the points of the selected stat.
     * Only allows increasing when points remain and only decreasing when points are allocated
     * to the selected stat. Updates remainingPoints and allocated array accordingly.
     *
     * @param direction 4 to add a point, 3 to remove one
     */
    private void adjustPoint(byte direction) {
        // Invariant: remainingPoints plus the sum of allocated always equals the starting
        // statPoints, and no allocated entry goes below zero. A stat can only give back points
        // added in this dialog.
        if (direction == 4 && this.remainingPoints > 0) {
            ++this.allocated[this.cursor];
            --this.remainingPoints;
        } else if (direction == 3 && this.allocated[this.cursor] > 0) {
            --this.allocated[this.cursor];
            ++this.remainingPoints;
        }
    }
}
