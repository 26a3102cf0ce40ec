/*
 * Callback receiving an Android ServiceState together with the phone id it belongs to.
 */
package app.ui;

import android.telephony.ServiceState;

public interface ServiceStateListener {
    void onServiceStateChanged(ServiceState serviceState, int phoneId);
}
