package unnamed;

public final class StateRecord extends Card {
    public byte evasion;
    public byte secondary;
    
    public StateRecord(byte first, byte second) {
        super(first, second);
    }
    
    public final int readFields(boolean full, byte[] data, int offset) {
        offset += readName(data, offset);
        offset += readDescription(data, offset);
        offset += readPrice(data, offset);
        offset += parse(data, offset, full);
        this.evasion = data[offset++];
        this.secondary = data[offset++];
        this.element = data[offset++];
        return offset;
    }
}
