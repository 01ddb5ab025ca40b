package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The map the hero walks on: its tiles, what stands on them, the animations and the drops.
 * <p>
 * A map is the text file "/map/N": a line "columns rows heroColumn heroRow", the rows of tiles
 * ('.' floor, '#' wall, '+' wall whose corner the hero slides round, 'o' obstacle, 'S' shop,
 * 'B' smith, 'R' refinery, '?' sign), then a line a creature: its class letter, column, row,
 * kind, record of "/dat/mon", and what the class needs besides.
 */
public final class Board {
    // Tile kinds
    public static final byte FLOOR = 0;
    public static final byte WALL = 1;
    /**
     * Negative, so it stays below SHOP in the "tile >= SHOP" tests and is never walkable.
     */
    public static final byte CORNER = -128;
    /**
     * SHOP to SIGN must stay consecutive and in the order of "SBR?". Drawing picks the letter by
     * tile minus SHOP.
     */
    public static final byte SHOP = 10;
    public static final byte SMITH = 11;
    public static final byte REFINERY = 12;
    public static final byte SIGN = 13;
    /**
     * Pixels at the top of the screen kept for the HUD; the board is drawn below them.
     */
    public static final int HUD_HEIGHT = 14;

    public byte columns;
    public byte rows;
    public short pixelWidth;
    public short pixelHeight;
    public byte[][] grid;
    public byte[][] obstacles;
    public Cell[][] cells;
    public boolean ready;
    public boolean busy;
    public byte alertState;
    public byte frameLimit = 8;
    public int shakeX;
    public int shakeY;
    public byte heroColumn;
    public byte heroRow;
    public int map;
    // The kind of creature that comes at the hero by chance, -1 for none, and its data index
    public byte fieldKind = -1;
    public byte fieldData;
    // What stands on the board and is updated and drawn each frame
    public Vector objects = new Vector();
    // Drops lying on the tiles: {column, row, item type (-1 money), subtype, amount}
    public Vector drops = new Vector();
    // Creatures that come back: {kind, data index, column, row, frames left}
    private Vector respawns = new Vector();
    // Data index and class letter of each kind of creature of the map
    private byte[] kindData = new byte[64];
    /**
     * Indexed by kind, so kinds on a map must lie in 0..63.
     */
    private char[] kindClass = new char[64];
    // Room of each row (rows mostly of wall part the map into rooms), and the room each creature
    // of a fixed place (a Creature) belongs to: it acts only while the hero is in its room
    private byte[] rooms;
    private Hashtable homes = new Hashtable();
    private int viewX;
    private int viewY;

    public Board(int map) {
        this.map = map;
    }

