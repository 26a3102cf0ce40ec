package app.ui;

import android.content.Context;

/**
 * Loads a value for a context; CachedProvider calls it on a cache miss.
 */
public interface Loader<T> {
    /**
     * May throw any exception; the caller decides what a failed load means.
     */
    T load(Context context) throws Exception;
}
