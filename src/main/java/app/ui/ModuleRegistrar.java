package app.ui;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * A Glide module's component registration (Glide's own RegistersComponents is not public).
 */
public interface ModuleRegistrar {
    /**
     * Adds or replaces this module's loaders and decoders in the given registry.
     */
    void registerComponents(Context context, Glide glide, Registry registry);
}
