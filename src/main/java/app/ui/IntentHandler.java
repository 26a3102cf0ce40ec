/*
 * Contract for components that process an Android Intent, via handleIntent or handleAction.
 */
package app.ui;

import android.content.Intent;

public interface IntentHandler {
    void handleIntent(Intent intent);
    void handleAction(Intent intent);
}
