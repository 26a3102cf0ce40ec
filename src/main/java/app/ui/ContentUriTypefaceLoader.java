/*
 * Builds a Typeface from a font served by a content provider. createTypeface picks the entry that
 * best matches the style and opens its URI read-only. If /proc/self/fd resolves the descriptor to
 * a readable regular file, the font is loaded straight from that path; otherwise the descriptor's
 * bytes are streamed through the base class's createFromInputStream. An empty font list, a null
 * descriptor or an IOException all give null.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class ContentUriTypefaceLoader extends BaseTypefaceLoader {
    // Resolves the descriptor to its backing file through /proc, or null when it is not a regular file.
    private File resolveFilePath(ParcelFileDescriptor parcelFileDescriptor) {
        // /proc/self/fd/<n> is a symbolic link to whatever this process opened as descriptor n.
        String path = String.format("/proc/self/fd/%s", new Object[]{Integer.valueOf(parcelFileDescriptor.getFd())});
        try {
            String target = Os.readlink(path);
            // Pipes, sockets and other non-regular targets are rejected, so callers fall back to
            // streaming.
            if (!OsConstants.S_ISREG(Os.stat(target).st_mode)) {
                return null;
            }
            return new File(target);
        } catch (ErrnoException e) {
            return null;
        }
    }

    @Override
    public Typeface createTypeface(Context context, CancellationSignal cancellationSignal, FontLookup.FontEntry[] fonts, int style) {
        if (fonts.length < 1) {
            return null;
        }
        FontLookup.FontEntry bestFont = findBestInfo(fonts, style);
        ContentResolver contentResolver = context.getContentResolver();
        // try-with-resources closes the descriptor after the typeface is built or after a failure.
        try (ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(bestFont.getUri(), "r", cancellationSignal)) {
            if (descriptor == null) {
                return null;
            }
            File file = resolveFilePath(descriptor);
            if (file == null || !file.canRead()) {
                try (FileInputStream fileInputStream = new FileInputStream(descriptor.getFileDescriptor())) {
                    return super.createFromInputStream(context, fileInputStream);
                }
            } else {
                return Typeface.createFromFile(file);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
