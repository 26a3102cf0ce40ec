package app.ui;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

/**
 * Loads {@link InputStream}s for supported {@link Uri}s.
 */
public class UriModelLoader implements ModelLoader<Uri, InputStream> {

    private final Context appContext;

    public static class UriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context appContext;
        public UriLoaderFactory(Context appContext) {
                this.appContext = appContext;
        }
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory factory) {

            return new UriModelLoader(appContext);
        }
        @Override
        public void teardown() {

            // Do nothing.
        }
    }

    @Override
    public boolean handles(Uri model) {
        return isSupportedUri(model);
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri model, int width, int height,
            LoadOptions options) {
        return buildUriLoadData(model, width, height, options);
    }

    UriModelLoader(Context context) {
        // Keeps only the application context, so the loader holds no reference to an activity.
        this.appContext = context.getApplicationContext();
    }

    public LoadData<InputStream> buildUriLoadData(Uri uri, int width, int height, LoadOptions options) {
        if (MediaUriUtils.fitsWithin(width, height) && hasNoTimeout(options)) {
            return new LoadData<>(new ObjectKey(uri), MediaStoreDataFetcher.createFetcher(appContext, uri));
        }
        return null;
    }
    /**
     * A missing timeout counts as false, as does any value other than -1.
     */
    private boolean hasNoTimeout(LoadOptions options) {
        Long timeout = options.get(LoadOptionKeys.TIMEOUT);
        return timeout != null && timeout == -1;
    }

    public boolean isSupportedUri(Uri model) {
        return MediaUriUtils.isMediaUri(model);
    }

}
