package app.ui;

import android.net.Uri;

public final class MediaUriUtils {

    public static boolean isMediaUri(Uri uri) {
        if (uri == null) {
            return false;
        }

        // Only content URIs under the "media" authority count; everything else is rejected before
        // path checks.
        return "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    private static boolean hasVideoPathSegment(Uri uri) {
        return uri.getPathSegments().contains("video");
    }

    /*
     * @return false if uri is null, or if its scheme is not content, or if its authority is
     * not media, or is not video uri.
     */
    public static boolean isVideoUri(Uri uri) {
        return isMediaUri(uri) && hasVideoPathSegment(uri);
    }

    /**
     * Any media URI without a "video" segment is treated as an image, including other media kinds
     * such as audio.
     */
    public static boolean isImageUri(Uri uri) {
        return isMediaUri(uri) && !hasVideoPathSegment(uri);
    }

    /*
     * Whether the given dimensions fit within 512x384 pixels.
     */
    public static boolean fitsWithin(int widthInPixels, int heightInPixels) {
        // Both limits are inclusive; 512x384 itself fits, and the check is orientation-sensitive.
        return widthInPixels <= 512 && heightInPixels <= 384;
    }
}
