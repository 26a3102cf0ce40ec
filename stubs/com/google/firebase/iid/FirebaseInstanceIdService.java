// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService, removed from every served
// firebase-iid (the pom has 20.0.1). Caller: SafariFirebaseInstanceIdService (onTokenRefresh).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service told that the instance-id token changed: on the intent action
 * {@code com.google.firebase.INSTANCE_ID_EVENT} it runs {@link #onTokenRefresh()} on a worker thread
 * and then stops.
 */
public class FirebaseInstanceIdService extends Service {

    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    /** Called when the token is refreshed; subclasses read the new token here. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        onTokenRefresh();
                    } finally {
                        stopSelf(startId);
                    }
                }
            }, "FirebaseInstanceIdService").start();
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
