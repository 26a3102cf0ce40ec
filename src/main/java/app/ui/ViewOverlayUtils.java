package app.ui;

import android.os.Build;
import android.view.ViewGroup;

/**
 * Chooses an overlay or suppress-layout implementation based on the device API level.
 */
public class ViewOverlayUtils {

    /**
     * Create an overlay host for the given {@param parent}. Uses the platform overlay on API 18 and above.
     */
    public static OverlayHost createOverlayHost(final ViewGroup parent) {
        // API 18 is the level where ViewGroup.getOverlay exists; older devices use the legacy
        // host.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return new ViewGroupOverlayHost(parent);
        } else {
            return OverlayHostLegacy.create(parent);
        }
    }

    /**
     * Suppresses or resumes layout passes on the root, using the API 18 helper where it is
     * available.
     */
    public static void setSuppressLayout(ViewGroup root, boolean suppressLayout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            SuppressLayoutApi18.setSuppressLayout(root, suppressLayout);
        } else {
            SuppressLayoutLegacy.setSuppressLayout(root, suppressLayout);
        }
    }
}
