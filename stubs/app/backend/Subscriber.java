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

    // prepaid balances
    public BigDecimal airtime = BigDecimal.ZERO.setScale(2);
    public long dataMb;
    public long sms;
    public long voiceMinutes;
    public BigDecimal okoaOwed = BigDecimal.ZERO.setScale(2);

    // Bonga loyalty
    public boolean bongaEnrolled;
    public long bongaPoints;
    public final List<String[]> bongaHistory = new ArrayList<>();

    // Mpesa
    public boolean mpesaRegistered = true;
    public BigDecimal mpesa = BigDecimal.ZERO.setScale(2);
    public final List<Transaction> transactions = new ArrayList<>();
    /** Balance-query handles given by MPESABALANCE, answered by MPESABALANCEFATCH. */
    public final Map<String, BigDecimal> balanceQueries = new LinkedHashMap<>();
    /** Overdraft (Fuliza): opted in, limit, amount in use. */
    public boolean overdraftOptedIn;
    public BigDecimal overdraftLimit = BigDecimal.ZERO.setScale(2);
    public BigDecimal overdraftUsed = BigDecimal.ZERO.setScale(2);

    // bundles bought and bills saved
    public final List<String[]> bundlesBought = new ArrayList<>();
    public final Map<String, String[]> savedBills = new LinkedHashMap<>();

    // MShwari savings and loan
    public boolean mshwariActive;
    public BigDecimal savings = BigDecimal.ZERO.setScale(2);
    public BigDecimal loan = BigDecimal.ZERO.setScale(2);
    public BigDecimal loanLimit = BigDecimal.ZERO.setScale(2);
    public String loanDueDate = "";

    // offers taken (offer id -> name)
    public final Map<String, String> offersTaken = new LinkedHashMap<>();

    public Subscriber(String msisdn) {
        this.msisdn = msisdn;
        this.customerId = "C" + msisdn.substring(Math.max(0, msisdn.length() - 9));
        this.accountId = "A" + msisdn.substring(Math.max(0, msisdn.length() - 9));
        this.puk = String.valueOf(10000000L + Math.abs((long) msisdn.hashCode()) % 89999999L);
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
