package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Shop screen with one tab per item category. */
public final class ShopScreen extends PagedMenu 
	 {
	/**
	 * One item list per category, loaded once per instance; the screen has six tabs.
	 */
	private Vector[] tabs = Item.loadCategories();
	
	/** Drawing position. */
	public static int originX;
	public static int originY;
	
	/** Shop texts. */
	public static BinaryResource shopResource;		

	private static ShopScreen instance;

	/** Returns the shared shop screen, creating it on first use. */
	public final static ShopScreen getInstance() {
		if (instance == null) {
			instance = new ShopScreen();
			originX = GameCanvas.centerX - 77;
			originY = GameCanvas.centerY - 85;
		} return instance;
	}
	
	private ShopScreen() {
		// The shop has no parent, so back is handled by release instead of closeChild.
		super(null, (byte) 6);
		
		// Open the tab under the cursor
		super.child = new ShopTab(this, tabs[cursor], cursor);
	}
	
	public final void loadResources() 
		 {
		// A failed load only prints the trace; shopResource keeps its previous value.
		try {
			shopResource = new BinaryResource("/sgui/shop");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	

	/**
	 * Drops the singleton and the text resource. The next getInstance builds a new screen, and
	 * loadResources must run again before painting.
	 */
	private void release() {
		// Clear resources
		tabs = null;
		instance = null;
		shopResource = null;
		super.child = null;
		
		Game.setState(2);
		Notifier.resume();
		System.gc();
	}
	
	public boolean keyPressed(int action, int keyCode) {
		// The open child takes the key first
		if (dispatchKey(action, keyCode)) return true;
		
		// Handle directional keys
		if (handleLeftRight(action, keyCode)) return true;
		
		// Leave the shop
		if (keyCode == -8) {
			release();
			return true;
		}

		return false;
	}
	
	/**
	 * A fresh ShopTab is built on every tab change, so no tab keeps its state.
	 */
	public final void scroll(byte step) {
		super.scroll(step);
		
		// Reset child element
		super.child = new ShopTab(this, tabs[cursor], cursor);
	}
	
	/**
	 * Caller coordinates are not used; drawing always starts at the shared origin.
	 */
	public final void paint(Graphics g) {
		paint(g, originX, originY);
	}
	
	public void paintContent(Graphics g, int x, int y) {		
		Font.clearScreen(g);
		Font.drawSoftKeys(g, Font.selectLabel, Font.backLabel);
		
		g.setColor(0x3F1F3F);
		g.fillRect(x, y, 155, 170);
		
		drawFilledPanel(g, x + 2, y + 15, 151, 155);
		
		// Draw category selector
		g.setColor(0xFFDFBF);
		// Tabs are 16 px apart, matching the icons drawn at x+13+i*16.
		g.fillRect(x + 11 + cursor * 16 + 1, y, 14, 1);
		g.fillRect(x + 11 + cursor * 16, y + 1, 1, 16);
		
		g.setColor(0xBF9F7F);
		g.fillRect(x + 11 + cursor * 16 + 15, y + 1, 1, 15);
		
		g.setColor(0xDFBF7F);
		g.fillRect(x + 11 + cursor * 16 + 1, y + 1, 14, 16);
		
		for (int i = 0; i < 6; i++) {
			g.drawImage(Resources.tabIcons[i], x + 13 + i * 16, y + 1, Graphics.TOP | Graphics.LEFT);
		}

		// Display header text of the current category
		GameCanvas.drawTextBox(g, shopResource.get(cursor + 1), x + 3, y + 15);
		
		// Draw arrows
		g.drawImage(Resources.arrowLeft, x + 4, y + 4, Graphics.TOP | Graphics.LEFT);
		g.drawImage(Resources.arrowRight, x + 109, y + 4, Graphics.TOP | Graphics.LEFT);
	}
}
