package app.ui;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class DisplayProvider2 implements DisplayService {
    private WindowManager windowManager;
    private Context context;

    DisplayProvider2(Context context) {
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
