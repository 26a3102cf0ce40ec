/*
 * Recycles Poolable objects. acquire takes a released item if the queue holds one and otherwise
 * calls create; release keeps at most 20 and drops the rest.
 */
package app.ui;

import com.bumptech.glide.util.Util;

import java.util.Queue;

abstract class ObjectPool<T extends Poolable> {
    private final Queue<T> freeItems = Util.createQueue(20);

    protected abstract T create();

    protected T acquire() {
        Object item = this.freeItems.poll();
        return item == null ? this.create() : (T) item;
    }

    public void release(T poolableItem) {
        if (this.freeItems.size() < 20) {
            this.freeItems.offer(poolableItem);
        }

    }
}
