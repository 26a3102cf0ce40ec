/*
 * Holds one call-log record, classifies its number once through PhoneNumberParser using the SIM
 * and network country codes read at construction, and turns it into a compact log string. classify
 * fills the number-type, scope and region fields that toLogString later prints, so classify must
 * run before toLogString to include those values.
 */
package app.ui;

public class CallLogEntry {

	private final String TAG = "RO.CALL.LOG.ENTRY";
	
	private long date;
	
	private int callType;
	
	private int duration;
	
	private String name;
	
	private String number;
	
	private boolean flagged = false;

    /**
     * Starts at -1 and is overwritten by classify; printed as-is in the log string.
     */
    private long numberType = -1L;

    private long carrierType = -1L;

    private String region = "";
	
	/**
	 * -1 means never set, and toLogString then leaves its slot empty.
	 */
	private long lastUpdate;
    
    private String networkCountry = null;
    
    private String countryCode = null;
    
    private String extra = "";
    
    public CallLogEntry(long date, int callType, int duration, String name, String number, String extra) {
        // Country codes are captured once at construction, so later SIM or network changes do not
        // affect this entry.
        TelephonyService simProvider = SystemServices.getTelephonyService();
        this.date = date;
        this.callType = callType;
        this.duration = duration;
        this.name = name;
        this.number = number;
        this.extra = extra;
        this.lastUpdate = -1;
        this.networkCountry = simProvider.getNetworkCountryIso();
        this.countryCode = simProvider.getSimCountryIso();

    }

	public long getDate() {
		return date;
	}

	public int getCallType() {
		return callType;
	}

	public int getDuration() {
		return duration;
	}

	String getName() {
		return name;
	}

    /**
     *
     * @param lastUpdate The last update time of the call log entry row.
     */
    void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	/**
	 * Classify the call details entry with three information.
     * number type, network scope and geographical region.
	 */
	public void classify() {

        SdkLog.logDebug(TAG, "Is CLE classified? " + isClassified());
        // Classification is skipped once either code is known, and when the number or either
        // country code is null. Later calls are then no-ops.
        if (!isClassified() && number != null && countryCode != null && networkCountry != null) {
            SdkLog.logDebug(TAG, "classify phone number");
            // The SIM country code is upper-cased before parsing.
            ClassificationResult phoneResult = new PhoneNumberParser().parse(number, countryCode.toUpperCase());
            // The parse result's kind code goes to carrierType and its level code to numberType.
            carrierType = phoneResult.getKind().getCode();
            numberType = phoneResult.getLevel().getCode();
            region = phoneResult.getName();
        }
    }

    /**
     * Checks if the call details entry has already been labelled.
     *
     * @return true  if the call details entry was labelled, false otherwise.
     */
    private boolean isClassified() {

        // True as soon as either code differs from its UNKNOWN code; both must match UNKNOWN for a
        // false result.
        if (         carrierType != PhoneNumberParser.DialingScope.UNKNOWN.getCode()
                || (numberType != PhoneNumberParser.NumberType.UNKNOWN.getCode()
        )) {
            return true;
        }
        return false;
    }

	public void appendTo(StringBuilder sb) {
		sb.append(toLogString());
	}
	
	/**
	 * Builds CLE{v{2}i{date#duration#type#flag#numberType#carrierType#lastUpdate#region}extra}.
	 * For example, duration 30, type 1, not flagged, both codes -1, no update time, region "R" and
	 * null extra gives CLE{v{2}i{<date>#30#1#0#-1#-1##R}}.
	 */
	private String toLogString() {
		final StringBuilder sb = new StringBuilder();
        sb.append("CLE{");
        sb.append("v{").append("2").append("}");
        sb.append("i{").append(TimeFormatter.formatMillis(this.date));
		sb.append("#").append(this.duration);
		sb.append("#").append(this.callType);
		sb.append("#").append(flagged ? 1 : 0);
		sb.append("#").append(numberType);
	    sb.append("#").append(carrierType);
		if (this.lastUpdate != -1) {
			sb.append("#").append(TimeFormatter.formatMillis(this.lastUpdate));
		} else {
			// Keeps the slot so later fields stay in the same position.
			sb.append("#");
		}
		sb.append("#").append(this.region);
		sb.append("}");
		// A null extra is left out, but the closing brace is always written.
		if (this.extra != null) {
			sb.append(this.extra);
		}
		sb.append("}");
		return sb.toString();
	}

}
