/*
 * Holds item slots, gold and a selected potion slot, keeping stacks of one type and subtype merged
 * up to 99. Adding checks canAdd, fills a stack with room or a free slot, then merges; removing
 * reduces a stack, clears and compacts an emptied slot, re-checks the selection, then merges.
 * potionIndex walks POTION_TYPES and potionSlot caches the first slot of that type with subtype 0,
 * or -1. toBytes and fromBytes save and restore gold and slots.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

// Player inventory
public final class Inventory {
    // The potion types that nextPotion() cycles through
    private static final byte[] POTION_TYPES = new byte[]{7, 8, 9, 10};
    /**
     * Slots, null when empty; the length set in the constructor never changes.
     */
    private Item[] items;
    /**
     * Slot of the selected potion, or -1 when none of the current type with subtype 0 is held.
     */
    private byte potionSlot;
    /**
     * Index into POTION_TYPES, 0 to 3 after reset; reset sets -1 so nextPotion lands on 0.
     */
    private byte potionIndex;
    public int gold;

    public Inventory(byte capacity) {
        this.items = new Item[capacity];
        this.reset();
    }

    public final void reset() {
        this.potionSlot = -1;
        this.potionIndex = -1;
        this.nextPotion();
    }

    public final Item getItem(int index) {
        return this.items[index];
    }

    public final byte[] getOccupiedSlots() {
        // Counts first so the returned array is exactly sized; slots come back in ascending order.
        int count = 0;

        byte[] slots;
        byte k;
        for(k = 0; k < this.items.length; ++k) {
            if (this.items[k] != null) {
                ++count;
            }
        }

        slots = new byte[count];
        int i = 0;

        for(k = 0; k < this.items.length; ++k) {
            if (this.items[k] != null) {
                slots[i++] = k;
            }
        }

        return slots;
    }

    /**
     * appraisal 1 keeps only appraised items, -1 only unappraised ones, and any other value
     * ignores appraisal; only Flagged items are returned, and onlyCards further limits them to
     * Card.
     */
    public final byte[] findSlots(boolean onlyCards, byte appraisal) {
        int count = 0;

        byte[] slots;
        byte k;
        for(k = 0; k < this.items.length; ++k) {
            if (this.items[k] != null && this.items[k] instanceof Flagged && (!onlyCards || this.items[k] instanceof Card) && (appraisal != 1 || ((Flagged)this.items[k]).appraised) && (appraisal != -1 || !((Flagged)this.items[k]).appraised)) {
                ++count;
            }
        }

        slots = new byte[count];
        int i = 0;

        for(k = 0; k < this.items.length; ++k) {
            // Must match the counting pass exactly, since slots was sized by it.
            if (this.items[k] != null && this.items[k] instanceof Flagged && (!onlyCards || this.items[k] instanceof Card) && (appraisal != 1 || ((Flagged)this.items[k]).appraised) && (appraisal != -1 || !((Flagged)this.items[k]).appraised)) {
                slots[i++] = k;
            }
        }

        return slots;
    }

    public final byte[] findSlotsByType(byte itemType) {
        int count = 0;

        byte[] slots;
        byte k;
        for(k = 0; k < this.items.length; ++k) {
            if (this.items[k] != null && this.items[k].type == itemType) {
                ++count;
            }
        }

        slots = new byte[count];
        int i = 0;

        for(k = 0; k < this.items.length; ++k) {
            if (this.items[k] != null && this.items[k].type == itemType) {
                slots[i++] = k;
            }
        }

        return slots;
    }

    public final byte[] findMixableSlots() {
        int count = 0;

        byte[] slots;
        byte k;
        for(k = 0; k < this.items.length; ++k) {
            if (this.items[k] != null && Item.isMixable[this.items[k].type]) {
                ++count;
            }
        }

        slots = new byte[count];
        int i = 0;

        for(k = 0; k < this.items.length; ++k) {
            if (this.items[k] != null && Item.isMixable[this.items[k].type]) {
                slots[i++] = k;
            }
        }

        return slots;
    }

    /**
     * Places item directly and returns the previous occupant; it does not merge, compact or
     * refresh the potion selection.
     */
    public final Item setItem(Item item, byte slot) {
        Item old = this.items[slot];
        this.items[slot] = item;
        return old;
    }

    public final Item getPotion() {
        return this.potionSlot == -1 ? null : this.items[this.potionSlot];
    }

    public final byte getPotionType() {
        return POTION_TYPES[this.potionIndex];
    }

    public final void nextPotion() {
        ++this.potionIndex;
        // Wraps after the fourth type, e.g. index 3 goes back to 0.
        if (this.potionIndex == 4) {
            this.potionIndex = 0;
        }

        // Only subtype 0 of the type is looked up; the result is -1 when none is held.
        this.potionSlot = this.indexOfKind(POTION_TYPES[this.potionIndex], (byte)0);
    }

    /**
     * If the selected slot emptied, selection drops to -1 without searching; if compaction shifted
     * another type into it, the first matching slot is found anew.
     */
    private final void refreshSelection() {
        if (this.potionSlot != -1) {
            if (this.items[this.potionSlot] == null) {
                this.potionSlot = -1;
            } else {
                if (this.items[this.potionSlot].type != POTION_TYPES[this.potionIndex]) {
                    this.potionSlot = this.indexOfKind(POTION_TYPES[this.potionIndex], (byte)0);
                }

            }
        }
    }

    private final void selectIfNone() {
        if (this.potionSlot == -1) {
            this.potionSlot = this.indexOfKind(POTION_TYPES[this.potionIndex], (byte)0);
        }

    }

    /**
     * count is used only for stackable items; a non-stackable item must carry count 1 and takes
     * the first empty slot.
     */
    public final boolean add(Item item, int count) {
        // canAdd also merges stacks, so slot contents may change before they are read here.
        if (!this.canAdd(item.type, item.subtype, count)) {
            return false;
        } else {
            byte empty = this.firstEmptySlot();
            int i;
            if (!Item.isStackable[item.type]) {
                if (empty == -1) {
                    return false;
                } else {
                    Assert.check(item.count == 1);
                    this.items[empty] = item;
                    return true;
                }
            } else {
                Item[] stacks = this.findAll(item.type, item.subtype);

                // Fills the first same-kind stack with room, e.g. with stacks 95 and 40, adding 10
                // skips 95 (105 > 99) and makes the second 50.
                for(i = 0; i < stacks.length; ++i) {
                    if (stacks[i].count + count <= 99) {
                        stacks[i].addCount((byte)count);
                        this.mergeStacks();
                        this.selectIfNone();
                        return true;
                    }
                }

                // No stack had room, so the item itself becomes a new stack of count in the free
                // slot.
                if (empty != -1) {
                    item.count = (byte)count;
                    this.items[empty] = item;
                    this.mergeStacks();
                    this.selectIfNone();
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    public final void removeCount(byte itemType, byte subtype, byte count) {
        int j;
        // Each pass takes min(stack, remaining) from the first matching stack and an emptied stack
        // is removed, so e.g. stacks 5 then 99, removing 20, take 5 then 15.
        for(j = this.items.length; j > 0 && count > 0; --j) {
            Item it;
            if ((it = this.findFirst(itemType, subtype)) != null) {
                byte take = it.count < count ? it.count : count;
                this.reduceStack(it, take);
                count -= take;
            }
        }

        // Fails when fewer than the requested count were held.
        Assert.check(count == 0);
        this.mergeStacks();
    }

    public final void removeFromSlot(byte slot, byte count) {
        this.reduceStack(this.items[slot], count);
    }

    public final void reduceStack(Item item, byte count) {
        Assert.check(item.count >= count);
        item.removeCount(count);
        if (item.count < 1) {
            this.removeItem(item);
        }

        // Selection is refreshed after compaction may have moved items and before merging, which
        // itself tracks moves of the selected stack.
        this.refreshSelection();
        this.mergeStacks();
    }

    private void removeItem(Item item) {
        for(int i = 0; i < this.items.length; ++i) {
            if (this.items[i] == item) {
                this.items[i] = null;
                // compact closes the first gap, which is this slot when every slot before it is
                // occupied.
                this.compact();
                break;
            }
        }

    }

    public final void removeKeepsakes() {
        for(int i = 0; i < this.items.length; ++i) {
            if (this.items[i] != null && this.items[i].isKeepsake()) {
                this.items[i] = null;
                this.compact();
                // compact shifted the next item into i, so i is checked again.
                --i;
            }
        }

    }

    /**
     * Closes only the first empty slot by shifting every later slot left one place and clearing
     * the last; e.g. A, null, B, null becomes A, B, null, null.
     */
    public final void compact() {
        for(int i = 0; i < this.items.length; ++i) {
            if (this.items[i] == null) {
                int j;
                for(j = i; j < this.items.length - 1; ++j) {
                    this.items[j] = this.items[j + 1];
                }

                this.items[j] = null;
                return;
            }
        }

    }

    public final Item findFirst(byte itemType, byte subtype) {
        byte idx;
        return (idx = this.indexOfKind(itemType, subtype)) == -1 ? null : this.items[idx];
    }

    public final Item[] findAll(byte itemType, byte subtype) {
        Vector found = new Vector(2);

        for(int i = 0; i < this.items.length; ++i) {
            if (this.items[i] != null && this.items[i].type == itemType && this.items[i].subtype == subtype) {
                found.addElement(this.items[i]);
            }
        }

        Item[] result = new Item[found.size()];

        for(int i = 0; i < found.size(); ++i) {
            result[i] = (Item)found.elementAt(i);
        }

        return result;
    }

    /**
     * Sums counts across all stacks of the kind, unlike hasAtLeast.
     */
    public final int countOf(byte itemType, byte subtype) {
        int total = 0;

        for(int i = 0; i < this.items.length; ++i) {
            if (this.items[i] != null && this.items[i].type == itemType && this.items[i].subtype == subtype) {
                total += this.items[i].count;
            }
        }

        return total;
    }

    public final byte indexOf(Item target) {
        for(byte i = 0; i < this.items.length; ++i) {
            if (this.items[i] == target) {
                return i;
            }
        }

        return -1;
    }

    public final byte indexOfKind(byte itemType, byte subtype) {
        for(byte i = 0; i < this.items.length; ++i) {
            if (this.items[i] != null && this.items[i].type == itemType && this.items[i].subtype == subtype) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Merges stacks first, so it changes slots even when only asking. Over 99 fails; a free slot
     * accepts any item; with no free slot a stackable item needs one same-kind stack with room for
     * the whole count.
     */
    public final boolean canAdd(byte itemType, byte subtype, int count) {
        this.mergeStacks();
        final byte empty = this.firstEmptySlot();
        if (count > 99) {
            return false;
        } else if (empty != -1) {
            return true;
        } else if (!Item.isStackable[itemType]) {
            return false;
        } else {
            Item[] stacks = this.findAll(itemType, subtype);

            for(int i = 0; i < stacks.length; ++i) {
                if (stacks[i].count + count <= 99) {
                    return true;
                }
            }

            return false;
        }
    }

    private final byte firstEmptySlot() {
        for(byte i = 0; i < this.items.length; ++i) {
            if (this.items[i] == null) {
                return i;
            }
        }

        return -1;
    }

    /**
     * A single stack must hold minCount; e.g. two stacks of 3 give false for 5 though countOf
     * returns 6.
     */
    public final boolean hasAtLeast(byte itemType, byte subtype, byte minCount) {
        for(int i = 0; i < this.items.length; ++i) {
            if (this.items[i] != null && this.items[i].type == itemType && this.items[i].subtype == subtype && this.items[i].count >= minCount) {
                return true;
            }
        }

        return false;
    }

    /**
     * For each stackable stack below 99, pulls from every later stack of the same type and subtype
     * in slot order.
     */
    public final void mergeStacks() {
        for(byte i = 0; i < this.items.length - 1; ++i) {
            if (this.items[i] != null && Item.isStackable[this.items[i].type] && this.items[i].count < 99) {
                for(byte j = (byte)(i + 1); j < this.items.length; ++j) {
                    if (this.items[j] != null && this.items[j].type == this.items[i].type && this.items[j].subtype == this.items[i].subtype) {
                        byte iCount = this.items[i].count;
                        byte jCount = this.items[j].count;
                        // A whole later stack fits: it is absorbed, its slot is nulled in place
                        // without compaction, and the potion selection follows it.
                        if (iCount + jCount <= 99) {
                            this.items[i].addCount(jCount);
                            this.items[j] = null;
                            if (this.potionSlot == j) {
                                this.potionSlot = i;
                            }
                        } else {
                            // Otherwise only the room moves, e.g. 90 and 20 become 99 and 11;
                            // later checks against the now-full stack move nothing.
                            byte room = (byte)(99 - iCount);
                            this.items[i].addCount(room);
                            this.items[j].removeCount(room);
                        }
                    }
                }
            }
        }

    }

    /**
     * Layout: gold as a big-endian int, then per slot a 0 byte for empty or 1 followed by the
     * item's bytes; returns null if writing fails.
     */
    public final byte[] toBytes() {
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;

        byte[] result;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            dos.writeInt(this.gold);

            for(int i = 0; i < this.items.length; ++i) {
                if (this.items[i] == null) {
                    dos.writeByte(0);
                } else {
                    dos.writeByte(1);
                    dos.write(this.items[i].toBytes());
                }
            }

            result = baos.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }

                if (baos != null) {
                    baos.close();
                }
            } catch (IOException ignored) {
            }

        }

        return result;
    }

    public final void fromBytes(byte[] data) {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;

        try {
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);
            this.gold = dis.readInt();

            int k = 0;

            for(int i = 0; i < this.items.length; ++i) {
                if (dis.readByte() != 0) {
                    // Each present item is read as exactly 10 bytes, which must match what
                    // Item.toBytes writes.
                    byte[] buf = new byte[10];
                    dis.read(buf);
                    // Items are packed from slot 0 in read order, so empty slots in the saved data
                    // do not keep their positions.
                    this.items[k++] = Item.fromBytes(buf);
                }
            }

            while (k < this.items.length) {
                this.items[k++] = null;
            }
        } catch (IOException ex) {
            // On a read error the partly loaded state is kept.
            ex.printStackTrace();
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }

                if (bais != null) {
                    bais.close();
                }
            } catch (IOException ignored) {
            }

        }

        // Runs even after a read error, resetting the potion selection to the first type.
        this.reset();
    }
}
