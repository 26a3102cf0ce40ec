/*
 * Glide model loader that serves a Uri only as a video thumbnail stream. handles accepts the URIs
 * that MediaUriUtils recognises as media URIs. buildLoadData returns a ThumbFetcher video load
 * keyed by the Uri only when the size fits MediaUriUtils's limits and the target-frame option is
 * -1; otherwise it returns null. The factory keeps the context it receives and gives it to each
 * loader.
 */
package app.ui;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.signature.ObjectKey;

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
            Options options) {
        return buildUriLoadData(model, width, height, options);
    }

    /**
     * Keeps the application context instead of the one passed in, so a loader does not hold on to
     * an Activity.
     */
    UriModelLoader(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public LoadData<InputStream> buildUriLoadData(Uri uri, int width, int height, Options options) {
        // Both conditions must hold. Returning null tells Glide this loader has no data for the
        // request, so other Uri loaders may be tried.
        if (MediaUriUtils.fitsWithin(width, height) && hasNoTimeout(options)) {
            return new LoadData<>(new ObjectKey(uri), ThumbFetcher.buildVideoFetcher(appContext, uri));
        }
        return null;
    }
    /**
     * A missing target frame counts as false, as does any frame other than -1.
     */
    private boolean hasNoTimeout(Options options) {
        Long timeout = options.get(VideoDecoder.TARGET_FRAME);
        // The null check guards the unboxing. For example, a target frame of 1000 gives false.
        return timeout != null && timeout == -1;
    }

    /**
     * handles calls this as the gate before buildLoadData is reached.
     */
    public boolean isSupportedUri(Uri model) {
        return MediaUriUtils.isMediaUri(model);
    }

}
