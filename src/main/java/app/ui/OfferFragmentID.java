package app.ui;

/**
 * Host action ids (onViewAction of BlazeHomeActivity / BaseActivityHome) that the Blaze bundles
 * menu (OfferDetailFragment) opens: plan history 114, power hour 89 (PowerHourFragment reads the
 * "DATA" period), data plans 17, charged SMS services 18, Blaze plan list 90, Skiza/VAS services 20.
 */
public final class OfferFragmentID {
    /**
     * These values must equal the ids the host activities handle in onViewAction. Changing one
     * sends the menu to a different page or to none.
     */
    public static final int OFFER_TOPUP_HISTORY = 114;
    public static final int OFFER_POWER_HOUR = 89;
    public static final int OFFER_DATA_BUNDLE = 17;
    public static final int OFFER_SMS_BUNDLE = 18;
    public static final int OFFER_DPI = 90;
    public static final int OFFER_GET_VAS = 20;

    private OfferFragmentID() {
    }
}