    /** Reads the map and puts its creatures on it. */
    public final void load() throws IOException {
        Vector all = BinaryResource.readLines("/map/" + this.map);
        Vector lines = new Vector();
        for (int i = 0; i < all.size(); i++) {
            String line = ((String) all.elementAt(i)).trim();
            // Blank lines and lines starting with ';' are skipped before lines are counted. Tile
            // rows and creature lines are indexed without them.
            if (line.length() > 0 && line.charAt(0) != ';') {
                lines.addElement(line);
            }
        }
        int[] head = numbers((String) lines.elementAt(0));
        this.columns = (byte) head[0];
        this.rows = (byte) head[1];
        this.heroColumn = (byte) head[2];
        this.heroRow = (byte) head[3];
        // 16 pixels a tile; columns and rows are bytes, so at most 127.
        this.pixelWidth = (short) (this.columns * 16);
        this.pixelHeight = (short) (this.rows * 16);
        this.grid = new byte[this.rows][this.columns];
        this.obstacles = new byte[this.rows][this.columns];
        this.cells = new Cell[this.rows][this.columns];
        for (int row = 0; row < this.rows; row++) {
            String line = (String) lines.elementAt(1 + row);
            for (int column = 0; column < this.columns; column++) {
                // A row shorter than the width is filled out with wall.
                char c = column < line.length() ? line.charAt(column) : '#';
                this.grid[row][column] = tileOf(c);
                // An obstacle leaves floor in the grid and is marked apart; isOpen and tileColor
                // check that mark.
                if (c == 'o') {
                    this.obstacles[row][column] = 1;
                }
            }
        }
        this.rooms = new byte[this.rows];
        for (int row = 0, room = 0; row < this.rows; row++) {
            int walls = 0;
            for (int column = 0; column < this.columns; column++) {
                if (this.grid[row][column] == WALL || this.grid[row][column] == CORNER) {
                    walls++;
                }
            }
            // A row with more than half wall or corner starts a new room, and itself belongs to
            // it. With 20 columns, 11 walls count (22 > 20) and 10 do not.
            if (walls * 2 > this.columns) {
                room++;
            }
            this.rooms[row] = (byte) room;
        }
        byte[] records = BinaryResource.read("/dat/mon");
        Spell.allocate(16);
        Vector made = new Vector();
        // Each new kind gets the next data slot, in the order the kinds first appear.
        byte nextData = 0;
        for (int i = 1 + this.rows; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            int[] n = numbers(line.substring(1));
            byte kind = (byte) n[2];
            char type = line.charAt(0);
            // A kind of 0 in kindClass means not seen yet. 'B' and 'O' lines take no record and no
            // data slot.
            if (this.kindClass[kind] == 0 && type != 'B' && type != 'O') {
                // a new kind: its record and sprites
                this.kindClass[kind] = line.charAt(0);
                this.kindData[kind] = nextData;
                Spell.parseRecord(records, (byte) n[3], nextData);
                boolean large = type != 'C';
                Resources.loadCreature(nextData, large, n[3] % 6, large ? 20 : 14, strikeLength(type, kind));
                if (large) {
                    Spell.loadAltFrames(nextData);
                } else {
                    Spell.loadFrames(nextData);
                }
                // The first 'C' kind becomes the creature that comes at the hero by chance.
                if (line.charAt(0) == 'C' && this.fieldKind < 0) {
                    this.fieldKind = kind;
                    this.fieldData = nextData;
                }
                ++nextData;
            }
            // made keeps the creatures in file order, counting creature lines from 0. 'H' and 'W'
            // lines name earlier entries by that index, which must exist and be of the class cast
            // to.
            made.addElement(this.create(line.charAt(0), n, made));
            GameCanvas.loadStep();
        }
        this.ready = true;
    }

    // Makes the creature of a map line: class letter, column, row, kind, record, and more
    private final Cell create(char type, int[] n, Vector made) {
        byte x = (byte) n[0];
        byte y = (byte) n[1];
        byte kind = (byte) n[2];
        byte data = this.kindData[kind];
        Cell cell;
        switch (type) {
            case 'A':
                cell = new Attacker(x, y, kind, data);
                break;
            case 'H':
                Healer healer = new Healer(x, y, kind, data);
                healer.setTargets((CombatUnit) made.elementAt(n[4]), (TriggerPlate) made.elementAt(n[5]));
                cell = healer;
                break;
            case 'G':
                cell = new GuardUnit(this, x, y, kind, data);
                break;
            case 'T':
                cell = new TriggerPlate(x, y, kind, data);
                break;
            case 'S':
                cell = new SpikeTrap(this, x, y, kind, data);
                break;
            case 'W':
                // the tower, with the trap and the guard that come when it falls
                SpikeTrap trap = (SpikeTrap) made.elementAt(n[4]);
                GuardUnit guard = (GuardUnit) made.elementAt(n[5]);
                // Trap and guard leave the board; the tower holds them.
                this.objects.removeElement(trap);
                this.objects.removeElement(guard);
                // the trap is held until the tower falls: its alert starts then, not now
                this.alertState = 0;
                cell = new Tower(x, y, kind, data, trap, guard);
                break;
            case 'M':
                cell = new Mover(x, y, kind, data);
                break;
            case 'B':
                cell = new Mob((short) (x << 4), (short) (y << 4), kind, (byte) n[3]);
                break;
            case 'O':
                cell = new OverlayImage((short) (x << 4), (short) (y << 4), (byte) 8, (byte) 16, Resources.mobFrames[kind % 6]);
                break;
            default:
                cell = new CombatUnit((short) (x << 4), (short) (y << 4), kind, data);
                break;
        }
        this.objects.addElement(cell);
        if (cell instanceof Creature) {
            // Only a Creature gets a home room, taken from its row.
            this.homes.put(cell, new Integer(this.rooms[y]));
        }
        return cell;
    }

