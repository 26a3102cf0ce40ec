// Part of the backend stand-in (see BackendStandIn): the state the operator's backend keeps per line.
package app.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One subscriber line as the backend stand-in keeps it: registration and the bound device,
 * profile, airtime / data / SMS / voice balances, Bonga points, the Mpesa account with its
 * transactions, bundles bought, saved bills, the MShwari savings and loan, and offers taken.
 * Money is in shillings with two decimals; data in MB.
 */
public final class Subscriber {

    public final String msisdn;
    public String firstName = "";
    public String lastName = "";
    public String email = "";
    public String serviceFlag = "prepaid";
    public String userType = "Consumer";
    /** Discover Platinum account set up (profile param25); then param22 carries the role, userType. */
    public boolean dpAccountReady;
    /** The Platinum plan a hybrid line is on (dp/prepostops), "" while prepaid. */
    public String platinumPlan = "";
    public String customerId;
    public String accountId;
    public String circleId = "1";
    public String puk;

    // registration: the OTP last sent and the device it binds, then the bound device
    public String pendingOtp;
    public String pendingDeviceClientId;
    public long otpExpiresAt;
    public String deviceClientId;
    /** App PIN for secure login ("" when secure login is off). */
    public String appPin = "";
    /** When the profile was last loaded (a login) and when the line last made a request. */
    public long lastLogin;
    public long lastUsed;

    // prepaid balances
    public BigDecimal airtime = BigDecimal.ZERO.setScale(2);
    public long dataMb;
    public long sms;
    /** Skiza ringback tunes the line holds (tune codes). */
    public final List<String> skizaTunes = new ArrayList<>();
    /** The Advantage Plus pack the (postpaid) line subscribes to ("" when none). */
    public String advantagePlus = "";
    /** Roaming packs the line holds: pack code -> data MB left. */
    public final Map<String, Long> roamingMb = new LinkedHashMap<>();
    /** Premium-rate (charged) SMS services the line is subscribed to: service code -> active. */
    public final Map<String, Boolean> chargedServices = new LinkedHashMap<>();
    /** Flex units left, and the Flex bundle that gave them ("" when none). */
    public long flexUnits;
    public String flexBundle = "";
    public long voiceMinutes;
    public BigDecimal okoaOwed = BigDecimal.ZERO.setScale(2);
    /** Postpaid: the last bill still to pay and its due date, usage not yet billed, the credit limit. */
    public BigDecimal billOutstanding = BigDecimal.ZERO.setScale(2);
    public String billDueDate = "";
    public BigDecimal unbilled = BigDecimal.ZERO.setScale(2);
    public BigDecimal creditLimit = BigDecimal.ZERO.setScale(2);

    // Bonga loyalty
    public boolean bongaEnrolled;
    public long bongaPoints;
    public final List<String[]> bongaHistory = new ArrayList<>();

    // Mpesa
    public boolean mpesaRegistered = true;
    /** Mpesa PIN, checked on PIN-on-app payments. */
    public String mpesaPin = "0000";
    public BigDecimal mpesa = BigDecimal.ZERO.setScale(2);
    public final List<Transaction> transactions = new ArrayList<>();
    /** Balance-query handles given by MPESABALANCE, answered by MPESABALANCEFATCH. */
    public final Map<String, BigDecimal> balanceQueries = new LinkedHashMap<>();
    /** Overdraft (Fuliza): opted in, limit, amount in use. */
    public boolean overdraftOptedIn;
    public BigDecimal overdraftLimit = BigDecimal.ZERO.setScale(2);
    public BigDecimal overdraftUsed = BigDecimal.ZERO.setScale(2);
    /** National ID number the Mpesa account is registered under; the Mpesa PIN locked after wrong tries. */
    public String idNumber;
    public boolean mpesaPinLocked;
    /** Mpesa Global (IMT): opted in, the region given when opting in and the reason given when opting out. */
    public boolean imtOptedIn;
    public String imtRegion = "";
    public String imtOptOutReason = "";
    /** Banks the Mpesa account is linked to: bank id -> alias. */
    public final Map<String, String> linkedBanks = new LinkedHashMap<>();
    /** The Mpesa statement account of the app (MPESAREG): e-mail address the statements go to ("" when not registered) and password. */
    public String mpesaStatementEmail = "";
    public String mpesaStatementPassword = "";
    /** Full statements e-mailed (MPESAFULL): e-mail address, months covered. */
    public final List<String[]> statementsSent = new ArrayList<>();
    /** Overdraft (Fuliza) movements for its statement: when, description, amount, access fee. */
    public final List<String[]> overdraftHistory = new ArrayList<>();

