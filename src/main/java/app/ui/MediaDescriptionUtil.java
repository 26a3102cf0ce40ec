/*
 * Static wrappers that let callers handle platform MediaDescription objects and their builders
 * through plain Object references. Each accessor casts its argument to MediaDescription and
 * returns the matching field. The nested builder helpers cast to MediaDescription.Builder in the
 * same way. A description can also be written to a Parcel and read back through CREATOR.
 */
package app.ui;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

public class MediaDescriptionUtil {
    /**
     * Every method here casts without checking, so passing anything other than a MediaDescription
     * throws ClassCastException.
     */
    public static String getMediaId(Object obj) {
        return ((MediaDescription) obj).getMediaId();
    }

    public static CharSequence getTitle(Object obj) {
        return ((MediaDescription) obj).getTitle();
    }

    public static CharSequence getSubtitle(Object obj) {
        return ((MediaDescription) obj).getSubtitle();
    }

    public static CharSequence getDescription(Object obj) {
        return ((MediaDescription) obj).getDescription();
    }

    public static Bitmap getIconBitmap(Object obj) {
        return ((MediaDescription) obj).getIconBitmap();
    }

    public static Uri getIconUri(Object obj) {
        return ((MediaDescription) obj).getIconUri();
    }

    public static Bundle getExtras(Object obj) {
        return ((MediaDescription) obj).getExtras();
    }

    /**
     * Writes the description with the given Parcelable flags; createFromParcel reads it back.
     */
    public static void writeToParcel(Object obj, Parcel parcel, int flags) {
        ((MediaDescription) obj).writeToParcel(parcel, flags);
    }

    /**
     * Reads through the platform CREATOR, so the parcel must be positioned at data written by
     * writeToParcel or an equivalent MediaDescription write.
     */
    public static Object createFromParcel(Parcel parcel) {
        return MediaDescription.CREATOR.createFromParcel(parcel);
    }

    /**
     * Builder handles are plain Objects: create one with newBuilder, pass it to the setters, then
     * call build.
     */
    public static class MediaDescriptionBuilder {
        /**
         * The returned handle must be passed back only to these setters and build, since each
         * casts it to MediaDescription.Builder.
         */
        public static Object newBuilder() {
            return new MediaDescription.Builder();
        }

        public static void setMediaId(Object builderObj, String mediaId) {
            ((MediaDescription.Builder) builderObj).setMediaId(mediaId);
        }

        public static void setTitle(Object builderObj, CharSequence title) {
            ((MediaDescription.Builder) builderObj).setTitle(title);
        }

        public static void setSubtitle(Object builderObj, CharSequence subtitle) {
            ((MediaDescription.Builder) builderObj).setSubtitle(subtitle);
        }

        public static void setDescription(Object builderObj, CharSequence description) {
            ((MediaDescription.Builder) builderObj).setDescription(description);
        }

        public static void setIconBitmap(Object builderObj, Bitmap iconBitmap) {
            ((MediaDescription.Builder) builderObj).setIconBitmap(iconBitmap);
        }

        public static void setIconUri(Object builderObj, Uri iconUri) {
            ((MediaDescription.Builder) builderObj).setIconUri(iconUri);
        }

        public static void setExtras(Object builderObj, Bundle extras) {
            ((MediaDescription.Builder) builderObj).setExtras(extras);
        }

        /**
         * Produces a MediaDescription from whatever setters were applied; fields never set keep
         * the platform builder's defaults.
         */
        public static Object build(Object builderObj) {
            return ((MediaDescription.Builder) builderObj).build();
        }
    }
}
