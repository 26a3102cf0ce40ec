/*
 * Holds a GSM reading: dBm, ASU level and, on API 26 and later, timing advance. It is built either
 * from a CellSignalStrengthGsm or from a whole SignalStrength, where dBm is derived from the GSM
 * ASU value; getLevel returns the dBm.
 */
package app.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.SignalStrength;

class GsmSignalInfo extends SignalInfo {
	/**
	 * 99 remains when the input is null or no usable value is found; isInvalid tests for exactly
	 * this value.
	 */
	private int dbm = 99;
	private int asuLevel = 99;

	/**
	 * -1 means the timing advance was not read, and toDetailJson then leaves out the "ta" key.
	 */
	private int timingAdvance = -1;

	private GsmSignalInfo(CellContext serviceState, String description) {
		super(serviceState, description);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	GsmSignalInfo(CellSignalStrengthGsm cgsm) {
		this(NetworkUtils.getNetworkGeneration(), cgsm != null ? cgsm.toString() : "");

		if (cgsm != null) {
			asuLevel = cgsm.getAsuLevel();
			dbm = cgsm.getDbm();

			readTimingAdvance(cgsm);
		}
	}

	GsmSignalInfo(SignalStrength signalStrength, CellContext serviceState) {
		this(serviceState, signalStrength != null ? signalStrength.toString() : "");

		if (signalStrength != null) {
			asuLevel = signalStrength.getGsmSignalStrength();
			dbm = computeDbm(signalStrength);
		}
	}

	@TargetApi(Build.VERSION_CODES.O)
	private void readTimingAdvance(CellSignalStrengthGsm cgsm) {
		if (SystemServices.getSdkVersion() >= Build.VERSION_CODES.O) {
			timingAdvance = cgsm.getTimingAdvance();
		}
	}

	@Override
	DataBundle toDetailJson() {
		DataBundle db = super.toDetailJson();

		db.putLong(SignalType.GSM.getLabel(), asuLevel);

		if (timingAdvance > -1) {
			db.putLong("ta", timingAdvance);
		}

		return db;
	}

	/**
	 * ASU values -1 and 99 skip the conversion. Otherwise dBm = 2*asu-113: ASU 20 gives -73, which
	 * lies strictly between -113 and -1 and is kept. ASU 0 gives -113, which fails the exclusive
	 * bound, so the value is instead parsed from the SignalStrength text within -40 to -113.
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

	@Override
	public boolean isInvalid() {
		return dbm == 99;
	}
}
