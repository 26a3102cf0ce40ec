/*
 * Holds a Handler bound to the main looper together with the store, bitmap pool and request
 * manager given to its constructor; it defines no other behaviour.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

public final class AsyncExecutor {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DataStore store;
    private final BitmapPool session;
    private final RequestManager api;

    public AsyncExecutor(DataStore cache, BitmapPool session, RequestManager api) {
        this.store = cache;
        this.session = session;
        this.api = api;
    }
}
