package app.ui;

import android.view.View;

/**
 * Callbacks for view actions, dismissal, enabled changes and selection.
 */
public interface ActionListener {
    void onViewAction(int action, View v, Object value);
    void onDismiss();
    void onEnabledChanged(boolean value);
    void onSelect(int position);

    /** Goes back one screen when the listener is the hosting activity. */
    default void navigateBack() {
        if (this instanceof android.app.Activity) {
            ((android.app.Activity) this).onBackPressed();
        }
    }
}
