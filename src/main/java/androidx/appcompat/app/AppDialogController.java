package androidx.appcompat.app;

import android.content.Context;
import android.view.Window;

/**
 * Public door to appcompat's package-private {@link AlertController}, which lays out and drives an
 * alert dialog: app.ui.AppDialog, the app's alert dialog, holds one and fills it through
 * {@link Params}.
 */
public class AppDialogController extends AlertController {

    /**
     * Lives in appcompat's package so it can extend the package-private AlertController; the
     * dialog and its window are passed through unchanged.
     */
    public AppDialogController(Context context, AppCompatDialog dialog, Window window) {
        super(context, dialog, window);
    }

    /**
     * The dialog settings an AppDialog builder collects and applies to its controller.
     */
    public static class Params extends AlertController.AlertParams {

        /**
         * Exists only to make AlertParams reachable from outside this package; it adds no settings
         * of its own.
         */
        public Params(Context context) {
            super(context);
        }
    }
}
