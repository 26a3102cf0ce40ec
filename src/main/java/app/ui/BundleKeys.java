package app.ui;

/**
 * Interface fields are implicitly public static final.
 */
public interface BundleKeys {
    Integer MODE_SINGLE = 1;
    /** Value of "MPESA_HOME_ACTION" that opens the M-PESA home on its subscribe (register) step. */
    Integer MPESA_HOME_ACTION_ID = 2;
}
