/*
 * Stores values by a model plus a width and height in an LRU cache of bounded size. Lookups and
 * inserts build a CacheKey from one shared pool of reusable key objects. A lookup key goes back to
 * the pool right after the query, while a stored key goes back only when the cache evicts its
 * entry.
 */
package app.ui;

import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.util.Queue;

public class KeyedCache<A, B> {
    private final LruCache<CacheKey<A>, B> cache;

    public KeyedCache() {
        // Default capacity of 250 entries.
        this(250);
    }

    public KeyedCache(int size) {
        this.cache = new LruCache<CacheKey<A>, B>(size) {
            @Override
            protected void onItemEvicted(CacheKey<A> key, B value) {
                key.recycle();
            }
        };
    }

    public B get(A model, int width, int height) {
        CacheKey<A> key = CacheKey.obtain(model, width, height);
        B result = (B) this.cache.get(key);
        // The key only serves this lookup and the cache matches it by value without keeping it, so
        // it is returned to the pool at once.
        key.recycle();
        return result;
    }

    public void put(A model, int width, int height, B value) {
        this.cache.put(CacheKey.obtain(model, width, height), value);
    }

    static final class CacheKey<A> {
        /**
         * One pool shared by every KeyedCache instance; each access synchronizes on the queue so
         * obtain and recycle can run on different threads.
         */
        private static final Queue<KeyedCache.CacheKey<?>> pool = Util.createQueue(0);
        private A item;
        private int width;
        private int height;

        static <A> CacheKey<A> obtain(A item, int width, int height) {
            KeyedCache.CacheKey key;
            synchronized (pool) {
                key = (KeyedCache.CacheKey) pool.poll();
            }

            if (key == null) {
                key = new KeyedCache.CacheKey();
            }

            key.set(item, width, height);
            return key;
        }

        private CacheKey() {
        }

        private void set(A item, int width, int height) {
            this.item = item;
            this.height = height;
            this.width = width;
        }

        public void recycle() {
            synchronized (pool) {
                pool.offer(this);
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof KeyedCache.CacheKey) {
                KeyedCache.CacheKey<A> other = (KeyedCache.CacheKey<A>) obj;
                // Equality and hashCode use item, width and height, so a pooled key refilled with
                // the same values matches a stored key; item must not be null.
                return this.height == other.height && this.width == other.width && this.item.equals(other.item);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result = this.height;
            result = 31 * result + this.width;
            result = 31 * result + this.item.hashCode();
            return result;
        }
    }
}
