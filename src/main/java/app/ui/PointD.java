package app.ui;

/** A pooled point with double coordinates (values or pixels of a chart). */
public class PointD extends Pool.Poolable {

    /**
     * The pool starts full with 64 points. The model point is used only to instantiate more.
     */
    private static final Pool<PointD> POOL = Pool.create(64, new PointD(0, 0));

    public double x;
    public double y;

    /**
     * The constructor is private, so points come only from getInstance. A recycled point must not
     * be kept.
     */
    private PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** A point from the pool set to (x, y). */
    public static PointD getInstance(double x, double y) {
        // A reused point keeps its old coordinates until both are set here.
        PointD result = POOL.obtain();
        result.x = x;
        result.y = y;
        return result;
    }

    /** Gives the point back to the pool; it must not be used afterwards. */
    public static void recycleInstance(PointD instance) {
        POOL.recycle(instance);
    }

    @Override
    protected Pool.Poolable instantiate() {
        return new PointD(0, 0);
    }
}
