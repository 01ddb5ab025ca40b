/*
 * Keeps one block of bytes in a phone record store, always as record 1. Mode 0 opens the store for
 * writing and creates it if needed. Mode 1 opens an existing store for reading. A call made in the
 * wrong mode fails the Assert check. Record store errors are rethrown as IllegalStateException.
 * Callers close the file when they are done.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A file kept on the phone: one record of a record store. Mode 0 writes it anew, mode 1 reads it.
 */
public final class DataFile {
    private RecordStore store;
    private final int mode;

    public DataFile(String name, int mode) throws IllegalStateException {
        this.mode = mode;
        try {
            // The store is created only in mode 0, so opening a missing store in mode 1 throws
            // instead of making an empty one.
            this.store = RecordStore.openRecordStore(name, mode == 0);
        } catch (RecordStoreException e) {
            throw new IllegalStateException(name + ": " + e.getMessage());
        }
    }

    public static final boolean exists(String name) {
        String[] names = RecordStore.listRecordStores();
        // The null test covers a MIDlet suite that has no record stores yet.
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static final void delete(String name) {
        try {
            // Any failure, such as a store that does not exist, is ignored.
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreException e) {
        }
    }

    public final void write(byte[] data, int offset, int length) {
        Assert.check(this.mode == 0);
        try {
            // In a new store the first record added gets ID 1, so every later write replaces that
            // record in place.
            if (this.store.getNumRecords() == 0) {
                this.store.addRecord(data, offset, length);
            } else {
                this.store.setRecord(1, data, offset, length);
            }
        } catch (RecordStoreException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /** Reads the record into the buffer; returns the number of bytes read. */
    public final int read(byte[] buffer, int offset, int length) {
        Assert.check(this.mode == 1);
        try {
            byte[] data = this.store.getRecord(1);
            // The copy is the shorter of the record and the request: a 300-byte record read with
            // length 256 copies 256 bytes and drops the rest.
            int count = data.length < length ? data.length : length;
            System.arraycopy(data, 0, buffer, offset, count);
            return count;
        } catch (RecordStoreException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /** The whole record. */
    public final byte[] readAll() {
        try {
            return this.store.getRecord(1);
        } catch (RecordStoreException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    public final void close() {
        try {
            this.store.closeRecordStore();
        } catch (RecordStoreException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
