package app.ui;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

/**
 * Static wrappers over android.media.MediaDescription taking and returning Object; every argument
 * must really be a MediaDescription or the cast throws ClassCastException.
 */
public class MediaDescriptionUtil {
    public static String getMediaId2(Object obj) {
        return ((MediaDescription) obj).getMediaId();
    }

    public static CharSequence getTitle2(Object obj) {
        return ((MediaDescription) obj).getTitle();
    }

    public static CharSequence getSubtitle2(Object obj) {
        return ((MediaDescription) obj).getSubtitle();
    }

    public static CharSequence getDescription2(Object obj) {
        return ((MediaDescription) obj).getDescription();
    }

    public static Bitmap getIconBitmap2(Object obj) {
        return ((MediaDescription) obj).getIconBitmap();
    }

    public static Uri getIconUri2(Object obj) {
        return ((MediaDescription) obj).getIconUri();
    }

    public static Bundle getExtras2(Object obj) {
        return ((MediaDescription) obj).getExtras();
    }

    /**
     * Writes the same field layout that createFromParcel below reads back.
     */
    public static void writeToParcel2(Object obj, Parcel parcel, int flags) {
        ((MediaDescription) obj).writeToParcel(parcel, flags);
    }

    /**
     * Returns an Object so callers never name MediaDescription; pass the result only to the
     * getters above.
     */
    public static Object createFromParcel(Parcel parcel) {
        return MediaDescription.CREATOR.createFromParcel(parcel);
    }

    /**
     * Builder handles are plain Objects: create one with newBuilder, pass it to the setters, then
     * call build2.
     */
    public static class MediaDescriptionBuilder {
        public static Object newBuilder() {
            return new MediaDescription.Builder();
        }

        public static void setMediaId2(Object builderObj, String mediaId) {
            ((MediaDescription.Builder) builderObj).setMediaId(mediaId);
        }

        public static void setTitle2(Object builderObj, CharSequence title) {
            ((MediaDescription.Builder) builderObj).setTitle(title);
        }

        public static void setSubtitle2(Object builderObj, CharSequence subtitle) {
            ((MediaDescription.Builder) builderObj).setSubtitle(subtitle);
        }

        public static void setDescription2(Object builderObj, CharSequence description) {
            ((MediaDescription.Builder) builderObj).setDescription(description);
        }

        public static void setIconBitmap2(Object builderObj, Bitmap iconBitmap) {
            ((MediaDescription.Builder) builderObj).setIconBitmap(iconBitmap);
        }

        public static void setIconUri2(Object builderObj, Uri iconUri) {
            ((MediaDescription.Builder) builderObj).setIconUri(iconUri);
        }

        public static void setExtras2(Object builderObj, Bundle extras) {
            ((MediaDescription.Builder) builderObj).setExtras(extras);
        }

        /**
         * Setters must all run before this call; later setter calls do not change the description
         * already built.
         */
        public static Object build2(Object builderObj) {
            return ((MediaDescription.Builder) builderObj).build();
        }
    }
}
