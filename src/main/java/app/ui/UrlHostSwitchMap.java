/*
 * Holds one lookup array, filled by a static initializer when the class is first used. The array
 * turns a DeepLinkEntryPoint constant's ordinal into a case number. A switch on
 * $SwitchMap$app$ui$UrlHost[e.ordinal()] selects by these numbers, so it depends only on which
 * constant is passed, not on where the enum declares it.
 */
package app.ui;

/**
 * Maps DeepLinkEntryPoint ordinals to fixed case numbers from 1 to 54, letting a switch stay correct if the
 * enum is reordered.
 */
public final class UrlHostSwitchMap {

    /**
     * Sized by values().length, so every ordinal is a valid index. A constant with no assignment
     * below keeps Java's default 0, which matches no case from 1 to 54. A switch on it therefore
     * takes its default branch, or does nothing if it has none.
     */
    public static final int[] $SwitchMap$app$ui$UrlHost = new int[DeepLinkEntryPoint.values().length];

    static {
        // For example, if URL_HOST_BONGA_SERVICES were declared third, its ordinal 2 would index
        // the array and still yield 1, the same case as in any other order.
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_BONGA_SERVICES.ordinal()] = 1;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_AIRTIME_TOPUP.ordinal()] = 2;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_NEON_OFFERS.ordinal()] = 3;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_DATA_USAGE.ordinal()] = 4;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_REDEEM_BONGA.ordinal()] = 5;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_ROAMING.ordinal()] = 6;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_FLEX.ordinal()] = 7;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_REQUEST_BILL.ordinal()] = 8;
        // These two near-identical names get separate numbers, 9 and 10, so each reaches its own
        // case.
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_MPESA_FULL_STATEMENT_BLAZE.ordinal()] = 9;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_MPESA_MINI_STATEMENT_BLAZE.ordinal()] = 10;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_MY_BILL.ordinal()] = 11;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_MPESA_MY_ACCOUNT.ordinal()] = 12;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_BLAZE_MPESA_MY_ACCOUNT.ordinal()] = 13;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_PLATINUM_PACKS.ordinal()] = 14;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_CHECK_BALANCE.ordinal()] = 15;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_BILL_MANAGER.ordinal()] = 16;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_PREPAY_MINISTATEMENT.ordinal()] = 17;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_PREPAY_FULLSTATEMENT.ordinal()] = 18;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_QR_CODE.ordinal()] = 19;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_TUNUKIWA_OFFERS.ordinal()] = 20;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_COST_CALCULATOR.ordinal()] = 21;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_DP_PLANS.ordinal()] = 22;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_BANKS_MPESATOBANK.ordinal()] = 23;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_BANKS_BANKTOMPESA.ordinal()] = 24;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_DP_BUYPAYBILL.ordinal()] = 25;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_DP_EXPLORE.ordinal()] = 26;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_DP_SHELLDEALS.ordinal()] = 27;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_DP_EATOUTHOME.ordinal()] = 28;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_BUY_GOODS.ordinal()] = 29;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_MPESA.ordinal()] = 30;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_MY_PLAN.ordinal()] = 31;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_MY_FAVOURITE_PLAN.ordinal()] = 32;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_MENTOR_PROFILES.ordinal()] = 33;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_SUMMITS.ordinal()] = 34;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_TV_SHOW.ordinal()] = 35;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_POWER_HOUR.ordinal()] = 36;
        // Likewise, 37 and 38 belong to two distinct constants whose names differ only by a
        // trailing 2.
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_BLAZE_HERO_BUNDLES.ordinal()] = 37;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_BLAZE_HERO_BUNDLES2.ordinal()] = 38;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_CREATE_YOUR_PLAN.ordinal()] = 39;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_MY_BLAZE_BONGA.ordinal()] = 40;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_BLAZE_BONGA.ordinal()] = 41;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_BONGA_OFFERS.ordinal()] = 42;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_SHARE_YOUR_STORY.ordinal()] = 43;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_BLAZE_DEVICES.ordinal()] = 44;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_FAQ.ordinal()] = 45;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_CHAT_WITH_BLAZE_CUST_CARE.ordinal()] = 46;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_MY_PLAN_HISTORY.ordinal()] = 47;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_REDEMPTION_HISTORY.ordinal()] = 48;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_ACCUMULATTION_HISTORY.ordinal()] = 49;
        // This variant maps to 50, apart from URL_HOST_CHECK_BALANCE at 15.
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_CHECK_BALANCE_BLAZE.ordinal()] = 50;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_BE_YOUR_QWN_BOSS.ordinal()] = 51;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_BLAZE_BUNDLES.ordinal()] = 52;
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_BLAZE_MPESA.ordinal()] = 53;
        // The last and highest case number; there are 54 assignments, one per number.
        $SwitchMap$app$ui$UrlHost[DeepLinkEntryPoint.URL_HOST_BLAZE_TALK_TO_US.ordinal()] = 54;
    }
}
