package app.ui;

import com.alnoto.selfcare.safaricom.MyApplication;

public class ImageUrlBuilder {
    /**
     * Relative paths, joined to the base URL by plain concatenation.
     */
    public static String bankToMpesaTransferUrl = "LinkAccount/transfer/banktompesa";
    public static String plan3gDetail = "view3gPlanDetail";
    public static String tariffPlans = "viewTariffPlans";
    public static String rechargeHistory = "rechargeHistory";
    public static String serviceRequests = "viewServiceRequests";
    public static String myService = "viewMyService";
    public static String survey = "viewSurvey";
    public static String transactions = "viewTransactions";
    public static String familyPlans = "viewFamilyPlans";
    public static String campaign = "viewCampaign";
    public static String saveBill = "bill/save";
    public static String offers = "viewOffers";
    public static String billReminderEdit = "bill/reminder/edit";
    public static String updateProfile = "updateMyProfile";
    public static String updateServiceRequest = "updateServiceRequest";
    public static String fetchBill = "bill/fetch";
    public static String offer = "viewOffer";
    public static String fetchAllBills = "bills/fetchAll";
    public static String favouriteSendMoney = "favourite/sendmoney";
    public static String register = "register";
    public static String editBill = "bill/edit";
    public static String deleteBill = "bill/delete";
    public static String deleteBuyGoods = "buygoods/delete";
    public static String myProfile = "viewMyProfile";
    public static String deletePayBill = "paybill/delete";
    public static String favouritePayBill = "favourite/paybill";
    public static String plans3g = "view3gPlans";
    public static String inAppMessage = "sfc/inappmessage";
    public static String richPushNotificationList = "richpushnotification/list";
    public static String myPlan = "myPlan";
    public static String updateNotifications = "notifications/update";
    public static String paymentHistory = "paymentHistory";
    public static String deleteNotifications = "notifications/delete";
    public static String favouriteBuyGoods = "favourite/buygoods";
    public static String launch = "launch";
    public static String billReminderList = "bill/reminder/list";
    public static String voteCheck = "vote/votecheck";
    public static String mentorList = "vote/mentorlist";
    public static String billDetails = "billDetails";
    public static String balanceDeduction = "balanceDeduction";
    public static String pukRequest = "sfc/puk";
    public static String billReminderLater = "bill/reminder/later";
    public static String myBalance = "myBalance";
    /**
     * Holds the same path as myBalance.
     */
    public static String myBalanceAlternate = "myBalance";
    public static String viewMyBill = "viewMyBill";
    public static String trendingVotes = "vote/trending";
    /**
     * Holds the same path as myService.
     */
    public static String myServiceAlternate = "viewMyService";
    public static String posLocation = "posLocation";
    /**
     * Already carries a query string, so further parameters must be joined with "&".
     */
    public static String dataPlans = "dp/plans?all=true";
    public static String stopRenewDataPlan = "dp/stoprenew";
    public static String aboutUs = "mySafaricomAboutUS/aboutus";
    public static String bankTransactionHistory = "LinkAccount/transaction/history";
    public static String bankRegister = "LinkAccount/bank/register";
    public static String bankList = "LinkAccount/banklist";
    public static String dataBalance = "dp/balance";
    public static String buyDataPlan = "dp/buyplan";
    public static String dataBalanceTunukiwa = "dp/balance?type=tunukiwa";
    public static String bankDeregister = "LinkAccount/bank/deregister";
    public static String fifaBuyPack = "sfc/fifa/buypack";
    public static String dataPromotionTunukiwa = "dp/promotion?type=tunukiwa";