    // bundles bought and bills saved
    public final List<String[]> bundlesBought = new ArrayList<>();
    /** Saved bills: bill id -> {pay bill number, account number, alias} and, once edited, reminder date, time, frequency, message. */
    public final Map<String, String[]> savedBills = new LinkedHashMap<>();

    // MShwari savings and loan
    public boolean mshwariActive;
    public BigDecimal savings = BigDecimal.ZERO.setScale(2);
    public BigDecimal loan = BigDecimal.ZERO.setScale(2);
    public BigDecimal loanLimit = BigDecimal.ZERO.setScale(2);
    public String loanDueDate = "";
    /** MShwari lock savings account: opened, balance, lock period in months and when it unlocks. */
    public boolean lsaOpen;
    public BigDecimal lsaSavings = BigDecimal.ZERO.setScale(2);
    public int lsaMonths;
    public long lsaUnlocksAt;

    // KCB Mpesa savings account
    public boolean kcbActive;
    public BigDecimal kcbSavings = BigDecimal.ZERO.setScale(2);
    public BigDecimal kcbLoan = BigDecimal.ZERO.setScale(2);
    public BigDecimal kcbLoanLimit = BigDecimal.ZERO.setScale(2);

    /** Speed test results the app reported (NETPERFORM), as sent. */
    public final List<String> networkReports = new ArrayList<>();

    /** The code last sent for an e-mailed statement, and when it expires. */
    public String statementCode;
    public long statementCodeExpiresAt;
    /** Service requests raised (feedback, reports): reference, type, text, status, when opened. */
    public final List<String[]> serviceRequests = new ArrayList<>();
    /** Notifications in the app's inbox: push id, title, text, viewed ("true" / "false"). */
    public final List<String[]> notifications = new ArrayList<>();
    /** In-app (campaign) messages waiting for the line: type (GENERIC, DOB, FESTIVAL), text. */
    public final List<String[]> inAppMessages = new ArrayList<>();
    /** Ratings of the app given: stars, reason. */
    public final List<String[]> ratings = new ArrayList<>();
    /** Links followed from the app (CLICK): live chat, twitter, facebook, tell a friend ... */
    public final List<String> clicks = new ArrayList<>();

    // offers taken (offer id -> name)
    public final Map<String, String> offersTaken = new LinkedHashMap<>();
    /** Subscribed to Neon personalised offers (the dashboard's "Neon" service). */
    public boolean neonOffers;
    /** The line is in the football campaign (the dashboard's "FIFA" service: Match Pass bundles). */
    public boolean campaignOffers;

    public Subscriber(String msisdn) {
        this.msisdn = msisdn;
        this.customerId = "C" + msisdn.substring(Math.max(0, msisdn.length() - 9));
        this.accountId = "A" + msisdn.substring(Math.max(0, msisdn.length() - 9));
        this.puk = String.valueOf(10000000L + Math.abs((long) msisdn.hashCode()) % 89999999L);
        this.idNumber = String.valueOf(20000000L + Math.abs((long) msisdn.hashCode() / 7) % 9999999L);
    }

    public String fullName() {
        return (firstName + " " + lastName).trim();
    }

    /** One recorded Mpesa transaction. {@code amount} is signed: negative for money out. */
    public static final class Transaction {
        public final String reference;
        public final String type;
        public final String counterparty;
        public final BigDecimal amount;
        public final BigDecimal cost;
        public final BigDecimal balanceAfter;
        public final long time;
        public boolean reversed;

        public Transaction(String reference, String type, String counterparty, BigDecimal amount,
                           BigDecimal cost, BigDecimal balanceAfter, long time) {
            this.reference = reference;
            this.type = type;
            this.counterparty = counterparty;
            this.amount = amount;
            this.cost = cost;
            this.balanceAfter = balanceAfter;
            this.time = time;
        }
    }
}
