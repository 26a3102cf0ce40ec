/*
 * Gives the default Display by way of a WindowManager fetched from the given Context on the first
 * request and cached afterwards; getDefaultDisplay returns null while the service cannot be
 * obtained.
 */
package app.ui;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class DisplayServiceImpl implements DisplayService {
    private WindowManager windowManager;
    private Context context;

    DisplayServiceImpl(Context context) {
        this.context = context;
    }

    /**
     * Created lazily on first use and cached; if the system service is unavailable, this stays
     * null and is fetched again next time.
     */
    private WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    @Override
    public Display getDefaultDisplay() {
        if (getWindowManager() != null)
            return windowManager.getDefaultDisplay();
        return null;
    }
}
