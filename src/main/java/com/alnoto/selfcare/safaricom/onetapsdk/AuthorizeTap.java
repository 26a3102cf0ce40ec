package com.alnoto.selfcare.safaricom.onetapsdk;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.CardSession;
import app.ui.PaymentSheetFragment;

/**
 * The tap-to-pay screen: started with com.solsafen.xiphce.ACTION_SELECT_CARD it shows the payment
 * sheet over the app (the sheet finishes this activity when dismissed); the card service's
 * com.solsafen.xiphce.ACTION_TAP_DONE records that the tap paid.
 */
public class AuthorizeTap extends AppCompatActivity {
    static final String ACTION_SELECT_CARD = "com.solsafen.xiphce.ACTION_SELECT_CARD";
    static final String ACTION_TAP_DONE = "com.solsafen.xiphce.ACTION_TAP_DONE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null saved state marks a fresh start; after recreation the restored fragment manager
        // already holds the sheet, so it is not shown twice.
        handle(getIntent(), savedInstanceState == null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passing false means a new intent never shows a second sheet and never finishes the
        // activity; only TAP_DONE acts here.
        handle(intent, false);
    }

    private void handle(Intent intent, boolean firstStart) {
        String action = intent != null ? intent.getAction() : null;
        // TAP_DONE is checked first and on any start, so it is recorded whether or not the sheet
        // is up.
        if (ACTION_TAP_DONE.equals(action)) {
            CardSession.setPaymentDone(true);
        } else if (firstStart && ACTION_SELECT_CARD.equals(action)) {
            // The flag is cleared before the sheet shows, so an earlier tap is not counted for
            // this one.
            CardSession.setPaymentDone(false);
            new PaymentSheetFragment().show(getSupportFragmentManager(), "PaymentSheet");
        } else if (firstStart) {
            // A fresh start with any other action, or with no intent, closes at once.
            finish();
        }
    }
}
