/*
 * Receives AppCompat action mode start and finish events and can supply the mode a window starts.
 */
package app.ui;

import androidx.appcompat.view.ActionMode;

public interface ActionModeListener {

    void onSupportActionModeStarted(ActionMode mode);

    void onSupportActionModeFinished(ActionMode mode);

    ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback);
}
