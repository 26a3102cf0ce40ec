/*
 * Lets Glide load an object that is already in memory by handing the model straight back as its
 * data. The factory builds a new loader on each call; buildLoadData keys the cache on the model
 * through ObjectKey and pairs it with a fetcher that delivers that same object synchronously and
 * reports it as local data.
 */
package app.ui;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.signature.ObjectKey;

/**
 * A loader that wraps the local model and passes it to as the data.
 *
 * @param <Model> The type of the model that is loaded.
 */
public class LocalModelLoader<Model> implements ModelLoader<Model, Model> {
    @Override
    public ModelLoader.LoadData<Model> buildLoadData(Model model, int width, int height, Options options) {
        // ObjectKey compares models with their equals and hashCode, so equal models share one
        // cache key whatever the width, height or options.
        return new ModelLoader.LoadData<>(new ObjectKey(model), new LocalDataFetcher<>(model));
    }

    @Override
    public boolean handles(Model model) {
        // Accepts every model of the registered type, whatever its value.
        return true;
    }

    /**
     * Factory for loading local models.
     */
    public static class LocalModelLoaderFactory<Model> implements ModelLoaderFactory<Model, Model> {

        @Override
        public ModelLoader<Model, Model> build(MultiModelLoaderFactory multiFactory) {
            return new LocalModelLoader<Model>();
        }

        @Override
        public void teardown() {

        }
    }

    /**
     * The model fetcher that returns the local model.
     */
    static class LocalDataFetcher<Model> implements DataFetcher<Model> {

        private final Model model;

        public LocalDataFetcher(Model model) {
            this.model = model;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super Model> callback) {
            // Delivers the data at once on the calling thread, which is why cleanup and cancel
            // have nothing to release or stop.
            callback.onDataReady(model);
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<Model> getDataClass() {
            // Uses the runtime class of the model, so a null model throws here.
            return (Class<Model>) model.getClass();
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