    // Frames of a strike: long enough for the frames each class acts on
    private static final int strikeLength(char type, byte kind) {
        switch (type) {
            case 'W':
                return 14;
            case 'S':
            case 'G':
                return 10;
            case 'T':
                return 9;
            case 'H':
                return 7;
            case 'M':
                return 4;
            default:
                // Other classes take the kind's hit frames plus 2.
                return Spell.hitFrames[kind] + 2;
        }
    }

    private static final byte tileOf(char c) {
        switch (c) {
            case '#':
                return WALL;
            case '+':
                return CORNER;
            case 'S':
                return SHOP;
            case 'B':
                return SMITH;
            case 'R':
                return REFINERY;
            case '?':
                return SIGN;
            default:
                return FLOOR;
        }
    }

    /**
     * Splits on any run of spaces. A field that is not an integer throws NumberFormatException.
     */
    private static final int[] numbers(String line) {
        Vector values = new Vector();
        int i = 0;
        while (i < line.length()) {
            while (i < line.length() && line.charAt(i) == ' ') {
                i++;
            }
            int start = i;
            while (i < line.length() && line.charAt(i) != ' ') {
                i++;
            }
            if (i > start) {
                values.addElement(line.substring(start, i));
            }
        }
        int[] result = new int[values.size()];
        for (int k = 0; k < result.length; k++) {
            result[k] = Integer.parseInt((String) values.elementAt(k));
        }
        return result;
    }

    // ---- Tiles ----

    /** True if the tile can be walked on: floor or a special tile, with no obstacle. */
    public final boolean isOpen(int x, int y) {
        // Anything outside the map counts as closed.
        if (x < 0 || y < 0 || x >= this.columns || y >= this.rows) {
            return false;
        }
        byte tile = this.grid[y][x];
        return (tile == FLOOR || tile >= SHOP) && this.obstacles[y][x] == 0;
    }

    public final boolean isFree(int x, int y) {
        return this.isOpen(x, y) && this.cells[y][x] == null;
    }

    /** True if the piece could stand on the tile: open, and empty or held by the piece itself. */
    public final boolean isFree(Piece piece, int x, int y) {
        // The piece's own tile counts as free, so a piece overlapping its current tiles can still
        // move.
        return this.isOpen(x, y) && (this.cells[y][x] == null || this.cells[y][x] == piece);
    }

    /** True if the piece can take a step in the direction (1 up, 2 down, 3 left, 4 right). */
    public final boolean canMove(Piece piece, byte direction) {
        if (direction < 1 || direction > 4) {
            return false;
        }
        // no creature steps into the town the hero starts in
        if (piece instanceof CombatUnit && this.sameRoom(piece.y + Directions.dy[direction], this.heroRow)) {
            return false;
        }
        if (direction == 3) {
            // A piece is one row tall and span columns wide. Left tests the column before it,
            // right the column after its last.
            return this.isFree(piece, piece.x - 1, piece.y);
        }
        if (direction == 4) {
            return this.isFree(piece, piece.x + piece.span, piece.y);
        }
        // Up and down test every column the piece covers in the new row.
        for (int i = 0; i < piece.span; i++) {
            if (!this.isFree(piece, piece.x + i, piece.y + Directions.dy[direction])) {
                return false;
            }
        }
        return true;
    }

    // ---- What stands on the board ----

    public final void addObject(Cell cell) {
        this.objects.addElement(cell);
    }

    public final void remove(Cell cell) {
        if (cell instanceof Piece) {
            ((Piece) cell).unplace();
        }
        this.objects.removeElement(cell);
        this.homes.remove(cell);
    }

    /** Takes the companion off the board. */
    public final void take(Character companion) {
        if (this.objects.contains(companion)) {
            companion.unplace();
            this.objects.removeElement(companion);
        }
        companion.stance = 0;
    }

