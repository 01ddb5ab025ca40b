package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** A message box that displays a title, a list of lines, a footer and two numbers. 
 */
public final class MessageDialog extends PagedMenu {
	/** Title text for top box. */
	private char[] title;
	
	/** Body lines; null entries are skipped. */
	private Object[] lines;
	
	/** Text at bottom. */
	private char[] footer;
	
	/** Number shown next to the footer. */
	private int value;
	
	private byte kind;

	/**
	 * Zero items, so the cursor never moves; kind is handed back to the parent on confirm.
	 */
	public MessageDialog(PagedMenu parent, char[] title, Object[] lines, char[] footer, int value, byte kind) {
		super(parent, (byte) 0);
		
		this.title = title;
		this.kind = kind;
		this.lines = lines;
		
		this.footer = footer;
		this.value = value;
	}
	
	public boolean keyPressed(int action, int keyCode) {
		if (dispatchKey(action, keyCode)) return true;
		
		if(keyCode == -8) {
			// Back closes without closeWith, so the parent receives no result.
			parent.closeChild();
			return true;
		}
		
		// Confirm: report to the parent
		if (keyCode == Canvas.KEY_NUM5 || action == Canvas.FIRE) {
			// The parent tells which dialog closed by kind. PartyScreen, for example, acts only on
			// kind 3.
			parent.closeWith(kind, (byte) 0);
			return true;
		}
		
		return true;
	}
	
	/**
	 * The passed origin is ignored; the 135x120 box is centred on the canvas.
	 */
	public void paintContent(Graphics g, int unused0, int unused1) {
		// Build interface
		int x = GameCanvas.centerX - 67;
		int y = GameCanvas.centerY - 60;
		
		Player player = Game.getPlayer();
	
	    // Draw background panel
		drawFilledPanel(g, x, y, 135, 120);
		
		// Draw title
		drawFilledFrame(g, x + 3, y + 3, 129, 17, 0x9F7F7F);
		
		g.setColor(0xFFFFFF);
		Font.drawText(g, x + 6, y + 4, title, Graphics.HCENTER);
		
		// Lines box
		drawFilledFrame(g, x + 3, y + 25, 129, 60, 0x9F7F7F);
		
		// Output lines
		g.setColor(0xFFFFFF);
		
		// Rows are 18 px apart, so only three fit in the 60 px box. A null entry leaves its row
		// blank.
		for (int i = 0; i < lines.length; i++) {
			if (lines[i] != null) Font.drawText(g, x + 6, y + 27 + i * 18, (char[]) lines[i], Graphics.HCENTER);
		}

		// The player's gold goes above the footer; this dialog's own value goes beside the footer.
		drawGold(g, x + 135 - 5, y + 90, player.inventory.gold);
		
		// Draw footer
		drawFilledFrame(g, x + 3, y + 98, 129, 15, 0x9F7F7F);
		
		g.setColor(0xFFFFFF);
		Font.drawText(g, x + 6, y + 99, footer, Graphics.HCENTER);
		
		drawGold(g, x + 135 - 5, y + 105, value);
	}
}
