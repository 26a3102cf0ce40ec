/*
 * A mutable float point backed by a shared pool created with 32 instances. The obtain methods take
 * an instance and overwrite x and y, and recycle hands it back, so a caller must not keep using a
 * point after recycling it. Parcel reading builds fresh, unpooled instances by reading x and then
 * y.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Point encapsulation class. Improves performance by caching instances.
 */
public class MPPointF extends Pool.Poolable {

    private static Pool<MPPointF> pool = Pool.create(32, new MPPointF(0,0));

    static {
        pool.setReplenishPercent(0.5f);
    }

    /** x-coordinate of the point */
    public float x;

    /** y-coordinate of the point */
    public float y;

    public MPPointF() {

    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF obtain(float x, float y) {
        MPPointF result = pool.obtain();
        result.x = x;
        result.y = y;
        return result;
    }

    /**
     * Coordinates are not set here, so the caller gets whatever the pooled instance holds.
     */
    public static MPPointF obtain() {
        return pool.obtain();
    }

    /**
     * Copies the values only; later changes to other do not reach the result.
     */
    public static MPPointF obtainCopy(MPPointF other) {
        MPPointF result = pool.obtain();
        result.x = other.x;
        result.y = other.y;
        return result;
    }

    public static void recycle(MPPointF instance) {
        pool.recycle(instance);
    }

    @Override
    protected Pool.Poolable instantiate() {
        // New instances start at (0, 0).
        return new MPPointF(0, 0);
    }

    public static final Parcelable.Creator<MPPointF> CREATOR = new Parcelable.Creator<MPPointF>() {
        @Override
        public MPPointF createFromParcel(Parcel source) {
            MPPointF r = new MPPointF(0,0);
            r.readFromParcel(source);
            return r;
        }

        @Override
        public MPPointF[] newArray(int size) {
            return new MPPointF[size];
        }
    };

    /**
     * Reads x before y, so the writer must write them in the same order.
     */
    public void readFromParcel(Parcel source) {
        x = source.readFloat();
        y = source.readFloat();
    }

}
