package com.alnoto.selfcare.safaricom.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.ui.AppSession;
import app.ui.TextCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Forwards the id of the newly selected default keyboard to the callback held by AppSession
 * whenever the system reports an input method change.
 */
public final class InputMethodChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ContentResolver resolver = null;
        // The action match is exact (case-sensitive); a null intent or action never matches, so
        // nothing is read or sent.
        if (StringsKt.equals(intent != null ? intent.getAction() : null, "android.intent.action.INPUT_METHOD_CHANGED", false)) {
            // With a null context this lookup is made with a null resolver.
            String defaultIme = Settings.Secure.getString(context != null ? context.getContentResolver() : resolver, "default_input_method");
            AppSession modelManager = AppSession.getInstance();
            Intrinsics.checkNotNullExpressionValue(modelManager, "AppSession.getInstance()");
            // Only forward the new default input method when a callback is registered
            if (modelManager.getTextCallback() != null) {
                AppSession currentManager = AppSession.getInstance();
                Intrinsics.checkNotNullExpressionValue(currentManager, "AppSession.getInstance()");
                TextCallback callback = currentManager.getTextCallback();
                // Throws if the setting is absent, so the callback never receives null.
                Intrinsics.checkNotNullExpressionValue(defaultIme, "defaultIME");
                callback.onTextReceived(defaultIme);
            }
        }
    }
}
