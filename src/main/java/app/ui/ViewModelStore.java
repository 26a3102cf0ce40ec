/*
 * Holds one scope's view models in a map by key. Storing under a key that is already taken calls
 * onReset on the model it pushes out, and get returns null for a key never stored.
 */
package app.ui;

import java.util.HashMap;

/**
 * Keeps the view models of one scope by key for {@link ViewModelProvider}: the job of androidx's
 * ViewModelStore, for {@link ResetHook} models.
 */
public class ViewModelStore {

    private final HashMap<String, ResetHook> models = new HashMap<>();

    /** Stores a model under the key; a model it replaces is reset. */
    final void put(String key, ResetHook model) {
        ResetHook previous = models.put(key, model);
        if (previous != null) {
            previous.onReset();
        }
    }

    final ResetHook get(String key) {
        return models.get(key);
    }
}
