/*
 * Parses a record from a byte array. Name, description, price and the parsed block each advance
 * the offset by the bytes they consumed, and then evasion, critical and element take one byte
 * each.
 */
package unnamed;

public final class StateRecord extends Card {
    public byte evasion;
    public byte critical;
    
    public StateRecord(byte first, byte second) {
        super(first, second);
    }
    
    public final int readFields(boolean generate, byte[] data, int offset) {
        offset += readName(data, offset);
        offset += readDescription(data, offset);
        offset += readPrice(data, offset);
        offset += parse(data, offset, generate);
        this.evasion = data[offset++];
        this.critical = data[offset++];
        this.element = data[offset++];
        // Returns the offset just past the last byte read, not the count of bytes consumed.
        return offset;
    }
}
