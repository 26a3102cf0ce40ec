package app.ui;

import android.content.Context;

/**
 * A value source that returns its value for a context, loading it with the given loader when it
 * does not already hold it.
 */
public interface CacheProvider<T> {
    /**
     * Whatever the loader throws reaches the caller unchanged.
     */
    T load(Context context, Loader<T> loader) throws Exception;
}
