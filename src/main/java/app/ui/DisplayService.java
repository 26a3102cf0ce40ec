package app.ui;

import android.view.Display;

/**
 * The SDK's view of the window manager: the default display.
 */
public interface DisplayService {
    /**
     * Mirrors WindowManager.getDefaultDisplay().
     */
    Display getDefaultDisplay();
}
