/*
 * Caches DecodePath objects keyed by a triple of data, resource and transcode classes, and every
 * map access is synchronized on the map. Lookups reuse one spare MultiClassKey held in currentKey
 * instead of allocating a key on each call, while put always stores a newly built key.
 */
package app.ui;

import androidx.collection.ArrayMap;
import com.bumptech.glide.load.engine.DecodePath;

import java.util.concurrent.atomic.AtomicReference;

public class ClassTripleCache {
    private final ArrayMap<MultiClassKey, DecodePath<?, ?, ?>> cache = new ArrayMap<>();
    private final AtomicReference<MultiClassKey> currentKey = new AtomicReference<>();

    public boolean contains(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        MultiClassKey key = takeKey(dataClass, resourceClass, transcodeClass);
        final boolean result;
        synchronized (cache) {
            result = cache.containsKey(key);
        }
        currentKey.set(key);
        return result;
    }


    @SuppressWarnings("unchecked")
    public <Data, TResource, Transcode> DecodePath<Data, TResource, Transcode> get(Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
        MultiClassKey key = takeKey(dataClass, resourceClass, transcodeClass);
        final DecodePath<Data, TResource, Transcode> result;
        synchronized (cache) {
            result = (DecodePath<Data, TResource, Transcode>) cache.get(key);
        }
        currentKey.set(key);
        return result;
    }

    public void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass, DecodePath<?, ?, ?> decodePath) {
        synchronized (cache) {
            // A fresh key is stored here because the spare key is rewritten by later lookups and
            // must never end up inside the map.
            cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), decodePath);
        }
    }

    /**
     * getAndSet(null) hands the spare key to a single caller. Concurrent callers find null and
     * build their own key, and contains or get puts a key back into the slot after use.
     */
    private MultiClassKey takeKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        MultiClassKey key = currentKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        key.setAll(dataClass, resourceClass, transcodeClass);
        return key;
    }
}
