/*
 * Keeps reusable objects in a fixed-capacity stack so a caller can take one back out instead of
 * allocating a new one. BoundedPool fills its array from index 0 upward, and size counts how many
 * slots are in use. acquire pops from the top, while release and releaseAll push onto it until the
 * array is full. Nothing in the class locks the array or the counter.
 */
package app.ui;

/**
 * Object pool types.
 */
 final class Pools {

    /**
     * Interface for managing a pool of objects.
     *
     * @param <T> The pooled type.
     */
    interface Pool<T> {

        /**
         * @return An instance from the pool if such, null otherwise.
         */
        T acquire();

        /**
         * Release an instance to the pool.
         *
         * @param instance The instance to release.
         * @return True if the instance was pooled, false otherwise.
         */
        boolean release(T instance);

        /**
         * Pools instances from the start of the array, up to max of them, while room remains.
         */
        void releaseAll(T[] instances, int max);
    }

    /**
     * Simple (non-synchronized) pool of objects.
     *
     * @param <T> The pooled type.
     */
    static class BoundedPool<T> implements Pool<T> {

        /**
         * Acts as a stack. Slots below size hold pooled instances and the rest are null, so
         * acquire returns the most recently released instance.
         */
        private final Object[] items;
        /**
         * Count of pooled instances and also the index the next release writes to. It stays
         * between 0 and items.length.
         */
        private int size;

        /**
         * Creates a new instance.
         *
         * @param maxPoolSize The max pool size.
         *
         * @throws IllegalArgumentException If the max pool size is not positive.
         */
        BoundedPool(int maxPoolSize) {
            // A size of zero or less is rejected, so the pool always has at least one slot.
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            // The capacity is fixed here and the array never grows, so release refuses once size
            // reaches maxPoolSize.
            items = new Object[maxPoolSize];
        }

        @SuppressWarnings("unchecked")
        @Override
        public T acquire() {
            if (size > 0) {
                // With size 3, the top instance sits at index 2 and size drops to 2 afterwards.
                final int lastPooledIndex = size - 1;
                T instance = (T) items[lastPooledIndex];
                // Clearing the slot stops the pool from keeping a reference to an instance it has
                // handed out.
                items[lastPooledIndex] = null;
                size--;
                return instance;
            }
            // An empty pool gives null rather than creating an instance.
            return null;
        }

        @Override
        public boolean release(T instance) {
            // A full pool returns false and keeps nothing. Nothing checks for duplicates, so
            // releasing the same instance twice stores it twice.
            if (size < items.length) {
                // size doubles as the first free slot, so storing before the increment keeps every
                // slot below size filled.
                items[size] = instance;
                size++;
                return true;
            }
            return false;
        }

        /**
         * Releases a set of elements while the pool has room.
         *
         * @param instances The array of elements
         * @param length How many elements to release, capped at the array length
         */
        @Override
        public void releaseAll(T[] instances, int length) {
            //hard bound
            int allowedLength = length > instances.length ? instances.length : length;
            // Entries beyond the free space are dropped silently and nulls are stored as given.
            // For example, a pool of 4 holding 3 keeps only the first of 5 released. A negative
            // length releases nothing.
            for (int i = 0; i < allowedLength; i++) {
                // The loop reads every element up to allowedLength even after the pool fills; once
                // size reaches the capacity it stores nothing more.
                T instance = instances[i];
                if (size < items.length) {
                    items[size] = instance;
                    size++;
                }
            }
        }
    }

}
