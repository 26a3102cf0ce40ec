package app.ui;

import java.io.InputStream;

/**
 * Loads {@link java.io.InputStream}s from {@link UrlModel}s.
 */
public class HttpGlideUrlLoader implements ModelLoader<UrlModel, InputStream > {
    /**
     * A timeout option applied to http requests, 2500 by default.
     */
    public static final Option<Integer> TIMEOUT = Option.create("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

    /**
     * The factory for {@link HttpGlideUrlLoader}s, sharing one model cache.
     */
    public static class Factory implements ModelLoaderFactory<UrlModel, InputStream> {
        /**
         * One cache of up to 500 models, shared by every loader this factory builds.
         */
        private final KeyedCache<UrlModel, UrlModel> modelCache = new KeyedCache<>(500);

        @Override
        public ModelLoader<UrlModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HttpGlideUrlLoader(modelCache);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    private final KeyedCache<UrlModel, UrlModel> modelCache;

    /**
     * Without a cache, each model is used exactly as given.
     */
    public HttpGlideUrlLoader() {
        this(null);
    }

    public HttpGlideUrlLoader(KeyedCache<UrlModel, UrlModel> modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public boolean handles(UrlModel model) {
        return isUrlSupported(model);
    }

    @Override
    public LoadData<InputStream> buildLoadData(UrlModel model, int width, int height, LoadOptions options) {
        return buildUrlLoadData(model, width, height, options);
    }

    public LoadData<InputStream> buildUrlLoadData(UrlModel model, int width, int height, LoadOptions options) {
        UrlModel url = model;
        // Equal models collapse to the first instance stored. Width and height are fixed at 0, so
        // the key depends on the model alone.
        if (modelCache != null) {// reuse a cached equal model when there is one
            url = modelCache.get(model, 0, 0);
            if (url == null) {
                modelCache.put(model, 0, 0, model);
                url = model;
            }
        }
        // Falls back to 2500 when the options do not set TIMEOUT.
        int timeout = options.get(TIMEOUT);
        return new LoadData(url, new UrlDataFetcher(url, timeout));
    }

    /**
     * Accepts every model.
     */
    public  boolean isUrlSupported(UrlModel modelUrl) {
        return true;
    }
}
