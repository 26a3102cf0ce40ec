/*
 * IntentService that passes the "msisdn" extra of each queued intent to
 * RequestManager.blockHakikisha, with itself as the PaymentCallback. Its three callback methods
 * have empty bodies.
 */
package com.alnoto.selfcare.safaricom.communication;

import android.app.IntentService;
import android.content.Intent;

import app.ui.RequestManager;
import app.ui.PaymentCallback;

public class SendApiIntent extends IntentService implements PaymentCallback {

    public SendApiIntent() {
        super("SendApi");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // IntentService handles intents one at a time on a worker thread; getStringExtra returns
        // null when "msisdn" is absent.
        RequestManager.getInstance().blockHakikisha(this, intent.getStringExtra("msisdn"));
    }

    @Override
    public void onRequestStarted() {

    }

    @Override
    public void validateResponse(String cardName, int debitStatus, boolean isSimSwap) {

    }

    @Override
    public void onResponse(String message, int status, String msisdn, final Exception e) {


    }

}
