package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** Used to assign skills to the two skill slots of a character. 
 */
public final class EquipScreen extends PagedMenu {
	
	/** Which of the two skill slots is selected; true for the first one. */
	private boolean firstSlot = true;
	
	/** Character we're equipping. */
	private Character character;
	
	/**
	 * Three menu rows, one per skill of the character's kind; the cursor is the skill index.
	 */
	public EquipScreen(PartyScreen parent, Character character) {
		super(parent, (byte) 3);
		this.character = character;
	}
	
	/**
	 * The open child takes the key first, then up/down moves the cursor. Every path returns true,
	 * so no key reaches the parent.
	 */
	public boolean keyPressed(int action, int keyCode) {
		if (dispatchKey(action, keyCode)) return true;
		if (handleUpDown(action, keyCode)) return true;
		
		// Switch between the two slots
		if (keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.KEY_NUM6 || action == Canvas.LEFT || action == Canvas.RIGHT) {
			// There are only two slots, so flipping the flag switches between them.
			firstSlot = !firstSlot;
			return true;
		}
		
		// Each failure opens a warning dialog. A successful assign opens nothing and leaves the
		// screen open.
		if (keyCode == Canvas.KEY_NUM5 || action == Canvas.FIRE) {
			// Handle clear option
			if (cursor == 3) {
				// Show warning dialog
				openChild((byte) 1, (byte) 0, new Object[]{ GameMenuScreen.menuResource.get(59), GameMenuScreen.menuResource.get(60) });
			} else {
				// Skill already in one of the slots
				if (character.upperSkill == cursor || character.lowerSkill == cursor) {
					// Show warning dialog
					openChild((byte) 1, (byte) 0, new Object[]{ GameMenuScreen.menuResource.get(61) });
				} else {
					// Check for equip error
					if (!character.assignSkill(firstSlot, cursor, false)) {
						// Show warning dialog
						openChild((byte) 1, (byte) 0, new Object[]{ GameMenuScreen.menuResource.get(62), GameMenuScreen.menuResource.get(63) });
					}
				}
			}
			return true;
		}
		
		if (keyCode == -8) {
			super.parent.closeChild();
			return true;
		}
		
		// Keys not handled above are swallowed as well.
		return true;
	}
	
	public void paintContent(Graphics g, int x, int y) {
		x += 2;
		y += 10;
		
		drawPanelFrame(g, x, y, 132, 22);
		drawPanelFill(g, x, y, 132, 22);
		
		// The skill panel sits 19 px below the slot tabs. y is moved back afterwards so the tabs
		// are drawn on the tab row.
		y += 19;
		
		drawFrame(g, x, y, 149, 140, 0x1F1F3F, 0x9F7F3F, 0x3F3F3F);
		fillInset(g, x, y, 149, 140, 0x5F3F3F);
		y -= 19;
		
		// Highlight the selected slot tab
		int offsetX = x + (firstSlot ? 0 : 66);
		
		// Draw background
		g.setColor(0x5F3F3F);
		g.fillRect(offsetX + 2, y + 2, 62, 19);
		
		// Draw right edge
		g.setColor(0x3F3F3F);
		// The selected tab's fill spans offsetX+2 to offsetX+63, so its edge lines start at
		// offsetX+64.
		g.fillRect(offsetX + 44 + 20, y + 1, 1, 19);
		
		// Draw dark edges
		g.setColor(0x1F1F3F);
		g.fillRect(offsetX + 45 + 20, y + 1, 1, 17);
		
		// Draw frame
		g.fillRect(offsetX, y + 1, 1, 18);
		g.fillRect(offsetX + 1, y, 64, 1);
		
		// Draw light edges
		g.setColor(0x9F7F3F);
		g.fillRect(offsetX + 1, y + 2, 1, 18);
		g.fillRect(offsetX + 1, y + 1, 63, 1);
		
		// Draw slot indicators
		int slotY = y + 5 + (firstSlot ? 0 : 2);
		offsetX = GameCanvas.drawTextBox(g, GameMenuScreen.menuResource.get(38), x + 6, slotY);
		GameCanvas.drawNumber(g, 1, offsetX + 3, slotY, Graphics.LEFT);
		
		// Draw icon of the first slot's skill
		if (character.upperSkill != -1) g.drawImage(Resources.skillIcons[character.kind * 4 + character.upperSkill], offsetX + 13, slotY - 2, Graphics.TOP | Graphics.LEFT);
		
		// The unselected slot's label sits 2 px lower than the selected one, which makes the
		// selected tab look raised.
		slotY = y + 5 + (firstSlot ? 2 : 0);
		offsetX = GameCanvas.drawTextBox(g, GameMenuScreen.menuResource.get(38), x + 51 + 20, slotY);
		GameCanvas.drawNumber(g, 3, offsetX + 3, slotY, Graphics.LEFT);
		
		// Draw icon of the second slot's skill
		if (character.lowerSkill != -1) g.drawImage(Resources.skillIcons[character.kind * 4 + character.lowerSkill], offsetX + 13, slotY - 2, Graphics.TOP | Graphics.LEFT);
		
		// Draw arrows
		g.drawImage(Resources.arrowLeft, x, y + 7, Graphics.TOP | Graphics.LEFT);
		g.drawImage(Resources.arrowRight, x + 90 + 40, y + 7, Graphics.TOP | Graphics.LEFT);
		
		// Draw selection cursor
		g.setColor(0x3F1F3F);
		drawFilledFrame(g, x + 28, y + 26, 114, 127, 0x3F1F3F);
		// The cursor box moves 20 px per row, the same spacing as the skill icons below.
		drawFilledFrame(g, x + 3, y + 31 + cursor * 20, 26, 19, 0x3F1F3F);
		
		// Draw the skill icons
		for (int i = 0; i < 3; i++) {
			// Icons are stored four per kind, so kind 2, skill 1 is index 9. Only the first three
			// are listed.
			g.drawImage(Resources.skillIcons[character.kind * 4 + i], x + 5, y + 48 + i * 20, Graphics.BOTTOM | Graphics.LEFT);
		}
		
		// Display properties
		g.setColor(0xFFFFFF);
		// skillText holds eight entries per kind, two per skill: the name at kind*8+cursor*2 and
		// the description one after it. For example, kind 1 and cursor 2 give 10 and 11.
		Font.drawText(g, x + 34, y + 29, Resources.skillText.get(character.kind * 8 + cursor * 2), Graphics.HCENTER);
		
		// Show value
		offsetX = GameCanvas.drawTextBox(g, Font.valueLabel, x + 34, y + 44);
		// The value is indexed by cursor only, so it is the same for every kind.
		GameCanvas.drawNumber(g, Character.skillValues[cursor], offsetX + 3, y + 44, Graphics.LEFT);
		
		// Description
		g.setColor(0xDFBF7F);
		Font.drawWrapped(g, x + 34, y + 53, 100, Graphics.HCENTER, Resources.skillText.get(character.kind * 8 + cursor * 2 + 1));
	}
}
