/*
 * Wraps the application context of whatever context it is given and holds the shared loading
 * collaborators: the array pool, engine, registry, image-view target factory, per-class transition
 * options and log level. All of them are handed in once at construction and are only read
 * afterwards. It also creates a Handler bound to the main looper so callers can post work to the
 * UI thread. Transition options are looked up by transcode class: an exact match is tried first,
 * then any compatible registered class, then a shared static default.
 */
package app.ui;

import com.bumptech.glide.Registry;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.request.target.ImageViewTargetFactory;
import com.bumptech.glide.request.target.Target;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.util.Map;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ImageLoaderContext extends ContextWrapper {
    /**
     * Shared fallback returned by getTransitionOptions when no registered entry matches. One
     * instance serves every class.
     */
    static final TransitionOptions<?, ?> defaultTransitionOptions = new TypedRequestBuilder<Object>();

    private final ArrayPool arrayPool;

    private final Map<Class<?>, TransitionOptions<?, ?>> transitionOptions;

    private final Engine engine;
    private final int logLevel;

    private final Handler mainHandler;
    private final ImageViewTargetFactory targetFactory;
    private final Registry registry;

    public ImageLoaderContext(
            @NonNull Context context,
            @NonNull ArrayPool arrayPool,
            @NonNull ImageViewTargetFactory imageViewTargetFactory,
            Registry registry,
            @NonNull Map<Class<?>, TransitionOptions<?, ?>> defaultRequestOptions,
            @NonNull Engine engine,
            int logLevel) {
        // Only the application context is passed to ContextWrapper, so keeping this wrapper does
        // not hold on to an Activity passed in as context.
        super(context.getApplicationContext());
        this.registry = registry;
        this.targetFactory = imageViewTargetFactory;
        this.arrayPool = arrayPool;
        this.transitionOptions = defaultRequestOptions;
        this.engine = engine;
        this.logLevel = logLevel;
        // Bound to the main looper whatever thread runs the constructor, so anything posted to it
        // runs on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @NonNull
    public ArrayPool getArrayPool() {
        return arrayPool;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public <T> TransitionOptions<?, T> getTransitionOptions(@NonNull Class<T> transcodeClass) {
        // An exact key match wins; the loop below runs only when there is none.
        TransitionOptions<?, ?> current = transitionOptions.get(transcodeClass);
        if (current == null) {
            for (Map.Entry<Class<?>, TransitionOptions<?, ?>> candidate : transitionOptions.entrySet()) {
                // isAssignableFrom accepts a key that is the transcode class or one of its
                // supertypes, so a key of Object matches String. The loop does not break, so when
                // several keys match, the last one in the map's iteration order is kept.
                if (candidate.getKey().isAssignableFrom(transcodeClass)) {
                    current = candidate.getValue();
                }
            }
        }
        // Unchecked cast: each stored value is typed only by its map key, not by T.
        return (TransitionOptions<?, T>) (current == null ? defaultTransitionOptions : current);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public <X> Target<X> buildImageTarget(@NonNull ImageView view, @NonNull Class<X> transcodeClass) {
        return targetFactory.buildTarget(view, transcodeClass);
    }

    @NonNull
    public Handler getMainHandler() {
        return mainHandler;
    }

    @NonNull
    public Engine getEngine() {
        return engine;
    }

    @NonNull
    public Registry getRegistry() {
        return registry;
    }

    public int getLogLevel() {
        return logLevel;
    }
}
