/*
 * Models an item by type and subtype and builds it from packed byte records. A factory picks a
 * subclass by type, then readFields parses a length-prefixed name, a length-prefixed description
 * and a little-endian 4-byte price. That factory serves four uses: single loads from Resources,
 * back-to-back shop records in loadCategories, saved records in fromBytes and recipe lookups in
 * mix. The static per-type tables and unappraisedNames are indexed by type, so type must fall
 * within their range.
 */
package unnamed;

import java.util.Vector;

public class Item {
    public static BinaryResource unappraisedNames;
    /**
     * Indexed by type 0 to 23 and true for types 7 to 17, 22 and 23; TradeMenuScreen only lets a
     * purchase count go above one when this is true.
     */
    public static final boolean[] isStackable = new boolean[] {
        false, false, false, false, false, false,
        false, true, true, true, true, true,
        true, true, true, true, true, true,
        false, false, false, false, true, true
    };

    /**
     * Indexed by type like isStackable and true for types 7, 9 and 12 to 16.
     */
    public static final boolean[] isMixable = new boolean[] {
        false, false, false, false, false, false,
        false, true, false, true, false, false,
        true, true, true, true, true, false,
        false, false, false, false, false, false
    };

    public byte type;
    public byte subtype;
    public char[] name;
    public char[] description;
    public int price;
    /**
     * Stack size kept in a byte; addCount and removeCount change it with no range check.
     */
    public byte count;

    public Item(byte type, byte subtype) {
        this.type = type;
        this.subtype = subtype;
        count = 1;
    }

    public final void load(boolean generate) {
        // Fields are parsed from offset 1, so the byte at offset 0 of the loaded record is not
        // read here.
        byte[] r = Resources.loadItemData(type, subtype);
        readFields(generate, r, 1);
    }

    /**
     * Returns the offset just past the price, which lets callers walk packed records; generate is
     * not used in this implementation.
     */
    public int readFields(boolean generate, byte[] r, int i) {
        i += readName(r, i);
        i += readDescription(r, i);
        i += readPrice(r, i);
        return i;
    }

    public final int readName(byte[] r, int i) {
        // The length is one signed byte, so a name holds at most 127 bytes; the String is decoded
        // with the platform default charset.
        byte nl = r[i++];
        String ns = new String(r, i, nl);
        name = Font.toChars(ns);
        return 1 + nl;
    }

    public final int readDescription(byte[] r, int i) {
        byte ml = r[i++];
        String ms = new String(r, i, ml);
        description = Font.toChars(ms);
        return 1 + ml;
    }

    /**
     * Little-endian: bytes 01 00 00 00 give 1 and 00 01 00 00 give 256. The value is added to
     * price, so a new Item with price 0 ends up with exactly the stored value.
     */
    public final int readPrice(byte[] r, int i) {
        this.price += (r[i + 3] & 255) * 16777216;
        this.price += (r[i + 2] & 255) * 65536;
        this.price += (r[i + 1] & 255) * 256;
        this.price += (r[i] & 255);
        return 4;
    }
    
    /**
     * Bytes 0 to 2 hold type, subtype and count; fromBytes reads the same positions and, for
     * Flagged and Card items, also bytes 3 to 9.
     */
    public byte[] toBytes() {
        byte[] arr = new byte[10];
        arr[0] = type;
        arr[1] = subtype;
        arr[2] = count;
        return arr;
    }

    public final void addCount(byte n) {
        count += n;
    }

    public final void removeCount(byte n) {
        count -= n;
    }

    /**
     * Indexed only by type, so every item of one type gets the same unappraised name.
     */
    public final char[] getUnappraisedName() {
        return unappraisedNames.get(type);
    }

    public final boolean isPotion() {
        return (this.type == 10
                || this.type == 7
                || this.type == 8
                || this.type == 9);
    }
    
    public final boolean isKeepsake() {
        return (this.type == 18
                || this.type == 19
                || this.type == 20
                || this.type == 21);
    }
    
    /**
     * Types 0 to 2 become StateRecord, 3 Card, 4 to 6 Flagged, and any other type a plain Item.
     * count is set to 1 after loading, so any count a load sets is replaced.
     */
    public static final Item create(byte n, byte subtype, boolean load, boolean generate) {
        Item ret = null;
        
        switch (n) {
        case 0: case 1: case 2:
            ret = new StateRecord(n, subtype);
            break;
        case 3:
            ret = new Card(n, subtype);
            break;
        case 4: case 5: case 6:
            ret = new Flagged(n, subtype);
            break;
        default:
            ret = new Item(n, subtype);
            break;
        }
        
        if (load) {
            ret.load(generate);
        }
        ret.count = 1;
        return ret;
    }
    
