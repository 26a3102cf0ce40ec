/*
 * Feeds Glide a raw InputStream for a file in the app's assets. The untyped loadResource and close
 * hooks of AssetPathFetcher delegate to the typed open and close overloads, and getDataClass
 * reports InputStream so Glide can pair the stream with a decoder.
 */
package app.ui;

import com.bumptech.glide.load.data.AssetPathFetcher;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetStreamLoader extends AssetPathFetcher {

    @Override
    protected Object loadResource(AssetManager assetManager, String fileName) throws IOException {
        return open(assetManager, fileName);
    }

    /**
     * The cast holds because loadResource only ever hands back the stream from open.
     */
    @Override
    protected void close(Object data) throws IOException {
        close((InputStream)data);
    }

    public AssetStreamLoader( AssetManager assetManager, String fileName) {
        super(assetManager, fileName);
    }

    /**
     * Overriding this in a subclass changes what loadResource returns, because loadResource calls
     * it.
     */
    protected  InputStream open(AssetManager assetManager, String fileName) throws IOException {
        return assetManager.open(fileName);
    }

    protected void close(InputStream data) throws IOException {
        data.close();
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }
}
