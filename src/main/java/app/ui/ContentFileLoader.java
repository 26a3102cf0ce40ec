/*
 * Lets Glide's local Uri fetching deliver a content Uri as a ParcelFileDescriptor: loadResource
 * opens it through the ContentResolver, close releases it, and getDataClass declares that type so
 * the loaded Object and the cast in close agree.
 */
package app.ui;

import com.bumptech.glide.load.data.LocalUriFetcher;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Content loader that opens a ParcelFileDescriptor for a content Uri.
 */
public class ContentFileLoader extends LocalUriFetcher {
    public ContentFileLoader(ContentResolver contentResolver, Uri fileUri) {
        super(contentResolver, fileUri);
    }

    @Override
    protected Object loadResource(Uri contentUri, ContentResolver contentResolver) throws FileNotFoundException {
        // openDescriptor is protected, so a subclass can change how the descriptor is obtained
        // without touching this Glide hook.
        return openDescriptor(contentUri, contentResolver);
    }

    @Override
    protected void close(Object input) throws IOException {
        // The cast holds because loadResource only returns what openDescriptor produced.
        closeDescriptor((ParcelFileDescriptor)input);
    }

    protected ParcelFileDescriptor openDescriptor(Uri fileUri, ContentResolver contentResolver) throws FileNotFoundException {
        // Opened read-only; a null result becomes a FileNotFoundException naming the Uri instead
        // of a null handed back to Glide.
        AssetFileDescriptor assetFd = contentResolver.openAssetFileDescriptor(fileUri, "r");
        if (assetFd == null) {
            throw new FileNotFoundException("FileDescriptor is null for: " + fileUri);
        } else {
            return assetFd.getParcelFileDescriptor();
        }
    }

    protected void closeDescriptor(ParcelFileDescriptor descriptor) throws IOException {
        descriptor.close();
    }

    @Override
    public Class<ParcelFileDescriptor> getDataClass() {
        return ParcelFileDescriptor.class;
    }
}
