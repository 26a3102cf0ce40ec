/*
 * Turns user clicks and screen visits into Google Analytics hits, all sent through one static
 * Tracker that every method here shares. initTracker builds that tracker. logClick and trackEvent
 * turn a ClickEvent constant into a fixed category and action pair. trackScreen(int), logEvent and
 * trackScreenById turn an integer ID into a fixed screen name, and trackScreen(String) sends a
 * name the caller supplies. Every send runs on a thread started for that one call, and the thread
 * reads the static field when it runs, so hits only go out after initTracker has assigned it.
 * Failures inside those threads are swallowed or logged and never reach the caller.
 */
package app.ui;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Static holder for a single Google Analytics tracker shared by the whole process. initTracker
 * must run before any event is sent, or the hits are dropped.
 */
public class Analytics {
    /**
     * Stays null until initTracker succeeds, and stays null if it fails. trackScreenById and
     * trackScreen check for null. trackEvent does not: its NullPointerException is swallowed
     * inside its own try.
     */
    private static Tracker tracker;

    /**
     * Each constant maps to one fixed category and action pair in trackEvent. Adding a constant
     * without a matching case sends empty strings as category and action.
     */
    public enum ClickEvent {
        /**
         * Within this file a constant is matched only by identity in the trackEvent switch, never
         * by ordinal or by name. Moving constants around here therefore does not change which
         * category and action strings are sent. The constants are grouped by feature, and each
         * group maps onto a single category in that switch. This first group of eight all feed one
         * send-money category and differ only in their action text.
         */
        SEND_MONEY_CLICK,
        SEND_TO_ONE_CLICK,
        SEND_TO_ONE_CONTINUE_CLICK,
        SEND_TO_ONE_SEND_CLICK,
        SEND_TO_ONE_CANCEL_CLICK,
        SEND_TO_ONE_SEND_PIN_POPUP_CLOSE_CLICK,
        /**
         * The other-network flow has only an opening click and a continue constant. It has no send
         * or cancel pair like the to-one flow above, so trackEvent can report at most two distinct
         * steps for it, and any later step on that path has no event of its own.
         */
        SEND_TO_OTHER_NETWORK_CLICK,
        SEND_TO_OTHER_NETWORK_CONTINUE_CLICK,
        /**
         * From here through WITHDRAW_CASH_FROM_ATM_CANCEL_CLICK, nine constants share one withdraw
         * category: one opening click, then an agent flow and an ATM flow, each with click,
         * continue, send and cancel. In a report, the action text and not the category is what
         * separates agent steps from ATM steps.
         */
        WITHDRAW_MONEY_CLICK,
        WITHDRAW_CASH_FROM_AGENT_CLICK,
        WITHDRAW_CASH_FROM_AGENT_CONTINUE_CLICK,
        WITHDRAW_CASH_FROM_AGENT_SEND_CLICK,
        WITHDRAW_CASH_FROM_AGENT_CANCEL_CLICK,
        WITHDRAW_CASH_FROM_ATM_CLICK,
        WITHDRAW_CASH_FROM_ATM_CONTINUE_CLICK,
        WITHDRAW_CASH_FROM_ATM_SEND_CLICK,
        WITHDRAW_CASH_FROM_ATM_CANCEL_CLICK,
        /**
         * SHOW_BALANCE is alone in its category, so every hit in that category comes from this one
         * constant and the category and its single action always have equal counts.
         */
        SHOW_BALANCE,
        /**
         * The nine airtime constants from here through BUY_AIRTIME_OTHER_NUMBER_CANCEL_BUTTON
         * share one category. The two RADIO_BUTTON constants produce actions ending in Select,
         * while the other seven end in Click. Any filter written on the action suffix has to allow
         * for that difference.
         */
        BUY_AIRTIME,
        BUY_AIRTIME_MY_NUMBER_RADIO_BUTTON,
        BUY_AIRTIME_MY_NUMBER_CONTINUE_BUTTON,
        BUY_AIRTIME_MY_NUMBER_SEND_BUTTON,
        BUY_AIRTIME_MY_NUMBER_CANCEL_BUTTON,
        BUY_AIRTIME_OTHER_NUMBER_RADIO_BUTTON,
        BUY_AIRTIME_OTHER_NUMBER_CONTINUE_BUTTON,
        BUY_AIRTIME_OTHER_NUMBER_SEND_BUTTON,
        BUY_AIRTIME_OTHER_NUMBER_CANCEL_BUTTON,
        /**
         * The eleven constants from here through the goods-and-services cancel button share one
         * payment category in trackEvent. They split into a pay-bill branch and a
         * goods-and-services branch. Each branch has an opening constant, a frequent-search
         * constant, and then continue, send and cancel, so the two branches line up step for step.
         */
        LIPA_NA_M_PESA,
        LIPA_NA_M_PESA_PAY_BILL,
        LIPA_NA_M_PESA_PAY_BILL_FREQUENT_BILL_SEARCH,
        LIPA_NA_M_PESA_PAY_BILL_CONTINUE_BUTTON,
        LIPA_NA_M_PESA_PAY_BILL_SEND_BUTTON,
        LIPA_NA_M_PESA_PAY_BILL_CANCEL_BUTTON,
        LIPA_NA_M_PESA_BUY_GOODS_AND_SERVICES,
        LIPA_NA_M_PESA_BUY_GOODS_AND_SERVICES_FREQUENT_TILL_NO_SEARCH,
        LIPA_NA_M_PESA_BUY_GOODS_AND_SERVICES_CONTINUE_BUTTON,
        LIPA_NA_M_PESA_BUY_GOODS_AND_SERVICES_SEND_BUTTON,
        LIPA_NA_M_PESA_BUY_GOODS_AND_SERVICES_CANCEL_BUTTON,
        /**
         * Eleven bill-manager constants, from here through BILL_MANAGER_SEARCH, share one
         * category. Each of the three tabs has a tab constant, an item constant and an item
         * pay-button constant. trackEvent gives the three tab constants an action ending in
         * Selected rather than Click.
         */
        BILL_MANAGER,
        BILL_MANAGER_MANAGE_BILL_TAB,
        BILL_MANAGER_MANAGE_BILL_ITEM,
        BILL_MANAGER_MANAGE_BILL_ITEM_PAY_BUTTON,
        BILL_MANAGER_FREQUENTLY_PAID_TAB,
        BILL_MANAGER_FREQUENTLY_PAID_ITEM,
        BILL_MANAGER_FREQUENTLY_PAID_ITEM_PAY_BUTTON,
        BILL_MANAGER_POPULAR_BILLS_TAB,
        BILL_MANAGER_POPULAR_BILLS_ITEM,
        BILL_MANAGER_POPULAR_BILLS_ITEM_PAY_BUTTON,
        BILL_MANAGER_SEARCH,
        /**
         * The five calculator constants from here through the check-transaction-cost button share
         * one category. That category name has an extra account segment before the feature name,
         * unlike the other categories, so grouping categories by their second segment puts these
         * five under that segment.
         */
        COST_CALCULATOR,
        COST_CALCULATOR_SEND_WITHDRAW,
        COST_CALCULATOR_LIPA_NA_M_PESA,
        COST_CALCULATOR_LIPA_NA_M_PESA_PAY_BILL_SEARCH,
        COST_CALCULATOR_LIPA_NA_M_PESA_PAY_BILL_CHECK_TRANSACTION_COST_BUTTON,
        /**
         * The four statement constants here and the three QR constants after them each form a
         * small category of their own in trackEvent, with one opening click and then the
         * sub-actions of that screen.
         */
        M_PESA_STATEMENT,
        M_PESA_STATEMENT_FULL_STATEMENT,
        M_PESA_STATEMENT_GET_STATEMENT_BUTTON,
        M_PESA_STATEMENT_MINI_STATEMENT,
        SCAN_QR,
        SCAN_QR_MY_QR_BUTTON,
        SCAN_QR_SCAN_FROM_GALLERY_BUTTON,
        /**
         * From here through the constant just before ALL_IN_ONE_BUNDLES, 64 constants all map to
         * one loans-and-savings category, so inside that category only the action text tells them
         * apart. The names nest by path: a product, then a sub-feature or tab, then an account
         * action, then the continue, send or cancel button pressed on it.
         */
        LOANS_AND_SAVINGS,
        LOANS_AND_SAVINGS_M_SHWARI,
        LOANS_AND_SAVINGS_SEND_TO_M_SHWARI,
        LOANS_AND_SAVINGS_SEND_TO_M_SHWARI_CONTINUE_BUTTON,
        LOANS_AND_SAVINGS_SEND_TO_M_SHWARI_SEND_BUTTON,
        LOANS_AND_SAVINGS_SEND_TO_M_SHWARI_CANCEL_BUTTON,
        LOANS_AND_SAVINGS_WITHDRAW_M_SHWARI,
        LOANS_AND_SAVINGS_WITHDRAW_M_SHWARI_CONTINUE_BUTTON,
        LOANS_AND_SAVINGS_WITHDRAW_M_SHWARI_SEND_BUTTON,
        LOANS_AND_SAVINGS_WITHDRAW_M_SHWARI_CANCEL_BUTTON,
        LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS,
        LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_OPEN_LOCK_ACCOUNT,
        LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_OPEN_LOCK_ACCOUNT_CONTINUE_BUTTON,
        LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_OPEN_LOCK_ACCOUNT_SEND_BUTTON,
        LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_OPEN_LOCK_ACCOUNT_CANCEL_BUTTON,
        LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_SAVE,
        LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_SAVE_CONTINUE_BUTTON,
        LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_SAVE_SEND_BUTTON,
        LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_SAVE_CANCEL_BUTTON,
        LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_WITHDRAW,
        LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_WITHDRAW_CONTINUE_BUTTON,
        LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_WITHDRAW_SEND_BUTTON,
        LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_WITHDRAW_CANCEL_BUTTON,
        LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_MINI_STATEMENT,
        /**
         * The forty constants from here to the one before ALL_IN_ONE_BUNDLES form a second product
         * block in the same category. Compared with the block above, this block adds a loan branch
         * and a savings branch split across two tabs, and it ends with its own mini-statement
         * constant.
         */
        LOANS_AND_SAVINGS_KCB_M_PESA,
        LOANS_AND_SAVINGS_KCB_M_PESA_DEPOSIT_FROM,
        LOANS_AND_SAVINGS_KCB_M_PESA_DEPOSIT_FROM_CONTINUE_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_DEPOSIT_FROM_SEND_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_DEPOSIT_FROM_CANCEL_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_WITHDRAW_TO,
        LOANS_AND_SAVINGS_KCB_M_PESA_WITHDRAW_TO_CONTINUE_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_WITHDRAW_TO_SEND_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_WITHDRAW_TO_CANCEL_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS,
        LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB,
        LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB_OPEN_ACCOUNT,
        LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB_OPEN_ACCOUNT_CONTINUE_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB_OPEN_ACCOUNT_SEND_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB_OPEN_ACCOUNT_CANCEL_BUTTON,
        /**
         * The unlock flows on both savings tabs have continue and cancel constants but no send
         * constant. The open-account and save flows beside them have all three, so an unlock can
         * never produce a send-step event.
         */
        LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB_UNLOCK_ACCOUNT,
        LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB_UNLOCK_ACCOUNT_CONTINUE_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB_UNLOCK_ACCOUNT_CANCEL_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB,
        LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_OPEN_ACCOUNT,
        LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_OPEN_ACCOUNT_CONTINUE_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_OPEN_ACCOUNT_SEND_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_OPEN_ACCOUNT_CANCEL_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_SAVE,
        LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_SAVE_CONTINUE_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_SAVE_SEND_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_SAVE_CANCEL_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_UNLOCK_ACCOUNT,
        LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_UNLOCK_ACCOUNT_CONTINUE_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_UNLOCK_ACCOUNT_CANCEL_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_LOAN,
        LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_REQUEST_LOAN,
        LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_REQUEST_LOAN_CONTINUE_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_REQUEST_LOAN_SEND_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_REQUEST_LOAN_CANCEL_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_PAY_LOAN,
        LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_PAY_LOAN_CONTINUE_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_PAY_LOAN_SEND_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_PAY_LOAN_CANCEL_BUTTON,
        LOANS_AND_SAVINGS_KCB_M_PESA_MINI_STATEMENT,
        /**
         * ALL_IN_ONE_BUNDLES is the only constant outside the feature families above. In
         * trackEvent it has its own category, and its action reports a tab selection rather than a
         * click.
         */
        ALL_IN_ONE_BUNDLES
    }

