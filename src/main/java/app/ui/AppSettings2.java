package app.ui;

/**
 * Settings shared between screens: the kinds of payment method, plan and M-PESA service code
 * that screens pass to each other, and the search toggles of the services screens.
 */
public final class AppSettings2 {

    /**
     * These flags start false and keep their values for the life of the process; any screen may
     * change them.
     */
    public static boolean artistMode;
    public static boolean searchByArtist;
    public static boolean hottestSelected;
    public static boolean regionalSelected;

    private AppSettings2() {
    }

    /** How a plan purchase is paid. */
    public enum PaymentMethod {
        MPESA, AIRTIME, BONGAPOINTS
    }

    /** The line type a plan belongs to. */
    public enum PlanType {
        PREPAID, POSTPAID
    }

    /** M-PESA service codes of a QR payment: buy goods, withdraw at agent, pay bill, send money. */
    public enum ServiceCode {
        BG, WA, PB, SM
    }
}
