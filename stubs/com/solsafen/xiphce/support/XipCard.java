// Stand-in for com.solsafen.xiphce.support.XipCard of the XIP HCE (NFC card emulation) SDK, which no
// registry serves. Caller: XipCardManager.getCards().
package com.solsafen.xiphce.support;

import android.content.Context;

import com.solsafen.xiphce.HceAppClass;
import com.solsafen.xiphce.NfcCard;

import java.util.Properties;

/** Lists the cards that XipSecurity.addCard stored in the application's private files. */
public class XipCard {

    /** The stored cards (none, or the one card the device holds). */
    public NfcCard[] GetCards() {
        Context context = HceAppClass.getAppContext();
        if (context == null) {
            return new NfcCard[0];
        }
        Properties card = XipSecurity.loadCard(context.getFilesDir().getPath());
        if (card == null) {
            return new NfcCard[0];
        }
        return new NfcCard[] {new NfcCard(card.getProperty("ms"), card.getProperty("xid"))};
    }
}
