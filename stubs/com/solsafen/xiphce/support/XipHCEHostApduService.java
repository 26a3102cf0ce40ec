// Stand-in for com.solsafen.xiphce.support.XipHCEHostApduService of the XIP HCE (NFC card emulation)
// SDK, which no registry serves. Caller: XipCardManager.setAsDefaultCard (its ComponentName).
package com.solsafen.xiphce.support;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import java.lang.reflect.Method;

/**
 * The SDK's card-emulation service. The answering logic is the app's own copy of it,
 * app.ui.XipHceService (select, handshake and read commands); this service hands each command to it.
 * It is looked up at run time so the stand-in builds while that file is still outside the build; when
 * it is absent every command is answered with the SDK's "no support" error.
 */
public class XipHCEHostApduService extends HostApduService {

    private static final byte[] NO_SUPPORT = "ERROR_DEVNOSUPPORT".getBytes();

    private Object handler;
    private Method process;
    private Method setCardPresent;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Class<?> type = Class.forName("app.ui.XipHceService");
            handler = type.getConstructor(android.content.Context.class).newInstance(this);
            process = type.getMethod("processCommandApdu", byte[].class, Bundle.class);
            setCardPresent = type.getMethod("setCardPresent", boolean.class);
        } catch (ReflectiveOperationException e) {
            handler = null;
        }
    }

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        if (handler == null) {
            return NO_SUPPORT;
        }
        try {
            return (byte[]) process.invoke(handler, commandApdu, extras);
        } catch (ReflectiveOperationException e) {
            return NO_SUPPORT;
        }
    }

    @Override
    public void onDeactivated(int reason) {
        // the reader went away or chose another application: a later read reports the card lost
        // until the next handshake marks it present again
        if (handler != null) {
            try {
                setCardPresent.invoke(handler, false);
            } catch (ReflectiveOperationException e) {
                // the handler keeps its earlier state
            }
        }
    }
}
