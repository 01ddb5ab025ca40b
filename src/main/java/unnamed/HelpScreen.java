package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import rpg.GameMIDlet;

/** Paged screen showing the application's name, vendor, credits and version. 
 */ 
public final class HelpScreen extends PagedMenu {
	/** Full text of all pages. */
	private char[] text;
	
	/** Start offset of each page in the text. */
	private short[] pageStarts;
	
	public HelpScreen(PagedMenu parent, boolean identifyCall) {
		super(parent, (byte) 1);
		
		MIDlet midlet = GameMIDlet.instance;
		String copyrights = Font.getText(3927);
		String thanks = Font.getText(3928);
		final String name = midlet.getAppProperty("MIDlet-Name").toUpperCase();
		
		// Version
		String version = Font.readProperty(Font.versionProperty);
		String vendor = midlet.getAppProperty("MIDlet-Vendor");
		String supportChannel = Font.readProperty(Font.infoUrlProperty);
		
		String credits = Font.getText(3905);
		
		text = new StringBuffer()
			.append(name).append("\n\n")
			.append(credits).append("\n\n")
			.append(copyrights).append('\n')
			.append(vendor).append('\n')
			.append(supportChannel).append("\n\n")
			.append(thanks).append("\nv.").append(version)
			.toString().toCharArray();
		
		// Build page table
		short[] pages = new short[20];
		int count = 0;
		
		// Each pass records where a page begins, then moves on by the length Font.pageLength
		// reports for a 130-wide area. For example, 250 characters split as 120, 120 and 10 give
		// starts 0, 120 and 240.
		int pos = 0;
		while (pos < text.length) {
			pages[count++] = (short) pos;
			pos += Font.pageLength(text, pos, 130, 11);
		}
		
		// Trim to the real page count so itemCount and the page lookups in paintContent match it.
		pageStarts = new short[count];
		System.arraycopy(pages, 0, pageStarts, 0, pageStarts.length);
		
		super.itemCount = (byte) pageStarts.length;
		
		Font.smallFontDark.enabled = false;
		Font.smallFontLight.enabled = false;
		Font.smallFontOrange.enabled = false;
	}
	
	public boolean keyPressed(int action, int keyCode) {
		if (dispatchKey(action, keyCode)) return true;
		if (handleUpDown(action, keyCode)) return true;
		
		// Close screen
		if (keyCode == -8) {
			// Close the screen first, then set the font flags the constructor cleared.
			super.parent.closeChild();
			
			// Enable the buttons again
			Font.smallFontDark.enabled = true;
			Font.smallFontLight.enabled = true;
			Font.smallFontOrange.enabled = true;
			return true;
		}
		
		return true;
	}
	
	public void paintContent(Graphics g, int x, int y) {
		int start = 0;
		int end = 0;
		
		g.setColor(0x3F1F3F);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		
		TitleScreen.drawTopBorder(g, x, y);
		Font.drawMenuItem(g, 9, (x + 155) >> 1, y + 5);
		TitleScreen.drawFrame(g, x, y + 24, 3);
		
		x += 12;
		y += 42;
		
		// Arrows appear only with more than one page: no up arrow on the first page and no down
		// arrow on the last.
		if (itemCount > 1) {
			if (cursor > 0) g.drawImage(Resources.arrowUp, x + 62, y - 6, Graphics.TOP | Graphics.LEFT);
			if (cursor < (itemCount - 1)) g.drawImage(Resources.arrowDown, x + 62, y + 114, Graphics.TOP | Graphics.LEFT);
		}
		
		// Page indicator
		GameCanvas.drawNumberWithIcon(g, x + 155 - 25, y - 8, cursor + 1, itemCount);
		
		start = pageStarts[cursor];
		// The last page has no following start, so it runs to the end of the text. With starts {0,
		// 120, 240} and cursor 2, end is text.length.
		end = (cursor == (itemCount - 1)) ? (short) text.length : pageStarts[cursor + 1];
		
		// Skip a leading '!' on the first page
		if (text[0] == '!' && start == 0) start = 1;
		
		g.setColor(0);
		// Draws end - start characters taken from the shared array at offset start.
		Font.drawWrappedCentered(g, (x + 155) >> 1, y + 3, 130, Graphics.HCENTER, text, start, 0, (end - start));
		
		Font.drawSoftKeys(g, null, Font.backLabel);
	}
}
