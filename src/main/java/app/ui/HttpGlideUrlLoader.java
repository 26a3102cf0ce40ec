/*
 * Glide model loader that turns any GlideUrl into an InputStream load, fetched by HttpUrlFetcher
 * with a timeout taken from the request options. The Factory hands every loader it builds the same
 * model cache, so equal URLs resolve to one shared GlideUrl instance. A loader built with the
 * no-argument constructor has no cache and uses each model as given.
 */
package app.ui;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

/**
 * Loads {@link java.io.InputStream}s from {@link GlideUrl}s.
 */
public class HttpGlideUrlLoader implements ModelLoader<GlideUrl, InputStream > {
    /**
     * A timeout option applied to http requests, 2500 by default.
     */
    public static final Option<Integer> TIMEOUT = Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

    /**
     * The factory for {@link HttpGlideUrlLoader}s, sharing one model cache.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Created with 500 and passed to each loader this factory builds, so all of them share it.
         */
        private final KeyedCache<GlideUrl, GlideUrl> modelCache = new KeyedCache<>(500);

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HttpGlideUrlLoader(modelCache);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    private final KeyedCache<GlideUrl, GlideUrl> modelCache;

    public HttpGlideUrlLoader() {
        this(null);
    }

    public HttpGlideUrlLoader(KeyedCache<GlideUrl, GlideUrl> modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public boolean handles(GlideUrl model) {
        return isUrlSupported(model);
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        return buildUrlLoadData(model, width, height, options);
    }

    /**
     * Looks the model up with width and height fixed at 0, so the request size never splits the
     * cache. On a miss, the model is stored as its own value and used as is.
     */
    public LoadData<InputStream> buildUrlLoadData(GlideUrl model, int width, int height, Options options) {
        GlideUrl url = model;
        if (modelCache != null) {// reuse a cached equal model when there is one
            url = modelCache.get(model, 0, 0);
            if (url == null) {
                modelCache.put(model, 0, 0, model);
                url = model;
            }
        }
        // The timeout comes from the options of each load, and the fetcher receives the same url
        // instance that was cached.
        int timeout = options.get(TIMEOUT);
        return new LoadData(url, new HttpUrlFetcher(url, timeout));
    }

    /**
     * Accepts every GlideUrl, so handles never rejects a model.
     */
    public  boolean isUrlSupported(GlideUrl modelUrl) {
        return true;
    }
}
