/*
 * Adapts plain byte arrays to ArrayAdapterInterface. getItem allocates a new zero-filled byte[] of
 * the requested length, and indexOf reports an array's length rather than a position.
 */
package app.ui;

public final class ByteArrayPool implements ArrayAdapterInterface {
    @Override
    public int indexOf(Object array) {
        return this.sizeOf((byte[]) array);
    }

    @Override
    public Object getItem(int size) {
        return this.allocate(size);
    }

    public int sizeOf(byte[] buffer) {
        return buffer.length;
    }

    public byte[] allocate(int size) {
        return new byte[size];
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public String getLabel() {
        return "ByteArrayPool";
    }
}
