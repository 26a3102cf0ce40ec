/*
 * Maps deep-link URLs and notification action strings to screen actions and launches them through
 * an ActionListener. Each constant pairs a deep-link host and an action name with an action code.
 * The nested Dispatcher scans the constants in declaration order, takes the first whose host or
 * name matches, and hands it to launchEntryPoint. That method checks prepaid, postpaid or
 * eligibility state, may drop the link, rewrite the constant's action code or add bundle extras,
 * and then calls onViewAction. Because action codes live on the enum constants, a code rewritten
 * during one dispatch stays in place for every later lookup.
 */
package app.ui;

import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public enum DeepLinkEntryPoint {
    /**
     * The only constant built with requiresLogin true, so it matches only on an exact,
     * case-insensitive host or name, and its launch bundle carries the raw input under EXTRA.
     */
    MatchPassBundles("FIFA", "FIFA", 246, true),
    /**
     * Arguments are the deep-link host, the notification action name and the action code passed to
     * onViewAction. Codes are shared freely; 17, for example, serves four constants.
     */
    URL_HOST_MY_BILL("mybill", "mybill", 60, false, 8, null),
    URL_HOST_MPESA_MY_ACCOUNT("mpesamyaccount", "mpesamyaccount", 59, false, 8, null),
    URL_HOST_BLAZE_MPESA_MY_ACCOUNT("blazempesamyaccount", "blazempesamyaccount", 59, false, 8, null),
    URL_HOST_PLATINUM_PACKS("platinumpacks", "platinumpacks", 193, false, 8, null),
    URL_HOST_CHECK_BALANCE("checkbalance", "checkbalance", 70, false, 8, null),
    URL_HOST_BONGA_SERVICES("bonga", "bonga", 247, false, 8, null),
    /**
     * Host and action name differ here, so a deep link and a notification reach this constant
     * through different strings.
     */
    URL_HOST_AIRTIME_TOPUP("airtimetopup", "topup", 63, false, 8, null),
    URL_HOST_DATA_PLANS("dataplans", "dataplans", 17, false, 8, null),
    URL_HOST_DATA_SMS_PLANS("data_sms_plans", "data_sms_plans", 17, false, 8, null),
    URL_HOST_STORE_LOCATORE("storelocator", "storelocator", 29, false, 8, null),
    URL_HOST_SERVICES("services", "services", 69, false, 8, null),
    URL_HOST_MY_ACCOUNT("myaccount", "myaccount", 44, false, 8, null),
    URL_HOST_CONTACT_US("contactus", "contactus", 33, false, 8, null),
    URL_HOST_NEON_OFFERS("neonoffers", "neonoffers", 179, false, 8, null),
    URL_HOST_BILL_MANAGER("billmanager", "billmanager", 47, false, 8, null),
    URL_HOST_QR_CODE("qrcode", "qrcode", 47, false, 8, null),
    URL_HOST_SEND_MONEY("sendmoney", "sendmoney", 48, false, 8, null),
    URL_HOST_SEND_MONEY_BLAZE("blazesendmoney", "blazesendmoney", 48, false, 8, null),
    URL_HOST_CASH_WITHDRAW("cashwithdraw", "cashwithdraw", 49, false, 8, null),
    URL_HOST_WITHDRAW_MONEY_BLAZE("blazecashwithdraw", "blazecashwithdraw", 49, false, 8, null),
    URL_HOST_LIPANA_MPESA("lipanampesa", "lipanampesa", 53, false, 8, null),
    URL_HOST_LI_PA_NA_MPESA_BLAZE("blazelipanampesa", "blazelipanampesa", 53, false, 8, null),
    URL_HOST_BUY_AIRTIME("buyairtime", "buyairtime", 54, false, 8, null),
    URL_HOST_BUY_AIRTIME_BLAZE("blazebuyairtime", "blazebuyairtime", 54, false, 8, null),
    URL_HOST_LOANS_AND_SAVINGS("loansandsaving", "loansandsaving", 58, false, 8, null),
    URL_HOST_LOAN_AND_SAVINGS("blazeloansandsaving", "blazeloansandsaving", 58, false, 8, null),
    URL_HOST_REDEEM_BONGA("redeembonga", "redeembonga", 14, false, 8, null),
    URL_HOST_SMS_PLANS("smsplans", "sms", 149, false, 8, null),
    URL_HOST_ALL_IN_ONE_BUNDLES("allinonebundles", "allinonebundles", 17, false, 8, null),
    URL_HOST_ALL_SHOPS("allshops", "allshops", 29, false, 8, null),
    URL_HOST_NEAR_ME("nearme", "nearme", 148, false, 8, null),
    URL_HOST_ROAMING("roaming", "roaming", 23, false, 8, null),
    URL_HOST_FLEX("flex", "flex", 109, false, 8, null),
    URL_HOST_KNOWLEDGE_BASE("knowledgebase", "knowledgebase", 28, false, 8, null),
    URL_HOST_REQUEST_BILL("requestbill", "requestbill", 147, false, 8, null),
    URL_HOST_MPESA_FULL_STATEMENT_BLAZE("fullstatement", "fullstatement", 37, false, 8, null),
    URL_HOST_MPESA_MINI_STATEMENT_BLAZE("ministatement", "ministatement", 160, false, 8, null),
    URL_HOST_SHOW_MPESA_BALANCE("blazempesabalance", "blazempesabalance", 150, false, 8, null),
    /**
     * Declared before URL_HOST_MSHWARI, so input starting with mshwari_mkcb stops here under
     * prefix matching instead of falling to the shorter mshwari.
     */
    URL_HOST_MSHWARI_MKCB("mshwari_mkcb", "mshwari_mkcb", 58, false, 8, null),
    URL_HOST_MSHWARI("mshwari", "mshwari", 177, false, 8, null),
    URL_HOST_MKCB("mkcb", "mkcb", 180, false, 8, null),
    /**
     * Must stay above URL_HOST_DATA_USAGE: datausageconsumption also starts with datausage, and
     * the first prefix match in declaration order wins.
     */
    URL_HOST_DATA_USAGE_SCREEN("datausageconsumption", "datausageconsumption", 164, false, 8, null),
    URL_HOST_DATA_USAGE("datausage", "datausage", 164, false, 8, null),
    URL_HOST_TUNUKIWA_OFFERS("tunukiwaoffers", "tunukiwaoffers", 244, false, 8, null),
    URL_HOST_TUNUKIWA_OFFERS_PUSH("tunukiwa", "tunukiwa", 244, false, 8, null),
    URL_HOST_COST_CALCULATOR("costcalculator", "costcalculator", 130, false, 8, null),
    URL_HOST_DP_PLANS("dpplans", "dpplans", 193, false, 8, null),
    URL_HOST_PUK("PUK", "PUK", 44, false, 8, null),
    URL_HOST_BANKS_MYBANKS("mybank", "linkedaccount", 237, false, 8, null),
    URL_HOST_BANKS_MPESATOBANK("mpesatobank", "mpesatobank", 237, false, 8, null),
    URL_HOST_BANKS_BANKTOMPESA("banktompesa", "banktompesa", 237, false, 8, null),
    URL_HOST_BANKS_TRANSACTIONHISTORY("transactionhistory", "transactionhistory", 240, false, 8, null),
    URL_HOST_BANKS_MANAGEACCOUNT("manageaccount", "manageaccount", 241, false, 8, null),
    URL_HOST_DP_EXPLORE("exploredp", "exploredp", 4, false, 8, null),
    URL_HOST_DP_BUYPAYBILL("paybill", "paybill", 201, false, 8, null),
    URL_HOST_DP_SHELLDEALS("dpshelldeals", "dpshelldeals", 218, false, 8, null),
    URL_HOST_DP_EATOUTHOME("eatouthome", "eatouthome", 219, false, 8, null),
    URL_HOST_DP_TICKETSASA("ticketsasa", "ticketsasa", 253, false, 8, null),
    URL_HOST_BUY_GOODS("buygoods", "buygoods", 199, false, 8, null),
    URL_HOST_MENTOR_PROFILES("mentorprofiles", "mentorprofiles", 174, false, 8, null),
    URL_HOST_SUMMITS("summits", "summits", 173, false, 8, null),
    URL_HOST_TV_SHOW("blazetvshow", "blazetvshow", 176, false, 8, null),
    URL_HOST_POWER_HOUR("blazepowerhour", "blazepowerhour", 89, false, 8, null),
    URL_HOST_BLAZE_HERO_BUNDLES("blazebundleshero", "blazebundleshero", 153, false, 8, null),
    URL_HOST_BLAZE_HERO_BUNDLES2("blazeherobundles", "blazeherobundles", 153, false, 8, null),
    URL_HOST_CREATE_YOUR_PLAN("blazecreateyourplan", "blazecreateyourplan", 88, false, 8, null),
    URL_HOST_MY_BLAZE_BONGA("myblazebonga", "myblazebonga", 92, false, 8, null),
    /**
     * This constant and the two history constants below all start with blazebonga and are declared
     * before URL_HOST_BLAZE_BONGA, so each keeps its own links under prefix matching.
     */
    URL_HOST_BONGA_OFFERS("blazebongaoffers", "blazebongaoffers", 154, false, 8, null),
    URL_HOST_SHARE_YOUR_STORY("shareyourstory", "shareyourstory", 157, false, 8, null),
    URL_HOST_BLAZE_DEVICES("blazedevices", "blazedevices", 156, false, 8, null),
    URL_HOST_FAQ("blazefaq", "blazefaq", 158, false, 8, null),
    URL_HOST_CHAT_WITH_BLAZE_CUST_CARE("chatblazecustcare", "chatblazecustcare", 159, false, 8, null),
    URL_HOST_MY_PLAN_HISTORY("blazemyplanhistory", "blazemyplanhistory", 114, false, 8, null),
    URL_HOST_REDEMPTION_HISTORY("blazebongaredemptionhistory", "blazebongaredemptionhistory", 168, false, 8, null),
    URL_HOST_ACCUMULATTION_HISTORY("blazebongaaccumulationhistory", "blazebongaaccumulationhistory", 167, false, 8, null),
    URL_HOST_BLAZE_BONGA("blazebonga", "blazebonga", 92, false, 8, null),
    URL_HOST_CHECK_BALANCE_BLAZE("blazecheckbalance", "blazecheckbalance", 88, false, 8, null),
    URL_HOST_BE_YOUR_QWN_BOSS("beyourownboss", "beyourownboss", 86, false, 8, null),
    URL_HOST_BLAZE_BUNDLES("blazebundles", "blazebundles", 90, false, 8, null),
    URL_HOST_BLAZE_MPESA("blazempesa", "blazempesa", 47, false, 8, null),
    URL_HOST_BLAZE_TALK_TO_US("blazetalktous", "blazetalktous", 93, false, 8, null),
    URL_HOST_MY_PLAN("blazemyplan", "blazemyplan", 88, false, 8, null),
    URL_HOST_MY_FAVOURITE_PLAN("blazefavoriteplan", "blazefavoriteplan", 88, false, 8, null),
    URL_HOST_SKIZZA("skiza", "skiza", 20, false, 8, null),

    URL_HOST_OKOA("okoa", "okoa", 26, false, 8, null),
    URL_HOST_MPESA_OD("mpesaod", "mpesaod", 249, false, 8, null),
    IMT_LANDING("imt", "imt", 254, false, 8, null),
    MPESA_GLOBAL("mpesaglobal", "mpesaglobal", 259, false, 8, null),
    /**
     * Declared after mpesamyaccount, mpesaod and mpesaglobal, which all start with this host, so
     * those longer hosts are tried first.
     */
    URL_HOST_MPESA("mpesa", "m-pesa", 47, false, 8, null),
    PAY_THE_BILL("paythebill", "paythebill", 280, false, 8, null),
    MPESA_UNLOCK_PIN("unlockpin", "unlockpin", 282, false, 8, null),
    URL_HOST_PREPAY_MINISTATEMENT("prepaidministatement", "prepaidministatement", 70, false, 8, null),
    URL_HOST_PREPAY_FULLSTATEMENT("prepaidfullstatement", "prepaidfullstatement", 70, false, 8, null),
    URL_HOST_DATA_TALK_TIME("datacallingplans", "datacallingplans", 288, false, 8, null),
    /**
     * Its action name data is a prefix of several earlier names, so it only catches notification
     * actions none of them claims. For example, databundle misses dataplans, data_sms_plans,
     * datausage and datacallingplans and lands here.
     */
    URL_HOST_BUY_DATA("buydata", "data", 17, false, 8, null),

    /**
     * Declared last, so it is tried only after every other constant fails to match.
     */
    UPDATE("", "update", 248, false, 8, null)
    ;

    /**
     * Not final: launchEntryPoint overwrites it through setActionCode. Enum constants are single
     * shared instances, so the new value is what every later dispatch of this constant reads.
     */
    private int actionCode;
    /**
     * Matched against deep-link URLs by onDeepLink and isKnownAction.
     */
    private final String deepLinkHost;
    /**
     * Matched against notification actions by onNotificationAction and isKnownAction.
     */
    private final String actionName;
    /**
     * Selects exact, case-insensitive matching when true and case-insensitive prefix matching when
     * false.
     */
    private final boolean requiresLogin;


    public boolean isRequiresLogin() {
        return requiresLogin;
    }

    public int getActionCode() {
        return this.actionCode;
    }

    /**
     * Called only from launchEntryPoint, to send a constant to a different screen code depending
     * on the user's account state.
     */
    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }

    public String getActionName() {
        return this.actionName;
    }

    public String getDeepLinkHost() {
        return this.deepLinkHost;
    }

    DeepLinkEntryPoint(String deepLinkHost, String actionName, int actionCode, boolean requiresLogin) {
        this.deepLinkHost = deepLinkHost;
        this.actionName = actionName;
        this.actionCode = actionCode;
        this.requiresLogin = requiresLogin;
    }

    // Default-argument form: when bit 8 of the mask is set, requiresLogin falls back to false.
    DeepLinkEntryPoint(String deepLinkHost, String actionName, int actionCode, boolean requiresLogin, int defaultsMask, DefaultConstructorMarker marker) {
        // Every constant except MatchPassBundles passes false with mask 8, so requiresLogin ends
        // up false for all of them.
        this(deepLinkHost, actionName, actionCode, (defaultsMask & 8) != 0 ? false : requiresLogin);
    }

    /**
     * Holds no state. It is reached through the single DISPATCHER instance.
     */
    public static final class Dispatcher {
        /**
         * Each case either returns, which drops the link with no log and no listener call, or
         * breaks to the shared launch below. A case may first change the constant's action code or
         * write extras into the bundle, so bundle must be non-null; the callers here always pass a
         * new Bundle.
         */
        private final void launchEntryPoint(ActionListener actionListener, DeepLinkEntryPoint action, Bundle bundle) {
            switch (action) {
                // These eight constants open only on a postpaid device.
                case URL_HOST_BONGA_SERVICES:
                case URL_HOST_AIRTIME_TOPUP:
                case URL_HOST_NEON_OFFERS:
                case URL_HOST_DATA_USAGE:
                case URL_HOST_REDEEM_BONGA:
                case URL_HOST_ROAMING:
                case URL_HOST_FLEX:
                case URL_HOST_REQUEST_BILL:
                    if (!DeviceUtils.isPostpaidUser()) {
                        return;
                    }
                    break;
                case URL_HOST_MPESA_FULL_STATEMENT_BLAZE:
                case URL_HOST_MPESA_MINI_STATEMENT_BLAZE: {
                    // A missing profile drops the link. The registration check then chooses
                    // between the code-47 home with its extra and the statement screens.
                    ProfileInfo profileInfo = AppSession.getInstance().loadPrepaidSummary();
                    if (profileInfo != null) {
                        // Without M-PESA, open the M-PESA home with the subscribe action instead
                        if (!profileInfo.isMpesaRegistered()) {
                            bundle.putInt("MPESA_HOME_ACTION", BundleKeys.MPESA_HOME_ACTION_ID);
                            action.setActionCode(47);
                        } else {
                            // Restores the declared codes, 37 for full and 160 for mini. A
                            // previous unregistered dispatch may have left 47 on the shared
                            // constant.
                            action.setActionCode(action == URL_HOST_MPESA_FULL_STATEMENT_BLAZE ? 37 : 160);
                        }
                        break;
                    }
                    return;
                }
                case URL_HOST_MY_BILL:
                    // Needs a prepaid or postpaid device and also a loaded profile that reports
                    // postpaid. Either check failing reaches the return below.
                    if (DeviceUtils.isPrepaidUser() || DeviceUtils.isPostpaidUser()) {
                        // Reached only after the prepaid/postpaid check. A missing profile drops
                        // the link, as in the statement branches.
                        ProfileInfo profileInfo = AppSession.getInstance().loadPrepaidSummary();
                        if (profileInfo != null && profileInfo.isPostpaid()) {
                            break;
                        }
                    }
                    return;
                case URL_HOST_MPESA_MY_ACCOUNT:
                    // Opens when the device is prepaid or postpaid, and is dropped only when it is
                    // neither.
                    if (!DeviceUtils.isPrepaidUser() && !DeviceUtils.isPostpaidUser()) {
                        return;
                    }
                    break;
                case URL_HOST_BLAZE_MPESA_MY_ACCOUNT:
                    // Gated only by AppUtils2 eligibility.
                    if (!AppUtils2.isEligibleUser()) {
                        return;
                    }
                    break;
                case URL_HOST_PLATINUM_PACKS:
                    if (!DeviceUtils.isPostpaidUser() && !DeviceUtils.isPrepaidUser()) {
                        return;
                    }
                    break;
                case URL_HOST_CHECK_BALANCE: {
                    // Needs a loaded profile that reports prepaid. A null profile or a non-prepaid
                    // profile drops the link.
                    ProfileInfo profileInfo = AppSession.getInstance().loadPrepaidSummary();
                    if (profileInfo == null || !profileInfo.isPrepaid()) {
                        return;
                    }
                    break;
                }
                case URL_HOST_BILL_MANAGER:
                    // Checked in order: postpaid, then eligible, both keep the declared code and
                    // tag ACTION as billmanager. A prepaid device otherwise switches to code 143
                    // with no ACTION tag. None of the three drops the link.
                    if (DeviceUtils.isPostpaidUser()) {
                        bundle.putString("ACTION", "billmanager");
                        break;
                    }
                    if (AppUtils2.isEligibleUser()) {
                        bundle.putString("ACTION", "billmanager");
                        break;
                    }
                    if (DeviceUtils.isPrepaidUser()) {
                        action.setActionCode(143);
                        break;
                    }
                    return;
                case URL_HOST_PREPAY_MINISTATEMENT:
                    // Declared without braces, so this variable is in scope for the rest of the
                    // switch. A postpaid or missing profile drops the link. Otherwise the code
                    // becomes 60, the code URL_HOST_MY_BILL declares, or 70 when prepaid, and
                    // ACTION is tagged either way.
                    ProfileInfo profileInfo = AppSession.getInstance().loadPrepaidSummary();
                    if (profileInfo != null) {
                        if (!profileInfo.isPostpaid()) {
                            if (!profileInfo.isPrepaid()) {
                                action.setActionCode(60);
                            } else {
                                action.setActionCode(70);
                            }
                            bundle.putString("ACTION", "prepayministatement");
                            break;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                case URL_HOST_PREPAY_FULLSTATEMENT:
                    // Same rules as the mini-statement case with a different ACTION tag. It needs
                    // its own name because profileInfo from the case above is still in scope.
                    ProfileInfo profileInfo2 = AppSession.getInstance().loadPrepaidSummary();
                    if (profileInfo2 != null) {
                        if (!profileInfo2.isPostpaid()) {
                            if (!profileInfo2.isPrepaid()) {
                                action.setActionCode(60);
                            } else {
                                action.setActionCode(70);
                            }
                            bundle.putString("ACTION", "prepayfullstatement");
                            break;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                case URL_HOST_QR_CODE:
                    // Both branches assign a code, 198 when prepaid and 47 otherwise, so no
                    // earlier dispatch's value carries over.
                    if (DeviceUtils.isPrepaidUser()) {
                        action.setActionCode(198);
                    } else {
                        action.setActionCode(47);
                    }
                    bundle.putString("ACTION", "qrcode");
                    break;
                case URL_HOST_TUNUKIWA_OFFERS:
                    // Same prepaid-or-postpaid gate as URL_HOST_PLATINUM_PACKS.
                    if (!DeviceUtils.isPostpaidUser() && !DeviceUtils.isPrepaidUser()) {
                        return;
                    }
                    break;
                case URL_HOST_COST_CALCULATOR:
                case URL_HOST_DP_PLANS:
                    // The reverse of the other eligibility gates: eligible users are dropped, and
                    // everyone else proceeds.
                    if (AppUtils2.isEligibleUser()) {
                        return;
                    }
                    break;
                case URL_HOST_BANKS_MPESATOBANK:
                    // ACTION is stored as an int here but as a String in other cases, so the
                    // receiver must read the key with the matching type.
                    bundle.putInt("ACTION", 239);
                    break;
                case URL_HOST_BANKS_BANKTOMPESA:
                    bundle.putInt("ACTION", 238);
                    break;
                case URL_HOST_DP_BUYPAYBILL:
                    // Opens if any one of prepaid, postpaid or eligible holds.
                    if (!DeviceUtils.isPrepaidUser() && !DeviceUtils.isPostpaidUser() && !AppUtils2.isEligibleUser()) {
                        return;
                    }
                    break;
                case URL_HOST_DP_EXPLORE:
                case URL_HOST_DP_SHELLDEALS:
                case URL_HOST_DP_EATOUTHOME:
                case URL_HOST_BUY_GOODS:
                    // These four constants open only on a prepaid device.
                    if (!DeviceUtils.isPrepaidUser()) {
                        return;
                    }
                    break;
                case URL_HOST_MPESA:
                    // Prepaid devices are redirected to code 198.
                    if (DeviceUtils.isPrepaidUser()) {
                        action.setActionCode(198);
                    }
                    break;
                case URL_HOST_MY_PLAN:
                    if (AppUtils2.isEligibleUser()) {
                        // TITLE is autoboxed to an Integer: 1 here and 2 for the favourite plan,
                        // both only for eligible users.
                        bundle.putSerializable("TITLE", 1);
                        break;
                    } else {
                        return;
                    }
                case URL_HOST_MY_FAVOURITE_PLAN:
                    if (AppUtils2.isEligibleUser()) {
                        bundle.putSerializable("TITLE", 2);
                        break;
                    } else {
                        return;
                    }
                case URL_HOST_MENTOR_PROFILES:
                case URL_HOST_SUMMITS:
                case URL_HOST_TV_SHOW:
                case URL_HOST_POWER_HOUR:
                case URL_HOST_BLAZE_HERO_BUNDLES:
                case URL_HOST_BLAZE_HERO_BUNDLES2:
                case URL_HOST_CREATE_YOUR_PLAN:
                case URL_HOST_MY_BLAZE_BONGA:
                case URL_HOST_BLAZE_BONGA:
                case URL_HOST_BONGA_OFFERS:
                case URL_HOST_SHARE_YOUR_STORY:
                case URL_HOST_BLAZE_DEVICES:
                case URL_HOST_FAQ:
                case URL_HOST_CHAT_WITH_BLAZE_CUST_CARE:
                case URL_HOST_MY_PLAN_HISTORY:
                case URL_HOST_REDEMPTION_HISTORY:
                case URL_HOST_ACCUMULATTION_HISTORY:
                case URL_HOST_CHECK_BALANCE_BLAZE:
                case URL_HOST_BE_YOUR_QWN_BOSS:
                case URL_HOST_BLAZE_BUNDLES:
                case URL_HOST_BLAZE_MPESA:
                case URL_HOST_BLAZE_TALK_TO_US:
                    // Every constant in this group opens only for eligible users.
                    if (!AppUtils2.isEligibleUser()) {
                        return;
                    }
                    break;
                // Any constant without its own case launches unconditionally with its current
                // code, MatchPassBundles included.
                default:
                    break;
            }
            Logger.log("EntryPoint", "EntryPoint access " + action.name());
            // The second argument is always null on this path. Any extras travel only in the
            // bundle.
            actionListener.onViewAction(action.getActionCode(), null, bundle);
        }

        /**
         * Answers whether either onNotificationAction or onDeepLink would find a constant, without
         * launching anything. Each constant is tested against both its action name and its host in
         * one pass, exactly for requiresLogin constants and by prefix otherwise. An empty string
         * returns false before the scan.
         */
        public final boolean isKnownAction(String action) {
            if (action.length() == 0) {
                return false;
            }
            for (DeepLinkEntryPoint deepLinkEntryPoint : DeepLinkEntryPoint.values()) {
                if (deepLinkEntryPoint.isRequiresLogin()) {
                    if (StringsKt.equals(action, deepLinkEntryPoint.getActionName(), true)) {
                        return true;
                    }
                    if (StringsKt.equals(action, deepLinkEntryPoint.getDeepLinkHost(), true)) {
                        return true;
                    }
                } else if (StringsKt.startsWith(action, deepLinkEntryPoint.getActionName(), true)) {
                    return true;
                } else {
                    if (StringsKt.startsWith(action, deepLinkEntryPoint.getDeepLinkHost(), true)) {
                        return true;
                    }
                }
            }
            return false;
        }

        public final void onDeepLink(ActionListener actionListener, String deepLinkURL) {
            // An empty URL is ignored without logging.
            if (deepLinkURL.length() != 0) {
                for (DeepLinkEntryPoint deepLinkEntryPoint : DeepLinkEntryPoint.values()) {
                    if (deepLinkEntryPoint.isRequiresLogin()) {
                        // Exact, case-insensitive match only. The raw URL is forwarded under EXTRA
                        // so the target screen can read it.
                        if (StringsKt.equals(deepLinkURL, deepLinkEntryPoint.getDeepLinkHost(), true)) {
                            Bundle shDealsBundle = new Bundle();
                            shDealsBundle.putString("EXTRA", deepLinkURL);
                            launchEntryPoint(actionListener, deepLinkEntryPoint, shDealsBundle);
                            return;
                        }
                    } else if (StringsKt.startsWith(deepLinkURL, deepLinkEntryPoint.getDeepLinkHost(), true)) {
                        Logger.log("EntryPoint", "onDeepLink:" + deepLinkEntryPoint);
                        launchEntryPoint(actionListener, deepLinkEntryPoint, new Bundle());
                        return;
                    }
                }
                // Reached only when no constant's host matched; the input is logged and nothing
                // launches.
                Logger.log("EntryPoint", "onDeepLink:Failed " + deepLinkURL);
            }
        }

        /**
         * Tries action names first, then hands the same string to onDeepLink to try hosts. For
         * example, topup matches URL_HOST_AIRTIME_TOPUP by name, while airtimetopup starts with no
         * action name and is only found through its host.
         */
        public final void onNotificationAction(ActionListener actionListener, String action) {
            if (action.length() != 0) {
                for (DeepLinkEntryPoint deepLinkEntryPoint : DeepLinkEntryPoint.values()) {
                    if (deepLinkEntryPoint.isRequiresLogin()) {
                        if (StringsKt.equals(action, deepLinkEntryPoint.getActionName(), true)) {
                            Bundle shDealsBundle = new Bundle();
                            shDealsBundle.putString("EXTRA", action);
                            launchEntryPoint(actionListener, deepLinkEntryPoint, shDealsBundle);
                            return;
                        }
                    } else if (StringsKt.startsWith(action, deepLinkEntryPoint.getActionName(), true)) {
                        Logger.log("EntryPoint", "onNotificationAction:" + deepLinkEntryPoint);
                        launchEntryPoint(actionListener, deepLinkEntryPoint, new Bundle());
                        return;
                    }
                }
                Logger.log("EntryPoint", "onNotificationAction:Failed | Passing to onDeepLink " + action);
                // Fallback to host matching. A string that fails both lookups is logged twice and
                // never launched.
                onDeepLink(actionListener, action);
            }
        }

        private Dispatcher() {
        }

        /**
         * The marker argument is ignored; this just delegates to the private constructor.
         */
        public Dispatcher(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Shared instance through which callers reach the dispatch methods.
     */
    public static final Dispatcher DISPATCHER = new Dispatcher(null);
}