    /** Puts the companion on a free tile beside the hero. */
    public final void drop(Character companion) {
        Player hero = Game.getPlayer();
        this.take(companion);
        // Tries the eight neighbours in Directions order. If none is free, the companion stays off
        // the board with stance 0, since take already removed it.
        for (byte dir = 1; dir <= 8; dir++) {
            int x = hero.x + Directions.dx[dir];
            int y = hero.y + Directions.dy[dir];
            if (this.isFree(x, y)) {
                companion.setPosition((short) (x << 4), (short) (y << 4));
                companion.updateCells();
                companion.reset();
                companion.place();
                companion.stance = 1;
                this.objects.addElement(companion);
                return;
            }
        }
    }

    /** Calls creatures of the given kind onto free tiles within the radius of a tile. */
    public final void summon(byte x, byte y, byte kind, byte dataIndex, boolean engaged, byte count, byte radius) {
        // At most 40 random tries, so fewer than count may come. Each needs two free tiles side by
        // side, outside the hero's start room.
        for (int tries = 0; tries < 40 && count > 0; tries++) {
            int column = x + ByteUtil.randomRange(-radius, radius);
            int row = y + ByteUtil.randomRange(-radius, radius);
            if (this.isFree(column, row) && this.isFree(column + 1, row) && !this.sameRoom(row, this.heroRow)) {
                CombatUnit unit = new CombatUnit((short) (column << 4), (short) (row << 4), kind, dataIndex);
                if (engaged) {
                    // it comes knowing the hero, and calls no other
                    unit.engaged = true;
                    unit.aimAt(Game.getPlayer(), (byte) 1);
                }
                this.objects.addElement(unit);
                // A death animation marks where it appears.
                this.addObject(new AnimatedCell((byte) column, (byte) row, (byte[]) Resources.deathFrames[0]));
                --count;
            }
        }
    }

    /** The creature comes back at its home tile after the given number of frames. */
    public final void scheduleRespawn(byte kind, short delay, int homeX, int homeY) {
        // Stored as {kind, data index, column, row, frames left}, the order update reads.
        this.respawns.addElement(new int[] { kind, this.kindData[kind], homeX, homeY, delay });
    }

    public final void dropItem(byte x, byte y, byte type, byte subtype) {
        this.drops.addElement(new int[] { x, y, type, subtype, 1 });
    }

    public final void dropMoney(byte x, byte y, short amount) {
        this.drops.addElement(new int[] { x, y, -1, 0, amount });
    }

    /** Takes what lies on the tile; returns it, or null. */
    public final int[] pickUp(int x, int y) {
        // Several drops may share a tile; each call takes the first one added.
        for (int i = 0; i < this.drops.size(); i++) {
            int[] drop = (int[]) this.drops.elementAt(i);
            if (drop[0] == x && drop[1] == y) {
                this.drops.removeElementAt(i);
                return drop;
            }
        }
        return null;
    }

    // ---- Each frame ----

    public final void update() {
        for (int i = 0; i < this.objects.size(); i++) {
            Object object = this.objects.elementAt(i);
            // The step back keeps the element that shifted into this index from being skipped.
            if (object instanceof CombatUnit && ((CombatUnit) object).phase == 6) {
                // fallen: it leaves the board
                this.remove((Cell) object);
                i--;
            } else if (object instanceof Piece) {
                // Pieces with a home room outside the hero's room stand still.
                if (this.inHeroRoom(object)) {
                    ((Piece) object).update();
                }
            } else if (object instanceof AnimatedCell) {
                ((AnimatedCell) object).act();
            }
        }
        // Runs backward so removals don't shift unvisited entries. Once the time is up, a held
        // tile makes it wait until the tile is free.
        for (int i = this.respawns.size() - 1; i >= 0; i--) {
            int[] respawn = (int[]) this.respawns.elementAt(i);
            if (--respawn[4] <= 0 && this.isFree(respawn[2], respawn[3])) {
                this.respawns.removeElementAt(i);
                this.objects.addElement(new CombatUnit((short) (respawn[2] << 4), (short) (respawn[3] << 4),
                        (byte) respawn[0], (byte) respawn[1]));
            }
        }
        this.busy = this.alertState != 0;
    }

    /** True if the two rows are in the same room. */
    public final boolean sameRoom(int row, int other) {
        return this.rooms[row] == this.rooms[other];
    }

