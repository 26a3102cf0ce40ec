// Part of the backend stand-in (see BackendStandIn): what the operator's backend does for each request.
package app.backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend stand-in's state and request handling: subscribers (see {@link Subscriber}),
 * businesses (pay bill / till numbers and agents, with their takings), airtime vouchers, the
 * bundle catalogue, Bonga rewards and the SMS sent. {@link #answer} picks one handler by the
 * request path and its discriminator (serviceId, offerCategory, code or action) and returns the
 * reply JSON: {@code {"businessOutput":{"opStatus":"0", ...}}} with the keys the app's reply
 * models read. Every request but launch and registration is made by the subscriber named in the
 * X-MobileCare-MSISDN header from the device bound at registration (X-MobileCare-DeviceClientID);
 * any other gets opStatus 16 (session expired).
 */
public final class Backend {

    /** Send-money / pay-bill / withdrawal tariff: upper bound of the amount band, charge. */
    private static final int[][] TARIFF = {
            {100, 0}, {500, 7}, {1000, 13}, {1500, 23}, {2500, 33}, {3500, 53}, {5000, 57},
            {7500, 78}, {10000, 90}, {15000, 100}, {20000, 105}, {150000, 108}};
    private static final BigDecimal MIN_TRANSFER = new BigDecimal("10");
    private static final BigDecimal MAX_TRANSFER = new BigDecimal("150000");
    /** Most recipients of one send to many. */
    private static final int MAX_RECIPIENTS = 10;
    /** Overdraft access fee and MShwari facility fee, as fractions of the amount. */
    private static final BigDecimal OVERDRAFT_FEE = new BigDecimal("0.01");
    private static final BigDecimal LOAN_FEE = new BigDecimal("0.075");
    private static final BigDecimal OKOA_FEE = new BigDecimal("0.10");
    private static final long OTP_VALIDITY_MS = 5 * 60 * 1000;
    /** Pay bill that tops up PayPal accounts, and the gateways' currency, country and rate per KSh. */
    private static final String PAYPAL_PAYBILL = "290290";
    /** The pay bill that Blaze summit tickets are paid to (launch param43). */
    private static final String SUMMIT_PAYBILL = "505050";
    /** Pay bill of the operator's postpaid bills: the account is the line's number. */
    private static final String POSTPAID_PAYBILL = "200200";
    private static final Map<String, String[]> EXCHANGE_RATES = new LinkedHashMap<>();

    /**
     * Mpesa Global destinations: country ISO -> name, currency ISO, currency name, rate per KSh, mode of
     * transfer, states (comma separated, "" for none), channels (B bank account, W Western Union), banks.
     */
    private static final Map<String, String[]> IMT_COUNTRIES = new LinkedHashMap<>();
    /** Mpesa Global mobile wallets: wallet -> country, currency, dialling code, the pay bill that takes the money. */
    private static final Map<String, String[]> IMT_WALLETS = new LinkedHashMap<>();

    static {
        EXCHANGE_RATES.put("PAYPAL", new String[]{"USD", "United States", "0.0077"});
        IMT_COUNTRIES.put("US", new String[]{"United States", "USD", "US Dollar", "0.0077", "Swift", "California,Texas", "BW",
                "Chase Bank,Citibank"});
        IMT_COUNTRIES.put("GB", new String[]{"United Kingdom", "GBP", "Pound Sterling", "0.0061", "Swift", "", "BW",
                "Barclays,Lloyds Bank"});
        IMT_COUNTRIES.put("NG", new String[]{"Nigeria", "NGN", "Naira", "11.9", "Interswitch", "", "B",
                "Access Bank,Zenith Bank"});
        IMT_WALLETS.put("MTN Uganda", new String[]{"Uganda", "UGX", "256", "300300"});
        IMT_WALLETS.put("Airtel Uganda", new String[]{"Uganda", "UGX", "256", "300301"});
        IMT_WALLETS.put("Vodacom Tanzania", new String[]{"Tanzania", "TZS", "255", "300302"});
    }

    private final Map<String, Subscriber> subscribers = new LinkedHashMap<>();
    private final Map<String, String> businesses = new LinkedHashMap<>();
    private final Map<String, BigDecimal> takings = new HashMap<>();
    private final Map<String, BigDecimal> vouchers = new HashMap<>();
    /** productId -> name, price, data MB, SMS, minutes, validity days, category. */
    private final Map<String, String[]> bundles = new LinkedHashMap<>();
    /**
     * Spend-any-amount plans of the data screen: offer id -> list (mbsBuyOnce / talkTime / mbsAutoRenew),
     * kind (DATA / VOICE), operationType (multiply: units per KSh, divide: KSh per unit), rate, min, max, label.
     */
    private final Map<String, String[]> customPlans = new LinkedHashMap<>();
    /** Skiza tune code -> title, artist. */
    private final Map<String, String[]> skizaTunes = new LinkedHashMap<>();
    /** Skiza tune lists: id -> list (SKIZACATEGORIES / HOTTESTCATEGORIES / REGIONALCATEGORIES), name, tune codes. */
    private final Map<String, String[]> skizaCategories = new LinkedHashMap<>();
    /** Advantage Plus pack code -> name, monthly price (billed), data MB, SMS, minutes. */
    private final Map<String, String[]> advantagePacks = new LinkedHashMap<>();
    /** Roaming pack code -> name, price (KSh, paid from airtime), data MB. */
    private final Map<String, String[]> roamingPacks = new LinkedHashMap<>();
    /** Roaming partner networks: id -> country, network, rates. */
    private final Map<String, String[]> roamingTariffs = new LinkedHashMap<>();
    /** Premium-rate SMS service code -> name, category, description. */
    private final Map<String, String[]> chargedServices = new LinkedHashMap<>();
    /** Flex bundle code -> name, price (KSh, paid from airtime), Flex units. */
    private final Map<String, String[]> flexBundles = new LinkedHashMap<>();
    /** reward id -> name, points, kind (AIRTIME / DATA / SMS), quantity. */
    private final Map<String, String[]> rewards = new LinkedHashMap<>();
    /** Platinum partner deals: id -> type, name, unit, price per unit (KSh), the price without the deal. */
    private final Map<String, String[]> deals = new LinkedHashMap<>();
    /** Platinum plans: buy-once id -> name, price (KSh), data MB, SMS, minutes, price in Bonga points, segment. */
    private final Map<String, String[]> plans = new LinkedHashMap<>();
    /** Neon pull offers: id -> name, description, price (KSh), data MB, minutes. */
    private final Map<String, String[]> pullOffers = new LinkedHashMap<>();
    /** Match Pass (campaign) bundles: id -> pass type, name, price (KSh), data MB. */
    private final Map<String, String[]> matchPasses = new LinkedHashMap<>();
    /** Shops: id -> name, address, city, latitude, longitude, opening hours, phone. */
    private final Map<String, String[]> shops = new LinkedHashMap<>();
    /** Blaze summit tickets: id -> summit, session, price (KSh). */
    private final Map<String, String[]> summits = new LinkedHashMap<>();
    /** Blaze mentors: id -> name, picture path. */
    private final Map<String, String[]> mentors = new LinkedHashMap<>();
    /** Blaze votes: mentor id -> votes cast for that mentor. */
    private final Map<String, Integer> votes = new LinkedHashMap<>();
    private final List<String[]> sms = new ArrayList<>();
    private final Map<String, String> overdraftSessions = new HashMap<>();
    /** Mpesa Global quotes: transaction id -> number, country ISO, amount (KSh), cost (KSh), amount paid out. */
    private final Map<String, String[]> imtQuotes = new HashMap<>();
    /** Banks an Mpesa account can be linked to: bank id -> name, pay bill. */
    private final Map<String, String[]> linkableBanks = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The line whose mobile data the launch request comes over: the operator's gateway names it. */
    private String mobileDataLine = "";
    /** Service-request kinds a new request can be raised under: problem -> category. */
    private final Map<String, String> requestKinds = new LinkedHashMap<>();
    /** Web pages of the operator's site (help, live chat, social pages ...): path -> title, text. */
    private final Map<String, String[]> pages = new LinkedHashMap<>();
    /** The app release on offer, and the oldest release still served (older ones must update). */
    private String latestRelease = "1.0";
    private String oldestServedRelease = "1.0";

    Backend() {
        new Thread(() -> {   // the PIN-on-app key pair is slow to make: start it before the first request asks
            try {
                poaKeys();
            } catch (JSONException e) {
                // the request that needs the keys makes them again
            }
        }).start();
        bundle("DATA_50MB_1D", "50MB, 24 hours", "10", 50, 0, 0, 1, "DATA");
        bundle("DATA_1GB_1H", "1GB, 1 hour", "19", 1024, 0, 0, 1, "DATA");
        bundle("DATA_250MB_1D", "250MB, 24 hours", "20", 250, 0, 0, 1, "DATA");
        bundle("DATA_1_5GB_3D", "1.5GB, 3 days", "50", 1536, 0, 0, 3, "DATA");
        bundle("DATA_6GB_7D", "6GB, 7 days", "700", 6144, 0, 0, 7, "DATA");
        bundle("SMS_200_1D", "200 SMS, 24 hours", "10", 0, 200, 0, 1, "SMS");
        bundle("SMS_1000_7D", "1000 SMS, 7 days", "30", 0, 1000, 0, 7, "SMS");
        bundle("MIN_50_1D", "50 minutes, 24 hours", "51", 0, 0, 50, 1, "VOICE");
        bundle("AIO_1GB_30D", "1GB + 100 minutes + 100 SMS, 30 days", "500", 1024, 100, 100, 30, "ALLINONE");
        customPlans.put("CP_MB_ONCE", new String[]{"mbsBuyOnce", "DATA", "multiply", "2", "5", "1000", "MB"});
        customPlans.put("CP_TALKTIME", new String[]{"talkTime", "VOICE", "divide", "2", "5", "1000", "Minutes"});
        customPlans.put("CP_MB_DAILY", new String[]{"mbsAutoRenew", "DATA", "multiply", "2", "5", "1000", "MB"});
        customPlans.put("CP_MB_WEEKLY", new String[]{"mbsAutoRenew", "DATA", "multiply", "2", "5", "1000", "MB"});
        customPlans.put("CP_MB_MONTHLY", new String[]{"mbsAutoRenew", "DATA", "multiply", "2", "5", "1000", "MB"});
        skizaTunes.put("7110101", new String[]{"Malaika", "Fadhili William"});
        skizaTunes.put("7110102", new String[]{"Jambo Bwana", "Them Mushrooms"});
        skizaTunes.put("7110103", new String[]{"Sura Yako", "Sauti Sol"});
        skizaCategories.put("GENRE_BENGA", new String[]{"SKIZACATEGORIES", "Benga", "7110101,7110102"});
        skizaCategories.put("HOT_WEEK", new String[]{"HOTTESTCATEGORIES", "Top tunes this week", "7110103,7110101"});
        skizaCategories.put("REGION_COAST", new String[]{"REGIONALCATEGORIES", "Coast", "7110102"});
        advantagePacks.put("ADVPLUS_1GB", new String[]{"Advantage Plus 1GB", "KSh1000 a month", "1024", "200", "200"});
        advantagePacks.put("ADVPLUS_5GB", new String[]{"Advantage Plus 5GB", "KSh3000 a month", "5120", "500", "1000"});
        roamingPacks.put("ROAM_500MB", new String[]{"Roaming 500MB", "500", "500"});
        roamingPacks.put("ROAM_2GB", new String[]{"Roaming 2GB", "1500", "2048"});
        roamingTariffs.put("UG_MTN", new String[]{"Uganda", "MTN Uganda", "Calls KSh30 a minute, data KSh5 a MB"});
        roamingTariffs.put("UG_AIRTEL", new String[]{"Uganda", "Airtel Uganda", "Calls KSh35 a minute, data KSh6 a MB"});
        roamingTariffs.put("TZ_VODACOM", new String[]{"Tanzania", "Vodacom Tanzania", "Calls KSh30 a minute, data KSh5 a MB"});
        chargedServices.put("NEWS", new String[]{"Daily news", "Information", "KSh5 a day"});
        chargedServices.put("JOKES", new String[]{"Jokes", "Entertainment", "KSh3 a day"});
        flexBundles.put("FLEX_DAILY", new String[]{"Flex Daily", "20", "50"});
        flexBundles.put("FLEX_WEEKLY", new String[]{"Flex Weekly", "100", "300"});
        reward("BONGA_AIRTIME_20", "KSh 20 airtime", 100, "AIRTIME", 20);
        reward("BONGA_DATA_100MB", "100MB data", 150, "DATA", 100);
        reward("BONGA_SMS_100", "100 SMS", 50, "SMS", 100);
        addBusiness(PAYPAL_PAYBILL, "PayPal");
        addBusiness(SUMMIT_PAYBILL, "Blaze summits");
        for (Map.Entry<String, String[]> wallet : IMT_WALLETS.entrySet()) {
            addBusiness(wallet.getValue()[3], wallet.getKey());
        }
        linkableBanks.put("01", new String[]{"KCB Bank", "522522"});
        linkableBanks.put("11", new String[]{"Equity Bank", "247247"});
        addBusiness(POSTPAID_PAYBILL, "ACME Postpay");
        bundle("BLAZE_D_100MB", "Blaze daily: 100MB + 20 minutes", "20", 100, 0, 20, 1, "BLAZE_DAILY");
        bundle("BLAZE_W_1GB", "Blaze weekly: 1GB + 100 minutes + 200 SMS", "100", 1024, 200, 100, 7, "BLAZE_WEEKLY");
        bundle("BLAZE_M_5GB", "Blaze monthly: 5GB + 300 minutes + 1000 SMS", "500", 5120, 1000, 300, 30, "BLAZE_MONTHLY");
        shops.put("S1", new String[]{"Kimathi Street shop", "Kimathi Street", "Nairobi", "-1.2841", "36.8233", "8am - 6pm", "0722000100"});
        shops.put("S2", new String[]{"Westgate shop", "Westgate Mall, Westlands", "Nairobi", "-1.2567", "36.8030", "9am - 8pm", "0722000200"});
        shops.put("S3", new String[]{"Moi Avenue shop", "Moi Avenue", "Mombasa", "-4.0622", "39.6700", "8am - 6pm", "0722000300"});
        summits.put("T1", new String[]{"Blaze summit Nairobi", "Morning session", "250"});
        summits.put("T2", new String[]{"Blaze summit Nairobi", "Afternoon session", "250"});
        summits.put("T3", new String[]{"Blaze summit Kisumu", "Main session", "200"});
        mentors.put("M1", new String[]{"Grace Wambui", "images/mentors/m1.png"});
        mentors.put("M2", new String[]{"Brian Otieno", "images/mentors/m2.png"});
        pullOffers.put("NEON_1GB_7D", new String[]{"Neon 1GB", "get 1GB valid 7 days", "99", "1024", "0"});
        pullOffers.put("NEON_100MIN_7D", new String[]{"Neon 100 minutes", "get 100 minutes valid 7 days", "149", "0", "100"});
        matchPasses.put("MP_DAY_1GB", new String[]{"Daily", "Match Pass 1GB, 24 hours", "50", "1024"});
        matchPasses.put("MP_WEEK_5GB", new String[]{"Weekly", "Match Pass 5GB, 7 days", "250", "5120"});
        plans.put("DP_PLAT_1000", new String[]{"Platinum 1000", "1000", "5120", "500", "300", "5000", "dp"});
        plans.put("DP_PLAT_3000", new String[]{"Platinum 3000", "3000", "20480", "1000", "1000", "15000", "dp"});
        plans.put("PP_PLAT_5000", new String[]{"Platinum Postpay 5000", "5000", "40960", "2000", "2000", "25000", "postpaid"});
        deals.put("SHELL_VPOWER", new String[]{"shell", "Shell V-Power fuel", "litre", "180", "190"});
        deals.put("SHELL_DIESEL", new String[]{"shell", "Shell diesel", "litre", "165", "172"});
        deals.put("EATOUT_DINNER", new String[]{"eatout", "Dinner for two", "voucher", "3000", "3500"});
        requestKinds.put("No network signal", "Network");
        requestKinds.put("Calls drop", "Network");
        requestKinds.put("Slow internet", "Data");
        requestKinds.put("Bundle not received", "Data");
        requestKinds.put("Wrong charge", "Billing");
        requestKinds.put("Mpesa transaction failed", "Mpesa");
        pages.put("help", new String[]{"Help", "Answers to common questions about your line, bundles and M-PESA."});
        pages.put("livechat", new String[]{"Live chat", "Chat with customer care."});
        pages.put("feedback", new String[]{"Feedback", "Tell us how we are doing."});
        pages.put("facebook", new String[]{"Facebook", "Our Facebook page."});
        pages.put("twitter", new String[]{"Twitter", "Our Twitter page."});
        pages.put("youtube", new String[]{"YouTube", "Our YouTube channel."});
        pages.put("googleplus", new String[]{"Google+", "Our Google+ page."});
        pages.put("blog", new String[]{"Blog", "News from our blog."});
        pages.put("shareyourstory", new String[]{"Share your story", "Tell other Blaze members your story."});
        pages.put("app", new String[]{"The self-care app", "Get the self-care app on your phone."});
        pages.put("/service-charter", new String[]{"Service charter", "Our commitments to our customers."});
    }

    private void bundle(String id, String name, String price, long mb, long smsCount, long minutes, int days, String category) {
        bundles.put(id, new String[]{name, price, String.valueOf(mb), String.valueOf(smsCount),
                String.valueOf(minutes), String.valueOf(days), category});
    }

    private void reward(String id, String name, int points, String kind, int quantity) {
        rewards.put(id, new String[]{name, String.valueOf(points), kind, String.valueOf(quantity)});
    }

    // ---------------------------------------------------------------- provisioning (tests / operator)

    /** Adds a line on the network (or returns the existing one) with the given name. */
    public synchronized Subscriber provision(String msisdn, String firstName, String lastName) {
        String number = normalize(msisdn);
        Subscriber subscriber = subscribers.get(number);
        if (subscriber == null) {
            subscriber = new Subscriber(number);
            subscribers.put(number, subscriber);
        }
        subscriber.firstName = firstName;
        subscriber.lastName = lastName;
        return subscriber;
    }

    /** The line with that number (any form: 07.., 7.., 2547..), or null. */
    /** The launch request comes over this line's mobile data, so the gateway adds its number. */
    public synchronized void onMobileData(String msisdn) {
        mobileDataLine = normalize(msisdn);
    }

    public synchronized Subscriber subscriber(String msisdn) {
        return subscribers.get(normalize(msisdn));
    }

    /** Offers a new app release; when required, releases before it are no longer served. */
    public synchronized void release(String version, boolean required) {
        latestRelease = version;
        if (required) {
            oldestServedRelease = version;
        }
    }

    /** The page of the operator's site at that path (under the context path, or from the root), or null. */
    synchronized String page(String path) {
        String[] page = pages.get(path);
        return page == null ? null : "<html><head><title>" + page[0] + "</title></head><body><h1>" + page[0]
                + "</h1><p>" + page[1] + "</p></body></html>";
    }

    /** Registers a pay bill / till number or agent under a name. */
    public synchronized void addBusiness(String shortCode, String name) {
        businesses.put(shortCode, name);
        takings.put(shortCode, BigDecimal.ZERO.setScale(2));
    }

    /** What a business has been paid so far. */
    public synchronized BigDecimal takings(String shortCode) {
        return takings.get(shortCode);
    }

    /** Prints a scratch-card voucher of the given value and returns its PIN. */
    public synchronized String issueVoucher(int amount) {
        String pin;
        do {
            pin = digits(14);
        } while (vouchers.containsKey(pin));
        vouchers.put(pin, new BigDecimal(amount).setScale(2));
        return pin;
    }

    /** Texts sent to a number, oldest first. */
    public synchronized List<String> smsTo(String msisdn) {
        String number = normalize(msisdn);
        List<String> texts = new ArrayList<>();
        for (String[] message : sms) {
            if (message[0].equals(number)) {
                texts.add(message[1]);
            }
        }
        return texts;
    }

    /** The last text sent to a number, or null. */
    public synchronized String lastSmsTo(String msisdn) {
        List<String> texts = smsTo(msisdn);
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    /** 2547XXXXXXXX form of a number given as 07.., 7.., +2547.. or 2547... */
    public static String normalize(String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() >= 9) {
            return "254" + digits.substring(digits.length() - 9);
        }
        return digits;
    }

    // ---------------------------------------------------------------- dispatch

    /** The reply to one request, or null when the stand-in serves nothing at that path. */
    synchronized String answer(BackendStandIn.Request r) throws JSONException {
        JSONObject reply = route(r);
        return reply == null ? null : wrap(reply).toString();
    }

    private JSONObject route(BackendStandIn.Request r) throws JSONException {
        switch (r.path) {
            case "launch":
                return launch(r);
            case "register":
                return register(r);
            default:
                break;
        }
        Subscriber s = subscribers.get(normalize(r.header("X-MobileCare-MSISDN")));
        if (s == null || s.deviceClientId == null
                || !s.deviceClientId.equals(r.header("X-MobileCare-DeviceClientID"))) {
            return error(16, "Your session has expired. Please register again.");
        }
        JSONObject reply;
        switch (r.path) {
            case "viewMyProfile":
                reply = profile(r, s);
                break;
            case "myBalance":
                reply = balance(r, s);
                break;
            case "viewMyService":
                reply = service(r, s);
                break;
            case "viewOffers":
                reply = offers(r, s);
                break;
            case "dashboard":
                reply = dashboard(s);
                break;
            case "mpesa/od/prevalidate":
                reply = prevalidate(r, s);
                break;
            case "mpesa/od/status":
                reply = overdraftStatus(s);
                break;
            case "mpesa/od/optin":
                reply = overdraftOptIn(s);
                break;
            case "mpesa/od/optout":
                reply = overdraftOptOut(s);
                break;
            case "mpesa/od/statement":
                reply = overdraftStatement(s);
                break;
            case "Mpesa/msisdnvalidation":
                reply = validateRecipient(r, s);
                break;
            case "Mpesa/hakikisha":
                reply = hakikishaMany(r, s);
                break;
            case "Mpesa/sendmoney":
                reply = "sendMoneyOtherNetwork".equals(r.root) ? sendOtherNetwork(r, s) : sendMoneyToMany(r, s);
                break;
            case "bill/delete":
                reply = deleteBill(r, s);
                break;
            case "bill/reminder/edit":
                reply = editBill(r, s);
                break;
            case "mpesareversal":
                reply = reversal(r, s);
                break;
            case "poasfcapp":
                reply = poaKeys();
                break;
            case "sendMoneyViaPOA":
                reply = poaTransaction(r, s);
                break;
            case "bills/fetchAll":
                reply = allBills(s);
                break;
            case "bill/save":
                reply = saveBill(r, s);
                break;
            case "mpesa/imtdetail":
                reply = imtDetail();
                break;
            case "mpesa/exchangerate":
                reply = exchangeRate(r);
                break;
            case "mpesaunlock":
                reply = unlockMpesaPin(r, s);
                break;
            case "mpesa/imtcustinfo":
                reply = imtCustomerInfo(s);
                break;
            case "mpesa/imtoptin":
                reply = imtOptIn(r, s);
                break;
            case "mpesa/imtoptout":
                reply = imtOptOut(r, s);
                break;
            case "mpesa/imtBankCountryList":
                reply = imtCountries("B");
                break;
            case "mpesa/imtcountrylist":
                reply = imtCountries("W");
                break;
            case "mpesa/imtglobal":
                reply = imtGlobal(r);
                break;
            case "mpesa/interswitchname":
                reply = interswitchName(r);
                break;
            case "mpesa/imttxcost":
                reply = imtCost(r, s);
                break;
            case "mpesa/imtsendmoney":
            case "mpesa/imtsendtobank":
                reply = imtSend(r, s);
                break;
            case "LinkAccount/banklist":
                reply = linkedBanks(r, s);
                break;
            case "LinkAccount/bank/deregister":
                reply = unlinkBank(r, s);
                break;
            case "buyBundle":
                reply = buyBundle(s, r.param("productId"), r.param("amount"), r.param("paymentGateway"),
                        r.param("secondaryMsisdn"));
                break;
            case "viewOffers/neo":
                reply = customPlans.containsKey(r.param("productId"))
                        ? buyCustomPlan(s, r.param("productId"), r.param("amount"), r.param("payment"), r.param("othermsisdn"))
                        : buyBundle(s, r.param("productId"), r.param("amount"), r.param("payment"),
                        r.param("othermsisdn"));
                break;
            case "viewOffers/getCustomPlans":
                reply = customPlans();
                break;
            case "dp/balance":
                reply = "tunukiwa".equals(r.query.get("type")) ? tunukiwaDeals(s) : platinumBalance(s);
                break;
            case "dp/promotion":
                reply = tunukiwaPromotion();
                break;
            case "dp/deals":
                reply = deals(r.query.get("type"));
                break;
            case "sfc/fifa/buypack":
                reply = buyMatchPass(s, r.param("productId"), r.param("paymentGateway"));
                break;
            case "dp/plans":
                reply = platinumPlans();
                break;
            case "dp/buyplan":
                reply = buyPlatinumPlan(s, r.param("productId"), r.param("paymentGateway"), r.param("amount"));
                break;
            case "dp/prepostops/checklimit":
                reply = checkLimit(s);
                break;
            case "dp/prepostops/pre2hybrid":
            case "dp/prepostops/hybrid2hybrid":
                reply = moveToHybrid(s, r.param("productId"), r.param("deposit"), r.param("emailId"),
                        r.param("oldproductId"));
                break;
            case "richpushnotification/list": {
                JSONArray list = new JSONArray();
                for (String[] n : s.notifications) {
                    list.put(new JSONObject().put("pushId", n[0]).put("title", n[1]).put("description", n[2])
                            .put("isViewd", Boolean.parseBoolean(n[3])));
                }
                reply = ok().put("notificationList", list).put("message", "You have no notifications.");
                break;
            }
            case "posLocation":
                reply = shops(r);
                break;
            case "mySafaricomAboutUS/aboutus":
                reply = ok().put("lastLogin", when(s.lastLogin)).put("lastUsed", when(s.lastUsed));
                break;
            case "sfc/puk":
                reply = puk(r);
                break;
            case "prepaidministatement":
                reply = prepaidStatement(r, s);
                break;
            case "vote/mentorlist":
                reply = vote(s, r.param("mentorId"));
                break;
            case "vote/trending":
                reply = trending();
                break;
            case "viewMyBill":
                reply = postpaidBill(s);
                break;
            case "notifications/update":
                reply = readNotifications(r, s);
                break;
            case "notifications/delete":
                reply = deleteNotifications(r, s);
                break;
            case "sfc/inappmessage":
                reply = inAppMessages(s);
                break;
            case "generateTransactionOTP":
                reply = statementCode(s);
                break;
            case "prepaidfullstatement":
                reply = prepaidFullStatement(r, s);
                break;
            default:
                reply = null;
        }
        s.lastUsed = System.currentTimeMillis();
        return reply;
    }

    // ---------------------------------------------------------------- launch, registration, profile

    private JSONObject launch(BackendStandIn.Request r) throws JSONException {
        String site = r.scheme + "://" + r.header("Host") + "/selfcare/";  // web pages load from this server, as the launch came
        String version = r.header("X-MobileCare-AppClientVersion");
        JSONObject data = new JSONObject()
                .put("imageBaseUrl", "/selfcare/images/")
                .put("termsNConditionUrl", "/selfcare/terms")
                .put("helpUrl", site + "help")
                .put("param1", site + "livechat")  // live chat page
                .put("param40", site + "shareyourstory")  // Blaze: share your story
                .put("msisdnLength", "9")
                .put("currencySign", "KSh")
                .put("clientUpdateAvailable", String.valueOf(older(version, latestRelease)))
                .put("isForceUpdate", String.valueOf(older(version, oldestServedRelease)))
                .put("latestClientVersion", latestRelease)
                .put("clientUpdateText", "Version " + latestRelease + " of the app is out. Update now?")
                .put("clientDownloadURL", "market://details?id=com.alnoto.selfcare.safaricom")
                .put("referFriendText", "I manage my line, bundles and M-PESA with the self-care app. Get it here: "
                        + site + "app")
                .put("param4", "6")        // OTP length (the codes sent are 6 digits)
                .put("param43", SUMMIT_PAYBILL)  // pay bill of the Blaze summit tickets
                .put("param11", "4")       // app PIN length
                .put("rechargePinLength", "14") // digits of a scratch-card voucher PIN (issueVoucher)
                .put("param16", "254")     // number prefix on the registration screen
                .put("param17", "9")       // digits after the prefix
                .put("param45", String.valueOf(!bundles.isEmpty()))  // shake for offers: on while there are bundles to offer (SHAKEOFFERS)
                .put("param52", "254")     // country code in PIN-on-app payloads
                .put("param8", site + "facebook,,,selfcare")  // Facebook page link,,,page id
                .put("param9", site + "twitter").put("twitterUrl", site + "twitter")
                .put("param23", site + "googleplus").put("param24", site + "youtube").put("param25", site + "blog")
                .put("param27", "10,1000,150000")                // bill amount: min,default,max
                .put("withdrawLimits", "50,50,150000")          // ATM withdrawal: -,min,max
                .put("amountLimits", MIN_TRANSFER + ",100," + MAX_TRANSFER)  // send money: min,-,max
                .put("imageLink", "/selfcare/images/powerhour.png")
                .put("chargedSmsUrl", "/selfcare/charged-sms")
                .put("feedbackUrl", site + "feedback")
                .put("shareTemplate", "#tt: #dd, #ss SMS, #vv Mins")
                .put("summaryText", "Bill reminder")
                .put("accountLabel", "KCB M-PESA account");
        JSONObject out = ok().put("appLaunchData", data)
                .put("capability", new JSONObject().put("communicationChannel", "https").put("encryption", "yes"))
                .put("msisdn", mobileDataLine);
        return out;
    }

    /** Ids 12 (number + e-mail: send an OTP), 24 (verify the OTP) and 69 (otp=RESENDOTP). */
    private JSONObject register(BackendStandIn.Request r) throws JSONException {
        String number = normalize(r.param("serviceInstance"));
        Subscriber s = subscribers.get(number);
        if (s == null) {
            return error(5, "The number " + r.param("serviceInstance") + " is not on this network.");
        }
        if (r.params.containsKey("emailId")) {
            s.email = r.param("emailId");
            s.pendingDeviceClientId = "D" + digits(15);
            sendOtp(s);
            return ok().put("opStatus", "12").put("msisdn", s.msisdn)
                    .put("deviceClientId", s.pendingDeviceClientId)
                    .put("message", "A verification code has been sent to " + s.msisdn);
        }
        String otp = r.param("otp");
        if ("RESENDOTP".equals(otp)) {
            if (s.pendingDeviceClientId == null) {
                return error(24, "Your registration has expired. Please register again.");
            }
            sendOtp(s);
            return ok().put("message", "A new verification code has been sent.")
                    .put("value", "A new verification code has been sent.");
        }
        if (s.pendingOtp == null || System.currentTimeMillis() > s.otpExpiresAt) {
            return error(24, "The verification code has expired. Please register again.");
        }
        if (!s.pendingOtp.equals(otp)) {
            return error(23, "The verification code is not correct.");
        }
        s.deviceClientId = s.pendingDeviceClientId;
        s.pendingOtp = null;
        s.pendingDeviceClientId = null;
        return ok().put("msisdn", s.msisdn).put("deviceClientId", s.deviceClientId)
                .put("message", "T" + digits(12));
    }

    private void sendOtp(Subscriber s) {
        s.pendingOtp = digits(6);
        s.otpExpiresAt = System.currentTimeMillis() + OTP_VALIDITY_MS;
        text(s.msisdn, "Your verification code is " + s.pendingOtp + ". It expires in 5 minutes.");
    }

    /** Ids 1 (action "" or SECURELOGIN + password) and 128 (CHECKPINANDPUK, optional new names). */
    private JSONObject profile(BackendStandIn.Request r, Subscriber s) throws JSONException {
        s.lastLogin = System.currentTimeMillis();
        String action = r.param("action");
        if ("SECURELOGIN".equals(action) && !s.appPin.isEmpty() && !s.appPin.equals(r.param("password"))) {
            return error(28, "The PIN you entered is not correct.");
        }
        if ("CHECKPINANDPUK".equals(action)) {
            if (!r.param("firstName").isEmpty()) {
                s.firstName = r.param("firstName");
            }
            if (!r.param("lastName").isEmpty()) {
                s.lastName = r.param("lastName");
            }
        }
        JSONObject profile = new JSONObject()
                .put("MSISDN", s.msisdn).put("firstName", s.firstName).put("lastName", s.lastName)
                .put("name", s.fullName()).put("customerID", s.customerId).put("accountID", s.accountId)
                .put("circleId", s.circleId).put("serviceFlag", s.serviceFlag).put("userType", s.userType)
                .put("deviceClientId", s.deviceClientId).put("puk", s.puk).put("status", "Active")
                .put("passwordFlag", s.appPin.isEmpty() ? "false" : "true")
                .put("pin", s.appPin.isEmpty() ? "false" : "true")
                .put("alternateContactNumber", "").put("greetingMsg", "Hello " + s.firstName)
                .put("param25", s.dpAccountReady ? "true" : "false").put("param22", s.userType)
                .put("param23", "Active");
        // Service and menu switches the screens read from the profile ("true" / "false").
        for (String key : new String[] {"airtimeAccess", "mpesaAccess", "skizaAccess", "okoaAccess",
                "hakikishaAccess", "mkcbAccess", "roamingAccess", "deviceVisible", "billingVisible",
                "dataVisible", "voiceVisible", "roamingVisible", "simVisible", "legalVisible",
                "primaryAccount", "showSuccessDialog", "rechargeFriendsEnabled", "loaded",
                "summaryVisible"}) {
            profile.put(key, "true");
        }
        // Blaze lines get the Blaze look and links (ProfileInfo.isEligible, AppUtils2.isEligibleUser).
        String blaze = "Blaze".equals(s.userType) ? "true" : "false";
        profile.put("eligible", blaze).put("blazeAccess", blaze);
        for (String key : new String[] {"onDemandEnabled", "hasBalance", "hasAccountInfo",
                "inputRequired", "verificationRequired", "kycRequired", "locked", "menuSelectionRequired",
                "prepaidEligible", "vendor", "prorateEnabled"}) {
            profile.put(key, "false");
        }
        // Bonga is on every line; whether the line is enrolled is CHECKPOINTS' answer (code 9 when not).
        profile.put("bongaEnabled", "true");
        profile.put("mpesaRegistered", s.mpesaStatementEmail.isEmpty() ? "false" : "true");
        return ok().put("myProfile", profile).put("msisdn", s.msisdn)
                .put("message", "Welcome " + s.fullName());
    }

    /** Id 206 (sfc/puk): the PUK of the line in serviceId, for the ID number it is registered to. */
    private JSONObject puk(BackendStandIn.Request r) throws JSONException {
        Subscriber line = subscribers.get(normalize(r.param("serviceId")));
        if (line == null) {
            return error(1, "The number " + r.param("serviceId") + " is not on this network.");
        }
        if (!line.idNumber.equals(r.param("id").trim())) {
            return error(1, "The ID number does not match the one the line is registered to.");
        }
        return ok().put("successMessage", line.puk).put("pukNumber", line.puk);
    }

    /**
     * Id 259 (prepaidministatement): the bundles bought with airtime, newest first, of the type in
     * resourceId (ALL for every type), with one filter per type bought.
     */
    private JSONObject prepaidStatement(BackendStandIn.Request r, Subscriber s) throws JSONException {
        String type = r.param("resourceId");
        JSONArray rows = new JSONArray();
        JSONArray filters = new JSONArray();
        java.util.Set<String> types = new java.util.LinkedHashSet<>();
        for (int i = s.bundlesBought.size() - 1; i >= 0; i--) {
            String[] bought = s.bundlesBought.get(i);
            String[] product = bundles.get(bought[1]);
            if (!"AIRTIME".equals(bought[3]) || product == null) {
                continue;
            }
            if (types.add(product[6])) {
                filters.put(new JSONObject().put("filterColor", "").put("filterName", product[6]));
            }
            if (type.isEmpty() || "ALL".equals(type) || type.equals(product[6])) {
                String charge = money(new BigDecimal(product[1]).setScale(2));
                rows.put(new JSONObject().put("description", product[0]).put("resourceType", product[6])
                        .put("prepaidCharge", charge).put("dataCharge", charge).put("endTime", bought[4])
                        .put("accountName", bought[0]));
            }
        }
        return ok().put("prepaidMiniStatement", rows).put("statementFilters", filters);
    }

    /** Id 8 (viewMyBill): the postpaid line's bill: amount due, due date, unbilled usage, credit limit. */
    private JSONObject postpaidBill(Subscriber s) throws JSONException {
        if (!"postpaid".equalsIgnoreCase(s.serviceFlag)) {
            return error(1, "There is no bill for a prepaid line.");
        }
        JSONObject bill = new JSONObject().put("accountID", s.accountId)
                .put("outStandingAmount", money(s.billOutstanding)).put("dueDate", s.billDueDate)
                .put("unbillAmount", money(s.unbilled)).put("creditLimit", money(s.creditLimit))
                .put("prePayment", money(s.creditLimit.subtract(s.billOutstanding).subtract(s.unbilled)));
        return ok().put("myBill", new JSONArray().put(bill));
    }

    /** Id 239 (generateTransactionOTP): a one-time code for the e-mailed statement, sent by SMS. */
    private JSONObject statementCode(Subscriber s) throws JSONException {
        s.statementCode = digits(6);
        s.statementCodeExpiresAt = System.currentTimeMillis() + OTP_VALIDITY_MS;
        text(s.msisdn, "Your statement code is " + s.statementCode + ". It expires in 5 minutes.");
        return ok().put("message", "A code has been sent to " + s.msisdn);
    }

    /**
     * Id 240 (prepaidfullstatement): with the code of id 239, the statement for startDate to endDate
     * is e-mailed to emailId under a service request; a wrong code is 23, an expired one 24.
     */
    private JSONObject prepaidFullStatement(BackendStandIn.Request r, Subscriber s) throws JSONException {
        if (s.statementCode == null || System.currentTimeMillis() > s.statementCodeExpiresAt) {
            String message = "The code has expired. Please request the statement again.";
            return error(24, message).put("srRefNumber", message);
        }
        if (!s.statementCode.equals(r.param("transactionCode").trim())) {
            String message = "The code is not correct.";
            return error(23, message).put("srRefNumber", message);
        }
        s.statementCode = null;
        String ref = "SR" + digits(8);
        s.serviceRequests.add(new String[]{ref, "PrepaidStatement", r.param("emailId") + " " + r.param("startDate")
                + " to " + r.param("endDate"), "Closed", when(System.currentTimeMillis())});
        String message = "Your statement has been sent to " + r.param("emailId") + ". Reference " + ref + ".";
        return ok().put("srRefNumber", message).put("message", message);
    }

    // ---------------------------------------------------------------- balances

    /** PATH_BALANCE / PATH_ACCOUNT_BALANCES ("myBalance"): by code, then action, else id 5. */
    private JSONObject balance(BackendStandIn.Request r, Subscriber s) throws JSONException {
        switch (r.param("code")) {
            case "STATUSDATAPLAN":
                return entries("Data", s.dataMb + " MB", "Data bundle balance: " + s.dataMb + " MB", s.dataMb > 0);
            case "STATUSSMSBAlANCE":
                return entries("SMS", s.sms + " SMS", "SMS bundle balance: " + s.sms + " SMS", s.sms > 0);
            case "VOICEUSAGE":
                return entries("Minutes", s.voiceMinutes + " minutes", "Calling minutes balance: " + s.voiceMinutes + " minutes",
                        s.voiceMinutes > 0);
            case "OKOABALANCE":
                return entries("Okoa", money(s.okoaOwed), "Emergency credit to repay", s.okoaOwed.signum() > 0);
            case "ROAMINGBALANCE": {
                // one "dataPlan" per roaming pack held: its name, price and the data left
                JSONArray plans = new JSONArray();
                for (Map.Entry<String, Long> e : s.roamingMb.entrySet()) {
                    String[] pack = roamingPacks.get(e.getKey());
                    plans.put(new JSONObject().put("planName", pack[0]).put("monthlyCharges", "KSh" + pack[1])
                            .put("dataLimit", e.getValue() + " MB"));
                }
                return plans.length() == 0 ? ok().put("successMessage", "You have no roaming pack.")
                        .put("message", "You have no roaming pack.") : ok().put("dataPlan", plans);
            }
            case "SKIZA":
                return skizaSearch(r.param("action"), r.param("serviceId"));
            case "FLEXBALANCE":
                return ok().put("dataPlan", new JSONObject().put("dataLimit", s.flexUnits + " Flex")
                        .put("param2", s.flexBundle.isEmpty() ? "" : flexBundles.get(s.flexBundle)[0]));
            default:
                break;
        }
        switch (r.param("action")) {
            case "ADVPLUSBALANCES": {
                // the line's data, SMS and minutes while it holds an Advantage Plus pack
                JSONArray rows = new JSONArray();
                if (!s.advantagePlus.isEmpty()) {
                    rows.put(new JSONObject().put("param1", "DATA").put("balance", s.dataMb + " MB").put("validity", "30 days"))
                            .put(new JSONObject().put("param1", "SMS").put("balance", s.sms + " SMS").put("validity", "30 days"))
                            .put(new JSONObject().put("param1", "MINUTES").put("balance", s.voiceMinutes + " minutes")
                                    .put("validity", "30 days"));
                }
                return ok().put("prePaid", rows);
            }
            case "CHECKPOINTS":
                if (!s.bongaEnrolled) {
                    return error(9, "You are not enrolled to Bonga points.").put("msisdn", s.msisdn);
                }
                return ok().put("msisdn", s.msisdn).put("balance", String.valueOf(s.bongaPoints))
                        .put("primaryText", "Bonga points").put("secondaryText", s.bongaPoints + " points");
            case "MSHWARIBALANCE":
                if (!s.mshwariActive) {
                    return error(9, "You have not activated MShwari.");
                }
                JSONArray rows = new JSONArray()
                        .put(new JSONObject().put("param5", "Savings").put("balance", money(s.savings)))
                        .put(new JSONObject().put("param5", "CurrentLoan").put("balance", money(s.loan))
                                .put("validity", s.loanDueDate))
                        .put(new JSONObject().put("param5", "loanlimit")
                                .put("balance", money(s.loanLimit.subtract(s.loan).max(BigDecimal.ZERO))));
                if (s.lsaOpen) {
                    rows.put(new JSONObject().put("param5", "LSA").put("balance", money(s.lsaSavings))
                            .put("validity", day(s.lsaUnlocksAt)).put("param1", String.valueOf(s.lsaMonths)));
                }
                return ok().put("prePaid", rows);
            case "MKCBBALANCES":
                if (!s.kcbActive) {
                    return error(9, "You have not activated KCB Mpesa.");
                }
                return ok().put("prePaid", new JSONArray()
                        .put(new JSONObject().put("param5", "Savings").put("balance", money(s.kcbSavings)))
                        .put(new JSONObject().put("param5", "CurrentLoan").put("balance", money(s.kcbLoan)).put("validity", ""))
                        .put(new JSONObject().put("param5", "loanlimit")
                                .put("balance", money(s.kcbLoanLimit.subtract(s.kcbLoan).max(BigDecimal.ZERO)))));
            case "MSHWARILOANACCOUNTSTATEMENT":
                return mshwariStatement(s, "Loan", "LoanRepayment");
            case "MSHWARIDEPOSITACCOUNTSTATEMENT":
                return mshwariStatement(s, "SavingsDeposit", "SavingsWithdrawal");
            case "MSHWARILSASTATEMENT":
                return mshwariStatement(s, "LockDeposit", "LockWithdrawal");
            case "MKCBStatements":
                return kcbStatement(s);
            case "MYACCOUNT":
            default:
                // id 5 (account balances) and 88 (my account)
                JSONArray prepaid = new JSONArray()
                        .put(new JSONObject().put("bucketDes", "Airtime").put("balance", money(s.airtime))
                                .put("unit", "KSh").put("unitPosition", "before").put("validity", ""))
                        .put(new JSONObject().put("bucketDes", "Data").put("balance", String.valueOf(s.dataMb))
                                .put("unit", "MB").put("unitPosition", "after").put("validity", ""))
                        .put(new JSONObject().put("bucketDes", "SMS").put("balance", String.valueOf(s.sms))
                                .put("unit", "SMS").put("unitPosition", "after").put("validity", ""));
                // the same rows as the my-account list reads them: group (param5), amount (param2),
                // label (param3), status (param4)
                for (int i = 0; i < prepaid.length(); i++) {
                    JSONObject row = prepaid.getJSONObject(i);
                    String shown = "before".equals(row.getString("unitPosition"))
                            ? row.getString("unit") + " " + row.getString("balance")
                            : row.getString("balance") + " " + row.getString("unit");
                    row.put("param5", row.getString("bucketDes")).put("param2", shown)
                            .put("param3", row.getString("bucketDes") + " balance").put("param4", "Active");
                }
                return ok().put("prePaid", prepaid);
        }
    }

    /** A ServiceEntry reply: title, amount and one "balance" entry. */
    private JSONObject entries(String title, String value, String description, boolean any) throws JSONException {
        JSONArray list = new JSONArray();
        if (any) {
            list.put(new JSONObject().put("type", "PRIMARY").put("text", title).put("value", value)
                    .put("description", description).put("detail", "").put("amount", value));
        }
        return ok().put("title", title).put("amount", value).put("balance", list);
    }

    private JSONObject dashboard(Subscriber s) throws JSONException {
        JSONArray services = new JSONArray()
                .put(service("Sendmoney", "Send money", true).put("minlimit", MIN_TRANSFER.toPlainString())
                        .put("maxlimit", MAX_TRANSFER.toPlainString()))
                .put(service("MPesaOD", "Overdraft", true).put("param11", "I no longer need Fuliza")   // opt-out reasons
                        .put("param12", "The fees are too high").put("param13", "I overspend").put("param14", "Other"))
                .put(service("POA", "PIN on app", false))
                .put(service("IMT", "International transfers", false).put("minlimit", MIN_TRANSFER.toPlainString())
                        .put("maxlimit", MAX_TRANSFER.toPlainString()))
                .put(service("Neon", "Neon plans", s.neonOffers))
                .put(service("Banner", "Banners", false))
                .put(service("FIFA", "Campaign offers", s.campaignOffers))
                .put(service("VOTE", "Voting", "Blaze".equals(s.userType) && !mentors.isEmpty()));
        return ok().put("myServiceList", services).put("banner", new JSONArray())
                .put("msisdn", s.msisdn);
    }

    private static JSONObject service(String category, String description, boolean active) throws JSONException {
        return new JSONObject().put("serviceCategory", category).put("serviceDesc", description)
                .put("status", active ? "true" : "false");
    }

    // ---------------------------------------------------------------- PATH_SERVICE ("viewMyService")

    private JSONObject service(BackendStandIn.Request r, Subscriber s) throws JSONException {
        switch (r.param("serviceId")) {
            case "CUSTOMERSENDMONEY":
                return sendMoney(r, s);
            case "WITHDRAWAGENT":
            case "WITHDRAWATATM":
                return payBusiness(s, r.param("action"), "", r.param("charges"), "Withdraw", r);
            case "LIPANAMPESA":
                if (!r.params.containsKey("extra")) {
                    return payDealTill(r, s);
                }
                return payBusiness(s, r.param("code"), r.param("action"), r.param("charges"),
                        "BuyGoods".equalsIgnoreCase(r.param("extra")) ? "BuyGoods" : "PayBill", r);
            case "MPESABUYAIRTIME":
                return buyAirtimeWithMpesa(s, r.param("action"), r.param("charges"));
            case "MPESAHAKIKISHANEW":
                return hakikisha(r, s);
            case "CustomerBuyAirtimeForOtherKYCNEW":
                return airtimeForOtherCheck(r, s);
            case "MPESAHAKIKISHABLOCK":
                return ok().put("message", "The transaction has been cancelled.");
            case "MPESABALANCE": {
                String handle = "Q" + digits(9);
                s.balanceQueries.put(handle, s.mpesa);
                return ok().put("message", handle).put("value", handle);
            }
            case "MPESABALANCEFATCH": {
                BigDecimal balance = s.balanceQueries.remove(r.param("action"));
                return balance == null ? error(1, "No balance request with that reference.")
                        : ok().put("message", money(balance)).put("value", money(balance));
            }
            case "TOPUP":
            case "BUYAIRTIME":
                return topUp(r, s);
            case "SAMBAZATRANSFER":
                return sambaza(r, s);
            case "OKOATOPUP":
                return okoa(r, s);
            case "DELETESKIZATONE": {
                String[] tune = skizaTunes.get(r.param("action"));
                if (tune == null || !s.skizaTunes.remove(r.param("action"))) {
                    return error(1, "You do not have that Skiza tune.");
                }
                return ok().put("message", "Your Skiza tune " + tune[0] + " by " + tune[1] + " has been removed.");
            }
            case "ORDERTONE":
                return orderTone(r, s);
            case "ADVPLUSSUBSCRIPTION": {
                // charges carries the pack code; the monthly price goes on the bill
                String[] pack = advantagePacks.get(r.param("charges"));
                if (pack == null) {
                    return error(1, "There is no such Advantage Plus pack.");
                }
                if (r.param("charges").equals(s.advantagePlus)) {
                    return error(1, "You are already subscribed to " + pack[0] + ".");
                }
                s.advantagePlus = r.param("charges");
                s.dataMb += Long.parseLong(pack[2]);
                s.sms += Long.parseLong(pack[3]);
                s.voiceMinutes += Long.parseLong(pack[4]);
                if (!r.param("emailID").isEmpty()) {
                    s.email = r.param("emailID");
                }
                return ok().put("message", "You have subscribed to " + pack[0] + " at " + pack[1] + ".");
            }
            case "UPDATEROAMINGPLAN": {
                String[] pack = roamingPacks.get(r.param("code"));
                if (pack == null) {
                    return error(1, "There is no such roaming pack.");
                }
                BigDecimal price = new BigDecimal(pack[1]).setScale(2);
                if (s.airtime.compareTo(price) < 0) {
                    return error(1, "You do not have enough airtime. Your balance is KSh" + money(s.airtime) + ".");
                }
                s.airtime = s.airtime.subtract(price);
                s.roamingMb.merge(r.param("code"), Long.parseLong(pack[2]), Long::sum);
                return ok().put("message", "You have subscribed to " + pack[0] + ".");
            }
            case "CHARGESERVICE":
            case "CHARGESERVICEDEACTIVATE": {
                String[] service = chargedServices.get(r.param("code"));
                if (service == null) {
                    return error(1, "There is no such service.");
                }
                boolean on = "CHARGESERVICE".equals(r.param("serviceId"));
                s.chargedServices.put(r.param("code"), on);
                return ok().put("message", "You have " + (on ? "subscribed to " : "unsubscribed from ") + service[0] + ".");
            }
            case "BUYFLEXBUNDLE":
                return buyFlex(r, s);
            case "UNSUBDATASMS":
                return stopBundle(r, s);
            case "ENROLL":
                if (s.bongaEnrolled) {
                    return error(1, "You are already enrolled to Bonga points.");
                }
                s.bongaEnrolled = true;
                return ok().put("message", "You have been enrolled to Bonga points.");
            case "REDEEM":
                return redeem(r, s);
            case "SUBSCRIBEPULLOFFER":
                return subscribePullOffer(s, r.param("planId"));
            case "BUYSHAKEOFFERS":
                return buyBundle(s, r.param("code"), r.param("charges"), "AIRTIME", "");
            case "TRANSFERPOINTS":
                return transferPoints(r, s);
            case "MSHAWARICHECK":
                // LoansSavingsFragment reads "status": SUCCESS opens MShwari with "data" as its balances,
                // any other status offers activation
                return s.mshwariActive ? ok().put("status", "SUCCESS").put("data", new JSONObject().put("prePaid",
                        new JSONArray().put(new JSONObject().put("param5", "Savings").put("balance", money(s.savings)))).toString())
                        : ok().put("status", "NOTACTIVE").put("message", "You have not activated MShwari.");
            case "MSHAWARIACTIVATE":
                return activate(s, false);
            case "MKCBCHECKSTATUS":
                return kcbStatus(s);
            case "MKCBACTIVATE":
                return activate(s, true);
            case "MSHAWARILOCKACCOUNT":
                return openLockSavings(s, r.param("charges"), r.param("data"));
            case "MSHAWARILSADEPOSIT":
                return lockSavingsMove(s, r.param("charges"), true);
            case "MSHWARILSAWITHRAW":
                return lockSavingsMove(s, r.param("charges"), false);
            case "MSHAWARISAVINGDEPOSIT":
                return savingsMove(s, r.param("charges"), true, false);
            case "MSHAWARIWITHDRAW":
                return savingsMove(s, r.param("charges"), false, false);
            case "MKCBTOBANKDEPOSIT":
                return savingsMove(s, r.param("charges"), true, true);
            case "MKCBTOWITHDRAW":
                return savingsMove(s, r.param("charges"), false, true);
            case "MKCBREQUESTLOAN":
                return kcbRequestLoan(s, r.param("charges"));
            case "MSHWARILOANREQUEST":
                return requestLoan(s, r.param("charges"));
            case "MSHWARIPAYLOAN":
                return payLoan(s, r.param("charges"), false);
            case "MKCBPAYLOAN":
                return payLoan(s, r.param("charges"), true);
            case "NETPERFORM":
                return networkReport(s, r.param("code"));
            case "CHANGEPIN":
                if (!s.appPin.isEmpty() && !s.appPin.equals(r.param("data"))) {
                    return error(28, "The current PIN is not correct.");
                }
                s.appPin = r.param("action");
                return ok().put("message", "Your PIN has been changed.");
            case "SECUREPIN":
                if (!s.appPin.isEmpty() && !s.appPin.equals(r.param("data"))) {
                    return error(28, "The PIN you entered is not correct.");
                }
                s.appPin = r.param("data");
                return ok().put("message", "Secure login is on.").put("successMessage", "Secure login is on.");
            case "DISABLESECUREPIN":
                if (!s.appPin.equals(r.param("data"))) {
                    return error(28, "The PIN you entered is not correct.");
                }
                s.appPin = "";
                return ok().put("message", "Secure login is off.").put("successMessage", "Secure login is off.");
            case "SERVICEREQUEST":
                return serviceRequest(s, "Feedback", r.param("problemDesc"));
            case "SENDFEEDBACKSMS":
                return serviceRequest(s, r.param("action"), r.param("charges"));
            case "ACTIVATEBLAZEPLANS":
                return buyBundle(s, r.param("code"), r.param("charges"), "AIRTIME", "");
            case "MPESAREG":
                return registerMpesaStatement(r, s);
            case "MPESAFULL":
                return fullStatement(r, s);
            case "MPESAEMAIL":
                return changeStatementEmail(r, s);
            case "QRCODE":
                return qrCode(r);
            case "EMAILID":
                s.email = r.param("code");
                return ok().put("message", "Your e-mail address is now " + s.email)
                        .put("messageTitle", "Your e-mail address is now " + s.email);
            case "OPTIN":
                if (!"BlazeOPTIN".equalsIgnoreCase(s.userType)) {
                    return error(1, "This line cannot join Blaze.");
                }
                s.userType = "Blaze";
                return ok().put("message", "Welcome to Blaze.");
            case "EXPLOREPLATINUM":
                return explorePlatinum(s);
            case "BACKTOSAFARICOM":
                s.userType = "Consumer";
                return ok().put("message", "You are back on the regular service.");
            case "CLICK":
                s.clicks.add(r.param("code"));
                return ok().put("message", "");
            case "RATING":
                return rate(r, s);
            default:
                return null;
        }
    }

    private JSONObject sendMoney(BackendStandIn.Request r, Subscriber s) throws JSONException {
        BigDecimal amount = amount(r.param("charges"));
        if (amount == null || amount.compareTo(MIN_TRANSFER) < 0 || amount.compareTo(MAX_TRANSFER) > 0) {
            return error(1, "Enter an amount between " + MIN_TRANSFER + " and " + MAX_TRANSFER + ".");
        }
        Subscriber to = subscribers.get(normalize(r.param("action")));
        if (to == null || !to.mpesaRegistered) {
            return error(1, r.param("action") + " is not registered for Mpesa.");
        }
        if (to == s) {
            return error(1, "You cannot send money to yourself.");
        }
        BigDecimal cost = tariff(amount);
        JSONObject refused = debit(s, amount.add(cost), r);
        if (refused != null) {
            return refused;
        }
        credit(to, amount);
        String ref = reference();
        long now = System.currentTimeMillis();
        s.transactions.add(new Subscriber.Transaction(ref, "SendMoney", to.msisdn, amount.negate(), cost, s.mpesa, now));
        to.transactions.add(new Subscriber.Transaction(ref, "Received", s.msisdn, amount, BigDecimal.ZERO.setScale(2), to.mpesa, now));
        earnPoints(s, amount, 100);
        String confirmation = ref + " Confirmed. KSh" + money(amount) + " sent to " + to.fullName().toUpperCase(Locale.ROOT)
                + " " + to.msisdn + " on " + when(now) + ". New balance is KSh" + money(s.mpesa)
                + ". Transaction cost, KSh" + money(cost) + ".";
        text(s.msisdn, confirmation);
        text(to.msisdn, ref + " Confirmed. You have received KSh" + money(amount) + " from "
                + s.fullName().toUpperCase(Locale.ROOT) + " " + s.msisdn + " on " + when(now)
                + ". New balance is KSh" + money(to.mpesa) + ".");
        return ok().put("srRefNumber", confirmation).put("transactionCost", money(cost))
                .put("message", confirmation);
    }

    /** Id 14 (MPESAREG): the app's Mpesa statement account, with the e-mail address (charges) and password (action). */
    private JSONObject registerMpesaStatement(BackendStandIn.Request r, Subscriber s) throws JSONException {
        if (!s.mpesaRegistered) {
            return error(1, s.msisdn + " is not registered for Mpesa.");
        }
        if (!s.mpesaStatementEmail.isEmpty()) {
            return error(1, "Your M-PESA statements already go to " + s.mpesaStatementEmail + ".");
        }
        if (!r.param("charges").contains("@") || r.param("action").length() < 6) {
            return error(1, "Enter your e-mail address and a password of at least 6 characters.");
        }
        s.mpesaStatementEmail = r.param("charges");
        s.mpesaStatementPassword = r.param("action");
        return ok().put("message", "You have registered for M-PESA statements. They will be sent to "
                + s.mpesaStatementEmail + ".");
    }

    /** Id 14 (MPESAFULL): e-mails the statement of the last months (action) to the registered address. */
    private JSONObject fullStatement(BackendStandIn.Request r, Subscriber s) throws JSONException {
        if (s.mpesaStatementEmail.isEmpty()) {
            return error(1, "Register for M-PESA statements first.");
        }
        if (!r.param("action").matches("3|6|12")) {
            return error(1, "Choose a statement of 3, 6 or 12 months.");
        }
        s.statementsSent.add(new String[]{s.mpesaStatementEmail, r.param("action")});
        return ok().put("message", "Your M-PESA statement for the last " + r.param("action")
                + " months will be sent to " + s.mpesaStatementEmail + ".");
    }

    /** Id 14 (MPESAEMAIL): a new statement e-mail address (charges), with the statement password (action). */
    private JSONObject changeStatementEmail(BackendStandIn.Request r, Subscriber s) throws JSONException {
        if (s.mpesaStatementEmail.isEmpty()) {
            return error(1, "Register for M-PESA statements first.");
        }
        if (!s.mpesaStatementPassword.equals(r.param("action"))) {
            return error(1, "The password is not correct.");
        }
        s.mpesaStatementEmail = r.param("charges");
        return ok().put("message", "Your M-PESA statements will now be sent to " + s.mpesaStatementEmail + ".");
    }

    /** Id 184 (QRCODE): a scan is logged with the code it carried ("" when the code could not be read). */
    private JSONObject qrCode(BackendStandIn.Request r) throws JSONException {
        String name = businesses.get(r.param("code"));
        return ok().put("message", name != null ? name.toUpperCase(Locale.ROOT)
                : r.param("code").isEmpty() ? "The QR code could not be read." : r.param("code"));
    }

    /** Id 229 (Mpesa/msisdnvalidation): one more recipient (msisdn, the count-th) for send to many. */
    private JSONObject validateRecipient(BackendStandIn.Request r, Subscriber s) throws JSONException {
        Subscriber to = subscribers.get(normalize(r.param("msisdn")));
        if (to == null || !to.mpesaRegistered) {
            return error(1, r.param("msisdn") + " is not registered for Mpesa.");
        }
        if (to == s) {
            return error(1, "You cannot send money to yourself.");
        }
        if (!r.param("count").matches("\\d+") || Integer.parseInt(r.param("count")) > MAX_RECIPIENTS) {
            return error(1, "You can send to at most " + MAX_RECIPIENTS + " people at a time.");
        }
        return ok().put("srRefNumber", to.fullName().toUpperCase(Locale.ROOT) + " " + to.msisdn + " has been added.");
    }

    /** Id 230 (Mpesa/hakikisha): the recipients' names and charges for send to many (reqData rows msisdn, amount). */
    private JSONObject hakikishaMany(BackendStandIn.Request r, Subscriber s) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Map<String, String> row : r.rows) {
            Subscriber to = subscribers.get(normalize(row.get("msisdn")));
            BigDecimal amount = amount(String.valueOf(row.get("amount")));
            if (to == null || !to.mpesaRegistered) {
                return error(1, row.get("msisdn") + " is not registered for Mpesa.");
            }
            if (amount == null || amount.compareTo(MIN_TRANSFER) < 0 || amount.compareTo(MAX_TRANSFER) > 0) {
                return error(1, "Enter an amount between " + MIN_TRANSFER + " and " + MAX_TRANSFER + ".");
            }
            rows.put(new JSONObject().put("msisdn", to.msisdn).put("amount", money(amount))
                    .put("txnCost", money(tariff(amount))).put("userName", to.fullName().toUpperCase(Locale.ROOT)));
        }
        if (rows.length() == 0) {
            return error(1, "Add at least one recipient.");
        }
        return ok().put("sendMoneyResponse", new JSONObject().put("responseData", rows));
    }

    /** Id 231 (Mpesa/sendmoney, sendMoneyRequest): send to many, each reqData row a recipient; all or none. */
    private JSONObject sendMoneyToMany(BackendStandIn.Request r, Subscriber s) throws JSONException {
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        List<Subscriber> to = new ArrayList<>();
        List<BigDecimal> amounts = new ArrayList<>();
        for (Map<String, String> row : r.rows) {
            Subscriber recipient = subscribers.get(normalize(row.get("msisdn")));
            BigDecimal amount = amount(String.valueOf(row.get("amount")));
            if (recipient == null || !recipient.mpesaRegistered || recipient == s || amount == null
                    || amount.compareTo(MIN_TRANSFER) < 0 || amount.compareTo(MAX_TRANSFER) > 0) {
                return error(1, "The transfer to " + row.get("msisdn") + " cannot be made.");
            }
            to.add(recipient);
            amounts.add(amount);
            total = total.add(amount).add(tariff(amount));
        }
        if (to.isEmpty()) {
            return error(1, "Add at least one recipient.");
        }
        JSONObject refused = debit(s, total, r);
        if (refused != null) {
            return refused;
        }
        String ref = reference();
        long now = System.currentTimeMillis();
        for (int i = 0; i < to.size(); i++) {
            credit(to.get(i), amounts.get(i));
            s.transactions.add(new Subscriber.Transaction(ref, "SendMoney", to.get(i).msisdn, amounts.get(i).negate(),
                    tariff(amounts.get(i)), s.mpesa, now));
            to.get(i).transactions.add(new Subscriber.Transaction(ref, "Received", s.msisdn, amounts.get(i),
                    BigDecimal.ZERO.setScale(2), to.get(i).mpesa, now));
            text(to.get(i).msisdn, ref + " Confirmed. You have received KSh" + money(amounts.get(i)) + " from "
                    + s.fullName().toUpperCase(Locale.ROOT) + " " + s.msisdn + " on " + when(now) + ".");
        }
        String confirmation = ref + " Confirmed. KSh" + money(total) + " including charges sent to " + to.size()
                + " people on " + when(now) + ". New balance is KSh" + money(s.mpesa) + ".";
        text(s.msisdn, confirmation);
        // the send-to-many screen shows the confirmation from errorMessage
        return ok().put("srRefNumber", confirmation).put("message", confirmation).put("errorMessage", confirmation);
    }

    /** Id 232 (Mpesa/sendmoney, sendMoneyOtherNetwork): money to a number of another network (one reqData row). */
    private JSONObject sendOtherNetwork(BackendStandIn.Request r, Subscriber s) throws JSONException {
        Map<String, String> row = r.rows.isEmpty() ? new HashMap<>() : r.rows.get(0);
        String number = normalize(row.get("msisdn"));
        BigDecimal amount = amount(String.valueOf(row.get("amount")));
        if (number.length() != 12 || !number.startsWith("254")) {
            return error(1, "Enter a valid mobile number.");
        }
        if (subscribers.containsKey(number)) {
            return error(1, number + " is on this network. Use Send to one.");
        }
        if (amount == null || amount.compareTo(MIN_TRANSFER) < 0 || amount.compareTo(MAX_TRANSFER) > 0) {
            return error(1, "Enter an amount between " + MIN_TRANSFER + " and " + MAX_TRANSFER + ".");
        }
        BigDecimal cost = tariff(amount);
        JSONObject refused = debit(s, amount.add(cost), r);
        if (refused != null) {
            return refused;
        }
        String ref = reference();
        long now = System.currentTimeMillis();
        s.transactions.add(new Subscriber.Transaction(ref, "SendMoneyOtherNetwork", number, amount.negate(), cost, s.mpesa, now));
        String confirmation = ref + " Confirmed. KSh" + money(amount) + " sent to " + number + " on another network on "
                + when(now) + ". New balance is KSh" + money(s.mpesa) + ". Transaction cost, KSh" + money(cost) + ".";
        text(s.msisdn, confirmation);
        return ok().put("srRefNumber", confirmation).put("message", confirmation);
    }

    /** Pay bill, buy goods (till) and agent withdrawal: money to a registered business. */
    private JSONObject payBusiness(Subscriber s, String shortCode, String account, String charges, String type,
                                   BackendStandIn.Request r) throws JSONException {
        String name = businesses.get(shortCode);
        if (name == null) {
            return error(1, shortCode + " is not a registered " + ("Withdraw".equals(type) ? "agent" : "business") + ".");
        }
        if ("PayBill".equals(type) && account.isEmpty()) {
            return error(1, "Enter the account number.");
        }
        BigDecimal amount = amount(charges);
        if (amount == null || amount.compareTo(BigDecimal.ONE) < 0 || amount.compareTo(MAX_TRANSFER) > 0) {
            return error(1, "Enter an amount between 1 and " + MAX_TRANSFER + ".");
        }
        BigDecimal cost = "BuyGoods".equals(type) ? BigDecimal.ZERO.setScale(2) : tariff(amount);
        JSONObject refused = debit(s, amount.add(cost), r);
        if (refused != null) {
            return refused;
        }
        takings.put(shortCode, takings.get(shortCode).add(amount));
        settleBill(shortCode, account, amount);
        String ref = reference();
        long now = System.currentTimeMillis();
        s.transactions.add(new Subscriber.Transaction(ref, type, shortCode + (account.isEmpty() ? "" : " " + account),
                amount.negate(), cost, s.mpesa, now));
        earnPoints(s, amount, 100);
        String verb = "Withdraw".equals(type) ? "withdrawn from " : "paid to ";
        String confirmation = ref + " Confirmed. KSh" + money(amount) + " " + verb + name.toUpperCase(Locale.ROOT)
                + (account.isEmpty() ? "" : " for account " + account) + " on " + when(now)
                + ". New balance is KSh" + money(s.mpesa) + ". Transaction cost, KSh" + money(cost) + ".";
        text(s.msisdn, confirmation);
        // the QR and bill manager screens show data, the Lipa screen message
        return ok().put("srRefNumber", confirmation).put("transactionCost", money(cost)).put("message", confirmation)
                .put("data", confirmation);
    }

    /** Id 95 without extra (lipanaByCode, a Platinum deal): the charges paid from Mpesa to the till in code. */
    private JSONObject payDealTill(BackendStandIn.Request r, Subscriber s) throws JSONException {
        return payBusiness(s, r.param("code"), "", r.param("charges"), "BuyGoods", r);
    }

    private JSONObject buyAirtimeWithMpesa(Subscriber s, String number, String charges) throws JSONException {
        BigDecimal amount = amount(charges);
        if (amount == null || amount.compareTo(new BigDecimal("5")) < 0 || amount.compareTo(new BigDecimal("10000")) > 0) {
            return error(1, "Enter an amount between 5 and 10000.");
        }
        Subscriber to = number.isEmpty() ? s : subscribers.get(normalize(number));
        if (to == null) {
            return error(1, number + " is not on this network.");
        }
        JSONObject refused = debit(s, amount, null);
        if (refused != null) {
            return refused;
        }
        to.airtime = to.airtime.add(amount);
        String ref = reference();
        long now = System.currentTimeMillis();
        s.transactions.add(new Subscriber.Transaction(ref, "Airtime", to.msisdn, amount.negate(),
                BigDecimal.ZERO.setScale(2), s.mpesa, now));
        earnPoints(s, amount, 10);
        String confirmation = ref + " Confirmed. You bought KSh" + money(amount) + " of airtime for " + to.msisdn
                + " on " + when(now) + ". New balance is KSh" + money(s.mpesa) + ".";
        text(s.msisdn, confirmation);
        return ok().put("srRefNumber", confirmation).put("message", confirmation);
    }

    /** A payment to the postpaid pay bill lowers the bill of the line whose number is the account. */
    private void settleBill(String shortCode, String account, BigDecimal amount) {
        Subscriber line = POSTPAID_PAYBILL.equals(shortCode) ? subscribers.get(normalize(account)) : null;
        if (line != null) {
            line.billOutstanding = line.billOutstanding.subtract(amount);
        }
    }

    /** Id 96 for the postpaid pay bill (my bill): "amount due$account" in data. */
    private JSONObject postpaidBillCheck(Subscriber s) throws JSONException {
        return ok().put("data", "KSh " + money(s.billOutstanding) + "$" + s.accountId);
    }

    /** Name check before a payment: "name$notification" in srRefNumber. */
    private JSONObject hakikisha(BackendStandIn.Request r, Subscriber s) throws JSONException {
        if (POSTPAID_PAYBILL.equals(r.param("code"))) {
            return postpaidBillCheck(s);
        }
        String code = r.param("code");
        if (code.isEmpty() && r.param("action").isEmpty()) {
            code = r.param("charges");   // agent lookup (withdraw): the agent number comes under charges
        }
        String amount = r.param("planId").isEmpty() ? r.param("charges") : r.param("planId");
        if (!code.isEmpty()) {
            String name = businesses.get(code);
            if (name == null) {
                return error(1, code + " is not a registered business.");
            }
            BigDecimal value = amount(amount);
            String upper = name.toUpperCase(Locale.ROOT);
            // srRefNumber: name$notification; data: name$charge (agents); message: merchant$recipient (Lipa,
            // circleId PayBill / BuyGoods) or name$charge (the cost calculator, which sends no circleId of its own)
            boolean lipa = r.param("circleId").equalsIgnoreCase("PayBill") || r.param("circleId").equalsIgnoreCase("BuyGoods");
            return ok().put("srRefNumber", upper + "$Pay KSh" + amount + " to " + upper + " (" + code + ")?")
                    .put("data", upper + "$" + (value == null ? "" : money(tariff(value))))
                    .put("message", upper + "$" + (lipa ? upper : value == null ? "" : "KSh" + money(tariff(value))));
        }
        Subscriber to = subscribers.get(normalize(r.param("action")));
        if (to == null) {
            return error(1, r.param("action") + " is not registered for Mpesa.");
        }
        String name = to.fullName().toUpperCase(Locale.ROOT);
        return ok().put("srRefNumber", name + "$Send KSh" + amount + " to " + name + " " + to.msisdn + "?");
    }

    /** Id 96 for airtime to another number (action; planId the amount): "discount$fee" in srRefNumber. */
    private JSONObject airtimeForOtherCheck(BackendStandIn.Request r, Subscriber s) throws JSONException {
        if (subscribers.get(normalize(r.param("action"))) == null) {
            return error(1, r.param("action") + " is not on this network.");
        }
        if (amount(r.param("planId")) == null) {
            return error(1, "Enter a valid amount.");
        }
        // airtime bought with Mpesa has no discount and no transaction cost (see buyAirtimeWithMpesa)
        return ok().put("srRefNumber", "null$" + money(BigDecimal.ZERO));
    }

    private JSONObject topUp(BackendStandIn.Request r, Subscriber s) throws JSONException {
        BigDecimal value = vouchers.remove(r.param("code").replace(" ", ""));
        if (value == null) {
            return error(1, "The voucher number is not valid or has been used.");
        }
        Subscriber to = r.param("serviceInstance").isEmpty() ? s : subscribers.get(normalize(r.param("serviceInstance")));
        if (to == null) {
            vouchers.put(r.param("code").replace(" ", ""), value);
            return error(1, r.param("serviceInstance") + " is not on this network.");
        }
        to.airtime = to.airtime.add(value);
        return ok().put("message", "You have topped up KSh" + money(value) + " for " + to.msisdn
                + ". New airtime balance is KSh" + money(to.airtime) + ".");
    }

    /** Share airtime (action Airtime) or data (action Data) with another line. */
    private JSONObject sambaza(BackendStandIn.Request r, Subscriber s) throws JSONException {
        BigDecimal amount = amount(r.param("charges"));
        Subscriber to = subscribers.get(normalize(r.param("secondary")));
        if (to == null) {
            return error(1, r.param("secondary") + " is not on this network.");
        }
        if (amount == null || amount.signum() <= 0) {
            return error(1, "Enter a valid amount.");
        }
        if ("Data".equals(r.param("action"))) {
            return shareData(s, to, amount.longValue());
        }
        if (s.airtime.compareTo(amount) < 0) {
            return error(1, "You do not have enough airtime.");
        }
        s.airtime = s.airtime.subtract(amount);
        to.airtime = to.airtime.add(amount);
        text(to.msisdn, "You have received KSh" + money(amount) + " airtime from " + s.msisdn + ".");
        return ok().put("message", "You have sent KSh" + money(amount) + " airtime to " + to.msisdn
                + ". New balance is KSh" + money(s.airtime) + ".");
    }

    /** Sambaza with action Data: MB of the line's data to another line. */
    private JSONObject shareData(Subscriber s, Subscriber to, long mb) throws JSONException {
        if (s.dataMb < mb) {
            return error(1, "You do not have enough data. Your balance is " + s.dataMb + " MB.");
        }
        s.dataMb -= mb;
        to.dataMb += mb;
        text(to.msisdn, "You have received " + mb + " MB data from " + s.msisdn + ".");
        return ok().put("message", "You have sent " + mb + " MB data to " + to.msisdn
                + ". New data balance is " + s.dataMb + " MB.");
    }

    /**
     * Buys a Flex bundle (code) at its price (charges) from airtime, for the number in action when
     * one is given; its units add to that line's Flex balance.
     */
    private JSONObject buyFlex(BackendStandIn.Request r, Subscriber s) throws JSONException {
        String[] bundle = flexBundles.get(r.param("code"));
        if (bundle == null) {
            return error(1, "There is no such Flex bundle.");
        }
        Subscriber to = r.param("action").isEmpty() ? s : subscribers.get(normalize(r.param("action")));
        if (to == null) {
            return error(1, r.param("action") + " is not on this network.");
        }
        BigDecimal price = new BigDecimal(bundle[1]).setScale(2);
        BigDecimal charges = amount(r.param("charges"));
        if (charges != null && charges.compareTo(price) != 0) {
            return error(1, bundle[0] + " costs KSh" + money(price) + ".");
        }
        if (s.airtime.compareTo(price) < 0) {
            return error(1, "You do not have enough airtime. Your balance is KSh" + money(s.airtime) + ".");
        }
        s.airtime = s.airtime.subtract(price);
        to.flexUnits += Long.parseLong(bundle[2]);
        to.flexBundle = r.param("code");
        if (to != s) {
            text(to.msisdn, "You have received " + bundle[0] + " from " + s.msisdn + ".");
            return ok().put("message", "You have bought " + bundle[0] + " for " + to.msisdn + ".");
        }
        return ok().put("message", "You have bought " + bundle[0] + ". Your Flex balance is " + s.flexUnits
                + " Flex units.");
    }

    /** UNSUBDATASMS (action: the bundle's code): stops the line's Flex bundle; its units stay. */
    private JSONObject stopBundle(BackendStandIn.Request r, Subscriber s) throws JSONException {
        String code = r.param("action");
        if (code.isEmpty() || !code.equals(s.flexBundle)) {
            return error(1, "You have no active bundle " + code + ".");
        }
        s.flexBundle = "";
        return ok().put("message", "You have stopped " + flexBundles.get(code)[0] + ". Your " + s.flexUnits
                + " Flex units remain.");
    }

    /** Emergency airtime credit, repaid with a fee from the next top up. */
    private JSONObject okoa(BackendStandIn.Request r, Subscriber s) throws JSONException {
        BigDecimal amount = amount(r.param("charges"));
        if (amount == null || amount.signum() <= 0) {
            return error(1, "Enter a valid amount.");
        }
        if (s.okoaOwed.signum() > 0) {
            return error(1, "Repay your current emergency credit of KSh" + money(s.okoaOwed) + " first.");
        }
        s.airtime = s.airtime.add(amount);
        s.okoaOwed = amount.add(amount.multiply(OKOA_FEE)).setScale(2, RoundingMode.HALF_UP);
        return ok().put("message", "You have received KSh" + money(amount) + " emergency credit. KSh"
                + money(s.okoaOwed) + " will be recovered on your next top up.");
    }

    private JSONObject redeem(BackendStandIn.Request r, Subscriber s) throws JSONException {
        if (!s.bongaEnrolled) {
            return error(9, "You are not enrolled to Bonga points.");
        }
        String[] reward = rewards.get(r.param("data"));
        for (String[] option : rewards.values()) {
            // the app sends back the option as the category list showed it ("N points")
            if (reward == null && (option[1] + " points").equals(r.param("data"))) {
                reward = option;
            }
        }
        if (reward == null) {
            return error(1, "There is no such Bonga reward.");
        }
        long points = Long.parseLong(reward[1]);
        if (s.bongaPoints < points) {
            return error(1, "You need " + points + " points; you have " + s.bongaPoints + ".");
        }
        s.bongaPoints -= points;
        long quantity = Long.parseLong(reward[3]);
        switch (reward[2]) {
            case "AIRTIME":
                s.airtime = s.airtime.add(new BigDecimal(quantity));
                break;
            case "DATA":
                s.dataMb += quantity;
                break;
            default:
                s.sms += quantity;
        }
        s.bongaHistory.add(new String[]{when(System.currentTimeMillis()), "Redeemed " + reward[0], "-" + points});
        return ok().put("message", "You have redeemed " + points + " points for " + reward[0]
                + ". Your balance is " + s.bongaPoints + " points.");
    }

    private JSONObject transferPoints(BackendStandIn.Request r, Subscriber s) throws JSONException {
        long points;
        try {
            points = Long.parseLong(r.param("data"));
        } catch (NumberFormatException e) {
            return error(1, "Enter the number of points.");
        }
        Subscriber to = subscribers.get(normalize(r.param("secondary")));
        if (to == null || !to.bongaEnrolled) {
            return error(1, r.param("secondary") + " is not enrolled to Bonga points.");
        }
        if (points <= 0 || s.bongaPoints < points) {
            return error(1, "You have " + s.bongaPoints + " points.");
        }
        s.bongaPoints -= points;
        to.bongaPoints += points;
        String now = when(System.currentTimeMillis());
        s.bongaHistory.add(new String[]{now, "Sent to " + to.msisdn, "-" + points});
        to.bongaHistory.add(new String[]{now, "Received from " + s.msisdn, "+" + points});
        return ok().put("message", "You have sent " + points + " points to " + to.msisdn + ".");
    }

    /** Activates MShwari, or KCB Mpesa when kcb is set, with a loan limit from the line's Mpesa history. */
    private JSONObject activate(Subscriber s, boolean kcb) throws JSONException {
        String account = kcb ? "KCB Mpesa" : "MShwari";
        if (kcb ? s.kcbActive : s.mshwariActive) {
            return error(1, account + " is already active.");
        }
        BigDecimal limit = creditLimit(s);
        if (kcb) {
            s.kcbActive = true;
            s.kcbLoanLimit = limit;
        } else {
            s.mshwariActive = true;
            s.loanLimit = limit;
        }
        return ok().put("message", account + " is now active. Your loan limit is KSh" + money(limit) + ".");
    }

    /** LoansSavingsFragment reads "status" as for MSHAWARICHECK: SUCCESS opens KCB Mpesa with "data" as its balances. */
    private JSONObject kcbStatus(Subscriber s) throws JSONException {
        if (!s.kcbActive) {
            return ok().put("status", "NOTACTIVE").put("message", "You have not activated KCB Mpesa.");
        }
        return ok().put("status", "SUCCESS").put("data", new JSONObject().put("prePaid", new JSONArray()
                .put(new JSONObject().put("param5", "Savings").put("balance", money(s.kcbSavings)))).toString());
    }

    /** Opens the MShwari lock savings account with money from Mpesa, locked for the months given. */
    private JSONObject openLockSavings(Subscriber s, String charges, String months) throws JSONException {
        if (!s.mshwariActive) {
            return error(9, "You have not activated MShwari.");
        }
        if (s.lsaOpen) {
            return error(1, "You already have a lock savings account.");
        }
        int period = months.matches("[0-9]{1,2}") ? Integer.parseInt(months) : 0;
        if (period < 1 || period > 12) {
            return error(1, "Choose a lock period of 1 to 12 months.");
        }
        s.lsaOpen = true;
        s.lsaMonths = period;
        s.lsaUnlocksAt = System.currentTimeMillis() + period * 30L * 24 * 3600 * 1000;
        JSONObject reply = lockSavingsMove(s, charges, true);
        if (!"0".equals(reply.optString("opStatus"))) {
            s.lsaOpen = false;
            return reply;
        }
        return reply.put("message", reply.getString("message") + " Locked until " + day(s.lsaUnlocksAt) + ".");
    }

    /** Moves money between Mpesa and the lock savings account; it can leave only once the account unlocks. */
    private JSONObject lockSavingsMove(Subscriber s, String charges, boolean deposit) throws JSONException {
        if (!s.lsaOpen) {
            return error(1, "You have no lock savings account.");
        }
        BigDecimal amount = amount(charges);
        if (amount == null || amount.signum() <= 0) {
            return error(1, "Enter a valid amount.");
        }
        if (!deposit && System.currentTimeMillis() < s.lsaUnlocksAt) {
            return error(1, "Your lock savings are locked until " + day(s.lsaUnlocksAt) + ".");
        }
        if ((deposit ? s.mpesa : s.lsaSavings).compareTo(amount) < 0) {
            return error(1, "You do not have enough money in your " + (deposit ? "Mpesa" : "lock savings") + " account.");
        }
        String ref = reference();
        if (deposit) {
            s.mpesa = s.mpesa.subtract(amount);
            s.lsaSavings = s.lsaSavings.add(amount);
        } else {
            s.lsaSavings = s.lsaSavings.subtract(amount);
            credit(s, amount);
        }
        s.transactions.add(new Subscriber.Transaction(ref, deposit ? "LockDeposit" : "LockWithdrawal", "MSHWARI",
                deposit ? amount.negate() : amount, BigDecimal.ZERO.setScale(2), s.mpesa, System.currentTimeMillis()));
        return ok().put("srRefNumber", ref).put("message", ref + " Confirmed. KSh" + money(amount)
                + (deposit ? " locked" : " withdrawn") + ". Lock savings balance is KSh" + money(s.lsaSavings) + ".");
    }

    /** Moves money between Mpesa and the MShwari savings account, or the KCB Mpesa one when kcb is set. */
    private JSONObject savingsMove(Subscriber s, String charges, boolean deposit, boolean kcb) throws JSONException {
        String account = kcb ? "KCB Mpesa" : "MShwari";
        if (!(kcb ? s.kcbActive : s.mshwariActive)) {
            return error(9, "You have not activated " + account + ".");
        }
        BigDecimal amount = amount(charges);
        if (amount == null || amount.signum() <= 0) {
            return error(1, "Enter a valid amount.");
        }
        BigDecimal savings = kcb ? s.kcbSavings : s.savings;
        if ((deposit ? s.mpesa : savings).compareTo(amount) < 0) {
            return error(1, "You do not have enough money in your " + (deposit ? "Mpesa" : kcb ? account : "savings") + " account.");
        }
        String ref = reference();
        if (deposit) {
            s.mpesa = s.mpesa.subtract(amount);
            savings = savings.add(amount);
        } else {
            savings = savings.subtract(amount);
            credit(s, amount);
        }
        if (kcb) {
            s.kcbSavings = savings;
        } else {
            s.savings = savings;
        }
        s.transactions.add(new Subscriber.Transaction(ref, deposit ? "SavingsDeposit" : "SavingsWithdrawal", kcb ? "KCBMPESA" : "MSHWARI",
                deposit ? amount.negate() : amount, BigDecimal.ZERO.setScale(2), s.mpesa, System.currentTimeMillis()));
        String moved = kcb ? (deposit ? " deposited to KCB Mpesa" : " withdrawn from KCB Mpesa") + ". Balance is KSh"
                : (deposit ? " saved" : " withdrawn") + ". Savings balance is KSh";
        return ok().put("srRefNumber", ref).put("message", ref + " Confirmed. KSh" + money(amount) + moved + money(savings) + ".");
    }

    /** A KCB Mpesa loan within the limit left, paid into Mpesa. */
    private JSONObject kcbRequestLoan(Subscriber s, String charges) throws JSONException {
        if (!s.kcbActive) {
            return error(9, "You have not activated KCB Mpesa.");
        }
        BigDecimal amount = amount(charges);
        BigDecimal available = s.kcbLoanLimit.subtract(s.kcbLoan).max(BigDecimal.ZERO);
        if (amount == null || amount.signum() <= 0 || amount.compareTo(available) > 0) {
            return error(1, "You can borrow up to KSh" + money(available) + ".");
        }
        BigDecimal due = amount.add(amount.multiply(LOAN_FEE)).setScale(2, RoundingMode.HALF_UP);
        s.kcbLoan = s.kcbLoan.add(due);
        credit(s, amount);
        String ref = reference();
        s.transactions.add(new Subscriber.Transaction(ref, "Loan", "KCBMPESA", amount, BigDecimal.ZERO.setScale(2),
                s.mpesa, System.currentTimeMillis()));
        return ok().put("srRefNumber", ref).put("message", ref + " Confirmed. Your KCB Mpesa loan of KSh"
                + money(amount) + " has been sent to your Mpesa account. Repay KSh" + money(s.kcbLoan) + ".");
    }

    /** An MShwari statement: the subscriber's MShwari movements of the two types, newest first (validity = when, balance = amount). */
    private JSONObject mshwariStatement(Subscriber s, String type, String otherType) throws JSONException {
        if (!s.mshwariActive) {
            return error(9, "You have not activated MShwari.");
        }
        JSONArray rows = new JSONArray();
        for (int i = s.transactions.size() - 1; i >= 0; i--) {
            Subscriber.Transaction t = s.transactions.get(i);
            if ("MSHWARI".equals(t.counterparty) && (type.equals(t.type) || otherType.equals(t.type))) {
                rows.put(new JSONObject().put("validity", t.reference + " " + t.type + " " + when(t.time))
                        .put("balance", money(t.amount)));
            }
        }
        return ok().put("prePaid", rows);
    }

    /** The KCB Mpesa statement: the subscriber's KCB Mpesa movements, newest first (validity = what and when, balance = amount). */
    private JSONObject kcbStatement(Subscriber s) throws JSONException {
        if (!s.kcbActive) {
            return error(9, "You have not activated KCB Mpesa.");
        }
        JSONArray rows = new JSONArray();
        for (int i = s.transactions.size() - 1; i >= 0; i--) {
            Subscriber.Transaction t = s.transactions.get(i);
            if ("KCBMPESA".equals(t.counterparty)) {
                rows.put(new JSONObject().put("validity", t.reference + " " + t.type + " " + when(t.time))
                        .put("balance", money(t.amount)));
            }
        }
        return ok().put("prePaid", rows);
    }

    private JSONObject requestLoan(Subscriber s, String charges) throws JSONException {
        if (!s.mshwariActive) {
            return error(9, "You have not activated MShwari.");
        }
        BigDecimal amount = amount(charges);
        if (amount == null || amount.compareTo(new BigDecimal("100")) < 0) {
            return error(1, "The smallest loan is KSh100.");
        }
        BigDecimal available = s.loanLimit.subtract(s.loan);
        if (amount.compareTo(available) > 0) {
            return error(1, "You can borrow up to KSh" + money(available.max(BigDecimal.ZERO)) + ".");
        }
        BigDecimal due = amount.add(amount.multiply(LOAN_FEE)).setScale(2, RoundingMode.HALF_UP);
        s.loan = s.loan.add(due);
        credit(s, amount);
        s.loanDueDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT)
                .format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        String ref = reference();
        s.transactions.add(new Subscriber.Transaction(ref, "Loan", "MSHWARI", amount, BigDecimal.ZERO.setScale(2),
                s.mpesa, System.currentTimeMillis()));
        return ok().put("srRefNumber", ref).put("message", ref + " Confirmed. Your loan of KSh" + money(amount)
                + " has been sent to your Mpesa account. Repay KSh" + money(s.loan) + " by " + s.loanDueDate + ".");
    }

    /** Repays the MShwari loan from Mpesa, or the KCB Mpesa one when kcb is set. */
    private JSONObject payLoan(Subscriber s, String charges, boolean kcb) throws JSONException {
        BigDecimal amount = amount(charges);
        if (amount == null || amount.signum() <= 0) {
            return error(1, "Enter a valid amount.");
        }
        BigDecimal loan = kcb ? s.kcbLoan : s.loan;
        if (loan.signum() == 0) {
            return error(1, "You have no loan to repay.");
        }
        amount = amount.min(loan);
        if (s.mpesa.compareTo(amount) < 0) {
            return error(1, "You do not have enough money in your Mpesa account.");
        }
        s.mpesa = s.mpesa.subtract(amount);
        loan = loan.subtract(amount);
        if (kcb) {
            s.kcbLoan = loan;
        } else {
            s.loan = loan;
        }
        String ref = reference();
        s.transactions.add(new Subscriber.Transaction(ref, "LoanRepayment", kcb ? "KCBMPESA" : "MSHWARI", amount.negate(),
                BigDecimal.ZERO.setScale(2), s.mpesa, System.currentTimeMillis()));
        return ok().put("srRefNumber", ref).put("message", ref + " Confirmed. KSh" + money(amount)
                + " repaid. Outstanding loan is KSh" + money(loan) + ".");
    }

    /** A speed test result the app reports (NETPERFORM, "code" = the result line): kept for the line. */
    private JSONObject networkReport(Subscriber s, String result) throws JSONException {
        if (result.isEmpty()) {
            return error(1, "No result to report.");
        }
        s.networkReports.add(result);
        return ok().put("message", "Thank you, your speed test result has been received.");
    }

    // ---------------------------------------------------------------- PATH_OFFERS ("viewOffers")

    private JSONObject offers(BackendStandIn.Request r, Subscriber s) throws JSONException {
        switch (r.param("offerCategory")) {
            case "MINISTMT":
                return statement(s);
            case "DATAANDSMS": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String[]> e : bundles.entrySet()) {
                    list.put(offer(e.getKey(), e.getValue()[6], e.getValue()[0], e.getValue()[0], e.getValue()[1]));
                }
                return ok().put("offer", list);
            }
            case "BONGACATEGORIES": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String[]> e : rewards.entrySet()) {
                    list.put(offer(e.getKey(), "BONGA", e.getValue()[0], e.getValue()[1] + " points", e.getValue()[1]));
                }
                return ok().put("offer", list);
            }
            case "PULLOFFERS": {
                // status "1" marks an offer the line has already taken
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String[]> e : pullOffers.entrySet()) {
                    list.put(new JSONObject().put("offerId", e.getKey()).put("offerCategory", "PULLOFFERS")
                            .put("offerName", e.getValue()[0]).put("offerDesc", e.getValue()[1])
                            .put("charges", "KSh " + e.getValue()[2])
                            .put("type", "0".equals(e.getValue()[3]) ? "voice" : "data")
                            .put("status", s.offersTaken.containsKey(e.getKey()) ? "1" : "0"));
                }
                return ok().put("offer", list);
            }
            case "FIFAWORLDCUP": {
                // one entry per pass type, its bundles under "data" (the price under offerCategory)
                Map<String, JSONObject> types = new LinkedHashMap<>();
                for (Map.Entry<String, String[]> e : matchPasses.entrySet()) {
                    String[] pass = e.getValue();
                    if (!types.containsKey(pass[0])) {
                        types.put(pass[0], new JSONObject().put("name", pass[0]).put("desc", pass[0] + " Match Pass")
                                .put("iconUrl", "matchpass.png").put("data", new JSONArray()));
                    }
                    types.get(pass[0]).getJSONArray("data").put(new JSONObject().put("offerId", e.getKey())
                            .put("offerName", pass[1]).put("offerCategory", pass[2]));
                }
                return ok().put("offer", new JSONArray(types.values()));
            }
            case "SHAKEOFFERS": {
                if ("TUNUKIWAOFFER".equals(r.param("extra"))) {
                    // Tunukiwa: the same bundles grouped by category, one tab each, under "data"
                    Map<String, JSONObject> groups = new LinkedHashMap<>();
                    for (Map.Entry<String, String[]> e : bundles.entrySet()) {
                        String category = e.getValue()[6];
                        if (!groups.containsKey(category)) {
                            groups.put(category, new JSONObject().put("name", category)
                                    .put("desc", "Tunukiwa " + category.toLowerCase(Locale.ROOT) + " offers")
                                    .put("data", new JSONArray()));
                        }
                        groups.get(category).getJSONArray("data").put(offer(e.getKey(), category, e.getValue()[0],
                                e.getValue()[1], e.getValue()[1]));
                    }
                    return ok().put("offer", new JSONArray(groups.values()));
                }
                // the catalogue's bundles, the price under offerDesc (sent back as charges to buy)
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String[]> e : bundles.entrySet()) {
                    list.put(offer(e.getKey(), e.getValue()[6], e.getValue()[0], e.getValue()[1], e.getValue()[1]));
                }
                return ok().put("offer", list);
            }
            case "REDEEMHISTORY":
                return bongaHistory(s, "-", r.param("start"), r.param("end"));
            case "BONGAACCUMULATION":
                return bongaHistory(s, "+", "", "");
            case "SKIZACATEGORIES":
            case "HOTTESTCATEGORIES":
            case "REGIONALCATEGORIES":
                return skizaLists(r.param("offerCategory"));
            case "QUERYTONECATEGORIES":
                return skizaListTunes(r.param("extra"));
            case "MYTUNES": {
                JSONArray list = new JSONArray();
                for (String code : s.skizaTunes) {
                    String[] tune = skizaTunes.get(code);
                    list.put(offer(code, "SKIZA", tune[0], tune[1], ""));
                }
                return ok().put("offer", list);
            }
            case "ADVANTAGEPLUSPACKS": {
                // offerCategory carries the price the screen shows next to the name
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String[]> e : advantagePacks.entrySet()) {
                    list.put(offer(e.getKey(), e.getValue()[1], e.getValue()[0], e.getValue()[2] + " MB, "
                            + e.getValue()[3] + " SMS, " + e.getValue()[4] + " minutes", ""));
                }
                return ok().put("offer", list);
            }
            case "ROAMINGPACKS": {
                // a row shows offerId, offerDesc and offerName; offerCategory is the code subscribed to;
                // param2 is the plan name the pack list is filtered by
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String[]> e : roamingPacks.entrySet()) {
                    list.put(offer(e.getValue()[0], e.getKey(), "KSh" + e.getValue()[1], e.getValue()[2] + " MB", e.getValue()[1])
                            .put("code", e.getKey()).put("param2", e.getValue()[0]));
                }
                return ok().put("offer", list);
            }
            case "ROAMINGTARIFF":
                return roamingTariffs(r);
            case "CHARGESERVICES": {
                // the line's subscriptions: offerName is the category (one page each), offerId the service
                JSONArray list = new JSONArray();
                for (Map.Entry<String, Boolean> e : s.chargedServices.entrySet()) {
                    String[] service = chargedServices.get(e.getKey());
                    list.put(offer(service[0], "CHARGESERVICES", service[1], service[2], "").put("code", e.getKey())
                            .put("status", e.getValue() ? "A" : "D"));
                }
                return ok().put("offer", list);
            }
            case "FLEXBUNDLE": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String[]> e : flexBundles.entrySet()) {
                    list.put(offer(e.getKey(), "FLEX", e.getValue()[0], e.getValue()[2] + " Flex units", e.getValue()[1])
                            .put("code", e.getKey()).put("param2", e.getValue()[1]).put("param3", e.getKey())
                            .put("status", e.getKey().equals(s.flexBundle) ? "A" : ""));
                }
                return ok().put("offer", list);
            }
            case "OKOALIST": {
                // the amounts one may borrow: offerId is the amount, offerDesc the entry type (PRIMARY: for me)
                JSONArray list = new JSONArray();
                for (String amount : new String[]{"10", "20", "50", "100"}) {
                    list.put(offer(amount, "OKOA", "KSh" + amount, "PRIMARY", amount));
                }
                return ok().put("offer", list);
            }
            case "BLAZEPLANS": {
                // daily / weekly / monthly: the Blaze catalogue; favourite: the Blaze plans this line has bought
                JSONArray list = new JSONArray();
                java.util.Set<String> bought = new java.util.HashSet<>();
                for (String[] b : s.bundlesBought) {
                    bought.add(b[1]);
                }
                String extra = r.param("extra");
                for (Map.Entry<String, String[]> e : bundles.entrySet()) {
                    String category = e.getValue()[6];
                    boolean pick = "favourite".equals(extra) ? category.startsWith("BLAZE_") && bought.contains(e.getKey())
                            : category.equalsIgnoreCase("BLAZE_" + extra);
                    if (pick) {
                        // the plan's name heads its row (offerId); code is the product bought
                        list.put(offer(e.getValue()[0], category, e.getValue()[0], e.getValue()[1], e.getValue()[1])
                                .put("code", e.getKey()).put("param3", e.getValue()[0])
                                .put("param5", e.getValue()[5] + " days")
                                // what PlanFragment's Plan reads: price, data (MB, grouped by validity), voice, SMS
                                .put("price", e.getValue()[1]).put("displayPrice", "KSh " + e.getValue()[1])
                                .put("data", e.getValue()[2]).put("dataLabel", e.getValue()[2])
                                .put("voice", e.getValue()[4]).put("sms", e.getValue()[3])
                                .put("group", e.getValue()[5]));
                    }
                }
                return ok().put("offer", list);
            }
            case "GETSR": {
                JSONArray list = new JSONArray();
                for (String[] sr : s.serviceRequests) {
                    list.put(new JSONObject().put("id", sr[0]).put("title", sr[0] + " " + sr[1])
                            .put("subtitle", sr[2]).put("value", sr[3] + ", " + sr[4]));
                }
                return ok().put("offer", list);
            }
            case "CREATESR":
                return serviceRequest(s, r.param("type"), r.param("start"));
            case "PACKSR": {
                // the kinds of request a new one can be raised under, by category
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String> e : requestKinds.entrySet()) {
                    list.put(new JSONObject().put("offerId", e.getKey()).put("offerCategory", e.getValue()));
                }
                return ok().put("offer", list);
            }
            case "TICKETLIST": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String[]> e : summits.entrySet()) {
                    list.put(offer(e.getKey(), "TICKET", e.getValue()[0], e.getValue()[1], e.getValue()[2]));
                }
                return ok().put("offer", list);
            }
            case "MENTORLIST": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String[]> e : mentors.entrySet()) {
                    list.put(new JSONObject().put("mentorId", e.getKey()).put("mentorName", e.getValue()[0])
                            .put("imgurl", e.getValue()[1]));
                }
                return ok().put("mtresponse", list);
            }
            case "GETMPESARATES": {
                JSONArray bands = new JSONArray();
                int low = 1;
                for (int[] band : TARIFF) {
                    bands.put(new JSONObject().put("min", String.valueOf(low)).put("max", String.valueOf(band[0]))
                            .put("charges", String.valueOf(band[1])));
                    low = band[0] + 1;
                }
                // the one tariff serves sending to registered users, paying and withdrawing
                return ok().put("offer", new JSONObject().put("offerId", "GETMPESARATES").put("mpesainfo",
                        new JSONObject().put("registered", bands).put("withdrawal", bands)
                                .put("messages", new JSONArray().put(new JSONObject()
                                        .put("notAvailable", "Not available")
                                        .put("minMessage", "The minimum amount is KSh")
                                        .put("maxMessage", "The maximum amount is KSh")))));
            }
            default:
                return null;
        }
    }

    /** Id 74 (code SKIZA): the tunes whose artist (action) or title (serviceId) holds the words searched, as "dataPlan" rows. */
    private JSONObject skizaSearch(String artist, String title) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, String[]> e : skizaTunes.entrySet()) {
            String field = artist.isEmpty() ? e.getValue()[0] : e.getValue()[1];
            String words = artist.isEmpty() ? title : artist;
            if (!words.isEmpty() && field.toLowerCase(Locale.ROOT).contains(words.toLowerCase(Locale.ROOT))) {
                // param1 the title shown, planName the code ordered, param11 the artist, param10 the kind
                rows.put(new JSONObject().put("param1", e.getValue()[0]).put("planName", e.getKey())
                        .put("param11", e.getValue()[1]).put("param10", "Skiza tune"));
            }
        }
        String none = "No Skiza tune matches " + (artist.isEmpty() ? title : artist) + ".";
        return rows.length() == 0 ? ok().put("message", none) : ok().put("dataPlan", rows);
    }

    /** Ids 75, 81, 82: the Skiza tune lists of that kind (offerId the list, offerCategory its name). */
    private JSONObject skizaLists(String kind) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String[]> e : skizaCategories.entrySet()) {
            if (e.getValue()[0].equals(kind)) {
                list.put(offer(e.getKey(), e.getValue()[1], e.getValue()[1],
                        e.getValue()[2].split(",").length + " tunes", ""));
            }
        }
        return ok().put("offer", list);
    }

    /** Id 78 (QUERYTONECATEGORIES, extra the list): its tunes, offerId the code ordered. */
    private JSONObject skizaListTunes(String listId) throws JSONException {
        String[] category = skizaCategories.get(listId);
        if (category == null) {
            return error(1, "There is no such Skiza list.");
        }
        JSONArray list = new JSONArray();
        for (String code : category[2].split(",")) {
            String[] tune = skizaTunes.get(code);
            list.put(offer(code, category[1], tune[0], tune[1], ""));
        }
        return ok().put("offer", list);
    }

    /** Id 79 (ORDERTONE, action the tune code): the tune is added to the line's Skiza tunes. */
    private JSONObject orderTone(BackendStandIn.Request r, Subscriber s) throws JSONException {
        String[] tune = skizaTunes.get(r.param("action"));
        if (tune == null) {
            return error(1, "There is no such Skiza tune.");
        }
        if (s.skizaTunes.contains(r.param("action"))) {
            return error(1, "You already have " + tune[0] + " as a Skiza tune.");
        }
        s.skizaTunes.add(r.param("action"));
        return ok().put("message", "Your Skiza tune is now " + tune[0] + " by " + tune[1] + ".");
    }

    /**
     * Ids 60 (REDEEMHISTORY: points spent between start and end, "yyyy-MM-dd HH:mm:ss") and 90
     * (BONGAACCUMULATION: points earned), one "offer" row each: offerCategory what, offerId when.
     */
    private JSONObject bongaHistory(Subscriber s, String sign, String start, String end) throws JSONException {
        SimpleDateFormat asked = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        SimpleDateFormat kept = new SimpleDateFormat("d/M/yy 'at' h:mm a", Locale.ENGLISH);
        JSONArray list = new JSONArray();
        try {
            for (String[] row : s.bongaHistory) {
                Date at = kept.parse(row[0]);
                if (row[2].startsWith(sign) && (start.isEmpty() || !at.before(asked.parse(start)))
                        && (end.isEmpty() || !at.after(asked.parse(end)))) {
                    list.put(new JSONObject().put("offerCategory", row[1] + ": " + row[2] + " points")
                            .put("offerId", row[0]));
                }
            }
        } catch (java.text.ParseException e) {
            return error(1, "Enter the dates as yyyy-MM-dd HH:mm:ss.");
        }
        String none = "-".equals(sign) ? "You redeemed no points in that period." : "You have not earned points yet.";
        return list.length() == 0 ? ok().put("message", none) : ok().put("offer", list);
    }

    /** Id 91 (ROAMINGTARIFF): one row per country and partner network (offerId, offerCategory), its rates page in extra. */
    private JSONObject roamingTariffs(BackendStandIn.Request r) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String[]> e : roamingTariffs.entrySet()) {
            list.put(offer(e.getValue()[0], e.getValue()[1], e.getValue()[1], e.getValue()[2], "")
                    .put("extra", "https://" + r.header("Host") + "/selfcare/roaming/tariffs/" + e.getKey()));
        }
        return ok().put("offer", list);
    }

    /** Ids 14 (SERVICEREQUEST, SENDFEEDBACKSMS) and 86 (CREATESR): a new service request under a fresh reference. */
    private JSONObject serviceRequest(Subscriber s, String type, String text) throws JSONException {
        if (text.trim().isEmpty()) {
            return error(1, "Please tell us what the request is about.");
        }
        String ref = "SR" + digits(8);
        s.serviceRequests.add(new String[]{ref, type, text, "Open", when(System.currentTimeMillis())});
        String message = "Thank you. Your request " + ref + " has been received.";
        return ok().put("srRefNumber", ref).put("message", message).put("successMessage", message);
    }

    /** Id 14 (RATING): the app rated, offerId the stars ("4.0"), code the reason. */
    private JSONObject rate(BackendStandIn.Request r, Subscriber s) throws JSONException {
        s.ratings.add(new String[]{r.param("offerId"), r.param("code")});
        String message = "Thank you for rating us " + (int) Float.parseFloat(r.param("offerId")) + " stars.";
        return ok().put("message", message).put("successMessage", message);
    }

    /** Ids 182 (offerId: that notification) and 183 (flag true: every one): notifications marked read. */
    private JSONObject readNotifications(BackendStandIn.Request r, Subscriber s) throws JSONException {
        boolean all = "true".equals(r.param("flag"));
        for (String[] n : s.notifications) {
            if (all || n[0].equals(r.param("offerId"))) {
                n[3] = "true";
            }
        }
        return ok().put("message", all ? "All your notifications are marked as read." : "");
    }

    /** Ids 180 (offerId: that notification) and 181 (flag true: every one): notifications deleted. */
    private JSONObject deleteNotifications(BackendStandIn.Request r, Subscriber s) throws JSONException {
        boolean all = "true".equals(r.param("flag"));
        if (!s.notifications.removeIf(n -> all || n[0].equals(r.param("offerId")))) {
            return error(1, "There is no such notification.");
        }
        return ok().put("message", all ? "Your notifications have been deleted." : "The notification has been deleted.");
    }

    /** Id 207 (GET sfc/inappmessage): the in-app messages waiting for the line. */
    private JSONObject inAppMessages(Subscriber s) throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] m : s.inAppMessages) {
            list.put(new JSONObject().put("type", m[0]).put("message", m[1]));
        }
        return ok().put("messages", list);
    }

    /** Whether dotted version a comes before b ("1.9" before "1.10"); an unknown version counts as old. */
    private static boolean older(String a, String b) {
        String[] x = a.isEmpty() ? new String[]{"0"} : a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("[^0-9]", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("[^0-9]", "0")) : 0;
            if (p != q) {
                return p < q;
            }
        }
        return false;
    }

    /** Id 19 (BYLATLONG): every shop, the nearest first when code / charges carry a latitude / longitude. */
    private JSONObject shops(BackendStandIn.Request r) throws JSONException {
        List<String> ids = new ArrayList<>(shops.keySet());
        if (!r.param("code").isEmpty() && !r.param("charges").isEmpty()) {
            final double lat = Double.parseDouble(r.param("code"));
            final double lon = Double.parseDouble(r.param("charges"));
            ids.sort(java.util.Comparator.comparingDouble(id -> Math.hypot(
                    Double.parseDouble(shops.get(id)[3]) - lat, Double.parseDouble(shops.get(id)[4]) - lon)));
        }
        JSONArray list = new JSONArray();
        for (String id : ids) {
            String[] shop = shops.get(id);
            list.put(new JSONObject().put("storeId", id).put("storeName", shop[0]).put("storeAddress", shop[1])
                    .put("city", shop[2]).put("state", shop[2]).put("latitude", shop[3]).put("longitude", shop[4]).put("timing", shop[5])
                    .put("contactNo", shop[6]).put("type", "SHOP").put("country", "Kenya"));
        }
        return ok().put("posLocations", list);
    }

    private static JSONObject offer(String id, String category, String name, String description, String price)
            throws JSONException {
        return new JSONObject().put("offerId", id).put("offerCategory", category).put("offerName", name)
                .put("offerDesc", description).put("param1", price);
    }

    /** The last ten transactions, newest first. statusCode "0" marks one that can be reversed. */
    private JSONObject statement(Subscriber s) throws JSONException {
        List<Subscriber.Transaction> list = new ArrayList<>(s.transactions);
        Collections.reverse(list);
        JSONArray rows = new JSONArray();
        for (Subscriber.Transaction t : list.subList(0, Math.min(10, list.size()))) {
            boolean reversible = "SendMoney".equals(t.type) && !t.reversed;
            rows.put(new JSONObject().put("id", t.reference)
                    .put("description", t.reference + " " + t.type + " " + t.counterparty + " " + when(t.time))
                    .put("amount", money(t.amount)).put("statusCode", reversible ? "0" : "1"));
        }
        return ok().put("statements", rows).put("balance", money(s.mpesa));
    }

    private JSONObject reversal(BackendStandIn.Request r, Subscriber s) throws JSONException {
        String ref = r.param("offerId");
        for (Subscriber.Transaction t : s.transactions) {
            if (!t.reference.equals(ref)) {
                continue;
            }
            if (!"SendMoney".equals(t.type) || t.reversed) {
                return error(1, "Transaction " + ref + " cannot be reversed.");
            }
            Subscriber to = subscribers.get(t.counterparty);
            BigDecimal amount = t.amount.negate();
            if (to == null || to.mpesa.compareTo(amount) < 0) {
                return error(1, "Transaction " + ref + " cannot be reversed: the recipient has spent the money.");
            }
            to.mpesa = to.mpesa.subtract(amount);
            credit(s, amount);
            t.reversed = true;
            long now = System.currentTimeMillis();
            String reversalRef = reference();
            s.transactions.add(new Subscriber.Transaction(reversalRef, "Reversal", to.msisdn, amount,
                    BigDecimal.ZERO.setScale(2), s.mpesa, now));
            to.transactions.add(new Subscriber.Transaction(reversalRef, "Reversal", s.msisdn, amount.negate(),
                    BigDecimal.ZERO.setScale(2), to.mpesa, now));
            return ok().put("srRefNumber", reversalRef).put("message", "Transaction " + ref
                    + " has been reversed. New balance is KSh" + money(s.mpesa) + ".");
        }
        return error(1, "There is no transaction " + ref + ".");
    }

    // ---------------------------------------------------------------- bundles

    /** Buys a catalogue bundle with airtime or Mpesa, for this line or another. */
    private JSONObject buyBundle(Subscriber s, String productId, String amountText, String gateway, String other)
            throws JSONException {
        String[] product = bundles.get(productId);
        if (product == null) {
            return error(1, "There is no such bundle.");
        }
        BigDecimal price = new BigDecimal(product[1]).setScale(2);
        BigDecimal amount = amount(amountText);
        if (amount != null && amount.compareTo(price) != 0) {
            return error(1, product[0] + " costs KSh" + money(price) + ".");
        }
        Subscriber to = other.isEmpty() ? s : subscribers.get(normalize(other));
        if (to == null) {
            return error(1, other + " is not on this network.");
        }
        boolean byMpesa = gateway.toUpperCase(Locale.ROOT).contains("MPESA");
        String ref = reference();
        long now = System.currentTimeMillis();
        if (byMpesa) {
            if (s.mpesa.compareTo(price) < 0) {
                return error(1, "You do not have enough money in your Mpesa account.");
            }
            s.mpesa = s.mpesa.subtract(price);
            s.transactions.add(new Subscriber.Transaction(ref, "Bundle", productId, price.negate(),
                    BigDecimal.ZERO.setScale(2), s.mpesa, now));
        } else {
            if (s.airtime.compareTo(price) < 0) {
                return error(1, "You do not have enough airtime. Your balance is KSh" + money(s.airtime) + ".");
            }
            s.airtime = s.airtime.subtract(price);
        }
        to.dataMb += Long.parseLong(product[2]);
        to.sms += Long.parseLong(product[3]);
        to.voiceMinutes += Long.parseLong(product[4]);
        s.bundlesBought.add(new String[]{ref, productId, to.msisdn, byMpesa ? "MPESA" : "AIRTIME", when(now)});
        earnPoints(s, price, 10);
        String message = ref + " You have bought " + product[0] + (to == s ? "" : " for " + to.msisdn)
                + " with " + (byMpesa ? "Mpesa" : "airtime") + ".";
        text(to.msisdn, "You have received " + product[0] + ".");
        return ok().put("srRefNumber", ref).put("message", message).put("successMessage", message);
    }

    /** The data screen's plans ("dataScreen"): each list's plan with its offer id(s), rate and amount range. */
    /** Id 219 (GET dp/balance?type=tunukiwa): the bundles bought for the line, as "offer" deals (offerName, offerDesc). */
    private JSONObject tunukiwaDeals(Subscriber s) throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] b : s.bundlesBought) {
            if (b[2].equals(s.msisdn) && bundles.containsKey(b[1])) {
                list.put(new JSONObject().put("offerName", bundles.get(b[1])[0]).put("offerDesc", "bought " + b[4]));
            }
        }
        return list.length() == 0 ? ok() : ok().put("offer", list);
    }

    /** Id 220 (GET dp/promotion?type=tunukiwa): the banner's text, the data bundle giving the most MB per shilling. */
    private JSONObject tunukiwaPromotion() throws JSONException {
        String[] best = null;
        for (String[] b : bundles.values()) {
            if ("DATA".equals(b[6]) && (best == null
                    || Long.parseLong(b[2]) * Long.parseLong(best[1]) > Long.parseLong(best[2]) * Long.parseLong(b[1]))) {
                best = b;
            }
        }
        return ok().put("text", "Best value: " + best[0] + " for KSh" + best[1]).put("imageUrl", "");
    }

    /** Id 198 (GET dp/balance): the Platinum account summary, the holder's names and three balance rows. */
    private JSONObject platinumBalance(Subscriber s) throws JSONException {
        return ok().put("firstName", s.firstName).put("middleName", "").put("lastName", s.lastName)
                .put("primaryLabel", "Airtime").put("primaryValue", "KSh " + money(s.airtime))
                .put("secondaryLabel", "Data").put("secondaryValue", s.dataMb + " MB")
                .put("tertiaryLabel", "Minutes").put("tertiaryValue", s.voiceMinutes + " minutes");
    }

    /** Id 199 (GET dp/deals?type=...): the Platinum partner deals of that type, each with its unit prices. */
    private JSONObject deals(String type) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String[]> e : deals.entrySet()) {
            String[] deal = e.getValue();
            if (deal[0].equalsIgnoreCase(type)) {
                list.put(new JSONObject().put("category", deal[0]).put("dealId", e.getKey()).put("dealName", deal[1])
                        .put("price", deal[3]).put("unitOfMeasure", deal[2]).put("dealmsg", deal[1] + " at KSh " + deal[3] + " per " + deal[2])
                        .put("pricePerUnit", new JSONArray().put(new JSONObject().put("price", deal[3]).put("unit", "1")
                                .put("canCelAmount", deal[4]))));
            }
        }
        return ok().put("dpDeals", list);
    }

    /** Id 189 (vote/mentorlist, mentorId): one vote for that mentor; data names the mentor between '%' marks. */
    private JSONObject vote(Subscriber s, String mentorId) throws JSONException {
        String[] mentor = mentors.get(mentorId);
        if (mentor == null) {
            return error(1, "There is no such mentor to vote for.");
        }
        votes.merge(mentorId, 1, Integer::sum);
        return ok().put("data", "You voted for %" + mentor[0] + "%.")
                .put("message", "Thank you " + s.firstName + ", your vote has been counted.");
    }

    /** Id 190 (vote/trending, WHOISTRENDING): each mentor's votes, the total and the chart's top (next ten up). */
    private JSONObject trending() throws JSONException {
        JSONArray list = new JSONArray();
        int total = 0;
        int most = 0;
        for (Map.Entry<String, String[]> e : mentors.entrySet()) {
            int count = votes.getOrDefault(e.getKey(), 0);
            list.put(new JSONObject().put("mentorId", e.getKey()).put("mentorName", e.getValue()[0])
                    .put("numberofVotes", String.valueOf(count)));
            total += count;
            most = Math.max(most, count);
        }
        return ok().put("mtresponse", list).put("totalVotes", String.valueOf(total))
                .put("roundOfValue", String.valueOf((most / 10 + 1) * 10));
    }

    /** Id 205 (EXPLOREPLATINUM): a line invited to explore Platinum takes the Platinum role and home. */
    private JSONObject explorePlatinum(Subscriber s) throws JSONException {
        if (!"ExplorePlatinum".equalsIgnoreCase(s.userType)) {
            return error(1, "This line cannot explore Platinum.");
        }
        s.userType = "Platinum";
        return ok().put("message", "Welcome to Platinum.");
    }

    /** Ids 200 and 203 (dp/prepostops/checklimit): the line's credit limit and the Platinum plan it is on. */
    private JSONObject checkLimit(Subscriber s) throws JSONException {
        String[] plan = plans.get(s.platinumPlan);
        return ok().put("Prepostdata", new JSONArray().put(new JSONObject()
                .put("creditlimit", s.creditLimit.toPlainString()).put("oldProductId", s.platinumPlan)
                .put("productName", plan == null ? "Platinum" : plan[0])));
    }

    /**
     * Ids 202 (pre2hybrid) and 201 (hybrid2hybrid, oldproductId the plan the line is on): the line moves to
     * that Platinum plan on postpaid; the deposit becomes its credit limit.
     */
    private JSONObject moveToHybrid(Subscriber s, String productId, String deposit, String email, String oldProductId)
            throws JSONException {
        String[] plan = plans.get(productId);
        BigDecimal limit = amount(deposit);
        if (plan == null || limit == null) {
            return error(1, "There is no such Platinum plan.");
        }
        if (!oldProductId.isEmpty() && !oldProductId.equals(s.platinumPlan)) {
            return error(1, "Your line is not on that plan.");
        }
        s.serviceFlag = "postpaid";
        s.platinumPlan = productId;
        s.creditLimit = limit;
        if (!email.isEmpty()) {
            s.email = email;
        }
        return ok().put("message", "You are now on " + plan[0] + " with a credit limit of KSh " + money(limit) + ".");
    }

    /** Id 139 (SUBSCRIBEPULLOFFER): takes a Neon offer, paid from airtime; the reply's srRefNumber is the text shown. */
    private JSONObject subscribePullOffer(Subscriber s, String offerId) throws JSONException {
        String[] offer = pullOffers.get(offerId);
        if (offer == null) {
            return error(1, "There is no such offer.");
        }
        if (s.offersTaken.containsKey(offerId)) {
            return error(1, "You have already taken " + offer[0] + ".");
        }
        BigDecimal price = new BigDecimal(offer[2]).setScale(2);
        if (s.airtime.compareTo(price) < 0) {
            return error(1, "You do not have enough airtime. Your balance is KSh" + money(s.airtime) + ".");
        }
        s.airtime = s.airtime.subtract(price);
        s.dataMb += Long.parseLong(offer[3]);
        s.voiceMinutes += Long.parseLong(offer[4]);
        s.offersTaken.put(offerId, offer[0]);
        String message = reference() + " Confirmed. You have taken " + offer[0] + " for KSh" + money(price) + ".";
        return ok().put("srRefNumber", message).put("message", message);
    }

    /** Id 223 (sfc/fifa/buypack): buys a Match Pass bundle with airtime or M-PESA. */
    private JSONObject buyMatchPass(Subscriber s, String productId, String gateway) throws JSONException {
        String[] pass = matchPasses.get(productId);
        if (pass == null) {
            return error(1, "There is no such Match Pass.");
        }
        BigDecimal price = new BigDecimal(pass[2]).setScale(2);
        String ref = reference();
        if (gateway.toUpperCase(Locale.ROOT).replace("-", "").contains("MPESA")) {
            if (s.mpesa.compareTo(price) < 0) {
                return error(1, "You do not have enough money in your Mpesa account.");
            }
            s.mpesa = s.mpesa.subtract(price);
            s.transactions.add(new Subscriber.Transaction(ref, "Bundle", pass[1], price.negate(),
                    BigDecimal.ZERO.setScale(2), s.mpesa, System.currentTimeMillis()));
        } else {
            if (s.airtime.compareTo(price) < 0) {
                return error(1, "You do not have enough airtime. Your balance is KSh" + money(s.airtime) + ".");
            }
            s.airtime = s.airtime.subtract(price);
        }
        s.dataMb += Long.parseLong(pass[3]);
        s.bundlesBought.add(new String[]{ref, productId, s.msisdn, gateway, when(System.currentTimeMillis())});
        return ok().put("srRefNumber", ref).put("message", ref + " You have bought " + pass[1] + ".");
    }

    /** Id 193 (GET dp/plans): the Platinum plans under dpPlans and postPaidPlans; "_AR" ids renew automatically. */
    private JSONObject platinumPlans() throws JSONException {
        JSONArray dp = new JSONArray();
        JSONArray postpaid = new JSONArray();
        for (Map.Entry<String, String[]> e : plans.entrySet()) {
            String[] plan = e.getValue();
            JSONObject row = new JSONObject().put("planId", e.getKey() + "_AR").put("renewId", e.getKey())
                    .put("planName", plan[0]).put("amount", plan[1]).put("price", "KSh " + plan[1])
                    .put("data", (Long.parseLong(plan[2]) / 1024) + " GB").put("sms", plan[3] + " SMS")
                    .put("voice", plan[4] + " minutes").put("equbongapoints", plan[5]).put("status", "ACTIVE");
            ("dp".equals(plan[6]) ? dp : postpaid).put(row);
        }
        return ok().put("dpPlans", dp).put("postPaidPlans", postpaid);
    }

    /** Id 194 (dp/buyplan): buys a Platinum plan with airtime, Mpesa or Bonga points and adds its benefits. */
    private JSONObject buyPlatinumPlan(Subscriber s, String productId, String gateway, String amountText)
            throws JSONException {
        boolean autoRenew = productId.endsWith("_AR");
        String[] plan = plans.get(autoRenew ? productId.substring(0, productId.length() - 3) : productId);
        if (plan == null) {
            return error(1, "There is no such Platinum plan.");
        }
        BigDecimal price = new BigDecimal(plan[1]).setScale(2);
        String ref = reference();
        switch (gateway.toUpperCase(Locale.ROOT)) {
            case "BONGAPOINTS": {
                long points = Long.parseLong(plan[5]);
                if (!s.bongaEnrolled || s.bongaPoints < points) {
                    return error(1, "You need " + points + " Bonga points; you have " + s.bongaPoints + ".");
                }
                s.bongaPoints -= points;
                s.bongaHistory.add(new String[]{when(System.currentTimeMillis()), "Redeemed " + plan[0], "-" + points});
                break;
            }
            case "MPESA":
                if (s.mpesa.compareTo(price) < 0) {
                    return error(1, "You do not have enough money in your Mpesa account.");
                }
                s.mpesa = s.mpesa.subtract(price);
                s.transactions.add(new Subscriber.Transaction(ref, "Bundle", plan[0], price.negate(),
                        BigDecimal.ZERO.setScale(2), s.mpesa, System.currentTimeMillis()));
                break;
            default:
                if (s.airtime.compareTo(price) < 0) {
                    return error(1, "You do not have enough airtime. Your balance is KSh" + money(s.airtime) + ".");
                }
                s.airtime = s.airtime.subtract(price);
        }
        s.dataMb += Long.parseLong(plan[2]);
        s.sms += Long.parseLong(plan[3]);
        s.voiceMinutes += Long.parseLong(plan[4]);
        s.bundlesBought.add(new String[]{ref, productId, s.msisdn, gateway.toUpperCase(Locale.ROOT),
                when(System.currentTimeMillis())});
        return ok().put("srRefNumber", ref).put("message", "You have bought " + plan[0]
                + (autoRenew ? ". It will renew automatically." : "."));
    }

    private JSONObject customPlans() throws JSONException {
        JSONObject screen = new JSONObject();
        for (Map.Entry<String, String[]> e : customPlans.entrySet()) {
            String[] p = e.getValue();
            JSONObject plan = new JSONObject().put("operationType", p[2]).put("charges", p[3]).put("min", p[4])
                    .put("max", p[5]).put("label", p[6]).put("expiry", "");
            if ("mbsAutoRenew".equals(p[0])) {
                if (screen.has(p[0])) {
                    continue;
                }
                plan.put("daily", "CP_MB_DAILY").put("weekly", "CP_MB_WEEKLY").put("monthly", "CP_MB_MONTHLY");
            } else {
                plan.put("oneoff", e.getKey());
            }
            screen.put(p[0], new JSONArray().put(plan));
        }
        return ok().put("dataScreen", screen);
    }

    /** Buys a spend-any-amount plan: the amount paid (airtime or Mpesa) turns into data MB or minutes. */
    private JSONObject buyCustomPlan(Subscriber s, String productId, String amountText, String gateway, String other)
            throws JSONException {
        String[] plan = customPlans.get(productId);
        BigDecimal amount = amount(amountText);
        if (amount == null || amount.compareTo(new BigDecimal(plan[4])) < 0
                || amount.compareTo(new BigDecimal(plan[5])) > 0) {
            return error(1, "Enter an amount between " + plan[4] + " and " + plan[5] + ".");
        }
        Subscriber to = other.isEmpty() ? s : subscribers.get(normalize(other));
        if (to == null) {
            return error(1, other + " is not on this network.");
        }
        boolean byMpesa = gateway.toUpperCase(Locale.ROOT).contains("MPESA");
        String ref = reference();
        long now = System.currentTimeMillis();
        if (byMpesa) {
            JSONObject refused = debit(s, amount, null);
            if (refused != null) {
                return refused;
            }
            s.transactions.add(new Subscriber.Transaction(ref, "Bundle", productId, amount.negate(),
                    BigDecimal.ZERO.setScale(2), s.mpesa, now));
        } else {
            if (s.airtime.compareTo(amount) < 0) {
                return error(1, "You do not have enough airtime. Your balance is KSh" + money(s.airtime) + ".");
            }
            s.airtime = s.airtime.subtract(amount);
        }
        BigDecimal rate = new BigDecimal(plan[3]);
        long units = ("multiply".equals(plan[2]) ? amount.multiply(rate) : amount.divide(rate, 0, RoundingMode.DOWN))
                .longValue();
        if ("VOICE".equals(plan[1])) {
            to.voiceMinutes += units;
        } else {
            to.dataMb += units;
        }
        s.bundlesBought.add(new String[]{ref, productId, to.msisdn, byMpesa ? "MPESA" : "AIRTIME", when(now)});
        String message = ref + " You have bought " + units + " " + plan[6] + " for KSh" + money(amount)
                + (to == s ? "" : " for " + to.msisdn) + " with " + (byMpesa ? "Mpesa" : "airtime") + ".";
        text(to.msisdn, message);
        return ok().put("srRefNumber", message).put("message", message);
    }

    // ---------------------------------------------------------------- PIN on app

    /** PIN-on-app transaction key pair (made once, slow at 4096 bits): the app encrypts the payload to its public half. */
    private static java.security.KeyPair poaKeyPair;

    /** The keys for PIN on app: poaPin the served certificate (PEM), poaTrd the transaction public key. */
    private static synchronized JSONObject poaKeys() throws JSONException {
        try {
            if (poaKeyPair == null) {
                java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
                generator.initialize(4096);   // the payload carries a 2048-bit encrypted PIN
                poaKeyPair = generator.generateKeyPair();
            }
            String certificate = new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get(System.getProperty("app.crypto.certificate"))), "UTF-8");
            return ok().put("identifier", "POA").put("poaPin", certificate)
                    .put("poaTrd", java.util.Base64.getEncoder().encodeToString(poaKeyPair.getPublic().getEncoded()));
        } catch (Exception e) {
            return error(1, "PIN on app is not available.");
        }
    }

    /**
     * A PIN-on-app payment: "sender|amount|sender|target|account|encrypted PIN" under the
     * transaction key, the PIN under the certificate's key; extra names the transaction type.
     */
    private JSONObject poaTransaction(BackendStandIn.Request r, Subscriber s) throws JSONException {
        String[] fields;
        String pin;
        try {
            javax.crypto.Cipher rsa = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(javax.crypto.Cipher.DECRYPT_MODE, poaKeyPair.getPrivate());
            fields = new String(rsa.doFinal(java.util.Base64.getDecoder().decode(r.param("finalEncryptedString"))),
                    "UTF-8").split("\\|", -1);
            rsa.init(javax.crypto.Cipher.DECRYPT_MODE, BackendStandIn.serverKey());
            pin = new String(rsa.doFinal(java.util.Base64.getDecoder().decode(fields[5])), "UTF-8");
        } catch (Exception e) {
            return poaRefusal(error(1, "The transaction could not be read. Please try again."));
        }
        if (!pin.equals(s.mpesaPin)) {
            return poaRefusal(error(1, "The M-PESA PIN you entered is not correct."));
        }
        String amount = fields[1];
        String target = fields[3];
        String account = fields[4];
        JSONObject result;
        switch (r.param("extra")) {
            case "SendMoney":
                r.params.put("charges", amount);
                r.params.put("action", target);
                result = sendMoney(r, s);
                break;
            case "LipaNaMpesaPayBill":
                result = payBusiness(s, target, account, amount, "PayBill", r);
                break;
            case "LipaNaMpesaBuyGoods":
                result = payBusiness(s, target, "", amount, "BuyGoods", r);
                break;
            case "WithdrawCashAgent":
            case "WithdrawCashATM":
                result = payBusiness(s, target, "", amount, "Withdraw", r);
                break;
            case "CustomerAirtime":
                result = buyAirtimeWithMpesa(s, normalize(target).equals(s.msisdn) ? "" : target, amount);
                break;
            case "QueryCustomerBalance":
                return ok().put("srRefNumber", "Your M-PESA balance is KSh" + money(s.mpesa) + ".")
                        .put("balance", money(s.mpesa)).put("date", when(System.currentTimeMillis()));
            default:
                result = error(1, "Unknown transaction type " + r.param("extra") + ".");
        }
        if (!"0".equals(result.optString("opStatus"))) {
            return poaRefusal(result);
        }
        String message = result.optString("srRefNumber");
        return result.put("transactionId", message.contains(" ") ? message.substring(0, message.indexOf(' ')) : "")
                .put("balance", money(s.mpesa)).put("date", when(System.currentTimeMillis()));
    }

    /** A refused PIN-on-app transaction: errorType 9 shows the failure receipt. */
    private static JSONObject poaRefusal(JSONObject refusal) throws JSONException {
        return refusal.put("errorType", "9").put("errorCode", refusal.optString("opStatus"));
    }

    // ---------------------------------------------------------------- overdraft

    /**
     * Charges check before a payment: 1 enough money, 0 overdraft needed (charges given), 2 not opted in, 3 over limit
     * (under selection, status and action: the Lipa, QR payment and bill manager screens each read one).
     */
    private JSONObject prevalidate(BackendStandIn.Request r, Subscriber s) throws JSONException {
        BigDecimal amount = amount(r.param("amount"));
        if (amount == null || amount.signum() <= 0) {
            return error(3, "Enter a valid amount.").put("selection", "3").put("status", "3").put("action", "3");
        }
        BigDecimal cost = "BuyGoods".equalsIgnoreCase(r.param("type")) ? BigDecimal.ZERO.setScale(2) : tariff(amount);
        BigDecimal shortfall = amount.add(cost).subtract(s.mpesa);
        if (shortfall.signum() <= 0) {
            return error(1, "You have enough money for this transaction.").put("selection", "1").put("status", "1").put("action", "1");
        }
        if (!s.overdraftOptedIn) {
            return error(2, "You do not have enough money. Opt in to the overdraft to complete this transaction.")
                    .put("selection", "2").put("status", "2").put("action", "2");
        }
        if (shortfall.compareTo(s.overdraftLimit.subtract(s.overdraftUsed)) > 0) {
            return error(3, "You do not have enough money and the amount is above your overdraft limit.")
                    .put("selection", "3").put("status", "3").put("action", "3");
        }
        String session = "S" + digits(11);
        overdraftSessions.put(session, s.msisdn);
        BigDecimal fee = shortfall.multiply(OVERDRAFT_FEE).setScale(2, RoundingMode.UP);
        JSONObject charges = new JSONObject().put("principalAmount", money(shortfall)).put("accessFee", money(fee))
                .put("interestRate", OVERDRAFT_FEE.movePointRight(2).stripTrailingZeros().toPlainString() + "%")
                .put("sessionID", session).put("txnCost", money(cost));
        return ok().put("srRefNumber", "KSh" + money(shortfall) + " of this transaction will come from your overdraft.")
                .put("mpesaOD", new JSONObject().put("totalCharges", charges));
    }

    /** Overdraft figures under "mpesaOD"; a line not opted in is refused, so the app offers the opt-in. */
    private JSONObject overdraftStatus(Subscriber s) throws JSONException {
        if (!s.overdraftOptedIn) {
            return error(2, "You have not opted in to Fuliza M-PESA.");
        }
        BigDecimal available = s.overdraftLimit.subtract(s.overdraftUsed);
        return ok().put("status", "ACTIVE")
                .put("limit", money(s.overdraftLimit)).put("balance", money(s.overdraftUsed))
                .put("available", money(available))
                .put("mpesaOD", new JSONObject().put("limit", money(s.overdraftLimit))
                        .put("availableLimit", money(available)).put("amountDue", money(s.overdraftUsed))
                        .put("dueDate", "").put("fee", money(s.overdraftUsed.multiply(OVERDRAFT_FEE)))
                        .put("okoaToken", "0.00"));
    }

    /**
     * Bill Manager lists: the line's saved bills (billId -> pay bill number, account number, alias)
     * and every registered pay bill as a popular bill.
     */
    private JSONObject allBills(Subscriber s) throws JSONException {
        JSONArray saved = new JSONArray();
        for (Map.Entry<String, String[]> e : s.savedBills.entrySet()) {
            String[] bill = e.getValue();
            saved.put(new JSONObject().put("billId", e.getKey()).put("shortCode", bill[0])
                    .put("accountNumber", bill[1]).put("alias", bill[2])
                    .put("billName", businesses.containsKey(bill[0]) ? businesses.get(bill[0]) : bill[0])
                    .put("accountName", s.fullName()).put("amount", "").put("doRefresh", "false")
                    .put("reminderDate", bill.length > 3 ? bill[3] : "").put("reminderTime", bill.length > 3 ? bill[4] : "")
                    .put("reminderFrequency", bill.length > 3 ? bill[5] : "").put("reminderMessage", bill.length > 3 ? bill[6] : ""));
        }
        JSONArray popular = new JSONArray();
        for (Map.Entry<String, String> e : businesses.entrySet()) {
            popular.put(new JSONObject().put("shortCode", e.getKey()).put("billName", e.getValue()));
        }
        return ok().put("savedBills", saved).put("frquentBills", new JSONArray()).put("popularBills", popular);
    }

    /** Saves a bill account (pay bill number, account number, alias) for the Bill Manager. */
    private JSONObject saveBill(BackendStandIn.Request r, Subscriber s) throws JSONException {
        String shortCode = r.param("shortCode");
        String name = businesses.get(shortCode);
        if (name == null) {
            return error(1, shortCode + " is not a registered business.");
        }
        String billId = "B" + (s.savedBills.size() + 1);
        while (s.savedBills.containsKey(billId)) {
            billId = billId + "1";
        }
        s.savedBills.put(billId, new String[]{shortCode, r.param("accountNumber"), r.param("alias")});
        return ok().put("billId", billId).put("message", "Your " + name + " account " + r.param("accountNumber")
                + " has been saved.");
    }

    /** Deletes a saved bill, named by billId or by its pay bill number and account number. */
    private JSONObject deleteBill(BackendStandIn.Request r, Subscriber s) throws JSONException {
        String billId = r.param("billId");
        for (Map.Entry<String, String[]> e : s.savedBills.entrySet()) {
            String[] bill = e.getValue();
            if (billId.isEmpty() ? bill[0].equals(r.param("shortCode")) && bill[1].equals(r.param("accountNumber"))
                    : e.getKey().equals(billId)) {
                s.savedBills.remove(e.getKey());
                String message = "Your " + (businesses.containsKey(bill[0]) ? businesses.get(bill[0]) : bill[0])
                        + " account " + bill[1] + " has been deleted.";
                // the bill manager shows the reply's data
                return ok().put("message", message).put("data", message);
            }
        }
        return error(1, "There is no such saved bill.");
    }

    /** Edits a saved bill (billId): its alias and its reminder (date, time, frequency, message) when on. */
    private JSONObject editBill(BackendStandIn.Request r, Subscriber s) throws JSONException {
        String[] bill = s.savedBills.get(r.param("billId"));
        if (bill == null) {
            return error(1, "There is no such saved bill.");
        }
        boolean reminder = "true".equals(r.param("isReminderEnabled"));
        s.savedBills.put(r.param("billId"), new String[]{bill[0], bill[1], r.params.containsKey("alias") ? r.param("alias") : bill[2],
                reminder ? r.param("reminderDate") : "", reminder ? r.param("reminderTime") : "",
                reminder ? r.param("reminderFrequency") : "", reminder ? r.param("reminderMessage") : ""});
        return ok().put("message", "Your account " + bill[1] + " has been updated"
                + (reminder ? " with a reminder on " + r.param("reminderDate") + "." : "."));
    }

    /** Unlocks the Mpesa PIN when the ID number given is the one the account is registered under. */
    private JSONObject unlockMpesaPin(BackendStandIn.Request r, Subscriber s) throws JSONException {
        if (!s.idNumber.equals(r.param("customerId"))) {
            return error(1, "The ID number does not match the one registered for " + s.msisdn + ".");
        }
        s.mpesaPinLocked = false;
        return ok().put("message", "Your M-PESA PIN has been unlocked. Use your current PIN to transact.");
    }

    // ---------------------------------------------------------------- Mpesa Global (IMT)

    private JSONObject imtCustomerInfo(Subscriber s) throws JSONException {
        return ok().put("optInStatus", s.imtOptedIn ? "ACTIVE" : "INACTIVE")
                .put("termsAndCondi", "/selfcare/terms").put("privacyPlcUrl", "/selfcare/privacy")
                .put("regionList", new JSONArray().put("Nairobi").put("Mombasa").put("Kisumu"));
    }

    /**
     * The PayPal top-up details (the pay bill that takes the money and the gateway for the exchange rate)
     * and the mobile-wallet countries, each with its wallets and their pay bills (the country's own pay bill is
     * its first wallet's).
     */
    private JSONObject imtDetail() throws JSONException {
        Map<String, JSONObject> countries = new LinkedHashMap<>();
        for (Map.Entry<String, String[]> wallet : IMT_WALLETS.entrySet()) {
            String[] w = wallet.getValue();
            if (!countries.containsKey(w[0])) {
                countries.put(w[0], new JSONObject().put("countryName", w[0]).put("currencyCode", w[1])
                        .put("isdCode", w[2]).put("payBillNo", w[3]).put("iconUrl", "").put("countryDetails", new JSONArray()));
            }
            countries.get(w[0]).getJSONArray("countryDetails").put(new JSONObject().put("countryName", wallet.getKey())
                    .put("currencyCode", w[1]).put("isdCode", w[2]).put("payBillNo", w[3]).put("iconUrl", ""));
        }
        return ok().put("countryDetails", new JSONArray(countries.values())).put("paypalDetails", new JSONObject().put("countryName", "United States")
                .put("currencyCode", "USD").put("isdCode", "1").put("payBillNo", PAYPAL_PAYBILL)
                .put("paymentGatwayName", "PAYPAL").put("redirectUrl", "/selfcare/paypal").put("iconUrl", ""));
    }

    private JSONObject imtOptOut(BackendStandIn.Request r, Subscriber s) throws JSONException {
        if (!s.imtOptedIn) {
            return error(1, "You are not registered for M-PESA Global.");
        }
        s.imtOptedIn = false;
        s.imtOptOutReason = r.param("reason");
        return ok().put("message", "You have opted out of M-PESA Global.");
    }

    /** The destinations of a channel (B bank account, W Western Union), each with its states and currency. */
    private JSONObject imtCountries(String channel) throws JSONException {
        JSONArray countries = new JSONArray();
        for (Map.Entry<String, String[]> c : IMT_COUNTRIES.entrySet()) {
            String[] v = c.getValue();
            if (v[6].contains(channel)) {
                countries.put(new JSONObject().put("countryIso", c.getKey()).put("countryName", v[0])
                        .put("modeOfTransfer", v[4]).put("isStateOrCityEnable", String.valueOf(!v[5].isEmpty()))
                        .put("stateList", new JSONArray(v[5].isEmpty() ? new String[0] : v[5].split(",")))
                        .put("multipleCurrencies", new JSONArray().put(new JSONObject().put("currencyIso", v[1])
                                .put("currencyName", v[2]))));
            }
        }
        return ok().put("responseData", countries);
    }

    /** IMTBANKCONFIG: the fields a bank transfer to the country asks for; GETBANKS: the country's banks. */
    private JSONObject imtGlobal(BackendStandIn.Request r) throws JSONException {
        String[] country = IMT_COUNTRIES.get(r.param("countryIso"));
        if (country == null || !country[6].contains("B")) {
            return error(1, "Bank transfers to " + r.param("countryIso") + " are not available.");
        }
        JSONArray data = new JSONArray();
        if ("IMTBANKCONFIG".equals(r.param("operationName"))) {
            data.put(new JSONObject().put("key", "bankname").put("type", "COMBO").put("watermark", "Bank name")
                    .put("length", "50").put("validationMsg", "Please select a bank").put("api", "GETBANKS")
                    .put("dropdown", "yes").put("isStateOrCityEnable", "false"));
            data.put(new JSONObject().put("key", "accountnumber").put("type", "DIGIT").put("watermark", "Account number")
                    .put("length", "16").put("validationMsg", "Please enter a valid account number").put("api", "")
                    .put("dropdown", "no").put("isStateOrCityEnable", "false"));
        } else if ("GETBANKS".equals(r.param("operationName"))) {
            String[] banks = country[7].split(",");
            for (int i = 0; i < banks.length; i++) {
                data.put(new JSONObject().put("bankCode", r.param("countryIso") + (i + 1)).put("name", banks[i]));
            }
        } else {
            return error(1, "Unknown operation " + r.param("operationName") + ".");
        }
        return ok().put("mpesaGlobalResponse", new JSONObject().put("responseData", data));
    }

    /** The holder of an account at an Interswitch bank: the account number's owner as the bank names them. */
    private JSONObject interswitchName(BackendStandIn.Request r) throws JSONException {
        if (r.param("accountnumber").isEmpty()) {
            return error(1, "Enter the account number.");
        }
        return ok().put("mpesaGlobalResponse", new JSONObject().put("accountName", "ACCOUNT " + r.param("accountnumber"))
                .put("firstName", "ACCOUNT").put("middleName", "").put("lastName", r.param("accountnumber")));
    }

    /** A quote for an amount to a destination: rate, amount paid out, cost and the id that the send names. */
    private JSONObject imtCost(BackendStandIn.Request r, Subscriber s) throws JSONException {
        String[] country = IMT_COUNTRIES.get(r.param("countryIso"));
        BigDecimal amount = amount(r.param("amount"));
        if (country == null) {
            return error(1, "Transfers to " + r.param("countryIso") + " are not available.");
        }
        if (amount == null || amount.compareTo(MIN_TRANSFER) < 0 || amount.compareTo(MAX_TRANSFER) > 0) {
            return error(1, "Enter an amount between " + MIN_TRANSFER + " and " + MAX_TRANSFER + ".");
        }
        BigDecimal cost = tariff(amount);
        BigDecimal payOut = amount.multiply(new BigDecimal(country[3])).setScale(2, RoundingMode.DOWN);
        String id = reference();
        imtQuotes.put(id, new String[]{s.msisdn, r.param("countryIso"), money(amount), money(cost), money(payOut)});
        return ok().put("imtTransactionCost", new JSONArray().put(new JSONObject().put("exchangeRate", country[3])
                .put("amountPayable", money(amount)).put("amountPayOut", money(payOut)).put("currency", country[1])
                .put("transactionCost", "KSh " + money(cost)).put("transactionId", id)));
    }

    /** A transfer abroad of a quote (Western Union or bank account): the amount and cost leave the Mpesa balance. */
    private JSONObject imtSend(BackendStandIn.Request r, Subscriber s) throws JSONException {
        String[] quote = imtQuotes.get(r.param("transactionCode"));
        if (quote == null || !quote[0].equals(s.msisdn)) {
            return error(1, "The quote has expired. Please start again.");
        }
        if (!s.imtOptedIn) {
            return error(1, "Opt in to M-PESA Global first.");
        }
        BigDecimal amount = new BigDecimal(quote[2]);
        BigDecimal cost = new BigDecimal(quote[3]);
        JSONObject refused = debit(s, amount.add(cost), r);
        if (refused != null) {
            return refused;
        }
        imtQuotes.remove(r.param("transactionCode"));
        String ref = reference();
        long now = System.currentTimeMillis();
        String[] country = IMT_COUNTRIES.get(quote[1]);
        String to = (r.param("firstName") + " " + r.param("lastName")).trim().toUpperCase(Locale.ROOT);
        s.transactions.add(new Subscriber.Transaction(ref, "MpesaGlobal", to + " " + quote[1], amount.negate(), cost, s.mpesa, now));
        String confirmation = ref + " Confirmed. KSh" + money(amount) + " (" + country[1] + " " + quote[4] + ") sent to "
                + to + " in " + country[0] + " on " + when(now) + ". New M-PESA balance is KSh" + money(s.mpesa)
                + ". Transaction cost, KSh" + money(cost) + ".";
        text(s.msisdn, confirmation);
        return ok().put("data", confirmation).put("message", confirmation);
    }

    /** enrolledtype=true: the banks the line's Mpesa account is linked to; false: the banks it can still link. */
    private JSONObject linkedBanks(BackendStandIn.Request r, Subscriber s) throws JSONException {
        boolean linked = Boolean.parseBoolean(r.query.get("enrolledtype"));
        JSONArray banks = new JSONArray();
        for (Map.Entry<String, String[]> bank : linkableBanks.entrySet()) {
            if (s.linkedBanks.containsKey(bank.getKey()) == linked) {
                banks.put(new JSONObject().put("bankId", bank.getKey()).put("bankName", bank.getValue()[0])
                        .put("bankAlias", linked ? s.linkedBanks.get(bank.getKey()) : "").put("authType", "OTP")
                        .put("shortCode", bank.getValue()[1]).put("status", linked ? "ACTIVE" : "").put("imageUrl", ""));
            }
        }
        return ok().put("linkedAccount", banks).put("Privacypolicy", "/selfcare/privacy")
                .put("TermsCondURL", "/selfcare/terms");
    }

    private JSONObject unlinkBank(BackendStandIn.Request r, Subscriber s) throws JSONException {
        if (s.linkedBanks.remove(r.param("bankId")) == null) {
            return error(1, r.param("bankName") + " is not linked to your M-PESA account.");
        }
        return ok().put("message", r.param("bankName") + " has been removed from your linked accounts.");
    }

    /** The Kenya shilling rate of a gateway's currency. */
    private JSONObject exchangeRate(BackendStandIn.Request r) throws JSONException {
        String[] rate = EXCHANGE_RATES.get(r.param("country"));
        if (rate == null) {
            return error(1, "No exchange rate for " + r.param("country") + ".");
        }
        return ok().put("currencyConvertResponse", new JSONObject().put("sourceCurrency", "KES")
                .put("sourceCountry", "Kenya").put("destCurrency", rate[0]).put("destCountry", rate[1])
                .put("exchangeRate", rate[2]).put("sourceAmount", "1").put("destAmount", rate[2]));
    }

    private JSONObject imtOptIn(BackendStandIn.Request r, Subscriber s) throws JSONException {
        if (s.imtOptedIn) {
            return error(1, "You are already registered for M-PESA Global.");
        }
        s.imtOptedIn = true;
        s.imtRegion = r.param("region");
        return ok().put("message", "You have successfully opted in to M-PESA Global.");
    }

    private JSONObject overdraftOptIn(Subscriber s) throws JSONException {
        if (s.overdraftOptedIn) {
            return error(1, "You have already opted in.");
        }
        s.overdraftOptedIn = true;
        s.overdraftLimit = creditLimit(s);
        String message = "You have opted in. Your overdraft limit is KSh" + money(s.overdraftLimit) + ".";
        return ok().put("message", message).put("srRefNumber", message);
    }

    private JSONObject overdraftOptOut(Subscriber s) throws JSONException {
        if (s.overdraftUsed.signum() > 0) {
            return error(1, "Repay your overdraft of KSh" + money(s.overdraftUsed) + " first.");
        }
        s.overdraftOptedIn = false;
        s.overdraftLimit = BigDecimal.ZERO.setScale(2);
        String message = "You have opted out of the overdraft.";
        return ok().put("message", message).put("srRefNumber", message);
    }

    /** Id 236 (mpesa/od/statement): the overdraft's movements, newest first, under mpesaODStatement. */
    private JSONObject overdraftStatement(Subscriber s) throws JSONException {
        if (!s.overdraftOptedIn) {
            return error(2, "You have not opted in to Fuliza M-PESA.");
        }
        JSONArray rows = new JSONArray();
        for (int i = s.overdraftHistory.size() - 1; i >= 0; i--) {
            String[] row = s.overdraftHistory.get(i);
            rows.put(new JSONObject().put("date", row[0]).put("desc", row[1]).put("amount", row[2])
                    .put("accessFeeAmount", row[3]).put("accessFeeDesc", "Access fee"));
        }
        return ok().put("mpesaODStatement", rows);
    }

    /**
     * Takes a sum from the Mpesa balance; with p7=1 and the p8 session of a prevalidation the
     * shortfall comes from the overdraft. Returns the refusal, or null when the money was taken.
     */
    private JSONObject debit(Subscriber s, BigDecimal total, BackendStandIn.Request r) throws JSONException {
        if (s.mpesa.compareTo(total) >= 0) {
            s.mpesa = s.mpesa.subtract(total);
            return null;
        }
        BigDecimal shortfall = total.subtract(s.mpesa);
        boolean useOverdraft = r != null && "1".equals(r.param("p7"))
                && s.msisdn.equals(overdraftSessions.remove(r.param("p8")));
        if (useOverdraft && s.overdraftOptedIn
                && shortfall.compareTo(s.overdraftLimit.subtract(s.overdraftUsed)) <= 0) {
            BigDecimal fee = shortfall.multiply(OVERDRAFT_FEE).setScale(2, RoundingMode.UP);
            s.overdraftUsed = s.overdraftUsed.add(shortfall).add(fee);
            s.mpesa = BigDecimal.ZERO.setScale(2);
            s.overdraftHistory.add(new String[]{when(System.currentTimeMillis()), "Fuliza M-PESA", money(shortfall), money(fee)});
            return null;
        }
        return error(1, "You do not have enough money. Your balance is KSh" + money(s.mpesa) + ".");
    }

    /** Money into an Mpesa account: an overdraft in use is repaid first, the rest is added to the balance. */
    private static void credit(Subscriber s, BigDecimal amount) {
        BigDecimal repay = amount.min(s.overdraftUsed);
        s.overdraftUsed = s.overdraftUsed.subtract(repay);
        if (repay.signum() > 0) {
            s.overdraftHistory.add(new String[]{when(System.currentTimeMillis()), "Fuliza M-PESA repaid", money(repay.negate()), "0.00"});
        }
        s.mpesa = s.mpesa.add(amount.subtract(repay));
    }

    /** Credit limit from the line's Mpesa history: a fifth of the money moved, in hundreds, at least 500. */
    private static BigDecimal creditLimit(Subscriber s) {
        BigDecimal moved = BigDecimal.ZERO;
        for (Subscriber.Transaction t : s.transactions) {
            moved = moved.add(t.amount.abs());
        }
        BigDecimal limit = moved.divide(new BigDecimal("500"), 0, RoundingMode.DOWN).multiply(new BigDecimal("100"));
        return limit.max(new BigDecimal("500")).setScale(2);
    }

    private void earnPoints(Subscriber s, BigDecimal spent, int shillingsPerPoint) {
        if (s.bongaEnrolled) {
            long points = spent.divide(new BigDecimal(shillingsPerPoint), 0, RoundingMode.DOWN).longValue();
            if (points > 0) {
                s.bongaPoints += points;
                s.bongaHistory.add(new String[]{when(System.currentTimeMillis()), "Earned", "+" + points});
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private static BigDecimal tariff(BigDecimal amount) {
        for (int[] band : TARIFF) {
            if (amount.compareTo(new BigDecimal(band[0])) <= 0) {
                return new BigDecimal(band[1]).setScale(2);
            }
        }
        return new BigDecimal(TARIFF[TARIFF.length - 1][1]).setScale(2);
    }

    /** An amount as typed ("1,000", "KSh 50", "50.5"), or null when it is not one. */
    private static BigDecimal amount(String text) {
        try {
            String plain = text.replaceAll("[^0-9.]", "");
            return plain.isEmpty() ? null : new BigDecimal(plain).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String day(long time) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date(time));
    }

    private static String when(long time) {
        return new SimpleDateFormat("d/M/yy 'at' h:mm a", Locale.ENGLISH).format(new Date(time));
    }

    private String digits(int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            out.append((char) ('0' + random.nextInt(10)));
        }
        return out.toString();
    }

    /** A transaction reference: ten letters and digits, starting with a letter. */
    private String reference() {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder out = new StringBuilder().append((char) ('A' + random.nextInt(26)));
        for (int i = 1; i < 10; i++) {
            out.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return out.toString();
    }

    private void text(String msisdn, String message) {
        sms.add(new String[]{msisdn, message});
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("opStatus", "0");
    }

    /** The reply envelope: {"businessOutput": {...}} (JsonModel reads it at the root or under mAppData). */
    static JSONObject wrap(JSONObject businessOutput) throws JSONException {
        return new JSONObject().put("businessOutput", businessOutput);
    }

    /** A refusal: opStatus and the message under errorMessage and message. */
    static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("opStatus", String.valueOf(code)).put("errorMessage", message)
                    .put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
