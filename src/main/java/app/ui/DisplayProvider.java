package app.ui;

import android.view.Display;

/**
 * The SDK's display state source.
 */
public interface DisplayProvider {
    /**
     * Takes an Android display id, such as Display.DEFAULT_DISPLAY.
     */
    Display getDisplay(int displayId);
}
