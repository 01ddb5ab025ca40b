package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** Lets the player mark two of three characters and then confirm the choice. */
public final class PinEntryScreen extends PagedMenu {
	
	/** True once two characters are marked and the yes/no prompt is shown. */
	private boolean confirming;
	
	/** Highlighted confirmation choice, only read when confirming. */
	private boolean yesSelected;
	
	/** Slot passed on when the choice is confirmed. */
	private byte hero;
	
	/** Marked state of each of the three characters. */
	private boolean[] selected = new boolean[3];
	
	/** Direction and step of the bobbing animation of the character under the cursor. */
	private boolean rising = true;
	private byte blinkPhase = 0;
	
	/**
	 * The dialog opened here is shown first and receives keys through dispatchKey until it closes.
	 */
	public PinEntryScreen(ModeSelectView parent, byte hero) {
		super(parent, (byte) 3);
		this.hero = hero;
		openDefaultChild(new Object[]{ Resources.menuTexts.get(16), Resources.menuTexts.get(13) });
	}
	
	public boolean keyPressed(int action, int keyCode) {
		if (dispatchKey(action, keyCode)) return true;
		if (!confirming) {
			// Moving resets the bob, so the newly selected character starts from rest.
			if (handleLeftRight(action, keyCode)) { blinkPhase = 0; return true; }
			
			if (keyCode == Canvas.KEY_NUM5 || action == Canvas.FIRE) {
				// Toggling again unmarks. Once two are marked, choosing stops, so the count never
				// goes above two.
				selected[cursor] = !selected[cursor];
				
				// Count all marked characters, not only the one just toggled.
				byte count = 0;
				for (int i = 0; i < 3; i++) {
					if (selected[i]) count++;
				}
				
				if (count == 2) {
					// Ask for confirmation before the choice is used.
					confirming = true;
					yesSelected = false;
				}
			}
			
			// Back while choosing reports -1, -1 to the parent.
			if (keyCode == -8) parent.closeWith((byte) -1, (byte) -1);
			return true;
		}
		
		// Actions are checked before key codes. A key that maps to an action returns here and
		// never reaches the key code switch.
		switch (action) {
		case Canvas.LEFT:
		case Canvas.RIGHT:
			yesSelected = !yesSelected;
			return true;
		case Canvas.FIRE:
			if (yesSelected) confirmChoice();
			else { selected = new boolean[3]; confirming = false; }
			return true;
		}
		
		switch (keyCode) {
		case Canvas.KEY_NUM4:
		case Canvas.KEY_NUM6:
			yesSelected = !yesSelected;
			break;
		case Canvas.KEY_NUM5:
			if (yesSelected) confirmChoice();
			else {
				// Declining clears the marks and returns to choosing.
				selected = new boolean[3];
				confirming = false;
			}
			break;
		// Back during the prompt only clears the marks and returns to choosing; it does not leave
		// the screen.
		case -8:
			selected = new boolean[3];
			confirming = false;
			break;
		}
		
		return true;
	}
	
	public void paintContent(Graphics g, int x, int y) {
		g.setColor(0x3F1F3F);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		
		TitleScreen.drawTopBorder(g, x, y);
		Font.drawMenuItem(g, 1, (x + 155) >> 1, y + 5);
		TitleScreen.drawFrame(g, x, y + 24, 3);
		
		// Horizontal distance between the character slots.
		final int SLOT_WIDTH = 34;
		x += 15;
		y += 10;
		
		g.drawImage(Resources.frameParts[19], x + 11, y + 82, Graphics.TOP | Graphics.LEFT);
		
		for (byte i = 0; i < 3; i++) {
			// Marked characters use their second image; an unmarked one under the cursor bobs.
			if (selected[i]) g.drawImage(Resources.characterPortraits[i][1], x + 11 + 11 + i * SLOT_WIDTH, y + 66 - 5, Graphics.HCENTER | Graphics.VCENTER);
			else g.drawImage(Resources.characterPortraits[i][0], x + 11 + 11 + i * SLOT_WIDTH, y + 59 - 5 + (cursor == i ? blinkPhase : 0), Graphics.HCENTER | Graphics.VCENTER);
		}
		// Caret under the slot the cursor is on.
		if (!confirming) g.drawImage(Resources.frameParts[20], x + 19 + cursor * SLOT_WIDTH, y + 66 + 7, Graphics.TOP | Graphics.LEFT);
		
		// Either the description of the current character or the yes/no prompt.
		g.setColor(0x000000);
		if (!confirming) {
			Font.drawText(g, x + 11, y + 84 + 10, Resources.characterText.get(cursor), Graphics.HCENTER);
			Font.drawWrapped(g, x + 11, y + 99 + 10, 100, Graphics.HCENTER, Resources.characterText.get(12 + cursor));
		} else {
			// The marker moves 28 px, matching the 64 and 92 x positions of the two answers.
			g.drawImage(Resources.frameParts[17], x + 60 + (yesSelected ? 0 : 28), y + 108 + 10, Graphics.TOP | Graphics.LEFT);
			Font.drawText(g, x + 11, y + 94 + 10, Resources.menuTexts.get(17), Graphics.HCENTER);
			
			if (yesSelected) g.setColor(0xFFFFFF);
			else g.setColor(0);
			Font.drawText(g, x + 64, y + 111 + 10, Resources.menuTexts.get(14), Graphics.HCENTER);
			
			if (yesSelected) g.setColor(0);
			else g.setColor(0xFFFFFF);
			Font.drawText(g, x + 92, y + 111 + 10, Resources.menuTexts.get(15), Graphics.HCENTER);
		}
		
		// Bobbing animation: blinkPhase moves back and forth between 0 and 3.
		if (blinkPhase == 0) {
			// The phase runs 0,1,2,3,2,1,0,… and advances once per paint, so the bob speed follows
			// the repaint rate.
			blinkPhase++;
			rising = true;
		} else if (blinkPhase == 3) {
			blinkPhase--;
			rising = false;
		} else if (rising) {
			blinkPhase++;
		} else {
			blinkPhase--;
		}
		
		// Keep redrawing for the animation while no child is open.
		if (child == null) dirty = true;
		
		Font.drawSoftKeys(g, Font.selectLabel, Font.backLabel);
	}
	
	private void confirmChoice() {
		// Passes the marks array itself along with the slot given at construction.
		Game.start(false, hero, selected);
	}
}
