package app.ui;

import android.graphics.Matrix;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

/**
 * Generalized interface to select the right API version for {@link GhostView}.
 */
public class GhostViewUtils {

    /**
     * Adds a ghost view.
     */
    public static GhostView addGhost(View view, ViewGroup viewGroup, Matrix matrix) {
        // API 21 and up gets the matrix; the older path ignores it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return GhostViewApi21.addGhost(view, viewGroup, matrix);
        } else {
            return GhostViewApi14.addGhost(view, viewGroup);
        }
    }

    /**
     * Removes the ghost view of the given view.
     */
    public static void removeGhost(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GhostViewApi21.removeGhost(view);
        } else {
            GhostViewApi14.removeGhost(view);
        }
    }
}
