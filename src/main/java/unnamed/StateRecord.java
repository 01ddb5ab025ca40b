package unnamed;

public final class StateRecord extends Card {
    public byte primary;
    public byte secondary;
    
    public StateRecord(byte first, byte second) {
        super(first, second);
    }
    
    public final int readFrom(boolean full, byte[] data, int offset) {
        offset += readName(data, offset);
        offset += readDescription(data, offset);
        offset += readPrice(data, offset);
        offset += readFields(data, offset, full);
        this.primary = data[offset++];
        this.secondary = data[offset++];
        this.tag = data[offset++];
        return offset;
    }
}
