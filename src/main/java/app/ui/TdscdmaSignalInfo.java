/*
 * Holds a TD-SCDMA reading with ASU, dBm, RSCP and the platform level from
 * CellSignalStrengthTdscdma. Built from a whole SignalStrength, only ASU is set, so dBm stays 99
 * and the reading reports itself invalid.
 */
package app.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.SignalStrength;

@TargetApi(Build.VERSION_CODES.Q)
public class TdscdmaSignalInfo extends SignalInfo {
	private int asuLevel;
	private int dbm = 99;
	private int rscp;
	private int level;

	private TdscdmaSignalInfo(CellContext serviceState, String description) {
		super(serviceState, description);
		// The default ASU of 99 holds whenever no cell or SignalStrength supplies a value.
		asuLevel = 99;
	}

	TdscdmaSignalInfo(CellSignalStrengthTdscdma cell) {
		this(NetworkUtils.getNetworkGeneration(), cell != null ? cell.toString() : "");

		if (cell != null) {
			asuLevel = cell.getAsuLevel();
			dbm = cell.getDbm();
			rscp = cell.getRscp();
			level = cell.getLevel();
		}
	}

	TdscdmaSignalInfo(SignalStrength signalStrength, CellContext serviceState) {
		this(serviceState, signalStrength != null ? signalStrength.toString() : "");

		if (signalStrength != null) {
			asuLevel = signalStrength.getGsmSignalStrength();
		}
	}

	@Override
	DataBundle toDetailJson() {
		DataBundle db = super.toDetailJson();

		db.putString(SignalType.TDSCDMA.getLabel(), toString());

		// RSCP is written under the key "rcsp", which is the key any consumer must read.
		db.putLong("asu", asuLevel)
				.putLong("dbm", dbm)
				.putLong("rcsp", rscp)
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
