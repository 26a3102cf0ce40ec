package app.ui;

/**
 * A resource wrapping a primitive byte array value.
 */
public class ByteArrayResource implements ValueHolder2<byte[]> {
    private final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        this.bytes = Preconditions.checkNotNull(bytes);
    }

    @Override
    public Class<byte[]> getValueClass() {
        return byte[].class;
    }

    @Override
    public byte[] getBytes() {
        // Returns the stored array itself, so any change a caller makes is visible to every holder
        // of this resource.
        return bytes;
    }

    @Override
    public int getSize() {
        return bytes.length;
    }

    @Override
    public void release() { }
}
