package app.ui;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;
import java.net.URL;

/**
 * Converts a URL model into a GlideUrl and passes the load on to the delegate loader. The factory
 * takes that delegate from the multi-factory's GlideUrl to InputStream loader.
 */
public class UrlLoader implements ModelLoader {

    public static class UrlLoaderFactory implements ModelLoaderFactory<URL, InputStream> {

        @Override
        public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UrlLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }

    private final ModelLoader<GlideUrl, InputStream> delegate;

    public UrlLoader(ModelLoader<GlideUrl, InputStream> modelLoader) {
        delegate = modelLoader;
    }

    // Untyped interface entry points, forwarding to the URL-typed methods below
    @Override
    public boolean handles(Object model) {
        // The cast throws ClassCastException when the model is not a URL, so the registry must
        // only route URL models here.
        return canHandle((URL) model);
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        return createLoadData((URL) model, width, height, options);
    }

    public LoadData<InputStream> createLoadData(URL url, int width, int height, Options options) {
        return this.delegate.buildLoadData(new GlideUrl(url), width, height, options);
    }

    public boolean canHandle(URL url) {
        // Every URL is accepted; nothing is filtered by scheme or host.
        return true;
    }
}
