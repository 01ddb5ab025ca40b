/*
 * A menu of text entries: pressing 5 or fire opens the entry under the cursor in a PagedTextView
 * child, and key code -8 closes it through the parent. The three small fonts stay disabled from
 * construction until that close, which re-enables them. Painting draws either a compact panel or a
 * full-screen frame, with the cursor row in white.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Menu listing text entries; selecting one opens its text in a
 * {@link PagedTextView}.
 */
public final class ScreenHost extends PagedMenu {

	private boolean compact;
	private char[][] labels;

	public ScreenHost(PagedMenu parent, boolean compact) {
		super(parent, (byte) 4);
		if (Config.isMessageItem() || Config.isTemplateItem())
			itemCount++;
		this.compact = compact;
		Font.smallFontDark.enabled = false;
		Font.smallFontLight.enabled = false;
		Font.smallFontOrange.enabled = false;
		labels = new char[itemCount][];
		for (byte i = 0; i < itemCount; i++) {
			// Slot 4 takes its label from Config.getLabel; every other slot reuses the resource
			// text at the same index.
			if (i == 4)
				labels[i] = Config.getLabel().toCharArray();
			else
				labels[i] = Resources.texts.get(i);
		}
	}

	public final boolean keyPressed(int action, int keyCode) {
		if (dispatchKey(action, keyCode)) return true;
		if (handleUpDown(action, keyCode)) return true;
		if (keyCode == Canvas.KEY_NUM5 || action == Canvas.FIRE) {
			// Body text sits six entries after the labels; with the sound option, cursor 5 skips
			// one, e.g. reading text 12 instead of 11.
			byte textIdx = (byte) (cursor + 6);
			if (Config.soundOption && cursor == 5) textIdx++;
			char[] text = Resources.texts.get(textIdx);
			// The last row's text is replaced by message 3930, or by template 3934 with "XXX"
			// swapped for the config label.
			if (cursor == itemCount - 1) {
				if (Config.isMessageItem()) {
					String messageStr = Messages.instance.get(3930);
					text = messageStr.toCharArray();
				} else if (Config.isTemplateItem()) {
					String template = Messages.instance.get(3934);
					String replacement = new String(Config.getLabel());
					String finalMsg = Font.replaceAll(template, "XXX", replacement);
					text = finalMsg.toCharArray();
				}
			}
			child = new PagedTextView(this, text, compact, labels[cursor]);
			return true;
		} else if (keyCode == -8) {
			parent.closeWith((byte) -1, (byte) -1);
			Font.smallFontDark.enabled = true;
			Font.smallFontLight.enabled = true;
			Font.smallFontOrange.enabled = true;
			return true;
		}
		// Unrecognised keys are still reported as handled.
		return true;
	}

	public final void paintContent(Graphics g, int x0, int y0) {
		int color0 = 0xFFFFFF;
		int color1 = 0;
		if (compact) {
			x0 += 6;
			y0 += 25;
			PagedMenu.drawPanelFrame(g, x0, y0, 143, 139);
			PagedMenu.drawPanelFill(g, x0, y0, 143, 139);
			color1 = 0x9F7F3F;
			y0 += 8;
		} else {
			g.setColor(0x3F1F3F);
			g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			TitleScreen.drawTopBorder(g, x0, y0);
			TitleScreen.drawFrame(g, x0, y0 + 24, 3);
			Font.drawMenuItem(g, 7, GameCanvas.screenWidth >> 1, y0 + 5);
			y0 += 41;
		}
		// Rows are 15 px apart, starting 10 px below the content top, e.g. row 2 at y0 + 40.
		int itemY = y0 + 10;
		Font.setBigFont(true);
		for (byte i = 0; i < itemCount; i++) {
			if (cursor == i)
				g.setColor(color0);
			else
				g.setColor(color1);
			Font.drawTextCentered(g, GameCanvas.screenWidth >> 1, itemY + i * 15, labels[i], 1);
		}
		Font.setBigFont(false);
		if (!compact)
			Font.drawSoftKeys(g, Font.menuSelectLabel, Font.menuBackLabel);
	}
}
