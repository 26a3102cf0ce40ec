package app.ui;

import com.bumptech.glide.load.data.AssetPathFetcher;

import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * Loads {@link ParcelFileDescriptor}s for files in the 'assets' directory using
 * {@link AssetManager#openFd(String)}.
 */
public class AssetFileLoader extends AssetPathFetcher<ParcelFileDescriptor> {

    public AssetFileLoader(AssetManager assets, String path) {
        super(assets, path);
    }

    @Override
    protected ParcelFileDescriptor loadResource(AssetManager am, String path) throws IOException {
        // Only the ParcelFileDescriptor is kept, and close closes it. openFd works only for
        // assets stored uncompressed in the APK.
        return am.openFd(path).getParcelFileDescriptor();
    }

    @Override
    protected void close(ParcelFileDescriptor resource) throws IOException {
        resource.close();
    }

    @Override
    public Class<ParcelFileDescriptor> getDataClass() {
        return ParcelFileDescriptor.class;
    }
}
