package app.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solsafen.xiphce.NfcCard;

/**
 * The device's NFC payment card as the card screens see it, over the XIP card store
 * (XipCardManager): the default card's number and id, its status (refreshed from the XIP server
 * by a status request), the payment state (the tap preference: 1001 active, 1002 not active,
 * 1003 deactivated), removal, and whether the last tap paid.
 */
public class CardSession {
    static final int STATE_ACTIVE = 1001;
    static final int STATE_INACTIVE = 1002;
    /** Card status codes kept per number in the card store (0 after removal). */
    private static final int STATUS_ACTIVE = 1;
    private static final int STATUS_BLOCKED = 2;

    /**
     * Static, so every CardSession shares one flag. The card service can call setPaymentDone
     * without holding a session, and clear() on any instance resets the flag for all of them.
     */
    private static boolean paymentDone = false;

    private final Activity activity;
    private final CardStatusListener listener;
    private final XipCardManager manager = new XipCardManager();

    public CardSession(Activity activity) {
        this(activity, null);
    }

    public CardSession(Activity activity, CardStatusListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** The number the default card was issued to. */
    public String getMsisdn() {
        return manager.getDefaultCardMsisdn();
    }

    /** The default card's id, or null when the device holds no card. */
    public String getDetails() {
        return manager.getDefaultCardId();
    }

    public String getMaskedNumber() {
        return manager.getDefaultCardId();
    }

    /** The default card: its number through getNumber(). */
    public Card getCardInfo() {
        return new Card(getMsisdn());
    }

    /** ACTIVE, BLOCKED or INACTIVE, from the status kept for the default card. */
    public String getStatus() {
        int status = manager.getCardStatus(getMsisdn());
        if (status == STATUS_ACTIVE) {
            return "ACTIVE";
        }
        return status == STATUS_BLOCKED ? "BLOCKED" : "INACTIVE";
    }

    /** Whether payments are turned on. */
    public boolean isActive() {
        return getState() == STATE_ACTIVE;
    }

    /**
     * The store gives -1 when no preference was saved, and that reads as STATE_INACTIVE, so a
     * fresh device is not treated as paying. Any other stored value passes through unchanged, 1003
     * included.
     */
    public int getState() {
        int state = manager.getTapPreference();
        return state == -1 ? STATE_INACTIVE : state;
    }

    public void setState(int state) {
        manager.setTapPreference(state);
    }

    /**
     * Marks the card of the given numbers as the one to pay with (or no longer) and makes the
     * card service the preferred payment service (or no longer).
     */
    public void setActive(Activity activity, boolean active, String[] msisdns) {
        // Turning payments off only disables HCE. The default card and the selected card stay as
        // they are.
        if (!active) {
            manager.setHceEnabled(false);
            return;
        }
        // A null list means the store has no cards, so nothing is selected.
        NfcCard[] cards = manager.getCards();
        if (cards == null) {
            return;
        }
        // Every card is checked against every number. When several cards match, the last one in
        // store order ends up as the default.
        for (NfcCard card : cards) {
            for (String msisdn : msisdns) {
                if (msisdn != null && msisdn.equals(card.GetMsisdn())) {
                    manager.selectXipCard(card);
                    manager.setDefaultCard(card.GetCardID(), card.GetMsisdn());
                }
            }
        }
    }

    public boolean isPaymentSuccessful() {
        return paymentDone;
    }

    /** Records that a tap has paid (the card service's tap-done notice). */
    public static void setPaymentDone(boolean done) {
        paymentDone = done;
    }

    /** Forgets the last payment and closes the payment session. */
    public void clear() {
        paymentDone = false;
        manager.setHceEnabled(false);
    }

    /** Deletes the device's cards and clears the default card's status. */
    public void removeCard() {
        NfcCard[] cards = manager.getCards();
        if (cards != null) {
            for (NfcCard card : cards) {
                manager.deleteXipCard(card);
            }
        }
        // Status 0 is neither active nor blocked, so getStatus reports INACTIVE afterwards.
        manager.setCardStatus(getMsisdn(), 0);
    }

    /**
     * Asks the XIP server for the default card's status; the listener hears onCardUpdated with
     * the card's details, or onUpdateFailed.
     */
    public void refresh() {
        // The number is captured once, so the reply's status is stored against the number this
        // request was for.
        final String msisdn = getMsisdn();
        final XipController controller = new XipController(msisdn);
        // The handler runs on the main looper, so listener callbacks arrive on the UI thread.
        controller.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String sc = msg.getData().getString("statusStr");
                String cardStatus = msg.getData().getString("xipsc");
                // The reply counts only when statusStr starts with "0000" and xipsc is all digits.
                // The digit check keeps parseInt away from non-numeric text.
                if (sc != null && sc.startsWith("0000") && cardStatus != null && cardStatus.matches("\\d+")) {
                    manager.setCardStatus(msisdn, Integer.parseInt(cardStatus));
                    if (listener != null) {
                        listener.onCardUpdated(getDetails());
                    }
                } else if (listener != null) {
                    listener.onUpdateFailed();
                }
            }
        });
        controller.sendXid();
        controller.sendExid();
        String request = controller.buildRequest(new XipRequest(activity, msisdn).getExidType(), msisdn);
        FileBundle config = manager.loadConfig();
        // On this failure onUpdateFailed is called synchronously from within refresh(), not
        // through the handler.
        if (msisdn == null || request == null || config.url == null) {
            if (listener != null) {
                listener.onUpdateFailed();
            }
            return;
        }
        controller.startRequest(request, config.url);
    }

    /** A card as getCardInfo gives it. */
    public static class Card {
        private final String number;

        Card(String number) {
            this.number = number;
        }

        /** The number the card was issued to ("" when there is none). */
        public String getNumber() {
            // Never null, so callers can use the result directly.
            return number != null ? number : "";
        }
    }
}
