/*
 * Glide model loader that maps a content Uri to a File by querying the "_data" column through the
 * ContentResolver. The Factory creates loaders that share the given Context, and handles() accepts
 * only Uris that MediaUriUtils.isMediaUri approves. buildLoadData pairs an ObjectKey on the Uri,
 * used as the cache key, with a FilePathFetcher that runs the query in loadData and reports either
 * the File or a FileNotFoundException. Width, height and options do not affect the key, so one
 * cached result serves every size requested for a Uri.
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

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

public final class ContentUriFileLoader implements ModelLoader<Uri, File> {
    private final Context context;

    public static final class Factory implements ModelLoaderFactory<Uri, File> {
        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, File> build(MultiModelLoaderFactory unused) {
            return new ContentUriFileLoader(this.context);
        }

        @Override
        public void teardown() {
        }
    }

    static class FilePathFetcher implements DataFetcher<File> {
        /**
         * Only the file-path column is requested from the provider.
         */
        private static final String[] DATA_PROJECTION = new String[]{"_data"};
        private final Context context;
        private final Uri uri;

        FilePathFetcher(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super File> callback) {
            // Runs synchronously on whichever thread Glide calls loadData from. A null cursor, no
            // rows or an empty path all end in onLoadFailed.
            Cursor cursor = this.context.getContentResolver().query(this.uri, DATA_PROJECTION, null, null, null);
            String filePath = null;
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    }
                } finally {
                    // Closes the cursor even when getColumnIndexOrThrow throws because the column
                    // is absent; that exception then leaves loadData.
                    cursor.close();
                }
            }
            if (TextUtils.isEmpty(filePath)) {
                callback.onLoadFailed(new FileNotFoundException("Failed to find file path for: " + this.uri));
            } else {
                callback.onDataReady(new File(filePath));
            }
        }

        /**
         * Nothing to release: the cursor is already closed inside loadData.
         */
        @Override
        public void cleanup() {
        }

        /**
         * The resolver query is not interruptible here, so cancel has nothing to stop.
         */
        @Override
        public void cancel() {
        }

        @Override
        public Class<File> getDataClass() {
            return File.class;
        }

        @Override
        public DataSource getDataSource() {
            // LOCAL tells Glide the data came from the device rather than the network.
            return DataSource.LOCAL;
        }
    }

    @Override
    public ModelLoader.LoadData<File> buildLoadData(Uri media, int width, int height, Options options) {
        return buildFileLoadData(media, width, height, options);
    }

    ContentUriFileLoader(Context context) {
        this.context = context;
    }

    @Override
    public boolean handles(Uri media) {
        return isSupportedUri(media);
    }

    public ModelLoader.LoadData<File> buildFileLoadData(Uri mediaUri, int width, int height, Options options) {
        // Equal Uris produce equal ObjectKeys, so they share cached results.
        return new ModelLoader.LoadData<>(new ObjectKey(mediaUri), new FilePathFetcher(this.context, mediaUri));
    }

    public boolean isSupportedUri(Uri uri) {
        return MediaUriUtils.isMediaUri(uri);
    }
}
