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
    /** Overdraft access fee and MShwari facility fee, as fractions of the amount. */
    private static final BigDecimal OVERDRAFT_FEE = new BigDecimal("0.01");
    private static final BigDecimal LOAN_FEE = new BigDecimal("0.075");
    private static final BigDecimal OKOA_FEE = new BigDecimal("0.10");
    private static final long OTP_VALIDITY_MS = 5 * 60 * 1000;

    private final Map<String, Subscriber> subscribers = new LinkedHashMap<>();
    private final Map<String, String> businesses = new LinkedHashMap<>();
    private final Map<String, BigDecimal> takings = new HashMap<>();
    private final Map<String, BigDecimal> vouchers = new HashMap<>();
    /** productId -> name, price, data MB, SMS, minutes, validity days, category. */
    private final Map<String, String[]> bundles = new LinkedHashMap<>();
    /** reward id -> name, points, kind (AIRTIME / DATA / SMS), quantity. */
    private final Map<String, String[]> rewards = new LinkedHashMap<>();
    private final List<String[]> sms = new ArrayList<>();
    private final Map<String, String> overdraftSessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The line whose mobile data the launch request comes over: the operator's gateway names it. */
    private String mobileDataLine = "";

    Backend() {
        bundle("DATA_50MB_1D", "50MB, 24 hours", "10", 50, 0, 0, 1, "DATA");
        bundle("DATA_1GB_1H", "1GB, 1 hour", "19", 1024, 0, 0, 1, "DATA");
        bundle("DATA_250MB_1D", "250MB, 24 hours", "20", 250, 0, 0, 1, "DATA");
        bundle("DATA_1_5GB_3D", "1.5GB, 3 days", "50", 1536, 0, 0, 3, "DATA");
        bundle("DATA_6GB_7D", "6GB, 7 days", "700", 6144, 0, 0, 7, "DATA");
        bundle("SMS_200_1D", "200 SMS, 24 hours", "10", 0, 200, 0, 1, "SMS");
        bundle("SMS_1000_7D", "1000 SMS, 7 days", "30", 0, 1000, 0, 7, "SMS");
        bundle("MIN_50_1D", "50 minutes, 24 hours", "51", 0, 0, 50, 1, "VOICE");
        bundle("AIO_1GB_30D", "1GB + 100 minutes + 100 SMS, 30 days", "500", 1024, 100, 100, 30, "ALLINONE");
        reward("BONGA_AIRTIME_20", "KSh 20 airtime", 100, "AIRTIME", 20);
        reward("BONGA_DATA_100MB", "100MB data", 150, "DATA", 100);
        reward("BONGA_SMS_100", "100 SMS", 50, "SMS", 100);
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
                return launch();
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
            case "mpesareversal":
                reply = reversal(r, s);
                break;
            case "buyBundle":
                reply = buyBundle(s, r.param("productId"), r.param("amount"), r.param("paymentGateway"),
                        r.param("secondaryMsisdn"));
                break;
            case "viewOffers/neo":
                reply = buyBundle(s, r.param("productId"), r.param("amount"), r.param("payment"),
                        r.param("othermsisdn"));
                break;
            case "viewOffers/getCustomPlans":
                reply = customPlans();
                break;
            default:
                reply = null;
        }
        return reply;
    }

    // ---------------------------------------------------------------- launch, registration, profile

    private JSONObject launch() throws JSONException {
        JSONObject data = new JSONObject()
                .put("imageBaseUrl", "/selfcare/images/")
                .put("termsNConditionUrl", "/selfcare/terms")
                .put("helpUrl", "/selfcare/help")
                .put("msisdnLength", "9")
                .put("currencySign", "KSh")
                .put("clientUpdateAvailable", "false")
                .put("isForceUpdate", "false")
                .put("param4", "6")        // OTP length (the codes sent are 6 digits)
                .put("param11", "4")       // app PIN length
                .put("param16", "254")     // number prefix on the registration screen
                .put("param17", "9")       // digits after the prefix
                .put("param52", "254")     // country code in PIN-on-app payloads
                .put("param8", "/selfcare/facebook,,,selfcare")  // Facebook page link,,,page id
                .put("param27", "10,1000,150000")                // bill amount: min,default,max
                .put("withdrawLimits", "50,50,150000")          // ATM withdrawal: -,min,max
                .put("imageLink", "/selfcare/images/powerhour.png")
                .put("chargedSmsUrl", "/selfcare/charged-sms")
                .put("feedbackUrl", "/selfcare/feedback")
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
                .put("alternateContactNumber", "").put("greetingMsg", "Hello " + s.firstName);
        // Service and menu switches the screens read from the profile ("true" / "false").
        for (String key : new String[] {"airtimeAccess", "mpesaAccess", "skizaAccess", "okoaAccess",
                "hakikishaAccess", "mkcbAccess", "roamingAccess", "deviceVisible", "billingVisible",
                "dataVisible", "voiceVisible", "roamingVisible", "simVisible", "legalVisible",
                "primaryAccount", "showSuccessDialog", "rechargeFriendsEnabled", "loaded",
                "summaryVisible"}) {
            profile.put(key, "true");
        }
        for (String key : new String[] {"blazeAccess", "onDemandEnabled", "hasBalance", "hasAccountInfo",
                "inputRequired", "verificationRequired", "kycRequired", "locked", "menuSelectionRequired",
                "prepaidEligible", "vendor", "prorateEnabled"}) {
            profile.put(key, "false");
        }
        profile.put("bongaEnabled", s.bongaEnrolled ? "true" : "false");
        return ok().put("myProfile", profile).put("msisdn", s.msisdn)
                .put("message", "Welcome " + s.fullName());
    }

    // ---------------------------------------------------------------- balances

    /** PATH_BALANCE / PATH_ACCOUNT_BALANCES ("myBalance"): by code, then action, else id 5. */
    private JSONObject balance(BackendStandIn.Request r, Subscriber s) throws JSONException {
        switch (r.param("code")) {
            case "STATUSDATAPLAN":
                return entries("Data", s.dataMb + " MB", "Data bundle balance", s.dataMb > 0);
            case "STATUSSMSBAlANCE":
                return entries("SMS", s.sms + " SMS", "SMS bundle balance", s.sms > 0);
            case "VOICEUSAGE":
                return entries("Minutes", s.voiceMinutes + " minutes", "Calling minutes balance", s.voiceMinutes > 0);
            case "OKOABALANCE":
                return entries("Okoa", money(s.okoaOwed), "Emergency credit to repay", s.okoaOwed.signum() > 0);
            default:
                break;
        }
        switch (r.param("action")) {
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
                return ok().put("prePaid", rows);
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
                .put(service("MPesaOD", "Overdraft", true))
                .put(service("POA", "PIN on app", false))
                .put(service("IMT", "International transfers", false))
                .put(service("Neon", "Neon plans", false))
                .put(service("Banner", "Banners", false))
                .put(service("FIFA", "Campaign offers", false))
                .put(service("VOTE", "Voting", false));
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
                return payBusiness(s, r.param("code"), r.param("action"), r.param("charges"),
                        "BuyGoods".equalsIgnoreCase(r.param("extra")) ? "BuyGoods" : "PayBill", r);
            case "MPESABUYAIRTIME":
                return buyAirtimeWithMpesa(s, r.param("action"), r.param("charges"));
            case "MPESAHAKIKISHANEW":
            case "CustomerBuyAirtimeForOtherKYCNEW":
                return hakikisha(r, s);
            case "MPESAHAKIKISHABLOCK":
                return ok().put("message", "The transaction has been cancelled.");
            case "MPESABALANCE": {
                String handle = "Q" + digits(9);
                s.balanceQueries.put(handle, s.mpesa);
                return ok().put("message", handle);
            }
            case "MPESABALANCEFATCH": {
                BigDecimal balance = s.balanceQueries.remove(r.param("action"));
                return balance == null ? error(1, "No balance request with that reference.")
                        : ok().put("message", money(balance));
            }
            case "TOPUP":
            case "BUYAIRTIME":
                return topUp(r, s);
            case "SAMBAZATRANSFER":
                return sambaza(r, s);
            case "OKOATOPUP":
                return okoa(r, s);
            case "ENROLL":
                if (s.bongaEnrolled) {
                    return error(1, "You are already enrolled to Bonga points.");
                }
                s.bongaEnrolled = true;
                return ok().put("message", "You have been enrolled to Bonga points.");
            case "REDEEM":
                return redeem(r, s);
            case "TRANSFERPOINTS":
                return transferPoints(r, s);
            case "MSHAWARICHECK":
                return s.mshwariActive ? ok().put("message", "MShwari is active.")
                        : error(9, "You have not activated MShwari.");
            case "MSHAWARIACTIVATE":
                return activateMshwari(s);
            case "MSHAWARISAVINGDEPOSIT":
                return savingsMove(s, r.param("charges"), true);
            case "MSHAWARIWITHDRAW":
                return savingsMove(s, r.param("charges"), false);
            case "MSHWARILOANREQUEST":
                return requestLoan(s, r.param("charges"));
            case "MSHWARIPAYLOAN":
                return payLoan(s, r.param("charges"));
            case "CHANGEPIN":
                if (!s.appPin.isEmpty() && !s.appPin.equals(r.param("data"))) {
                    return error(28, "The current PIN is not correct.");
                }
                s.appPin = r.param("action");
                return ok().put("message", "Your PIN has been changed.");
            case "SECUREPIN":
                s.appPin = r.param("data");
                return ok().put("message", "Secure login is on.");
            case "DISABLESECUREPIN":
                if (!s.appPin.equals(r.param("data"))) {
                    return error(28, "The PIN you entered is not correct.");
                }
                s.appPin = "";
                return ok().put("message", "Secure login is off.");
            case "EMAILID":
                s.email = r.param("code");
                return ok().put("message", "Your e-mail address is now " + s.email);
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
        return ok().put("srRefNumber", confirmation).put("transactionCost", money(cost)).put("message", confirmation);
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

    /** Name check before a payment: "name$notification" in srRefNumber. */
    private JSONObject hakikisha(BackendStandIn.Request r, Subscriber s) throws JSONException {
        String code = r.param("code");
        String amount = r.param("planId").isEmpty() ? r.param("charges") : r.param("planId");
        if (!code.isEmpty()) {
            String name = businesses.get(code);
            if (name == null) {
                return error(1, code + " is not a registered business.");
            }
            return ok().put("srRefNumber", name.toUpperCase(Locale.ROOT) + "$Pay KSh" + amount + " to "
                    + name.toUpperCase(Locale.ROOT) + " (" + code + ")?");
        }
        Subscriber to = subscribers.get(normalize(r.param("action")));
        if (to == null) {
            return error(1, r.param("action") + " is not registered for Mpesa.");
        }
        String name = to.fullName().toUpperCase(Locale.ROOT);
        return ok().put("srRefNumber", name + "$Send KSh" + amount + " to " + name + " " + to.msisdn + "?");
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

    /** Share airtime with another line. */
    private JSONObject sambaza(BackendStandIn.Request r, Subscriber s) throws JSONException {
        BigDecimal amount = amount(r.param("charges"));
        Subscriber to = subscribers.get(normalize(r.param("secondary")));
        if (to == null) {
            return error(1, r.param("secondary") + " is not on this network.");
        }
        if (amount == null || amount.signum() <= 0) {
            return error(1, "Enter a valid amount.");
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

    private JSONObject activateMshwari(Subscriber s) throws JSONException {
        if (s.mshwariActive) {
            return error(1, "MShwari is already active.");
        }
        s.mshwariActive = true;
        s.loanLimit = creditLimit(s);
        return ok().put("message", "MShwari is now active. Your loan limit is KSh" + money(s.loanLimit) + ".");
    }

    private JSONObject savingsMove(Subscriber s, String charges, boolean deposit) throws JSONException {
        if (!s.mshwariActive) {
            return error(9, "You have not activated MShwari.");
        }
        BigDecimal amount = amount(charges);
        if (amount == null || amount.signum() <= 0) {
            return error(1, "Enter a valid amount.");
        }
        BigDecimal from = deposit ? s.mpesa : s.savings;
        if (from.compareTo(amount) < 0) {
            return error(1, "You do not have enough money in your " + (deposit ? "Mpesa" : "savings") + " account.");
        }
        String ref = reference();
        if (deposit) {
            s.mpesa = s.mpesa.subtract(amount);
            s.savings = s.savings.add(amount);
        } else {
            s.savings = s.savings.subtract(amount);
            credit(s, amount);
        }
        s.transactions.add(new Subscriber.Transaction(ref, deposit ? "SavingsDeposit" : "SavingsWithdrawal", "MSHWARI",
                deposit ? amount.negate() : amount, BigDecimal.ZERO.setScale(2), s.mpesa, System.currentTimeMillis()));
        return ok().put("srRefNumber", ref).put("message", ref + " Confirmed. KSh" + money(amount)
                + (deposit ? " saved" : " withdrawn") + ". Savings balance is KSh" + money(s.savings) + ".");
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

    private JSONObject payLoan(Subscriber s, String charges) throws JSONException {
        BigDecimal amount = amount(charges);
        if (amount == null || amount.signum() <= 0) {
            return error(1, "Enter a valid amount.");
        }
        if (s.loan.signum() == 0) {
            return error(1, "You have no loan to repay.");
        }
        amount = amount.min(s.loan);
        if (s.mpesa.compareTo(amount) < 0) {
            return error(1, "You do not have enough money in your Mpesa account.");
        }
        s.mpesa = s.mpesa.subtract(amount);
        s.loan = s.loan.subtract(amount);
        String ref = reference();
        s.transactions.add(new Subscriber.Transaction(ref, "LoanRepayment", "MSHWARI", amount.negate(),
                BigDecimal.ZERO.setScale(2), s.mpesa, System.currentTimeMillis()));
        return ok().put("srRefNumber", ref).put("message", ref + " Confirmed. KSh" + money(amount)
                + " repaid. Outstanding loan is KSh" + money(s.loan) + ".");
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
            case "REDEEMHISTORY":
            case "BONGAACCUMULATION": {
                JSONArray list = new JSONArray();
                for (String[] row : s.bongaHistory) {
                    list.put(new JSONObject().put("date", row[0]).put("description", row[1]).put("points", row[2]));
                }
                return ok().put("history", list).put("balance", String.valueOf(s.bongaPoints));
            }
            case "OKOALIST": {
                JSONArray list = new JSONArray();
                for (String amount : new String[]{"10", "20", "50", "100"}) {
                    list.put(new JSONObject().put("type", "PRIMARY").put("text", "KSh" + amount).put("value", amount)
                            .put("amount", amount).put("description", "Repay KSh"
                                    + money(new BigDecimal(amount).multiply(BigDecimal.ONE.add(OKOA_FEE)))));
                }
                return ok().put("title", "Okoa").put("balance", list);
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
                                .put("messages", new JSONArray())));
            }
            default:
                return null;
        }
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

    private JSONObject customPlans() throws JSONException {
        JSONArray data = new JSONArray();
        JSONArray sms = new JSONArray();
        JSONArray voice = new JSONArray();
        for (Map.Entry<String, String[]> e : bundles.entrySet()) {
            String[] p = e.getValue();
            JSONObject plan = new JSONObject().put("productId", e.getKey()).put("name", p[0])
                    .put("amount", p[1]).put("minAmount", p[1]).put("maxAmount", p[1])
                    .put("validity", p[5] + " days").put("category", p[6]);
            ("SMS".equals(p[6]) ? sms : "VOICE".equals(p[6]) ? voice : data).put(plan);
        }
        return ok().put("data", new JSONObject().put("dataPlans", data).put("plans", sms).put("talkTimePlans", voice));
    }

    // ---------------------------------------------------------------- overdraft

    /** Charges check before a payment: 1 enough money, 0 overdraft needed (charges given), 2 not opted in, 3 over limit. */
    private JSONObject prevalidate(BackendStandIn.Request r, Subscriber s) throws JSONException {
        BigDecimal amount = amount(r.param("amount"));
        if (amount == null || amount.signum() <= 0) {
            return error(3, "Enter a valid amount.");
        }
        BigDecimal cost = "BuyGoods".equalsIgnoreCase(r.param("type")) ? BigDecimal.ZERO.setScale(2) : tariff(amount);
        BigDecimal shortfall = amount.add(cost).subtract(s.mpesa);
        if (shortfall.signum() <= 0) {
            return error(1, "You have enough money for this transaction.");
        }
        if (!s.overdraftOptedIn) {
            return error(2, "You do not have enough money. Opt in to the overdraft to complete this transaction.");
        }
        if (shortfall.compareTo(s.overdraftLimit.subtract(s.overdraftUsed)) > 0) {
            return error(3, "You do not have enough money and the amount is above your overdraft limit.");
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

    private JSONObject overdraftStatus(Subscriber s) throws JSONException {
        return ok().put("status", s.overdraftOptedIn ? "ACTIVE" : "INACTIVE")
                .put("limit", money(s.overdraftLimit)).put("balance", money(s.overdraftUsed))
                .put("available", money(s.overdraftLimit.subtract(s.overdraftUsed)));
    }

    private JSONObject overdraftOptIn(Subscriber s) throws JSONException {
        if (s.overdraftOptedIn) {
            return error(1, "You have already opted in.");
        }
        s.overdraftOptedIn = true;
        s.overdraftLimit = creditLimit(s);
        return ok().put("message", "You have opted in. Your overdraft limit is KSh" + money(s.overdraftLimit) + ".");
    }

    private JSONObject overdraftOptOut(Subscriber s) throws JSONException {
        if (s.overdraftUsed.signum() > 0) {
            return error(1, "Repay your overdraft of KSh" + money(s.overdraftUsed) + " first.");
        }
        s.overdraftOptedIn = false;
        s.overdraftLimit = BigDecimal.ZERO.setScale(2);
        return ok().put("message", "You have opted out of the overdraft.");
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
            return null;
        }
        return error(1, "You do not have enough money. Your balance is KSh" + money(s.mpesa) + ".");
    }

    /** Money into an Mpesa account: an overdraft in use is repaid first, the rest is added to the balance. */
    private static void credit(Subscriber s, BigDecimal amount) {
        BigDecimal repay = amount.min(s.overdraftUsed);
        s.overdraftUsed = s.overdraftUsed.subtract(repay);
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
