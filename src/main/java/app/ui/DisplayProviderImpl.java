/*
 * Looks up displays by id through DisplayManager, which is fetched from the context only on SDK 17
 * or later and then cached. Below SDK 17, or when the service is missing, getDisplay returns null.
 */
package app.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

public class DisplayProviderImpl implements DisplayProvider {
    private Context context;
    private DisplayManager displayManager;

    DisplayProviderImpl(Context context) {
        this.context = context;
    }

    @TargetApi(17)
    private DisplayManager getDisplayManager() {
        // Once the service is cached, the lookup is skipped on later calls.
        if (displayManager == null && SystemServices.getSdkVersion() >= 17) {
            displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        }
        return displayManager;
    }

    /**
     * Returns the display with the given id, or null when the display manager is unavailable.
     */
    @TargetApi(17)
    @Override
    public Display getDisplay(int displayId) {
        return getDisplayManager() != null ? displayManager.getDisplay(displayId) : null;
    }
}
