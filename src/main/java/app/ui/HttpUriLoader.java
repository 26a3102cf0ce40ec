package app.ui;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Handles only http and https Uris. Each one is passed to the delegate as a GlideUrl built from
 * the Uri's string form.
 */
public class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {

    private static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("http", "https")));

    private final ModelLoader<GlideUrl, Data> delegate;

    public HttpUriLoader(ModelLoader<GlideUrl, Data> urlLoader) {
        this.delegate = urlLoader;
    }

    @Override
    public LoadData<Data> buildLoadData(Uri uri, int width, int height,
                                        Options LoadOptions) {
        GlideUrl model = new GlideUrl(uri.toString());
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
            // Fetching is done by whichever loader multiFactory has registered for GlideUrl to
            // InputStream.
            return new HttpUriLoader<>(
                    multiFactory.build(GlideUrl.class, InputStream.class)
            );
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
