/*
 * Abstract base for one signal reading. It keeps the network state, a text description, a creation
 * timestamp, a network identity and the set of event types derived from that identity. The static
 * entry points delegate to CellSignalFactory. toReport nests the subclass's toDetailJson under
 * "rosig", and each subclass adds its own keys to the base bundle.
 */
package app.ui;

import android.telephony.CellInfo;
import android.telephony.SignalStrength;

import java.util.HashSet;

public abstract class SignalInfo {

	/**
	 * GSM and WCDMA share the "sg" label, so each subclass writes its ASU under the same key.
	 */
	enum SignalType {
		UNKNOWN("na"),
		GSM("sg"),
		WCDMA("sg"),
		LTE("LTEsig2"),
		CDMA("s1"),
		NR("NRsig"),
		TDSCDMA("TDSCDMAsig");

		private String label;

		SignalType(String label) {
			this.label = label;
		}

		String getLabel() {
			return label;
		}
	}

	private final String description;
	private final CellContext serviceState;

	private HashSet<RadioEvent.EventType> supportedTypes = new HashSet<>();
	private NetworkRequestBuilder extra;
	private final long timestamp;

	SignalInfo(CellContext serviceState, String description) {
		this.serviceState = serviceState;
		this.description = description;

		// The set built from ConnectionTypes below replaces this set. It needs the identity
		// fetched on the line before it, so these steps must stay in this order.
		this.supportedTypes.add(RadioEvent.EventType.UNKNOWN);

		this.timestamp = Clock.getNowMillis();

		extra = NetworkUtils.getNetworkIdentity();
		supportedTypes = ConnectionTypes.getConnectionTypes(extra);
	}

	public static SignalInfo fromCellInfo(CellInfo cellInfo) {
		return CellSignalFactory.fromCellInfo(cellInfo);
	}

	public static SignalInfo empty() {
		return CellSignalFactory.unknown();
	}

	public static SignalInfo fromSignalStrength(SignalStrength signalStrength) {
		return CellSignalFactory.fromSignalStrength(signalStrength);
	}

	/**
	 * Replacing extra later does not recompute supportedTypes, which keeps the set derived in the
	 * constructor.
	 */
	public void setExtra(NetworkRequestBuilder extra) {
		this.extra = extra;
	}

	public NetworkRequestBuilder getExtra() {
		return extra;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public CellContext getServiceState() {
		return serviceState;
	}

	public DataBundle toReport() {
		DataBundle db = new DataBundle();

		db.putObject("rosig", toDetailJson());

		return db;
	}

	DataBundle toDetailJson() {
		DataBundle db = new DataBundle();

		db.putTimestamp("ts", timestamp)
				.putLong("nwt", serviceState.getTypeId())
				.putLong("ntraw", serviceState.getRawType())
				.putString("tostring", description);

		return db;
	}

	@Override
	public String toString() {
		return description;
	}

	public HashSet<RadioEvent.EventType> getSupportedTypes() {
		return supportedTypes;
	}

	/**
	 * SignalReporter uses this test to drop readings that do not include DATA.
	 */
	public boolean supports(RadioEvent.EventType type) {
		return supportedTypes.contains(type);
	}

	public abstract int getLevel();
	public abstract boolean isInvalid();
}
