// Stand-in for com.solsafen.xiphce.HceAppClass of the XIP HCE (NFC card emulation) SDK, which no
// registry serves. Callers: XipCardManager, XipController (HceAppClass.getAppContext()).
package com.solsafen.xiphce;

import android.app.Application;
import android.content.Context;

/**
 * The SDK's application class: keeps the application context for the SDK and its callers. An app
 * whose Application extends this class sets it in onCreate; otherwise the running application is
 * looked up on first use.
 */
public class HceAppClass extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    /** The application context, or null when no application is running. */
    public static Context getAppContext() {
        if (appContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    appContext = ((Context) app).getApplicationContext();
                }
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return appContext;
    }
}
