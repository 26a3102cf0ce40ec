/*
 * Signals lifecycle start to SdkMonitor listeners once the clock has moved over 30 seconds, either
 * way, since the last signal; onTimeout signals stop.
 */
package app.ui;

class ActivityTimer {
    private long lastCheckMillis = 0;

    synchronized void refreshIfStale() {
        long currentTimeMillis = Clock.getNowMillis();

        if ((Math.abs(currentTimeMillis - this.lastCheckMillis)) > 30000) {
            this.lastCheckMillis = currentTimeMillis;

            SdkMonitor.getListeners().notifyLifecycleStart();
        }
    }

    synchronized void onTimeout() {
        SdkMonitor.getListeners().notifyLifecycleStop();
    }
}
