/*
 * Single-method callback that is handed the View on which an action fires.
 */
package app.ui;

import android.view.View;

public interface ViewActionListener
{
    void onAction(View view);

}
