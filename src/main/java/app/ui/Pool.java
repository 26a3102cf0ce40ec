package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A pool of reusable objects (chart points): obtain takes one from the pool or makes more when it is
 * empty, recycle gives one back.
 */
public class Pool<T extends Pool.Poolable> {

    /** An object the pool can hand out; instantiate makes a new one. */
    public abstract static class Poolable {
        protected abstract Poolable instantiate();
    }

    private final int capacity;
    private final T modelObject;
    private final List<T> objects = new ArrayList<>();
    private float replenishPercent = 1f;

    private Pool(int capacity, T modelObject) {
        this.capacity = capacity;
        this.modelObject = modelObject;
        // Fills the whole capacity up front, for example 64 objects for PointD.
        refill(1f);
    }

    public static synchronized <T extends Poolable> Pool<T> create(int capacity, T modelObject) {
        return new Pool<>(capacity, modelObject);
    }

    /** Share of the capacity made anew when the pool runs empty (0 to 1). */
    public void setReplenishPercent(float percent) {
        replenishPercent = Math.max(0f, Math.min(1f, percent));
    }

    @SuppressWarnings("unchecked")
    private void refill(float percent) {
        // At least one object is made, so obtain never finds the pool empty. Capacity 64 at 0.1
        // makes 6; at 0 it makes 1.
        int count = Math.max(1, (int) (capacity * percent));
        for (int i = 0; i < count; i++) {
            objects.add((T) modelObject.instantiate());
        }
    }

    public synchronized T obtain() {
        if (objects.isEmpty()) {
            refill(replenishPercent);
        }
        // Takes from the end so that removal shifts nothing.
        return objects.remove(objects.size() - 1);
    }

    public synchronized void recycle(T object) {
        // Once capacity objects are held, further recycled objects are dropped instead of being
        // kept.
        if (objects.size() < capacity) {
            objects.add(object);
        }
    }
}
