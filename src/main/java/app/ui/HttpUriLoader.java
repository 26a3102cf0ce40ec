package app.ui;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Handles only http and https Uris. Each one is passed to the delegate as a UrlModel built from
 * the Uri's string form.
 */
public class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {

    private static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("http", "https")));

    private final ModelLoader<UrlModel, Data> delegate;

    public HttpUriLoader(ModelLoader<UrlModel, Data> urlLoader) {
        this.delegate = urlLoader;
    }

    @Override
    public LoadData<Data> buildLoadData(Uri uri, int width, int height,
                                        LoadOptions LoadOptions) {
        UrlModel model = new UrlModel(uri.toString());
        return delegate.buildLoadData(model, width, height, LoadOptions);
    }

    @Override
    public boolean handles(Uri uri) {
        // getScheme() is null for a relative Uri, and contains(null) is false, so such Uris are
        // not handled. The match is case-sensitive, so "HTTP" is rejected.
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }

    /**
     * Factory for loading {@link InputStream}s from http/https {@link Uri}s.
     */
    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {

        @Override
        public ModelLoader<Uri, InputStream> build(
                MultiModelLoaderFactory multiFactory) {
            // Fetching is done by whichever loader multiFactory has registered for UrlModel to
            // InputStream.
            return new HttpUriLoader<>(
                    multiFactory.buildModelLoader(UrlModel.class, InputStream.class)
            );
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
