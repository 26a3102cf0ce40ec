/*
 * Lets a caller read a toggle's state and enable or disable a view.
 */
package app.ui;

import android.view.View;

public interface ToggleCallback {
    boolean isToggled();

    void setViewEnabled(View view, boolean enabled);
}
