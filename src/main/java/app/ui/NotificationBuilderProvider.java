/*
 * Supplies a platform notification builder for callers to configure.
 */
package app.ui;

import android.app.Notification;

public interface NotificationBuilderProvider
{
    Notification.Builder createNotificationBuilder();
}
