/*
 * Shows the player's five companion slots and the details of the one under the cursor. Pressing
 * FIRE on a filled slot opens a two-option child of kind 3. closeWith reads that child's result:
 * choice 0 equips the companion and reports success or failure in a default child, and choice 1
 * replaces the child with an EquipScreen for that companion. paintContent draws an icon for each
 * filled slot, then either a placeholder text or the selected companion's name, texts, level and
 * points bar.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** Lists the player's characters; the selected one can be equipped or opened 
 *  in the equip screen. 
 */
public final class PartyScreen extends PagedMenu 
	 {
	
	public PartyScreen(PagedMenu parent) {	
		super(parent, (byte) 5);
		
		// Start on the equipped character
		Player player = Game.getPlayer();
		
		// The cursor goes to the first slot whose reference equals the equipped companion. If no
		// slot matches, it keeps its initial value.
		for (byte i = 0; i < 5; i++) {
			if (player.companions[i] == player.getEquipped()) {
				super.cursor = i;
				break;
			}
		}
	}
	
	public boolean keyPressed(int action, int keyCode) {	
		// The open child takes the key first
		if (dispatchKey(action, keyCode)) return true;
		
		if (handleUpDown(action, keyCode)) return true;
		
		// Offer the options for the selected character
		Player player = Game.getPlayer();
		
		// Empty slots open nothing. Kind 3 here is the kind closeWith checks for.
		if ((keyCode == Canvas.KEY_NUM5 || action == Canvas.FIRE) && player.companions[cursor] != null) {			
			openChild((byte) 3, (byte) 2, new Object[]{ GameMenuScreen.menuResource.get(22), GameMenuScreen.menuResource.get(23) });
		}
	
		// Keys that reach this point, including the FIRE that opened the options, are reported as
		// not handled.
		return false;
	}
	
	public final void closeWith(byte kind, byte choice) {
		// The child is kept before super.closeWith so the instanceof test below checks the dialog
		// that sent this result.
		PagedMenu closedChild = super.child;
		super.closeWith(kind, choice);
		
		// Identify result
		Player player = Game.getPlayer();
		
		if (closedChild instanceof MessageBox && kind == 3) {
			switch (choice) {
			case 0: {
				// When equipping works, the message is text 3933, a space and the companion's
				// name. When it fails, three menu lines are shown instead.
				if (player.equip(player.companions[cursor])) {
					char[] message = new StringBuffer()
						.append(Messages.instance.get(3933))
						.append(" ")
						.append(new String(Resources.characterText.get(player.companions[cursor].kind)))
					.toString().toCharArray();
					
					openDefaultChild(new Object[]{ message });
				} else {
					openDefaultChild(new Object[]{ GameMenuScreen.menuResource.get(27), GameMenuScreen.menuResource.get(28), GameMenuScreen.menuResource.get(29) });
				}
				break;
			}
			// The EquipScreen is set as the child directly, not through openChild.
			case 1: {
				// Open equipment screen for the selected character
				super.child = new EquipScreen(this, player.companions[cursor]);
			}
			}
		} 
	}
	
	public void paintContent(Graphics g, int x, int y) {
		x += 2;
		y += 15;
		
		Player player = Game.getPlayer();

		GameCanvas.drawTextBox(g, GameMenuScreen.menuResource.get(30), x + 5, y);
		
		paintItems(g, x, y, false);
		
		// Character icons
		for (int i = 0; i < 5; i++) {
			if (player.companions[i] != null) {
				// Rows are 23 pixels apart. Slot 2 is centred at y + 19 + 46 = y + 65.
				g.drawImage(Resources.characterIcons[player.companions[i].kind], x + 15, y + 19 + (i % 5) * 23, Graphics.VCENTER | Graphics.HCENTER);
			}
		}
		
		if (player.companions[cursor] == null) {
			g.setColor(0xDFBF7F);
			Font.drawText(g, x + 34, y + 18, GameMenuScreen.menuResource.get(31), Graphics.HCENTER);
		} else {
			Character character = player.companions[cursor];
			
			// Display details of the character
			GameCanvas.drawTextBox(g, GameMenuScreen.menuResource.get(32), x + 89, y + 22);
			
			// Show equipped mark
			if (character == player.getEquipped()) g.drawImage(Resources.equippedMark, x + 100, y + 26, Graphics.BOTTOM | Graphics.LEFT);
			
			g.setColor(0xFFFFFF);
			Font.drawText(g, x + 34, y + 18, Resources.characterText.get(player.companions[cursor].kind), Graphics.HCENTER);
			
			g.setColor(0xDFBF7F);
			Font.drawText(g, x + 34, y + 35, Resources.characterText.get(player.companions[cursor].kind + 6), Graphics.HCENTER);
			
			// Show basic stats 
			g.drawImage(Resources.levelIcon, x + 34, y + 53, Graphics.TOP | Graphics.LEFT);
			GameCanvas.drawNumber(g, character.level, x + 50, y + 53, Graphics.LEFT);
			
			g.drawImage(Resources.pointsIcon, x + 34, y + 67, Graphics.TOP | Graphics.LEFT);
			GameCanvas.drawNumber(g, character.points, x + 102, y + 67, Graphics.RIGHT);
			
			g.setColor(0x3F1F3F);
			g.fillRect(x + 34, y + 76, 72, 3);
			
			g.setColor(0xFFFFFF);
			// The bar width scales points to 70 pixels. For example, 30 of 60 points draws 35
			// pixels.
			g.fillRect(x + 35, y + 77, (character.points * 70) / character.maxPoints, 1);
			
			g.drawImage(Resources.maxPointsIcon, x + 38, y + 81, Graphics.TOP | Graphics.LEFT);
			GameCanvas.drawNumber(g, character.maxPoints, x + 102, y + 81, Graphics.RIGHT);
		}
	}
}
