/*
 * Turns a UrlModel into load data whose fetcher is a UrlFetcher bound to that model and a
 * ModelCache. The factory hands the same cache to every loader it builds. Its no-argument
 * constructor uses one process-wide DefaultModelCache created on first use.
 */
package app.ui;

import java.io.InputStream;

import app.ui.Caches.ModelCache;

public class GlideUrlLoader implements ModelLoader {


    public static class GlideUrlLoaderFactory implements ModelLoaderFactory<UrlModel, InputStream> {
        private static volatile ModelCache defaultCache;
        private ModelCache modelCache;

        /**
         * Double-checked locking: the volatile field lets callers skip the lock once the cache
         * exists, and the second check inside the lock stops two threads from each creating a
         * cache.
         */
        private static ModelCache getDefaultCache() {
            if (defaultCache == null) {
                synchronized (GlideUrlLoaderFactory.class) {
                    if (defaultCache == null) {
                        defaultCache = new DefaultModelCache();
                    }
                }
            }
            return defaultCache;
        }

        public GlideUrlLoaderFactory() {
            this(getDefaultCache());
        }

        public GlideUrlLoaderFactory(ModelCache modelCache) {
            this.modelCache = modelCache;
        }

        @Override
        public ModelLoader<UrlModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new GlideUrlLoader(modelCache);
        }

        @Override
        public void teardown() {
        }
    }

    private final ModelCache modelCache;

    public GlideUrlLoader(ModelCache modelCache) {
        this.modelCache = modelCache;
    }

    // Untyped interface entry points, forwarding to the typed methods below
    @Override
    public boolean handles(Object model) {
        return canHandle((UrlModel) model);
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, LoadOptions options) {
        return createLoadData((UrlModel) model, width, height, options);
    }

    /**
     * Width, height and options are not used; every model gets a UrlFetcher that shares this
     * loader's cache.
     */
    public LoadData<InputStream> createLoadData(UrlModel model, int width, int height, LoadOptions options) {
        return new LoadData<>(model, new UrlFetcher(modelCache, model));
    }

    public boolean canHandle(UrlModel model) {
        return true;
    }
}