    /**
     * Creates the shared tracker. Any exception is swallowed, so a failure leaves tracker null and
     * every later hit is skipped silently. Calling this again replaces the tracker for all later
     * hits.
     */
    public static void initTracker(Context context) {
        // The try covers the whole setup. If one of the enable calls further down throws after
        // newTracker has returned, the field is already assigned and keeps that tracker with only
        // the settings applied before the failure. A failure in getInstance, valueOf or newTracker
        // happens before the assignment, and it leaves any tracker from an earlier successful call
        // in place.
        try {
            // The tracker comes from the analytics instance obtained for this context. The Tracker
            // built from it below is the one object that every send method in this class reads.
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            // The enum name is a fixed literal, so the same constant is chosen on every run. If no
            // constant has that exact name, valueOf throws IllegalArgumentException. The catch
            // below absorbs it and no tracker is created.
            BuildConfig.Environment2 environment = BuildConfig.Environment2.valueOf("production_store");
            // With the fixed name above, only the production_store branch can run while that
            // constant exists. The default branch is reachable only if the literal changes.
            switch (environment) {
                case production_store:
                    // Hits from this branch go to the property with this ID. Changing it sends all
                    // later data to a different property.
                    tracker = analytics.newTracker("UA-00000000-1");
                    // This break keeps the first branch from falling into default, where
                    // newTracker would run a second time and overwrite the field with the other
                    // tracking ID.
                    break;
                default:
                    // Used for every environment other than production_store.
                    tracker = analytics.newTracker("UA-00000000-2"); // Fallback tracking ID
                    break;
            }
            // Uncaught exceptions are then reported through this tracker as well.
            tracker.enableExceptionReporting(true);
            // Turns on advertising-ID collection for the hits this tracker sends.
            tracker.enableAdvertisingIdCollection(true);
            // Automatic activity screen views are off. Screens are counted only through
            // trackScreenById and trackScreen, so a screen that never calls either is never
            // recorded.
            tracker.enableAutoActivityTracking(false);
        } catch (Exception e) {
            // Do nothing
        }

    }