    /**
     * Uses the same type dispatch as create, but parses fields in place from src starting two
     * bytes after i, and leaves count at the constructor's 1.
     */
    public static final Item createFrom(byte[] src, int i, boolean load, boolean generate) {
        Item ret = null;
        
        byte n = src[i++];
        byte subtype = src[i++];
        
        switch (n) {
        case 0: case 1: case 2:
            ret = new StateRecord(n, subtype);
            break;
        case 3:
            ret = new Card(n, subtype);
            break;
        case 4: case 5: case 6:
            ret = new Flagged(n, subtype);
            break;
        default:
            ret = new Item(n, subtype);
            break;
        }
        
        if (load) {
            ret.readFields(generate, src, i);
        }
        return ret;
    }
    
    /**
     * Loads name, description and price from resources, then applies the saved count; a Flagged
     * item takes appraised (byte 3 equal to 1), level and four bonus bytes, and a Card takes
     * element from byte 9.
     */
    public static final Item fromBytes(byte[] arr) {
        Item ret = Item.create(arr[0], arr[1], true, true);
        ret.count = arr[2];
        
        if (ret instanceof Flagged) {
            ((Flagged) ret).appraised = arr[3] == 1;
            ((Flagged) ret).level = arr[4];
            ((Flagged) ret).setBonuses(arr[5], arr[6], arr[7], arr[8]);
        }
        
        if (ret instanceof Card) {
            ((Card) ret).element = arr[9];
        }
        
        return ret;
    }
    
    /**
     * Sorts shop stock into six lists: 0 gets types 7, 9 and 10; 1 gets 0 to 2; 2 gets 3; 3 gets
     * 5; 4 gets 6; 5 gets 4. Records of any other type are read but not kept.
     */
    public static final Vector[] loadCategories() {
        Vector[] ret = new Vector[6];
        
        for (int i = 0; i < ret.length; i++) {
            ret[i] = new Vector();
        }
        
        byte[] table = Resources.loadShopTable();
        Item item = null;
        int i = 0;
        
        while (i < table.length) {
            // Each record starts with a length byte covering everything after it, and i jumps by
            // that length whatever readFields consumed.
            int len = table[i++];
            item = Item.createFrom(table, i, true, false);
            i += len;
            
            switch (item.type) {
            // Shop stock of these types is marked appraised before it is listed.
            case 0: case 1: case 2:
                ((Flagged) item).appraised = true;
                ret[1].addElement(item);
                break;
            case 3:
                ((Flagged) item).appraised = true;
                ret[2].addElement(item);
                break;
            case 4:
                ((Flagged) item).appraised = true;
                ret[5].addElement(item);
                break;
            case 5:
                ((Flagged) item).appraised = true;
                ret[3].addElement(item);
                break;
            case 6:
                ((Flagged) item).appraised = true;
                ret[4].addElement(item);
                break;
            case 7: case 9: case 10:
                ret[0].addElement(item);
                break;
            }
        }
        
        for (int n = 0; n < ret.length; n++) {
            // Drops spare capacity since the lists are not added to after this.
            ret[n].trimToSize();
        }
        
        return ret;
    }
    
    /**
     * Each entry in /itm/mixtbl is a count, that many type/subtype pairs, then the result's type
     * and subtype. Ingredients may sit in any argument slot, and the entry's count must equal the
     * number of non-null arguments. The first matching entry is created; null means no recipe
     * matched.
     */
    public static final Item mix(Item a, Item b, Item c) {
        int cn = 0;
        if (a != null) {
            cn++;
        }
        
        if (b != null) {
            cn++;
        }
        
        if (c != null) {
            cn++;
        }
        
        byte[] table = Resources.loadBytes("/itm/mixtbl");
        int i = 0;
        
        while (i < table.length) {
            // Rebuilt for every entry because matching nulls out used slots, so one item cannot
            // satisfy two pairs of the same entry.
            Item[] pool = new Item[] {
                a, b, c
            };
            byte count = table[i++];
            boolean match = true;
            
            for (int n = 0; n < count; n++) {
                byte t = table[i++];
                byte s = table[i++];
                
                boolean found = false;
                for (int m = 0; m < 3; m++) {
                    if (pool[m] != null && pool[m].type == t && pool[m].subtype == s) {
                        found = true;
                        pool[m] = null;
                        break;
                    }
                }
                
                // The loop goes on after a miss so that i still moves past every pair of this
                // entry.
                if (!found) {
                    match = false;
                }
            }
            
            byte nt = table[i++];
            byte ns = table[i++];
            
            if (count != cn) {
                match = false;
            }
            
            if (match) {
                return Item.create(nt, ns, true, true);
            }
        }
        
        return null;
    }
}
