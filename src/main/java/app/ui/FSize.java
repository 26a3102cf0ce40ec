package app.ui;

/** A width and height in pixels (of a label), taken from and given back to a pool. */
public final class FSize extends Pool.Poolable {

    /**
     * At most 256 instances are kept for reuse.
     */
    private static final Pool<FSize> POOL = Pool.create(256, new FSize(0, 0));

    public float width;
    public float height;

    private FSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static FSize getInstance(float width, float height) {
        // A pooled instance still holds its old size, so both fields are overwritten.
        FSize result = POOL.obtain();
        result.width = width;
        result.height = height;
        return result;
    }

    /**
     * Once recycled, the instance may be handed out again; the caller must stop using it.
     */
    public static void recycle(FSize instance) {
        POOL.recycle(instance);
    }

    @Override
    protected Pool.Poolable instantiate() {
        return new FSize(0, 0);
    }
}
