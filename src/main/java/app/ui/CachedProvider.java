/*
 * Synchronized read-through cache. load returns the cached value when readFromCache finds one.
 * Otherwise it asks the fallback provider, or the loader when no fallback is set, and stores the
 * result with saveToCache. Subclasses supply the cache read and write.
 */
package app.ui;

import android.content.Context;

public abstract class CachedProvider<T> implements CacheProvider<T>
{
    private final CacheProvider<T> fallbackProvider;

    public CachedProvider() {
        this(null);
    }

    public CachedProvider(CacheProvider<T> fallback) {
        fallbackProvider = fallback;
    }

    // On a cache miss the value comes from the fallback provider or the loader and is cached
    @Override
    public final synchronized T load(Context context, Loader<T> loader)
            throws Exception
    {
        T result = readFromCache(context);
        if (result == null) {
            result = this.fallbackProvider != null ? this.fallbackProvider.load(context, loader) : loader.load(context);

            cacheResult(context, result);
        }

        return (T) result;
    }

    private void cacheResult(Context context, T result) {
        if (result == null) {
            // A null from the loader or fallback is rejected with NullPointerException instead of
            // being saved, so nothing null ever reaches saveToCache.
            throw new NullPointerException();
        }

        saveToCache(context, result);
    }

    protected abstract T readFromCache(Context context);

    protected abstract void saveToCache(Context context, T value);
}
