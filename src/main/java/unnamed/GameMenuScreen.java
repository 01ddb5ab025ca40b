/*
 * A six-tab pause menu kept as a single instance. getInstance builds it with an info page as child
 * and an origin that centers a 155 by 176 panel, and scroll swaps the child page as the tab cursor
 * moves. initialize snapshots each equipment slot's item id and the companion's stance, loads the
 * menu resource and pauses the Notifier. onClose compares the equipment against that snapshot to
 * show changed items, then either re-enters the map if the stance changed or resumes play in state
 * 2.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class GameMenuScreen extends PagedMenu implements Directions {
    
    public static BinaryResource menuResource;
    public static int originX;
    public static int originY;

    // Cached item slot IDs for change detection.
    private byte[] itemIds = new byte[5];
    // Stance of the equipped companion when the menu opened
    private byte savedStance;

    /**
     * Cleared by onClose so the next getInstance builds a fresh menu.
     */
    private static GameMenuScreen instance;

    private GameMenuScreen() {
        super(null, (byte) 6);
    }
    
    public static final GameMenuScreen getInstance() {
        if (GameMenuScreen.instance == null) {
            GameMenuScreen.instance = new GameMenuScreen();
            GameMenuScreen.instance.child = new InfoScreen(GameMenuScreen.instance);
            // Offsets of 77 and 85 center the 155 by 176 panel on the canvas.
            GameMenuScreen.originX = GameCanvas.centerX - 77;
            GameMenuScreen.originY = GameCanvas.centerY - 85;
        }
        return GameMenuScreen.instance;
    }
    
    public final void initialize() {
        final Player player = Game.getPlayer();
        final Character equipped = player.getEquipped();
        for (byte idx = 0; idx < 5; idx++) {
            // -1 marks an empty slot, so a slot emptied while the menu is open is skipped on
            // close.
            this.itemIds[idx] = -1;
        }
        if (player.getMainSlot() != null) {
            // The main and third slot tables have one row per hero class, starting at class 6.
            this.itemIds[0] = ItemTables.mainSlotIds[Game.heroClass - 6][player.getMainSlot().subtype];
        }
        if (player.getSecondSlot() != null) {
            this.itemIds[1] = ItemTables.secondSlotIds[player.getSecondSlot().subtype];
        }
        if (player.getThirdSlot() != null) {
            this.itemIds[2] = ItemTables.thirdSlotIds[Game.heroClass - 6][player.getThirdSlot().subtype];
        }
        if (player.getFourthSlot() != null) {
            this.itemIds[3] = ItemTables.fourthSlotIds[player.getFourthSlot().subtype];
        }
        this.savedStance = -1;
        if (equipped != null) {
            this.savedStance = equipped.stance;
        }
        // On failure the stack trace is printed and menuResource keeps its previous value.
        try {
            GameMenuScreen.menuResource = new BinaryResource("/sgui/gm");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        Notifier.pause();
    }
    
    /**
     * Opens the inventory directly, with the menu cursor at 6 and the inventory's cursor at 1;
     * unlike in scroll, the inventory is initialized here.
     */
    public final void showSubScreen() {
        this.cursor = 6;
        final InventoryScreen inventory = new InventoryScreen(this);
        inventory.initialize();
        this.child = inventory;
        this.child.cursor = 1;
    }
    
    public final void onClose(final boolean backToPlay) {
        final Player player = Game.getPlayer();
        final Character equipped = player.getEquipped();
        GameMenuScreen.instance = null;
        // When not going back to play, only the instance is dropped and the cleanup below is
        // skipped.
        if (!backToPlay) {
            return;
        }
        // Each filled slot whose item id differs from the snapshot is shown again.
        if (player.getSecondSlot() != null && this.itemIds[1] != ItemTables.secondSlotIds[player.getSecondSlot().subtype]) {
            player.showEquipment((byte) 1);
        }
        if (player.getThirdSlot() != null && this.itemIds[2] != ItemTables.thirdSlotIds[Game.heroClass - 6][player.getThirdSlot().subtype]) {
            player.showEquipment((byte) 2);
        }
        if (player.getFourthSlot() != null && this.itemIds[3] != ItemTables.fourthSlotIds[player.getFourthSlot().subtype]) {
            player.showEquipment((byte) 3);
        }
        // A changed companion stance calls enterMap instead of the main slot check, state 2 and
        // Notifier.resume.
        if (equipped != null && this.savedStance != equipped.stance) {
            player.enterMap();
        }
        else {
            if (player.getMainSlot() != null && this.itemIds[0] != ItemTables.mainSlotIds[Game.heroClass - 6][player.getMainSlot().subtype]) {
                player.showEquipment((byte) 0);
            }
            Game.setState(2);
            Notifier.resume();
        }
        this.child = null;
        GameMenuScreen.instance = null;
        this.itemIds = null;
        GameMenuScreen.menuResource = null;
        Options.screen.refresh();
    }
    
    public final boolean keyPressed(final int action, final int keyCode) {
        if (this.dispatchKey(action, keyCode)) {
            return true;
        }
        // Key code -8 leaves the menu with (14, 0), but only after the child and base class have
        // declined the key; other keys go to tab switching.
        if (keyCode == -8) {
            Game.leaveMenu((byte)14, (byte)0);
            return true;
        }
        return this.handleLeftRight(action, keyCode);
    }
    

    public final void paint(final Graphics graphics) {
        this.paint(graphics, originX, originY);
    }
    

    public final void paintContent(final Graphics graphics, final int x, final int y) {
        // With a child page open, the backdrop and play area are drawn behind the panel first.
        if (this.child != null) {
            Font.drawBackground(graphics);
            Font.drawPlayBehind(graphics, Font.playX, Font.playY);
        }
        graphics.setColor(4136767);
        graphics.fillRect(x, y, 155, 176);
        PagedMenu.drawFilledPanel(graphics, x + 2, y + 15, 151, 160);
        graphics.setColor(16768959);
        // Tabs are 16 pixels apart from x + 5, so cursor 2 draws its highlight from x + 37 to x +
        // 52.
        graphics.fillRect(x + 5 + this.cursor * 16 + 1, y, 14, 1);
        graphics.fillRect(x + 5 + this.cursor * 16, y + 1, 1, 16);
        graphics.setColor(12558207);
        graphics.fillRect(x + 5 + this.cursor * 16 + 15, y + 1, 1, 15);
        graphics.setColor(14663551);
        graphics.fillRect(x + 5 + this.cursor * 16 + 1, y + 1, 14, 16);
        int drawX = x + 7;
        for (byte idx = 0; idx < 6; ++idx) {
            // Icons sit 2 pixels inside each 16-pixel tab.
            graphics.drawImage(Resources.tabIcons[idx], drawX, y + 1, Graphics.TOP | Graphics.LEFT);
            drawX += 16;
        }
    }

    public final void scroll(final byte direction) {
        // Once the base class has moved the cursor, the new tab's page replaces the child: 0 info,
        // 1 skills, 2 save slots, 3 party, 4 map, 5 inventory. The menu is then marked dirty.
        super.scroll(direction);
        this.child = null;
        switch (this.cursor) {
            case 0: {
                this.child = new InfoScreen(this);
                break;
            }
            case 1: {
                this.child = new SkillScreen(this);
                break;
            }
            case 2: {
                this.child = new SaveSlotView(this);
                break;
            }
            case 3: {
                this.child = new PartyScreen(this);
                break;
            }
            case 4: {
                this.child = new MapScreen(this);
                break;
            }
            case 5: {
                this.child = new InventoryScreen(this);
                break;
            }
            default:
                break;
        }
        this.dirty = true;
    }
}
