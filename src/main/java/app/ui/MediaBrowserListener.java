/*
 * Callback contract for session events, with or without an id, plus extras.
 */
package app.ui;

import android.os.Bundle;

public interface MediaBrowserListener {
    void onSessionEvent(String event, String id, Bundle extras);
    void onSessionMessage(String event, Bundle extras);
}