    /**
     * Request paths that RequestManager.buildUrl appends to getUrlBase(secure), one per group of
     * request ids. Where a path of the list above fits the ids' use it is taken; the others are
     * plain relative paths.
     */
    public static final String PATH_DEFAULT = launch;
    public static final String PATH_LOGIN = myProfile;
    public static final String PATH_BALANCE = myBalance;
    public static final String PATH_ACCOUNT_BALANCES = myBalanceAlternate;
    public static final String PATH_OFFERS = offers;
    public static final String PATH_SERVICE = myService;
    public static final String PATH_SERVICE_INSTANCE = register;
    public static final String PATH_PROFILE = updateProfile;
    public static final String PATH_SUMMARY = viewMyBill;
    public static final String PATH_SETTINGS = "settings";
    public static final String PATH_PREFERENCES = "preferences";
    public static final String PATH_CONTENT = "content";
    public static final String PATH_CONFIG = "config";
    public static final String PATH_MENU = "menu";
    public static final String PATH_DEVICE = "device";
    public static final String PATH_SUPPORT = serviceRequests;
    public static final String PATH_LOCATION = posLocation;
    public static final String PATH_NEWS = "news";
    public static final String PATH_PROMOTIONS = campaign;
    public static final String PATH_FEEDBACK = survey;
    public static final String PATH_HELP = "help";
    public static final String PATH_STORES = "stores";
    public static final String PATH_TERMS = "terms";
    public static final String PATH_AGENTS = "agents";
    public static final String PATH_INBOX = "inbox";
    public static final String PATH_ACCOUNT_LOOKUP = billDetails;
    public static final String PATH_FAVOURITES = fetchAllBills;
    public static final String PATH_FAVOURITE_REMOVE = deleteBill;
    public static final String PATH_FAVOURITE_ADD = saveBill;
    public static final String PATH_FAVOURITE_UPDATE = deleteBill;   // 168: both callers delete a saved bill
    public static final String PATH_DEALS = "dp/deals";
    public static final String PATH_FAVOURITE_PAYBILL = favouritePayBill;
    public static final String PATH_FAVOURITE_GOODS = favouriteBuyGoods;
    public static final String PATH_FAVOURITE_CONTACTS = favouriteSendMoney;
    public static final String PATH_FAVOURITE_SAVE = billReminderList;
    public static final String PATH_FAVOURITE_EDIT = billReminderEdit;
    public static final String PATH_INTERESTS = richPushNotificationList;
    public static final String PATH_INTEREST_OFFERS = updateNotifications;
    public static final String PATH_OFFER_FLAGS = deleteNotifications;
    public static final String PATH_WALLET = voteCheck;
    public static final String PATH_LOYALTY = mentorList;
    public static final String PATH_REWARDS = trendingVotes;
    public static final String PATH_DASHBOARD = "dashboard";
    public static final String PATH_BILLS = aboutUs;
    /** Carries a query string: getMpesaLipanaByType appends "&type=". */
    public static final String PATH_PAYBILL_TILL = dataPlans;
    public static final String PATH_PAYMENT_GATEWAY = buyDataPlan;
    public static final String PATH_ROAMING_OFFERS = dataBalance;
    public static final String PATH_PUK = pukRequest;
    public static final String PATH_BLAZE = inAppMessage;
    public static final String PATH_TRANSACTION_LIMITS = deletePayBill;
    public static final String PATH_TRANSACTION_HISTORY = deleteBuyGoods;
    public static final String PATH_ENROLLMENT = bankList;
    public static final String PATH_BIOMETRICS = bankToMpesaTransferUrl;
    public static final String PATH_SECURITY = bankRegister;
    public static final String PATH_VERIFICATION = bankTransactionHistory;
    public static final String PATH_BANK_LINK = bankDeregister;
    public static final String PATH_PRODUCT_OFFER = stopRenewDataPlan;
    public static final String PATH_SPECIAL_OFFERS = dataBalanceTunukiwa;
    public static final String PATH_EXCLUSIVE_OFFERS = dataPromotionTunukiwa;
    public static final String PATH_CAMPAIGN_OFFERS = fifaBuyPack;

    public static boolean isProduction() {
        // Enum.valueOf on a fixed name gives the same constant on every call. It throws
        // IllegalArgumentException if the enum has no such name.
        switch(BuildConfig.Environment2.valueOf("production_store")) {
            case production_store:
                return true;

            default:
                return false;
        }
    }

    /**
     * True for every environment except the two staging ones: request URLs then use the https
     * scheme and the secure port.
     */
    static boolean isSecure() {
        switch (BuildConfig.Environment2.valueOf("production_store")) {
            case staging_wifi_block_disabled:
            case staging_wifi_block_enabled:
                return false;

            default:
                return true;
        }
    }

    public static boolean isNotStagingStore() {
        switch (BuildConfig.Environment2.valueOf("production_store")) {
            case staging_wifi_block_disabled:
            case staging_wifi_block_enabled:
                return false;

            default:
                return true;
        }
    }

    /**
     * True only for the OTP-only production environments: there the one-time code is filled in
     * from the SMS and cannot be typed.
     */
    public static boolean isInputLocked() {
        switch (BuildConfig.Environment2.valueOf("production_store")) {
            case production_otp_wifi_block_enabled:
            case production_otp_wifi_block_disabled:
                return true;

            default:
                return false;
        }
    }

    /**
     * True for the environments that block Wi-Fi, where the app must talk to the backend over
     * mobile data.
     */
    public static boolean isWifiOnly() {
        switch (BuildConfig.Environment2.valueOf("production_store")) {
            case production_otp_wifi_block_enabled:
            case staging_wifi_block_enabled:
            case pre_production_wifi_block_enabled:
                return true;

            default:
                return false;
        }
    }

    public static String getUrlBase(boolean highPriority) {
        return CommunicationConfig.getInstance().getServerUrl(MyApplication.getContextWrapper() ,highPriority);
    }

    /**
     * Which base is used depends on isNotStagingStore().
     */
    public static String getBaseUrl() {
        return CommunicationConfig.getInstance().getBaseUrl(MyApplication.getContextWrapper(), isNotStagingStore());
    }

    public static String appendToBaseUrl(String link) {
        return buildUrl(isNotStagingStore(), link);
    }

    /**
     * No separator is added, so the link must fit the base's trailing form.
     */
    public static String buildUrl(boolean sensitive, String link) {
        return CommunicationConfig.getInstance().getBaseUrl(MyApplication.getContextWrapper(), sensitive) + link;
    }

    /**
     * Returns an empty string when no prepaid model is stored, so callers must handle that case.
     */
    public static String getLoggedInUserUrl() {
        ConfigResponse prepaidModel = AppSession.getDefault().loadPrepaidModel();
        if (prepaidModel != null) {
            return getBaseUrl() + prepaidModel.getImageBaseUrl();
        } else {
            return "";
        }
    }

    /**
     * This path starts with a slash, unlike the constants above. The flag is passed straight to
     * getBaseUrl.
     */
    public static String getRegisterGcmUrl(boolean b) {
                    return CommunicationConfig.getInstance().getBaseUrl(MyApplication.getContextWrapper(), b) + "/mc/registerGCMRequest.html";
            }

    public static String getUnregisterGcmUrl(boolean b) {
        return CommunicationConfig.getInstance().getBaseUrl(MyApplication.getContextWrapper(), b) + "/mc/unregisterGCMRequest.html";
    }

}
