// Stand-in for com.solsafen.xiphce.support.XipSecurity of the XIP HCE (NFC card emulation) SDK, which
// no registry serves. Callers: XipCardManager, XipController, XipHceService; XipCard reads its store.
package com.solsafen.xiphce.support;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Card store and card-emulation cryptography of the SDK. One card is kept in the app's private files
 * (number, card id, expiry date MM/dd/yyyy and card key); the emulated card answers a select with a
 * fresh challenge (HS1), a reader handshake with an HMAC-SHA256 of challenge and reader data under the
 * card key (HS2), and a read with the card id and an HMAC of the read data. An expired card answers
 * nothing. The vendor's API keys are not known to the stand-in, so it accepts none.
 */
public class XipSecurity {

    private static final String CARD_FILE = "xipcard.properties";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Challenge of the last select, shared by the per-command instances of the service. */
    private static byte[] challenge;

    private final Context context;

    public XipSecurity(Context context) {
        this.context = context;
    }

    /** A stable 15-digit device id made from the API key and the device's ANDROID_ID. */
    public String getImei(String apiKey) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        byte[] digest = sha256(apiKey + "|" + androidId);
        StringBuilder id = new StringBuilder();
        for (int i = 0; id.length() < 15; i++) {
            id.append((digest[i] & 0xff) % 10);
        }
        return id.toString();
    }

    /** 0 when the SDK accepts the API key for the package; the stand-in holds no vendor keys: -1. */
    public int validateApiKey(String apiKey, String packageName) {
        return -1;
    }

    /**
     * Stores a card under {@code dir}: 0 when stored, -1 when a card is already stored, -2 when the
     * card data are incomplete.
     */
    public int addCard(String ms, String xid, String expDate, String exid, String dir) {
        if (isEmpty(ms) || isEmpty(xid) || isEmpty(expDate) || isEmpty(exid) || isEmpty(dir)) {
            return -2;
        }
        File file = new File(dir, CARD_FILE);
        if (file.exists()) {
            return -1;
        }
        Properties card = new Properties();
        card.setProperty("ms", ms);
        card.setProperty("xid", xid);
        card.setProperty("exp", expDate);
        card.setProperty("exid", exid);
        try (OutputStream out = new FileOutputStream(file)) {
            card.store(out, "XIP card");
            return 0;
        } catch (IOException e) {
            return -2;
        }
    }

    /** Deletes the stored cards under {@code dir}. */
    public void removeCards(String dir) {
        new File(dir, CARD_FILE).delete();
        challenge = null;
    }

    /** HS1: a fresh challenge for the card of number {@code ms}; empty when no valid card is stored. */
    public byte[] fetchHs1(String ms) {
        Properties card = validCard();
        if (card == null || !card.getProperty("ms").equals(ms)) {
            return new byte[0];
        }
        byte[] fresh = new byte[8];
        RANDOM.nextBytes(fresh);
        challenge = fresh;
        byte[] out = Arrays.copyOf("HS1".getBytes(StandardCharsets.US_ASCII), 3 + fresh.length);
        System.arraycopy(fresh, 0, out, 3, fresh.length);
        return out;
    }

    /** HS2: the card's answer to the reader's handshake data; null without data, card or challenge. */
    public byte[] fetchHs2(byte[] readerData) {
        Properties card = validCard();
        if (readerData == null || card == null || challenge == null) {
            return null;
        }
        byte[] both = Arrays.copyOf(challenge, challenge.length + readerData.length);
        System.arraycopy(readerData, 0, both, challenge.length, readerData.length);
        return Arrays.copyOf(hmac(card.getProperty("exid"), both), 16);
    }

    /**
     * The read answer of card {@code cardId}: its id, '|' and the HMAC of the first {@code dataLen}
     * read bytes; empty when that card is not stored or has expired.
     */
    public byte[] readResponse(byte[] apduData, String cardId, byte[] sessionData, int dataLen) {
        Properties card = validCard();
        if (card == null || !card.getProperty("xid").equals(cardId)) {
            return new byte[0];
        }
        byte[] data = apduData == null ? new byte[0]
                : Arrays.copyOf(apduData, Math.max(0, Math.min(dataLen, apduData.length)));
        byte[] id = (cardId + "|").getBytes(StandardCharsets.US_ASCII);
        byte[] mac = Arrays.copyOf(hmac(card.getProperty("exid"), data), 16);
        byte[] out = Arrays.copyOf(id, id.length + mac.length);
        System.arraycopy(mac, 0, out, id.length, mac.length);
        return out;
    }

    /** The card stored under {@code dir}, or null. */
    static Properties loadCard(String dir) {
        File file = new File(dir, CARD_FILE);
        if (!file.exists()) {
            return null;
        }
        Properties card = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            card.load(in);
            return card;
        } catch (IOException e) {
            return null;
        }
    }

    private Properties validCard() {
        Properties card = loadCard(context.getFilesDir().getPath());
        if (card == null) {
            return null;
        }
        try {
            Date expiry = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(card.getProperty("exp"));
            // valid through the whole expiry day
            return System.currentTimeMillis() < expiry.getTime() + 24L * 60 * 60 * 1000 ? card : null;
        } catch (ParseException e) {
            return null;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(String key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
