/*
 * Returns the cached model for a class from a store, and creates and stores one through the
 * factory when the store has no matching instance.
 */
package app.ui;

public class ViewModelProvider {

    private final Factory factory;
    private final ViewModelStore store;

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        this.factory = factory;
        this.store = store;
    }

    public <T extends ResetHook> T getViewModel(Class<T> modelClass) {
        String canonicalName = modelClass.getCanonicalName();
        // getCanonicalName is null for local and anonymous classes, so they cannot form a key.
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        return getViewModelByKey("androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName, modelClass);
    }

    public <T extends ResetHook> T getViewModelByKey(String key, Class<T> modelClass) {

        ResetHook viewModel = store.get(key);
        // isInstance is false for null or for a different type, so in either case a new instance
        // replaces the entry under the same key.
        if (modelClass.isInstance(viewModel)) {
            return (T) viewModel;
        }

        viewModel = factory.create(modelClass);
        store.put(key, viewModel);

        return (T) viewModel;

    }


    public interface Factory {
        <T extends ResetHook> T create(Class<T> modelClass);
    }

}