    // A creature of a fixed place acts while the hero is in its room; everything else always
    private final boolean inHeroRoom(Object object) {
        Integer home = (Integer) this.homes.get(object);
        // No home means not a Creature, so it always acts.
        return home == null || home.intValue() == this.rooms[Game.getPlayer().y];
    }

    public final void draw(Graphics g) {
        Player hero = Game.getPlayer();
        int screenWidth = GameCanvas.screenWidth;
        int screenHeight = GameCanvas.screenHeight - HUD_HEIGHT;
        // Centres the hero (8 is half a tile), held inside the map. Screen 176, map 320, hero at
        // 300: 300 + 8 - 88 = 220, cut to 144.
        this.viewX = clamp(hero.pixelX + 8 - screenWidth / 2, this.pixelWidth - screenWidth);
        this.viewY = clamp(hero.pixelY + 8 - screenHeight / 2, this.pixelHeight - screenHeight);
        int ox = -this.viewX + this.shakeX;
        int oy = -this.viewY + this.shakeY + HUD_HEIGHT;
        // The shake flips and halves each frame: 8, -4, 2, -1, 0.
        this.shakeX = this.shakeX * -1 / 2;
        this.shakeY = this.shakeY * -1 / 2;
        g.setClip(0, HUD_HEIGHT, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, HUD_HEIGHT, screenWidth, screenHeight);
        for (int row = 0; row < this.rows; row++) {
            for (int column = 0; column < this.columns; column++) {
                int sx = ox + column * 16;
                int sy = oy + row * 16;
                // Tiles wholly off the view are not drawn.
                if (sx < -16 || sy < -16 || sx > screenWidth || sy > screenHeight + HUD_HEIGHT) {
                    continue;
                }
                g.setColor(tileColor(this.grid[row][column], this.obstacles[row][column]));
                g.fillRect(sx, sy, 16, 16);
                if (this.grid[row][column] >= SHOP) {
                    g.setColor(0xFFFFFF);
                    g.drawChar("SBR?".charAt(this.grid[row][column] - SHOP), sx + 8, sy + 2, Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
        for (int i = 0; i < this.drops.size(); i++) {
            int[] drop = (int[]) this.drops.elementAt(i);
            g.setColor(drop[2] == -1 ? 0xFFDF3F : 0xDFDFFF);
            g.fillRect(ox + drop[0] * 16 + 5, oy + drop[1] * 16 + 5, 6, 6);
        }
        // nearer the bottom of the screen is drawn later
        Vector sorted = new Vector(this.objects.size());
        // Insertion by pixelY. Only a strictly greater pixelY moves ahead, so equal rows keep
        // their board order.
        for (int i = 0; i < this.objects.size(); i++) {
            Cell cell = (Cell) this.objects.elementAt(i);
            int k = sorted.size();
            while (k > 0 && ((Cell) sorted.elementAt(k - 1)).pixelY > cell.pixelY) {
                k--;
            }
            sorted.insertElementAt(cell, k);
        }
        for (int i = 0; i < sorted.size(); i++) {
            Cell cell = (Cell) sorted.elementAt(i);
            cell.draw(g, ox, oy);
            // The clip is set again after each cell, so a cell that changes it does not cut the
            // next.
            g.setClip(0, HUD_HEIGHT, screenWidth, screenHeight);
            // An animation is removed right after its last frame is drawn.
            if (cell instanceof AnimatedCell && ((AnimatedCell) cell).isReady()) {
                this.objects.removeElement(cell);
            }
        }
    }

    private static final int clamp(int value, int max) {
        // The upper bound goes first, so when the map is smaller than the screen (max < 0) the
        // result is 0.
        if (value > max) {
            value = max;
        }
        return value < 0 ? 0 : value;
    }

    private static final int tileColor(byte tile, byte obstacle) {
        // An obstacle's colour wins over the tile's.
        if (obstacle != 0) {
            return 0x5F3F1F;
        }
        switch (tile) {
            case WALL:
                return 0x3F3F5F;
            case CORNER:
                return 0x4F4F6F;
            case FLOOR:
                return 0x3F7F3F;
            default:
                return 0x7F5F3F;
        }
    }
}