    /**
     * Sends one event hit on a new thread, so the caller never waits on analytics. Each call
     * starts its own thread, so hits from quick successive calls can be sent in any order.
     */
    public static void logClick(ClickEvent clickEvent) {
        // Pure delegation to trackEvent with no null check. logClick(null) still starts a thread,
        // and that thread then fails at the switch and sends nothing. logClick returns as soon as
        // the thread has been started, before any strings are chosen.
        trackEvent(clickEvent);
    }

    /**
     * An int argument selects this overload and goes through the ID table in trackScreenById,
     * while a String argument selects trackScreen(String) and is sent as written. For example,
     * trackScreen(30) sends the view My Profile, but trackScreen("30") sends a view literally
     * named 30.
     */
    public static void trackScreen(int screenId) {
        trackScreenById(screenId);
    }

    /**
     * Despite sharing its verb with logClick, this sends a screen view through trackScreenById and
     * not an event hit. For example, logEvent(55) shows up as the Send Money screen and does not
     * appear under any event category.
     */
    public static void logEvent(int screenId) {
        trackScreenById(screenId);
    }

    /**
     * clickEvent is final so the anonymous Runnable can read it after this method has returned.
     * Nothing is built on the calling thread: the lookup and the send both happen on the new
     * thread, so the strings are chosen only when that thread runs.
     */
    public static void trackEvent(final ClickEvent clickEvent) {
        // Any failure, including a null tracker, is caught inside the thread and discarded. The
        // caller gets no signal that the hit was lost.
        new Thread(new Runnable() {
            // run executes on the new thread, so anything thrown inside it can never propagate
            // back to the code that called trackEvent or logClick.
            @Override
            public void run() {
                // A null clickEvent also ends here, as well as a null tracker. A switch on a null
                // enum reference throws NullPointerException before any case is tried, the catch
                // discards it, and no hit is sent.
                try {
                    // Stay empty if the switch has no case for the constant. The hit is then sent
                    // with an empty category and action.
                    String category = "";
                    String action = "";
                    // Categories group the events by feature. For example, every SEND_TO_*
                    // constant lands in "MPESA_Send_Money". Report filters depend on these exact
                    // strings, spacing and case included, so editing one splits its history.
                    switch (clickEvent) {
                        // Each case sets both strings and then breaks, so exactly one pair is
                        // chosen per constant and no case falls into the next. For example,
                        // logClick(SEND_TO_ONE_CANCEL_CLICK) reaches the fifth case below and
                        // sends the action Send To One Cancel Click under the same category as the
                        // other send-money clicks.
                        case SEND_MONEY_CLICK:
                            category = "MPESA_Send_Money";
                            action = "Send Money Click";
                            break;
                        case SEND_TO_ONE_CLICK:
                            category = "MPESA_Send_Money";
                            action = "Send To One Click";
                            break;
                        // Within each flow, the continue, send and cancel actions share the flow's
                        // prefix and differ only in the step word. A report can therefore line up
                        // the steps of one flow by that shared prefix.
                        case SEND_TO_ONE_CONTINUE_CLICK:
                            category = "MPESA_Send_Money";
                            action = "Send To One Continue Click";
                            break;
                        case SEND_TO_ONE_SEND_CLICK:
                            category = "MPESA_Send_Money";
                            action = "Send To One Send Click";
                            break;
                        case SEND_TO_ONE_CANCEL_CLICK:
                            category = "MPESA_Send_Money";
                            action = "Send To One Cancel Click";
                            break;
                        case SEND_TO_ONE_SEND_PIN_POPUP_CLOSE_CLICK:
                            category = "MPESA_Send_Money";
                            action = "Send To One PIN Popup Close Click";
                            break;
                        // The two other-network actions write Send to with a lower-case to, while
                        // the to-one actions use Send To. Report filters compare these strings
                        // exactly, so a case-sensitive filter on Send To matches only the to-one
                        // actions.
                        case SEND_TO_OTHER_NETWORK_CLICK:
                            category = "MPESA_Send_Money";
                            action = "Send to Other Network Click";
                            break;
                        // The action string here has two spaces before Click. That spacing is part
                        // of the value sent, so a filter or lookup that expects a single space
                        // will not match this event.
                        case SEND_TO_OTHER_NETWORK_CONTINUE_CLICK:
                            category = "MPESA_Send_Money";
                            action = "Send to Other Network Continue  Click";
                            break;
                        // The constant's name says money, but the hit carries the action text
                        // Withdraw Cash Click. Reports see only that text and never the constant
                        // name.
                        case WITHDRAW_MONEY_CLICK:
                            category = "MPESA_Withdraw_Cash";
                            action = "Withdraw Cash Click";
                            break;
                        case WITHDRAW_CASH_FROM_AGENT_CLICK:
                            category = "MPESA_Withdraw_Cash";
                            action = "Withdraw Cash from Agent Click";
                            break;
                        case WITHDRAW_CASH_FROM_AGENT_CONTINUE_CLICK:
                            category = "MPESA_Withdraw_Cash";
                            action = "Withdraw Cash from Agent Continue Click";
                            break;
                        case WITHDRAW_CASH_FROM_AGENT_SEND_CLICK:
                            category = "MPESA_Withdraw_Cash";
                            action = "Withdraw Cash from Agent Send Click";
                            break;
                        case WITHDRAW_CASH_FROM_AGENT_CANCEL_CLICK:
                            category = "MPESA_Withdraw_Cash";
                            action = "Withdraw Cash from Agent Cancel Click";
                            break;
                        case WITHDRAW_CASH_FROM_ATM_CLICK:
                            category = "MPESA_Withdraw_Cash";
                            action = "Withdraw Cash from ATM Click";
                            break;
                        case WITHDRAW_CASH_FROM_ATM_CONTINUE_CLICK:
                            category = "MPESA_Withdraw_Cash";
                            action = "Withdraw Cash from ATM Continue Click";
                            break;
                        case WITHDRAW_CASH_FROM_ATM_SEND_CLICK:
                            category = "MPESA_Withdraw_Cash";
                            action = "Withdraw Cash from ATM Send Click";
                            break;
                        case WITHDRAW_CASH_FROM_ATM_CANCEL_CLICK:
                            category = "MPESA_Withdraw_Cash";
                            action = "Withdraw Cash from ATM Cancel Click";
                            break;
                        case SHOW_BALANCE:
                            category = "MPESA_Show_Balance";
                            action = "Show Balance Click";
                            break;
                        case BUY_AIRTIME:
                            category = "MPESA_Buy_Airtime";
                            action = "Buy Airtime Click";
                            break;
                        // The two radio-button cases report a choice rather than a press, so their
                        // actions end in Select. The continue, send and cancel actions on the same
                        // screen end in Click.
                        case BUY_AIRTIME_MY_NUMBER_RADIO_BUTTON:
                            category = "MPESA_Buy_Airtime";
                            action = "Buy Airtime My Number Radio Button Select";
                            break;
                        case BUY_AIRTIME_MY_NUMBER_CONTINUE_BUTTON:
                            category = "MPESA_Buy_Airtime";
                            action = "Buy Airtime My Number Continue Button Click";
                            break;
                        case BUY_AIRTIME_MY_NUMBER_SEND_BUTTON:
                            category = "MPESA_Buy_Airtime";
                            action = "Buy Airtime My Number Send Button Click";
                            break;
                        case BUY_AIRTIME_MY_NUMBER_CANCEL_BUTTON:
                            category = "MPESA_Buy_Airtime";
                            action = "Buy Airtime My Number Cancel Button Click";
                            break;
                        case BUY_AIRTIME_OTHER_NUMBER_RADIO_BUTTON:
                            category = "MPESA_Buy_Airtime";
                            action = "Buy Airtime Other Number Radio Button Select";
                            break;
                        case BUY_AIRTIME_OTHER_NUMBER_CONTINUE_BUTTON:
                            category = "MPESA_Buy_Airtime";
                            action = "Buy Airtime Other Number Continue Button Click";
                            break;
                        case BUY_AIRTIME_OTHER_NUMBER_SEND_BUTTON:
                            category = "MPESA_Buy_Airtime";
                            action = "Buy Airtime Other Number Send Button Click";
                            break;
                        case BUY_AIRTIME_OTHER_NUMBER_CANCEL_BUTTON:
                            category = "MPESA_Buy_Airtime";
                            action = "Buy Airtime Other Number Cancel Button Click";
                            break;
                        case LIPA_NA_M_PESA:
                            category = "MPESA_Lipa_na_MPESA";
                            action = "Lipa na M-PESA Click";
                            break;
                        case LIPA_NA_M_PESA_PAY_BILL:
                            category = "MPESA_Lipa_na_MPESA";
                            action = "Lipa na M-PESA Pay Bill Click";
                            break;
                        case LIPA_NA_M_PESA_PAY_BILL_FREQUENT_BILL_SEARCH:
                            category = "MPESA_Lipa_na_MPESA";
                            action = "Lipa na M-PESA Pay Bill Frequent Bill Search Click";
                            break;
                        case LIPA_NA_M_PESA_PAY_BILL_CONTINUE_BUTTON:
                            category = "MPESA_Lipa_na_MPESA";
                            action = "Lipa na M-PESA Pay Bill Continue Button Click";
                            break;
                        case LIPA_NA_M_PESA_PAY_BILL_SEND_BUTTON:
                            category = "MPESA_Lipa_na_MPESA";
                            action = "Lipa na M-PESA Pay Bill Send Button Click";
                            break;
                        case LIPA_NA_M_PESA_PAY_BILL_CANCEL_BUTTON:
                            category = "MPESA_Lipa_na_MPESA";
                            action = "Lipa na M-PESA Pay Bill Cancel Button Click";
                            break;
                        // The goods-and-services actions contain an ampersand. The builder takes
                        // it as ordinary text, so a report filter must include the & character
                        // rather than the word and.
                        case LIPA_NA_M_PESA_BUY_GOODS_AND_SERVICES:
                            category = "MPESA_Lipa_na_MPESA";
                            action = "Lipa na M-PESA Buy Goods & Services Click";
                            break;
                        case LIPA_NA_M_PESA_BUY_GOODS_AND_SERVICES_FREQUENT_TILL_NO_SEARCH:
                            category = "MPESA_Lipa_na_MPESA";
                            action = "Lipa na M-PESA Buy Goods & Services Frequent Till No Search Click";
                            break;
                        case LIPA_NA_M_PESA_BUY_GOODS_AND_SERVICES_CONTINUE_BUTTON:
                            category = "MPESA_Lipa_na_MPESA";
                            action = "Lipa na M-PESA Buy Goods & Services Continue Button Click";
                            break;
                        case LIPA_NA_M_PESA_BUY_GOODS_AND_SERVICES_SEND_BUTTON:
                            category = "MPESA_Lipa_na_MPESA";
                            action = "Lipa na M-PESA Buy Goods & Services Send Button Click";
                            break;
                        case LIPA_NA_M_PESA_BUY_GOODS_AND_SERVICES_CANCEL_BUTTON:
                            category = "MPESA_Lipa_na_MPESA";
                            action = "Lipa na M-PESA Buy Goods & Services Cancel Button Click";

                            break;
                        // In this group, the tab cases send actions ending in Tab Selected, the
                        // item cases end in Item Click, and the pay buttons end in Pay Button
                        // Click. A report can separate tab switches from item presses and payments
                        // by suffix alone.
                        case BILL_MANAGER:
                            category = "MPESA_Bill_Manager";
                            action = "Bill Manager Click";
                            break;
                        case BILL_MANAGER_MANAGE_BILL_TAB:
                            category = "MPESA_Bill_Manager";
                            action = "Bill Manager Manage Bill Tab Selected";
                            break;
                        case BILL_MANAGER_MANAGE_BILL_ITEM:
                            category = "MPESA_Bill_Manager";
                            action = "Bill Manager Manage Bill Item Click";
                            break;
                        case BILL_MANAGER_MANAGE_BILL_ITEM_PAY_BUTTON:
                            category = "MPESA_Bill_Manager";
                            action = "Bill Manager Manage Bill Item Pay Button Click";
                            break;
                        case BILL_MANAGER_FREQUENTLY_PAID_TAB:
                            category = "MPESA_Bill_Manager";
                            action = "Bill Manager Frequently Paid Tab Selected";
                            break;
                        case BILL_MANAGER_FREQUENTLY_PAID_ITEM:
                            category = "MPESA_Bill_Manager";
                            action = "Bill Manager Frequently Paid Item Click";
                            break;
                        case BILL_MANAGER_FREQUENTLY_PAID_ITEM_PAY_BUTTON:
                            category = "MPESA_Bill_Manager";
                            action = "Bill Manager Frequently Paid Item Pay Button Click";
                            break;
                        case BILL_MANAGER_POPULAR_BILLS_TAB:
                            category = "MPESA_Bill_Manager";
                            action = "Bill Manager Popular Bills Tab Selected";
                            break;
                        case BILL_MANAGER_POPULAR_BILLS_ITEM:
                            category = "MPESA_Bill_Manager";
                            action = "Bill Manager Popular Bills Item Click";
                            break;
                        case BILL_MANAGER_POPULAR_BILLS_ITEM_PAY_BUTTON:
                            category = "MPESA_Bill_Manager";
                            action = "Bill Manager Popular Bills Item Pay Button Click";
                            break;
                        case BILL_MANAGER_SEARCH:
                            category = "MPESA_Bill_Manager";
                            action = "Bill Manager Search Click";
                            break;
                        case COST_CALCULATOR:
                            category = "MPESA_MyAccount_CostCalculator";
                            action = "Cost Calculator Click";
                            break;
                        // The action here contains a slash. Like the other punctuation in these
                        // strings, it is sent as ordinary text and must appear exactly in any
                        // filter.
                        case COST_CALCULATOR_SEND_WITHDRAW:
                            category = "MPESA_MyAccount_CostCalculator";
                            action = "Cost Calculator Send/Withdraw Click";
                            break;
                        case COST_CALCULATOR_LIPA_NA_M_PESA:
                            category = "MPESA_MyAccount_CostCalculator";
                            action = "Cost Calculator Lipa na M-PESA Click";
                            break;
                        case COST_CALCULATOR_LIPA_NA_M_PESA_PAY_BILL_SEARCH:
                            category = "MPESA_MyAccount_CostCalculator";
                            action = "Cost Calculator Lipa na M-PESA Pay Bill Search Click";
                            break;
                        case COST_CALCULATOR_LIPA_NA_M_PESA_PAY_BILL_CHECK_TRANSACTION_COST_BUTTON:
                            category = "MPESA_MyAccount_CostCalculator";
                            action = "Cost Calculator Lipa na M-PESA Pay Bill Check Transaction Cost Button Click";
                            break;
                        case M_PESA_STATEMENT:
                            category = "MPESA_Statement";
                            action = "M-PESA Statement Click";
                            break;
                        case M_PESA_STATEMENT_FULL_STATEMENT:
                            category = "MPESA_Statement";
                            action = "M-PESA Statement Full Statement Click";
                            break;
                        case M_PESA_STATEMENT_GET_STATEMENT_BUTTON:
                            category = "MPESA_Statement";
                            action = "M-PESA Statement Get Statement Button Click";
                            break;
                        case M_PESA_STATEMENT_MINI_STATEMENT:
                            category = "MPESA_Statement";
                            action = "M-PESA Statement Mini Statement Click";
                            break;
                        // These QR cases produce click events only. The QR screens themselves are
                        // counted through trackScreenById under IDs 147 and 166 to 171, as screen
                        // views, which are a separate hit type from these events.
                        case SCAN_QR:
                            category = "MPESA_Scan_QR";
                            action = "Scan QR Click";
                            break;
                        case SCAN_QR_MY_QR_BUTTON:
                            category = "MPESA_Scan_QR";
                            action = "Scan QR My QR Button Click";
                            break;
                        case SCAN_QR_SCAN_FROM_GALLERY_BUTTON:
                            category = "MPESA_Scan_QR";
                            action = "Scan QR Scan from Gallery Button Click";
                            break;
                        // Every case from here to the one before ALL_IN_ONE_BUNDLES assigns the
                        // same loans-and-savings category, 64 cases in all. A report on this
                        // category alone combines both product blocks, and only the action prefix
                        // separates them.
                        case LOANS_AND_SAVINGS:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings Click";
                            break;
                        case LOANS_AND_SAVINGS_M_SHWARI:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings M-Shwari Click";
                            break;
                        case LOANS_AND_SAVINGS_SEND_TO_M_SHWARI:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings Send to M-Shwari Click";
                            break;
                        case LOANS_AND_SAVINGS_SEND_TO_M_SHWARI_CONTINUE_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings Send to M-Shwari Continue Button Click";
                            break;
                        case LOANS_AND_SAVINGS_SEND_TO_M_SHWARI_SEND_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings Send to M-Shwari Send Button Click";
                            break;
                        case LOANS_AND_SAVINGS_SEND_TO_M_SHWARI_CANCEL_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings Send to M-Shwari Cancel Button Click";
                            break;
                        case LOANS_AND_SAVINGS_WITHDRAW_M_SHWARI:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings Withdraw M-Shwari Click";
                            break;
                        case LOANS_AND_SAVINGS_WITHDRAW_M_SHWARI_CONTINUE_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings Withdraw M-Shwari Continue Button Click";
                            break;
                        case LOANS_AND_SAVINGS_WITHDRAW_M_SHWARI_SEND_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings Withdraw M-Shwari Send Button Click";
                            break;
                        case LOANS_AND_SAVINGS_WITHDRAW_M_SHWARI_CANCEL_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings Withdraw M-Shwari Cancel Button Click";
                            break;
                        // The lock-savings cases cover three account actions, open, save and
                        // withdraw. Each has its own opening, continue, send and cancel case, and
                        // there is also a mini-statement case, fourteen cases in all, all under
                        // the shared loans-and-savings category.
                        case LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings M-Shwari Lock Savings Click";
                            break;
                        case LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_OPEN_LOCK_ACCOUNT:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings M-Shwari Lock Savings Open Lock Account Click";
                            break;
                        case LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_OPEN_LOCK_ACCOUNT_CONTINUE_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings M-Shwari Lock Savings Open Lock Account Continue Button Click";
                            break;
                        case LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_OPEN_LOCK_ACCOUNT_SEND_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings M-Shwari Lock Savings Open Lock Account Send Button Click";
                            break;
                        case LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_OPEN_LOCK_ACCOUNT_CANCEL_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings M-Shwari Lock Savings Open Lock Account Cancel Button Click";
                            break;
                        case LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_SAVE:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings M-Shwari Lock Savings Save Click";
                            break;
                        case LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_SAVE_CONTINUE_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings M-Shwari Lock Savings Save Continue Button Click";
                            break;
                        case LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_SAVE_SEND_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings M-Shwari Lock Savings Save Send Button Click";
                            break;
                        case LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_SAVE_CANCEL_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings M-Shwari Lock Savings Save Cancel Button Click";
                            break;
                        case LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_WITHDRAW:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings M-Shwari Lock Savings Withdraw Click";
                            break;
                        case LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_WITHDRAW_CONTINUE_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings M-Shwari Lock Savings Withdraw Continue Button Click";
                            break;
                        case LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_WITHDRAW_SEND_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings M-Shwari Lock Savings Withdraw Send Button Click";
                            break;
                        case LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_WITHDRAW_CANCEL_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings M-Shwari Lock Savings Withdraw Cancel Button Click";
                            break;
                        case LOANS_AND_SAVINGS_M_SHWARI_LOCK_SAVINGS_MINI_STATEMENT:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings M-Shwari Lock Savings Mini Statement Click";
                            break;
                        // From this case on, the actions carry the second product's prefix after
                        // Loans & Savings. That prefix is the only part of the hit that
                        // distinguishes this block from the one above.
                        case LOANS_AND_SAVINGS_KCB_M_PESA:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_DEPOSIT_FROM:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Deposit From Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_DEPOSIT_FROM_CONTINUE_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Deposit From Continue Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_DEPOSIT_FROM_SEND_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Deposit From Send Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_DEPOSIT_FROM_CANCEL_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Deposit From Cancel Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_WITHDRAW_TO:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Withdraw To Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_WITHDRAW_TO_CONTINUE_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Withdraw To Continue Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_WITHDRAW_TO_SEND_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Withdraw To Send Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_WITHDRAW_TO_CANCEL_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Withdraw To Cancel Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Fixed Savings Click";
                            break;
                        // The tab cases for both savings tabs end in Tab Selected, as the
                        // bill-manager tabs do, while the steps inside a tab end in Click or
                        // Button Click.
                        case LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Fixed Savings Fixed Deposit Tab Selected";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB_OPEN_ACCOUNT:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Fixed Savings Fixed Deposit Tab Open Account Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB_OPEN_ACCOUNT_CONTINUE_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Fixed Savings Fixed Deposit Tab Open Account Continue Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB_OPEN_ACCOUNT_SEND_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Fixed Savings Fixed Deposit Tab Open Account Send Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB_OPEN_ACCOUNT_CANCEL_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Fixed Savings Fixed Deposit Tab Open Account Cancel Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB_UNLOCK_ACCOUNT:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Fixed Savings Fixed Deposit Tab Unlock Account Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB_UNLOCK_ACCOUNT_CONTINUE_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Fixed Savings Fixed Deposit Tab Unlock Account Continue Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB_UNLOCK_ACCOUNT_CANCEL_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Fixed Savings Fixed Deposit Tab Unlock Account Cancel Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Fixed Savings Target Savings Tab Selected";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_OPEN_ACCOUNT:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Fixed Savings Target Savings Tab Open Account Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_OPEN_ACCOUNT_CONTINUE_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Fixed Savings Target Savings Tab Open Account Continue Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_OPEN_ACCOUNT_SEND_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Fixed Savings Target Savings Tab Open Account Send Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_OPEN_ACCOUNT_CANCEL_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Fixed Savings Target Savings Tab Open Account Cancel Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_SAVE:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Fixed Savings Target Savings Tab Save Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_SAVE_CONTINUE_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Fixed Savings Target Savings Tab Save Continue Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_SAVE_SEND_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Fixed Savings Target Savings Tab Save Send Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_SAVE_CANCEL_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Fixed Savings Target Savings Tab Save Cancel Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_UNLOCK_ACCOUNT:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Fixed Savings Target Savings Tab Unlock Account Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_UNLOCK_ACCOUNT_CONTINUE_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Fixed Savings Target Savings Tab Unlock Account Continue Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_UNLOCK_ACCOUNT_CANCEL_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Fixed Savings Target Savings Tab Unlock Account Cancel Button Click";
                            break;
                        // The loan cases split into request and pay, each with an opening,
                        // continue, send and cancel case. The loan screens themselves are counted
                        // separately, as views, by trackScreenById under IDs 116 to 119.
                        case LOANS_AND_SAVINGS_KCB_M_PESA_LOAN:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Loan Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_REQUEST_LOAN:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Loan Request Loan Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_REQUEST_LOAN_CONTINUE_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Loan Request Loan Continue Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_REQUEST_LOAN_SEND_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Loan Request Loan Send Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_REQUEST_LOAN_CANCEL_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Loan Request Loan Cancel Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_PAY_LOAN:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Loan Pay Loan Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_PAY_LOAN_CONTINUE_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Loan Pay Loan Continue Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_PAY_LOAN_SEND_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Loan Pay Loan Send Button Click";
                            break;
                        case LOANS_AND_SAVINGS_KCB_M_PESA_LOAN_PAY_LOAN_CANCEL_BUTTON:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Loan Pay Loan Cancel Button Click";
                            break;
                        // This is the last case in the shared loans-and-savings category. The one
                        // case after it switches to a different category.
                        case LOANS_AND_SAVINGS_KCB_M_PESA_MINI_STATEMENT:
                            category = "MPESA_Loans_And_Savings";
                            action = "Loans & Savings KCB M-PESA Mini Statement Click";
                            break;
                        // The only event in the "Data_And_SMS" category. All other categories
                        // start with "MPESA_".
                        case ALL_IN_ONE_BUNDLES:
                            category = "Data_And_SMS";
                            action = "All in One Bundles Tab Selected";
                            break;
                    }
                    // The label is always an empty string, so events differ only by category and
                    // action.
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(category)
                            .setAction(action)
                            .setLabel("")
                            .build());
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }).start();
    }

    /**
     * Maps an integer ID to a fixed screen name and sends a screen view on a new thread. Callers
     * must pass the IDs listed here. Any other value falls to default and is sent with an empty
     * name.
     */
    public static void trackScreenById(int screenId) {

        // screenId is effectively final, so the anonymous Runnable can read it without the final
        // modifier that trackEvent and trackScreen(String) put on their parameters. The caller
        // returns as soon as the thread starts, before the ID is looked up.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Because the name starts as an empty string rather than null, setScreenName
                    // always receives a non-null value, even when the switch matches nothing.
                    String screenName = "";

                    // IDs run from 0 to 194, but 73 and 151 have no case, so those two send an
                    // empty screen name. Report names depend on these exact strings, so changing
                    // one splits its history.
                    switch (screenId) {
                        // IDs are bare int literals with no named constants in this file, so a
                        // caller's number must match these cases exactly. For example,
                        // trackScreen(30) and logEvent(30) both arrive here, match case 30 and
                        // send a view named My Profile. Renumbering a case changes which screen
                        // every caller passing that number reports.
                        case 0:
                            screenName = "Safari Home";
                            break;
                        case 1:
                            screenName = "Customize App View";
                            break;
                        case 2:
                            screenName = "Transfer Bonga Points";
                            break;
                        case 3:
                            screenName = "Bonga Point Data";
                            break;
                        case 4:
                            screenName = "Bonga Points";
                            break;
                        case 5:
                            screenName = "Charged SMS";
                            break;
                        case 6:
                            screenName = "Charged SMS Plan";
                            break;
                        case 7:
                            screenName = "Custom Data SMS bundle";
                            break;
                        case 8:
                            screenName = "Data Indicator";
                            break;
                        case 9:
                            screenName = "Data SMS bundle";
                            break;
                        case 10:
                            screenName = "Data usage";
                            break;
                        case 11:
                            screenName = "Email Bill Dialog";
                            break;
                        case 12:
                            screenName = "Enter OTP";
                            break;
                        case 13:
                            screenName = "Get in touch";
                            break;
                        case 14:
                            screenName = "My Bill New";
                            break;
                        case 15:
                            screenName = "New Request";
                            break;
                        case 16:
                            screenName = "Number Input";
                            break;
                        case 17:
                            screenName = "Okoa Services";
                            break;
                        case 18:
                            screenName = "Redemption History Dialog";
                            break;
                        // The name for ID 19 is written entirely in upper case. Names are sent
                        // exactly as written, so a report that compares case treats it as distinct
                        // from any mixed-case spelling.
                        case 19:
                            screenName = "REGISTRATION";
                            break;
                        case 20:
                            screenName = "Request chlid item";
                            break;
                        case 21:
                            screenName = "Request complete";
                            break;
                        case 22:
                            screenName = "Sambaza Dialog";
                            break;
                        case 23:
                            screenName = "Sambaza service";
                            break;
                        case 24:
                            screenName = "Store Locater All shops";
                            break;
                        case 25:
                            screenName = "Store Locator near me";
                            break;
                        case 26:
                            screenName = "Top UP";
                            break;
                        case 27:
                            screenName = "Skiza";
                            break;
                        case 28:
                            screenName = "Skiza Search";
                            break;
                        case 29:
                            screenName = "Skiza tune search";
                            break;
                        case 30:
                            screenName = "My Profile";
                            break;
                        case 31:
                            screenName = "Knowledge Base";
                            break;
                        case 32:
                            screenName = "Webview";
                            break;
                        case 33:
                            screenName = "Change Email";
                            break;
                        case 34:
                            screenName = "Mini Statement";
                            break;
                        case 35:
                            screenName = "Full Statement";
                            break;
                        case 36:
                            screenName = "Change Pin";
                            break;
                        case 37:
                            screenName = "Secure Pin Dialog";
                            break;
                        case 38:
                            screenName = "Feedback";
                            break;
                        case 39:
                            screenName = "Rating";
                            break;
                        case 40:
                            screenName = "Share Dialog";
                            break;
                        case 41:
                            screenName = "Roaming Service Packs";
                            break;
                        case 42:
                            screenName = "MShwari Home";
                            break;
                        case 43:
                            screenName = "MShwari LSA Mini-statement";
                            break;
                        case 44:
                            screenName = "MShwari Loan";
                            break;
                        case 45:
                            screenName = "MShwari: Loans & Savings";
                            break;
                        case 46:
                            screenName = "MShwari: Lock Savings Account";
                            break;
                        case 47:
                            screenName = "MShwari: Open lock account";
                            break;
                        case 48:
                            screenName = "MShwari: Request loan";
                            break;
                        case 49:
                            screenName = "MShwari: Pay loan";
                            break;
                        case 50:
                            screenName = "Send to MShwari";
                            break;
                        case 51:
                            screenName = "Withdraw from MShwari";
                            break;
                        case 52:
                            screenName = "MShwari: Check loan limit";
                            break;
                        case 53:
                            screenName = "MShwari: Save";
                            break;
                        case 54:
                            screenName = "MShwari: Withdraw";
                            break;
                        case 55:
                            screenName = "Send Money";
                            break;
                        case 56:
                            screenName = "Withdraw cash";
                            break;
                        case 57:
                            screenName = "Lipa na M-PESA";
                            break;
                        case 58:
                            screenName = "Buy Airtime";
                            break;
                        case 59:
                            // ID 58 sends a view named Buy Airtime, while the airtime clicks from
                            // trackEvent go out as events under their own category. Views and
                            // events are different hit types, so counts for the same feature come
                            // from two separate places.
                            screenName = "Loan & Savings";
                            break;
                        case 60:
                            screenName = "M-PESA Home";
                            break;
                        case 61:
                            screenName = "Airtime topup";
                            break;
                        case 62:
                            screenName = "Bonga Points Redeem";
                            break;
                        case 63:
                            screenName = "Check balance";
                            break;
                        case 64:
                            screenName = "Mobile data usage";
                            break;
                        case 65:
                            screenName = "Wi-Fi usage";
                            break;
                        case 66:
                            screenName = "My Account";
                            break;
                        case 67:
                            screenName = "My services";
                            break;
                        case 68:
                            screenName = "Pay Bill/Till No. search";
                            break;
                        case 69:
                            screenName = "Speedtest history";
                            break;
                        case 70:
                            screenName = "Speed Test";
                            break;
                        case 71:
                            screenName = "Speed Test Result";
                            break;
                        case 72:
                            screenName = "MShwari Client Mini-statement";
                            break;
                        // There is no case 73, so 73 is handled by the default branch.
                        case 74:
                            screenName = "Blaze Airtime";
                            break;
                        case 75:
                            screenName = "Blaze about app";
                            break;
                        case 76:
                            screenName = "Blaze bonga enroll";
                            break;
                        case 77:
                            screenName = "Blaze bonga";
                            break;
                        case 78:
                            screenName = "Blaze bundles";
                            break;
                        case 79:
                            screenName = "Blaze favourite plans";
                            break;
                        case 80:
                            screenName = "Blaze home";
                            break;
                        case 81:
                            screenName = "Blaze my plans";
                            break;
                        // IDs 82 and 87 send names that differ only in the case of one letter.
                        // Whether they appear as one screen or two in a report depends on whether
                        // the report compares case.
                        case 82:
                            screenName = "Blaze mentor profiles";
                            break;
                        case 83:
                            screenName = "Blaze bonga offers";
                            break;
                        case 84:
                            screenName = "Blaze BYOB";
                            break;
                        case 85:
                            screenName = "Blaze - Create your plan";
                            break;
                        case 86:
                            screenName = "Blaze Mentor details";
                            break;
                        case 87:
                            screenName = "Blaze Mentor profiles";
                            break;
                        case 88:
                            screenName = "My Blaze Bonga";
                            break;
                        case 89:
                            screenName = "Blaze power hour";
                            break;
                        case 90:
                            screenName = "Blaze summits";
                            break;
                        case 91:
                            screenName = "Blaze summit tickets";
                            break;
                        case 92:
                            screenName = "Blaze talk to us";
                            break;
                        case 93:
                            screenName = "Blaze tv show";
                            break;
                        case 94:
                            screenName = "Summit topics";
                            break;
                        case 95:
                            screenName = "Blaze speakers";
                            break;
                        case 96:
                            screenName = "Blaze devices";
                            break;
                        case 97:
                            screenName = "Blaze FAQ";
                            break;
                        case 98:
                            screenName = "Chat Blaze with customer care";
                            break;
                        case 99:
                            screenName = "Share your story";
                            break;
                        case 100:
                            screenName = "Flex bundles";
                            break;
                        case 101:
                            screenName = "Buy Flex bundle for other number";
                            break;
                        case 102:
                            screenName = "Example Telecom shake offers";
                            break;
                        case 103:
                            screenName = "Blaze Shake Offers";
                            break;
                        case 104:
                            screenName = "KCB M-PESA Home";
                            break;
                        case 105:
                            screenName = "MKCB: Deposit from M-PESA";
                            break;
                        case 106:
                            screenName = "MKCB: Withdraw to M-PESA";
                            break;
                        case 107:
                            screenName = "MKCB Mini Statement";
                            break;
                        case 108:
                            screenName = "MKCB: Fixed Deposit Account";
                            break;
                        case 109:
                            screenName = "MKCB: Fixed Deposit Unlock Account";
                            break;
                        case 110:
                            screenName = "MKCB: Fixed Deposit Open Account";
                            break;
                        case 111:
                            screenName = "MKCB: Target Savings Account";
                            break;
                        case 112:
                            screenName = "MKCB: Target Savings- Unlock Account";
                            break;
                        case 113:
                            screenName = "MKCB: Target Savings- Open Account";
                            break;
                        case 114:
                            screenName = "MKCB: Target Savings- Save";
                            break;
                        case 115:
                            screenName = "MKCB: Target Savings-Standing Order";
                            break;
                        case 116:
                            screenName = "MKCB Loan";
                            break;
                        case 117:
                            screenName = "MKCB: Request Loan";
                            break;
                        // The name for ID 118 ends with a space, and that trailing space is part
                        // of the value sent.
                        case 118:
                            screenName = "MKCB: Pay Loan ";
                            break;
                        case 119:
                            screenName = "MKCB: Check Loan Limit";
                            break;
                        case 120:
                            screenName = "MKCB: Fixed Savings Account";
                            break;
                        case 121:
                            screenName = "MKCB: Fixed Deposit";
                            break;
                        case 122:
                            screenName = "MKCB: Target Savings";
                            break;
                        case 123:
                            screenName = "Offers";
                            break;
                        case 124:
                            screenName = "Activated Offers";
                            break;
                        case 125:
                            screenName = "Blaze Offers";
                            break;
                        case 126:
                            screenName = "Platinum: Premier Club Plans";
                            break;
                        case 127:
                            screenName = "Platinum Explore";
                            break;
                        case 128:
                            screenName = "Platinum Landing Page";
                            break;
                        case 129:
                            screenName = "Platinum Splash";
                            break;
                        case 130:
                            screenName = "Platinum: Premier Club Plan Activate page";
                            break;
                        case 131:
                            screenName = "Popular Bills";
                            break;
                        // IDs 131 to 134 and 139 to 144 both send bill-manager screen names, but
                        // in two different naming styles. A report covering bill screens has to
                        // include both sets of names.
                        case 132:
                            screenName = "Frequently Paid";
                            break;
                        case 133:
                            screenName = "Manage Bills";
                            break;
                        case 134:
                            screenName = "Save Bills";
                            break;
                        case 135:
                            screenName = "MShwari: Loan Mini Statement";
                            break;
                        case 136:
                            screenName = "MShwari: Deposit Mini Statement";
                            break;
                        case 137:
                            screenName = "notificationsList";
                            break;
                        case 138:
                            screenName = "pulloffersNeon";
                            break;
                        case 139:
                            screenName = "BM: billReminder";
                            break;
                        case 140:
                            screenName = "BM: saveBill";
                            break;
                        case 141:
                            screenName = "BM: managebill";
                            break;
                        case 142:
                            screenName = "BM: frequentlyPaidBill";
                            break;
                        case 143:
                            screenName = "BM: popularBill";
                            break;
                        case 144:
                            screenName = "BM: billManager";
                            break;
                        case 145:
                            screenName = "KCB Mpesa One Tap";
                            break;

                        // IDs 10, 64 and 146 each send a different data-usage name, so views
                        // counted under one of them are not merged with the others.
                        case 146:
                            screenName = "DataUsage";
                            break;
                        case 147:
                            screenName = "Scan QR Code";
                            break;
                        case 148:
                            screenName = "Blaze plans history";
                            break;
                        case 149:
                            screenName = "Tunukiwa Offers";
                            break;
                        case 150:
                            screenName = "Cost Calculator";
                            break;
                        // There is no case 151, so 151 is handled by the default branch.
                        case 152:
                            screenName = "Platinum Plans";
                            break;
                        case 153:
                            screenName = "DP Explore Welcome";
                            break;
                        case 154:
                            screenName = "DP Explore Awsome Deals";
                            break;
                        case 155:
                            screenName = "DP Buy or Compare Platinum Pack";
                            break;
                        case 156:
                            screenName = "DP Buy More Platinum Pack";
                            break;
                        case 157:
                            screenName = "DP Menu";
                            break;
                        case 158:
                            screenName = "DP Deals Landing";
                            break;
                        case 159:
                            screenName = "DP Deals Purchase Landing";
                            break;
                        case 160:
                            screenName = "DP Deals Purchase";
                            break;
                        case 161:
                            screenName = "DP Mpesa Landing";
                            break;
                        case 162:
                            screenName = "DP Buy Confirmation";
                            break;
                        case 163:
                            screenName = "DP My Balance";
                            break;
                        case 164:
                            screenName = "DP Post Pre Paid Select";
                            break;
                        case 165:
                            screenName = "InApp Messaging";
                            break;
                        case 166:
                            screenName = "QR Sendmoney";
                            break;
                        case 167:
                            screenName = "QR BuyGoods";
                            break;
                        case 168:
                            screenName = "QR PayBill";
                            break;
                        case 169:
                            screenName = "QR Withdraw";
                            break;
                        case 170:
                            screenName = "MY QR";
                            break;
                        case 171:
                            screenName = "MY QR Add Amount";
                            break;
                        case 172:
                            screenName = "Puk";
                            break;
                        case 173:
                            screenName = "LA My Bank";
                            break;
                        case 174:
                            screenName = "LA My Bank Enroll";
                            break;
                        case 175:
                            screenName = "LA Bank Register";
                            break;
                        case 176:
                            screenName = "LA Manage Account";
                            break;
                        case 177:
                            screenName = "LA Transaction History";
                            break;
                        case 178:
                            screenName = "LA Bank To M-Pesa";
                            break;
                        // Case 179 has no break and falls through, so both 179 and 180 report "LA
                        // M-Pesa To Bank".
                        case 179:
                        case 180:
                            screenName = "LA M-Pesa To Bank";
                            break;
                        case 181:
                            screenName = "OD Landing";
                            break;
                        case 182:
                            screenName = "OD Optin";
                            break;
                        case 183:
                            screenName = "OD Opted";
                            break;
                        case 184:
                            screenName = "MPESA Global Opted";
                            break;
                        case 185:
                            screenName = "MPESA Global OptIn";
                            break;
                        case 186:
                            // IDs 186 to 190 use names joined by hyphens with a GA- prefix, unlike
                            // 184, 185 and 191 from the same feature, which use spaces. A filter
                            // on either spelling finds only part of that feature's screens.
                            screenName = "GA-MPESAGlobal-CostEstimator";
                            break;
                        case 187:
                            screenName = "GA-MPESAGlobal-send";
                            break;
                        case 188:
                            screenName = "GA-MPESAGlobal-countrySelection";
                            break;
                        case 189:
                            screenName = "GA-MPESAGlobal-bankDetails";
                            break;
                        case 190:
                            screenName = "GA-MPESAGlobal-sourceOfFunds";
                            break;
                        case 191:
                            screenName = "MPESA Global OptOut";
                            break;
                        case 192:
                            screenName = "MPESA Pin Entry";
                            break;
                        case 193:
                            screenName = "All in One Bundle";
                            break;
                        // Negative IDs and any value above this case also take the default branch,
                        // so they send an empty name just like the two gaps.
                        case 194:
                            screenName = "Data Calling Plans";
                            break;
                        // Unknown IDs leave screenName empty, and the view is still sent below.
                        default:
                            break;
                    }

                    // The screen name is stored on the shared tracker and then read by the
                    // following send. Both steps must stay in this order.
                    if (tracker != null) {
                        // A null tracker skips both steps silently: no view is sent and nothing is
                        // logged. The check prevents the exception that would otherwise reach the
                        // Logger call in the catch.
                        tracker.setScreenName(screenName);
                        tracker.send(new HitBuilders.ScreenViewBuilder().build());
                    }
                    String enableFirbaseAnalytics = EventTracker.getInstance().readValue(15002);
                    if (enableFirbaseAnalytics != null) {
                        enableFirbaseAnalytics.equalsIgnoreCase("false");
                    }
                } catch (Exception e) {
                    // Failures are logged and not rethrown, so a screen view is never sent twice.
                    Logger.logError("GoogleAnalyticsUtils", "trackState", e);
                }
            }
        }).start();
    }

    /**
     * Sends a screen view under a caller-supplied name on a new thread. Nothing is sent when the
     * tracker is null or the name is null.
     */
    public static void trackScreen(final String screen) {
        // screen is final so the anonymous Runnable can read it after the method has returned.
        // Unlike trackScreenById there is no lookup table here: the string goes to the tracker
        // unchanged, so the caller decides the exact report name.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // A null screen and a null tracker are both skipped without any logging. Only
                // exceptions thrown by the tracker calls themselves reach the Logger call below.
                try {
                    // An empty string is not null, so it passes this check and is sent as the
                    // screen name.
                    if (tracker != null && screen != null) {
                        // Google Analytics keeps a name set on the tracker and attaches it to
                        // later hits from the same tracker. Event hits sent afterwards by
                        // trackEvent can therefore carry this screen name until another call, here
                        // or in trackScreenById, replaces it.
                        tracker.setScreenName(screen);
                        // ScreenViewBuilder carries no name of its own. The view is attributed to
                        // whatever name the tracker holds when send runs, which is why
                        // setScreenName has to come first.
                        tracker.send(new HitBuilders.ScreenViewBuilder().build());
                    }

                } catch (Exception e) {
                    // Errors are logged under the same tag and method name as trackScreenById, so
                    // the log does not show which of the two failed.
                    Logger.logError("GoogleAnalyticsUtils", "trackState", e);
                }
            }
        }).start();
    }
}
