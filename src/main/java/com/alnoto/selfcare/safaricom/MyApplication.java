package com.alnoto.selfcare.safaricom;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.ui.Logger;
import app.ui.NetPerformContext;
import app.ui.StringCallback;

/**
 * The application: keeps the process-wide instance that screens and helpers reach through
 * getInstance() / getContextWrapper(), the screen width measured by the home screen, the
 * default preferences, and the receiver of the one-time code that IncomingSms cuts out of an
 * SMS (the OTP screen and the balance dialog register themselves as that holder).
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /** Width of the screen in pixels, set by the home activity when its session starts. */
    public static int screenWidth;

    /** Receives the code read from an SMS; null while no screen waits for one. */
    public static StringCallback sessionHolder;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance() and getContextWrapper() return null. A ContentProvider's
        // onCreate runs before Application.onCreate.
        instance = this;
        // The network measurement SDK is set up once per process, before any screen starts it.
        try {
            new NetPerformContext(this, NetPerformContext.Environment2.PRODUCTION).init();
        } catch (Exception e) {
            Logger.error("MyApplication", "NetPerform", e);
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /** The application context, for helpers that run outside any screen. */
    public static Context getContextWrapper() {
        return instance;
    }

    /**
     * screenWidth stays 0 until a screen sets it.
     */
    public static void setScreenWidth(int width) {
        screenWidth = width;
    }

    /**
     * Pass null when the waiting screen goes away. Otherwise the static field keeps the screen
     * reachable and it receives later codes.
     */
    public static void setSessionHolder(StringCallback holder) {
        sessionHolder = holder;
    }

    /** The app's default shared preferences (settings such as the tap-to-pay switch). */
    public SharedPreferences getPreferences() {
        // The same default file for every caller in the process.
        return PreferenceManager.getDefaultSharedPreferences(this);
    }
}
