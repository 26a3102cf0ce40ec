/*
 * Holds an NR reading copied from CellSignalStrengthNr: dBm, ASU, CSI and SS measurements, and the
 * platform level. All of these go into the detail bundle next to the text. When built from a
 * SignalStrength, only dBm is set and the other fields keep their defaults.
 */
package app.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.CellSignalStrengthNr;
import android.telephony.SignalStrength;

@TargetApi(Build.VERSION_CODES.Q)
class NrSignalInfo extends SignalInfo {
	private int asuLevel;
	/**
	 * 99 marks an unknown dBm; both isInvalid and getLevel depend on it.
	 */
	private int dbm = 99;

	private int csiRsrp;
	private int csiRsrq;
	private int csiSinr;
	private int ssRsrp;
	private int ssRsrq;
	private int ssSinr;
	private int level;

	private NrSignalInfo(CellContext serviceState, String description) {
		super(serviceState, description);
		// Setting ASU here means every construction path without a cell reports ASU as 99.
		asuLevel = 99;
	}

	NrSignalInfo(CellSignalStrengthNr cell) {
		this(NetworkUtils.getNetworkGeneration(),
				cell != null ? cell.toString() : "");

		if (cell != null) {
			asuLevel = cell.getAsuLevel();
			dbm = cell.getDbm();
			csiRsrp = cell.getCsiRsrp();
			csiRsrq = cell.getCsiRsrq();
			csiSinr = cell.getCsiSinr();
			ssRsrp = cell.getSsRsrp();
			ssRsrq = cell.getSsRsrq();
			ssSinr = cell.getSsSinr();
			level = cell.getLevel();
		}
	}

	NrSignalInfo(SignalStrength signalStrength, CellContext serviceState) {
		this(serviceState, signalStrength != null ? signalStrength.toString() : "");

		if (signalStrength != null) {
			dbm = signalStrength.getGsmSignalStrength();
		}
	}

	@Override
	DataBundle toDetailJson() {
		DataBundle db = super.toDetailJson();

		// The NR label entry holds the description text, and the numeric keys follow it.
		db.putString(SignalType.NR.getLabel(), toString());

		db.putLong("asu", asuLevel)
				.putLong("dbm", dbm)
				.putLong("csiRsrp", csiRsrp)
				.putLong("csiRsrq", csiRsrq)
				.putLong("csiSinr", csiSinr)
				.putLong("ssRsrp", ssRsrp)
				.putLong("ssRsrq", ssRsrq)
				.putLong("ssSinr", ssSinr)
				.putLong("level", level);

		return db;
	}

	@Override
	public boolean isInvalid() {
		return dbm == 99;
	}

	@Override
	public int getLevel() {
		return dbm;
	}
}
