/*
 * Holds a WCDMA reading with dBm and ASU, taken from CellSignalStrengthWcdma or from a whole
 * SignalStrength. From a SignalStrength, dBm is derived from the GSM ASU value exactly as in
 * GsmSignalInfo. The detail bundle adds only ASU, under the "sg" label shared with GSM.
 */
package app.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;

class WcdmaSignalInfo extends SignalInfo {
	private int dbm = 99;
	private int asuLevel = 99;

	private WcdmaSignalInfo(CellContext serviceState, String description) {
		super(serviceState, description);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	WcdmaSignalInfo(CellSignalStrengthWcdma cwcdma) {
		this(NetworkUtils.getNetworkGeneration(), cwcdma != null ? cwcdma.toString() : "");

		if (cwcdma != null) {
			asuLevel = cwcdma.getAsuLevel();
			dbm = cwcdma.getDbm();
		}
	}

	WcdmaSignalInfo(SignalStrength signalStrength, CellContext serviceState) {
		this(serviceState, signalStrength != null ? signalStrength.toString() : "");

		if (signalStrength != null) {
			asuLevel = signalStrength.getGsmSignalStrength();
			dbm = computeDbm(signalStrength);
		}
	}

	@Override
	DataBundle toDetailJson() {
		DataBundle db = super.toDetailJson();

		db.putLong(SignalType.WCDMA.getLabel(), asuLevel);

		return db;
	}

	/**
	 * ASU 10 gives 10*2-113 = -93, which is kept. ASU 99 or -1 leaves dBm at 99, which fails the
	 * range test, so the value is parsed from the SignalStrength text within -40 to -113.
	 */
	private int computeDbm(SignalStrength signalStrength) {
		int dbm = 99;

		if (signalStrength.getGsmSignalStrength() != -1
				&& signalStrength.getGsmSignalStrength() != 99) {
			dbm = signalStrength.getGsmSignalStrength() * 2 - 113;
		}

		if (dbm < -1 && dbm > -113) {
			return dbm;
		} else {
			return SignalStrengthParser.parseInRange(signalStrength.toString(),
					-40, -113);
		}
	}

	@Override
	public int getLevel() {
		return dbm;
	}

	/**
	 * getLevel returns this same dBm, so an invalid reading reports level 99.
	 */
	@Override
	public boolean isInvalid() {
		return dbm == 99;
	}

}
