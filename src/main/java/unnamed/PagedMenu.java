/*
 * Base for menus that stack as a chain: each menu keeps its parent and at most one child, passes
 * keys to the child first, and paints its own content only when it is marked dirty or on its first
 * paint before painting the child on top. A byte cursor moves over itemCount entries shown in
 * pages of five rows, with up/down stepping and left/right scrolling. Static helpers draw the
 * shared frames, list rows, item cards, buttons and labels used by the menu screens.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class PagedMenu implements Directions
{

	public PagedMenu parent;
	public PagedMenu child;
	/**
	 * Set only by the constructor and cleared on the first paint made while no child is open, so
	 * it forces exactly one initial paint.
	 */
	private boolean needsPaint;
	/**
	 * Set by invalidate, invalidateDown and unhandled keys; paint clears it after redrawing this
	 * menu's content.
	 */
	public boolean dirty;

	public PagedMenu(PagedMenu menu, byte b)
	{
		parent = menu;
		child = null;
		needsPaint = true;
		dirty = true;
		itemCount = b;
		cursor = 0;
	}

	public abstract boolean keyPressed(int action, int keyCode);

	/**
	 * Returns true only when an open child consumed the key; otherwise this menu is marked dirty
	 * and false is returned, and this method never calls this menu's own keyPressed.
	 */
	public final boolean dispatchKey(int action, int keyCode)
	{
		if (child != null && child.keyPressed(action, keyCode)) {
			return true;
		} else {
			dirty = true;
			return false;
		}
	}

	public abstract void paintContent(Graphics g, int x, int y);

	/**
	 * When the parent is dirty its content is drawn first and the child is drawn afterwards, so an
	 * open child always ends up on top.
	 */
	public final void paint(Graphics g, int x, int y)
	{
		boolean painted = false;
		if (dirty) {
			dirty = false;
			paintContent(g, x, y);
			painted = true;
		}
		if (child == null) {
			if (needsPaint) {
				if (!painted) {
					paintContent(g, x, y);
				}
				needsPaint = false;
			}
		} else {
			child.paint(g, x, y);
		}
	}

	public final boolean handleUpDown(int action, int keyCode, boolean wrap)
	{
		// Number-pad keys are checked before game actions, so KEY_NUM2 and KEY_NUM8 step the
		// cursor even when the device maps them to other actions.
		switch (keyCode) {
		default:
			break;

		case Canvas.KEY_NUM2:
			stepCursor((byte)3, wrap);
			return true;

		case Canvas.KEY_NUM8:
			stepCursor((byte)4, wrap);
			return true;
		}
		switch (action) {
		case Canvas.UP:
			stepCursor((byte)3, wrap);
			return true;

		case Canvas.DOWN:
			stepCursor((byte)4, wrap);
			return true;

		default:
			return false;
		}
	}

	public final boolean handleUpDown(int action, int keyCode)
	{
		return handleUpDown(action, keyCode, false);
	}

	public final boolean handleLeftRight(int action, int keyCode)
	{
		switch (keyCode) {
		case Canvas.KEY_NUM4:
			scroll((byte)3);
			return true;

		case Canvas.KEY_NUM6:
			scroll((byte)4);
			return true;
		}
		switch (action) {
		case Canvas.LEFT:
			scroll((byte)3);
			return true;

		case Canvas.RIGHT:
			scroll((byte)4);
			return true;

		default:
			return false;
		}
	}

	/**
	 * Not final, so subclasses can give left and right their own meaning; by default it steps the
	 * cursor with wrapping.
	 */
	public void scroll(byte dir)
	{
		stepCursor(dir, true);
	}

	/**
	 * A dir of 4 moves forward and any other value moves back. Without wrapping, the cursor is
	 * clamped to the last entry, and then to 0 when itemCount is 0: the cursor goes 0 to 1, is
	 * clamped to -1, and is reset to 0. With wrapping, stepping back from 0 goes to itemCount - 1.
	 */
	public final void stepCursor(byte dir, boolean wrap)
	{
		if (dir == 4) {
			if (++cursor >= itemCount) {
				if (wrap) {
					cursor = 0;
					return;
				}
				cursor = (byte)(itemCount - 1);
				if (cursor < 0) {
					cursor = 0;
					return;
				}
				return;
			}
		} else if (--cursor < 0) {
			if (wrap) {
				cursor = (byte)(itemCount - 1);
				return;
			}
			cursor = 0;
			return;
		}
	}

	/**
	 * The kind and choice are ignored here, so this behaves like closeChild unless a subclass
	 * overrides it to act on the closed dialog's result.
	 */
	public void closeWith(byte kind, byte choice)
	{
		child = null;
		if (Options.instance != null) {
			Options.instance.refresh();
		}
		// Marks every ancestor dirty as well, so the area the child covered is repainted.
		invalidate();
	}

	public final void closeChild()
	{
		child = null;
		if (Options.instance != null) {
			Options.instance.refresh();
		}
		invalidate();
	}

	/**
	 * Replaces any current child without closing it, so the previous child is simply dropped.
	 */
	public final void openChild(byte kind, byte count, Object lines[])
	{
		child = new MessageBox(this, kind, count, lines, null, null);
	}

	public final void openChildLabeled(byte kind, byte count, Object lines[], char leftLabel[], char rightLabel[])
	{
		child = new MessageBox(this, kind, count, lines, leftLabel, rightLabel);
	}

	/**
	 * Opens a MessageBox with kind 1 and count 0 and no button labels.
	 */
	public final void openDefaultChild(Object list[])
	{
		child = new MessageBox(this, (byte)1, (byte)0, list, null, null);
	}

	public final void invalidate()
	{
		if (parent != null) {
			parent.invalidate();
		}
		dirty = true;
	}

	public final void invalidateDown()
	{
		if (child != null) {
			child.invalidateDown();
		}
		dirty = true;
	}

	/**
	 * Pages are numbered from 1, so cursor 7 gives 7 / 5 + 1 = 2.
	 */
	public final int getPage()
	{
		return cursor / 5 + 1;
	}

	public final int getPageCount()
	{
		// 12 items give 11 / 5 + 1 = 3 pages; with 0 items, -1 / 5 truncates to 0, so the result
		// is still 1.
		return (itemCount - 1) / 5 + 1;
	}

	public final int getPageStart()
	{
		return (getPage() - 1) * 5;
	}

	/**
	 * The end is clamped to the last item, so page 3 of 12 items gives 11 instead of 14.
	 */
	public final int getPageEnd()
	{
		int i;
		if ((i = getPage() * 5 - 1) > itemCount - 1) {
			return itemCount - 1;
		} else {
			return i;
		}
	}

	public final void paintItems(Graphics g, int ox, int oy, boolean drawArrows)
	{
		byte cursorInPage = (byte)(cursor % 5);
		int rowsOnPage;
		// The rows left from the page start, capped at five: page 3 of 12 items has 12 - 10 = 2
		// rows.
		if ((rowsOnPage = itemCount - (getPage() - 1) * 5) > 5) {
			rowsOnPage = 5;
		}
		for (byte idx = 0; idx < rowsOnPage; idx++) {
			if (idx != cursorInPage) {
				drawRow(g, ox, oy, idx, false);
			}
		}

		// The unselected tabs are drawn first, then the list panel, then the selected tab last, so
		// the selected tab overlaps the panel edge.
		drawFrame(g, ox + 27, oy + 10, 120, 137, 0x3f1f3f, 0x9f7f3f, 0x3f3f3f);
		fillInset(g, ox + 27, oy + 10, 120, 137, 0x5f3f3f);
		drawRow(g, ox, oy, cursorInPage, true);
		if (drawArrows) {
			// Arrows appear only when an earlier or later page exists.
			if (getPage() > 1) {
				g.drawImage(Resources.arrowUp, ox + 70, oy + 4, Graphics.TOP | Graphics.LEFT);
			}
			if (getPage() < getPageCount()) {
				g.drawImage(Resources.arrowDown, ox + 70, oy + 148, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Draws the light top and left edges and the shadow right and bottom edges, leaving the
	 * corners open.
	 */
	private static final void drawBevel(Graphics g, int x, int y, int w, int h, int light, int shadow)
	{
		g.setColor(light);
		g.drawLine(x + 1, y, (x + w) - 2, y);
		g.drawLine(x, y + 1, x, (y + h) - 2);
		g.setColor(shadow);
		g.drawLine((x + w) - 1, y + 1, (x + w) - 1, (y + h) - 1);
		g.drawLine(x + 1, (y + h) - 1, (x + w) - 2, (y + h) - 1);
	}

	private static final void fillBox(Graphics g, int x, int y, int w, int h, int color)
	{
		g.setColor(color);
		g.fillRect(x + 1, y + 1, w - 2, h - 2);
	}

	/**
	 * Draws an outline ring with cut corners, then a one-pixel light top-left edge and shadow
	 * bottom-right edge just inside it; fillInset fills the area within those two pixels.
	 */
	public static final void drawFrame(Graphics g, int x, int y, int w, int h, int outline, int light, int shadow)
	{
		g.setColor(outline);
		g.drawLine(x + 1, y, (x + w) - 2, y);
		g.drawLine((x + w) - 1, y + 1, (x + w) - 1, (y + h) - 2);
		g.drawLine(x + 1, (y + h) - 1, (x + w) - 2, (y + h) - 1);
		g.drawLine(x, y + 1, x, (y + h) - 2);
		g.setColor(light);
		g.drawLine(x + 1, y + 1, (x + w) - 3, y + 1);
		g.drawLine(x + 1, y + 1, x + 1, (y + h) - 3);
		g.setColor(shadow);
		g.drawLine((x + w) - 2, y + 1, (x + w) - 2, (y + h) - 3);
		g.drawLine(x + 1, (y + h) - 2, (x + w) - 2, (y + h) - 2);
	}

	public static final void fillInset(Graphics g, int x, int y, int w, int h, int color)
	{
		g.setColor(color);
		g.fillRect(x + 2, y + 2, w - 4, h - 4);
	}

	/**
	 * Unlike drawFrame, this uses one colour for both the cut-corner outline and the
	 * one-pixel-inset fill.
	 */
	public static final void drawFilledFrame(Graphics g, int x, int y, int w, int h, int color)
	{
		g.setColor(color);
		g.drawLine(x + 1, y, (x + w) - 2, y);
		g.drawLine(x, y + 1, x, (y + h) - 2);
		g.drawLine((x + w) - 1, y + 1, (x + w) - 1, (y + h) - 2);
		g.drawLine(x + 1, (y + h) - 1, (x + w) - 2, (y + h) - 1);
		g.fillRect(x + 1, y + 1, w - 2, h - 2);
	}

	public static final void drawPanelFrame(Graphics g, int x, int y, int w, int h)
	{
		drawFrame(g, x, y, w, h, 0x1f1f3f, 0x5f3f3f, 0x1f1f3f);
	}

	public static final void drawPanelFill(Graphics g, int x, int y, int w, int h)
	{
		fillInset(g, x, y, w, h, 0x3f1f3f);
	}

	/**
	 * Each tab is 24 by 18 pixels at a 23-pixel pitch, so idx 2 starts at oy + 10 + 46 = oy + 56;
	 * a selected tab uses the darker palette.
	 */
	public static final void drawRow(Graphics g, int ox, int oy, byte idx, boolean selected)
	{
		int x = ox + 3;
		int y = oy + 10 + idx * 23;
		g.setColor(selected ? 0x3f1f3f : 0x5f3f3f);
		g.fillRect(x + 1, y, 24, 1);
		g.fillRect(x, y + 1, 1, 16);
		g.fillRect(x + 1, y + 17, 24, 1);
		g.setColor(selected ? 0x9f7f3f : 0xdfbf7f);
		g.fillRect(x + 1, y + 1, 24, 1);
		g.fillRect(x + 1, y + 1, 1, 16);
		g.setColor(selected ? 0x3f3f3f : 0x7f5f7f);
		g.fillRect(x + 2, y + 16, 23, 1);
		g.setColor(selected ? 0x5f3f3f : 0x9f7f7f);
		g.fillRect(x + 2, y + 2, 24, 14);
	}

	public static final void drawGold(Graphics g, int ox, int oy, int value)
	{
		// The number is right-aligned at ox, and the icon is right-aligned against the number's
		// left edge using digitWidth.
		GameCanvas.drawNumber(g, value, ox, oy, Graphics.RIGHT);
		int w = GameCanvas.digitWidth(value);
		g.drawImage(Resources.valueIcon, ox - w, oy, Graphics.TOP | Graphics.RIGHT);
	}

	public static final void drawItemIcon(Graphics g, int ox, int oy, Item item, boolean showCount)
	{
		g.drawImage(Resources.itemIcons[item.type], ox, oy + 1, Graphics.HCENTER | Graphics.VCENTER);
		// A count is drawn only for stacks larger than one.
		if (showCount && item.count > 1) {
			GameCanvas.drawNumber(g, item.count, ox + 11, oy + 2, Graphics.RIGHT);
		}
	}

	public static final void drawItemDetails(Graphics g, int x, int y, Item item)
	{
		// An unappraised Flagged item shows only its unappraised name and one fixed text, then
		// returns.
		if (item instanceof Flagged) {
			Flagged f = (Flagged)item;
			if (!f.appraised) {
				g.setColor(0xdfbf7f);
				// y is moved down by the wrapped text's height minus one line, so the fixed
				// offsets below shift for names that take more than one line.
				y += Font.drawWrapped(g, x, y, 115, 1, f.getUnappraisedName()) - (Font.lineHeight() + 2);
				g.setColor(0xffffff);
				Font.drawWrapped(g, x, y + 16, 115, 1, Resources.texts.get(5));
				return;
			}
			g.setColor(0xffffff);
			y += Font.drawWrapped(g, x, y, 115, 1, f.name) - (Font.lineHeight() + 2);
			g.setColor(0xdfbf7f);
			// StateRecord items use text 4 as the label for base and other Flagged items use text
			// 46.
			Font.drawText(g, x, y + 25, Resources.texts.get(f instanceof StateRecord ? 4 : 46), 1);
			GameCanvas.drawNumber(g, f.base, (x + 155) - 47, y + 25, Graphics.RIGHT);
			if (item instanceof Card) {
				Card card;
				// An element of -1 means there is no element name to show; otherwise the name is
				// drawn in red and y moves down again.
				if ((card = (Card)item).element != -1) {
					g.setColor(0xff0000);
					y += Font.drawWrapped(g, x + 55, y + 10, 115, 1, Card.names.get(card.element)) - (Font.lineHeight() + 2);
				}
			}
			g.setColor(0xdfbf7f);
			Font.drawText(g, x, y + 40, Resources.texts.get(3), 1);
			GameCanvas.drawNumberWithIcon(g, (x + 155) - 47, y + 40, f.level, f.maxLevel);
			StringBuffer desc = new StringBuffer();
			for (int i = 0; i < f.bonuses.length; i++) {
				// Only positive bonuses are listed, each with label 9 + i for bonus slot i.
				if (f.bonuses[i] > 0) {
					desc.append(Font.charsToString(Resources.labels.get(9 + i))).append("+").append(f.bonuses[i]).append("  ");
				}
			}

			desc.append(Font.charsToString(f.description));
			char c[] = desc.toString().toCharArray();
			// The wrap width drops from 110 to 75 on screens 128 pixels wide or narrower.
			if (GameCanvas.screenWidth > 128) {
				Font.drawWrapped(g, x, y + 55, 110, 1, c);
			} else {
				Font.drawWrapped(g, x, y + 55, 75, 1, c);
			}
			return;
		}
		g.setColor(0xffffff);
		y += Font.drawWrapped(g, x, y, 115, 1, item.name) - (Font.lineHeight() + 2);
		g.setColor(0xdfbf7f);
		if (GameCanvas.screenWidth > 128) {
			Font.drawWrapped(g, x, y + 15, 110, 1, item.description);
			return;
		} else {
			Font.drawWrapped(g, x, y + 15, 75, 1, item.description);
			return;
		}
	}

	public static final void drawItemCard(Graphics g, int x, int y, Item item, byte slotNumber, char label[], boolean selected)
	{
		drawFilledFrame(g, x, y + 1, 28, 31, 0xbf9f7f);
		// drawTextBox returns the x where its text ends, and the slot number is drawn two pixels
		// after that.
		GameCanvas.drawNumber(g, slotNumber, GameCanvas.drawTextBox(g, Resources.texts.get(2), x + 2, y + 1) + 2, y + 1, Graphics.LEFT);
		g.setColor(0xffffff);
		Font.drawTextCentered(g, x + 90, y + 2, label, 1);
		if (selected) {
			drawFrame(g, x + 30, y + 14, 117, 19, 0x3f1f3f, 0x9f7f3f, 0x3f3f3f);
			fillInset(g, x + 30, y + 14, 117, 19, 0x5f1f3f);
		} else {
			drawFrame(g, x + 30, y + 14, 117, 19, 0x5f3f3f, 0xdfbf7f, 0x7f5f7f);
			fillInset(g, x + 30, y + 14, 117, 19, 0x9f7f7f);
		}
		// A null item still draws the empty slot and the name bar.
		if (item == null) {
			return;
		}
		g.drawImage(Resources.itemIcons[item.type], x + 14, y + 19, Graphics.HCENTER | Graphics.VCENTER);
		g.setColor(0xffffff);
		if (item instanceof Flagged && !((Flagged)item).appraised) {
			Font.drawText(g, x + 34, y + 20, item.getUnappraisedName(), 1);
		} else {
			Font.drawText(g, x + 34, y + 20, item.name, 1);
		}
	}

	public static final void drawTitledButton(Graphics g, int x, int y, int width, char title[], boolean selected)
	{
		if (selected) {
			drawFrame(g, x, y, width, 19, 0x3f1f3f, 0x9f7f3f, 0x3f3f3f);
			fillInset(g, x, y, width, 19, 0x5f1f3f);
		} else {
			drawFrame(g, x, y, width, 19, 0x5f3f3f, 0xdfbf7f, 0x7f5f7f);
			fillInset(g, x, y, width, 19, 0x9f7f7f);
		}
		if (title == null) {
			return;
		} else {
			g.setColor(0xffffff);
			// The title is centred by shifting it left by half its measured width from the
			// button's midpoint.
			Font.drawText(g, x + width / 2 - Font.measureWidth(title) / 2, y + 5, title, 1);
			return;
		}
	}

	public static final void drawSelectableFrame(Graphics g, int x, int y, int w, int h, boolean selected)
	{
		if (selected) {
			drawFrame(g, x, y, w, h, 0x5f3f3f, 0xdfbf7f, 0x7f5f7f);
		} else {
			drawFrame(g, x, y, w, h, 0x3f1f3f, 0x9f7f3f, 0x3f3f3f);
		}
	}

	public static final void drawLabel(Graphics g, int x, int y, int width, int height, char text[], int maxWidth, 
			int align, int bg, int fg)
	{
		g.setColor(bg);
		g.fillRect(x, y, width, height);
		if (text == null) {
			return;
		}
		// maxWidth works as a margin on both sides: width 100 and maxWidth 10 give a 80-pixel text
		// area starting at x + 10.
		int w = (width - maxWidth);
        w = (w - maxWidth);
		g.setColor(fg);
		if (align == 1) {
			// For centred text, the x passed is the middle of the text area, 10 + 40 pixels from x
			// in the example above.
			Font.drawWrappedCentered(g, (x + maxWidth) + (w >> 1), y + 1, w, 1, text, 0, 0, text.length);
			return;
		} else {
			Font.drawWrapped(g, x + maxWidth, y + 1, w, 1, text);
			return;
		}
	}

	public static final void drawFilledPanel(Graphics g, int x, int y, int w, int h)
	{
		// Draws the bevel first, then fills the inside one pixel in, so the fill never covers the
		// edges.
		drawBevel(g, x, y, w, h, 0xffdfbf, 0xbf9f7f);
		fillBox(g, x, y, w, h, 0xdfbf7f);
	}

	public byte itemCount;
	/**
	 * An absolute index across all pages, kept in 0..itemCount - 1 by stepCursor.
	 */
	public byte cursor;
}
