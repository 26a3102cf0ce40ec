// Stand-in for com.solsafen.xiphce.NfcCard of the XIP HCE (NFC card emulation) SDK, which no registry
// serves. Caller: XipCardManager (GetMsisdn, GetCardID).
package com.solsafen.xiphce;

/** One emulated card stored on the device: the number it belongs to and its card id. */
public class NfcCard {

    private final String msisdn;
    private final String cardId;

    public NfcCard(String msisdn, String cardId) {
        this.msisdn = msisdn;
        this.cardId = cardId;
    }

    public String GetMsisdn() {
        return msisdn;
    }

    public String GetCardID() {
        return cardId;
    }
}
