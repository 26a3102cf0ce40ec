/*
 * Builds SignalInfo readings from either a SignalStrength snapshot or a CellInfo record, choosing
 * the concrete subclass from the network generation that NetworkUtils reports. On API 29 and
 * later, fromSignalStrength first asks the SignalStrength for a typed CellSignalStrength of the
 * matching class. It falls back to the per-generation constructors that take the whole
 * SignalStrength only when that lookup gives nothing. fromCellInfo instead dispatches on the
 * runtime CellInfo subclass. Any case that cannot be mapped ends in createUnknown, an anonymous
 * SignalInfo with level 99 that always reports itself invalid.
 */
package app.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;

import java.util.List;

class CellSignalFactory {
	static SignalInfo fromSignalStrength(SignalStrength signalStrength) {
		// The generation is read once and passed to both paths, so the typed lookup and the
		// fallback work from the same network state.
		final CellContext serviceState = NetworkUtils.getNetworkGeneration();

		/*
		 if we are on 29 or later, we can check CellSignalStrength objects first
		 */
		if (SystemServices.getSdkVersion() >= Build.VERSION_CODES.Q) {
			// A null result means the SignalStrength held no entry of the wanted class, the
			// generation had no case, or the platform call threw; each of these falls through to
			// the legacy constructors.
			SignalInfo result = buildTypedSignal(serviceState, signalStrength);

			if (result != null) {
				return result;
			} else {
				return buildFromSignal(serviceState, signalStrength);
			}
		} else {
			return buildFromSignal(serviceState, signalStrength);
		}
	}

	/**
	 * The legacy path picks a constructor from the generation, the CDMA flag and the TD-SCDMA type
	 * id. A null SignalStrength gives an unknown reading for the state. A generation outside 2G to
	 * 5G gives an unknown reading that carries the SignalStrength text.
	 */
	private static SignalInfo buildFromSignal(
			CellContext serviceState,
			SignalStrength signalStrength
	) {
		if (signalStrength == null) {
			return unknownForState(serviceState);
		}

		switch (serviceState.getGeneration()) {
			case CLASS_2G:
				if (serviceState.isCdma()) {
					return new CdmaSignalStrength(signalStrength, serviceState);
				} else {
					return new GsmSignalInfo(signalStrength,
							serviceState);
				}
			case CLASS_3G:
				// CDMA is tested before the TD-SCDMA type id, so a CDMA state never reaches that
				// comparison.
				if (serviceState.isCdma()) {
					return new CdmaSignalStrength(signalStrength, serviceState);
				} else if (serviceState.getTypeId()
						== NetworkTypeMapper.NetworkType.TD_SCDMA.getCode()) {
					return new TdscdmaSignalInfo(signalStrength,
							serviceState);
				} else {
					return new WcdmaSignalInfo(signalStrength,
							serviceState);
				}
			case CLASS_4G:
				return new LteSignalStrength(signalStrength, serviceState);
			case CLASS_5G:
				return new NrSignalInfo(signalStrength, serviceState);
			default:
				return unknownForSignal(serviceState, signalStrength);
		}
	}

	@TargetApi(Build.VERSION_CODES.Q)
	private static SignalInfo buildTypedSignal(
			CellContext serviceState,
			SignalStrength signalStrength
	) {
		// The SDK check repeats the caller's guard, so getCellSignalStrengths, an API 29 call, is
		// never reached on older releases even if this method is called directly.
		if (SystemServices.getSdkVersion() < Build.VERSION_CODES.Q
				|| signalStrength == null) {
			return null;
		}

		// There is no default case, so any other generation reaches the null return below.
		switch (serviceState.getGeneration()) {
			case CLASS_2G:
				if (serviceState.isCdma()) {
					return findSignalByClass(signalStrength, CellSignalStrengthCdma.class);
				} else {
					return findSignalByClass(signalStrength, CellSignalStrengthGsm.class);
				}
			case CLASS_3G:
				if (serviceState.isCdma()) {
					return findSignalByClass(signalStrength, CellSignalStrengthCdma.class);
				} else if (serviceState.getTypeId()
						== NetworkTypeMapper.NetworkType.TD_SCDMA.getCode()) {
					return findSignalByClass(signalStrength, CellSignalStrengthTdscdma.class);
				} else {
					return findSignalByClass(signalStrength, CellSignalStrengthWcdma.class);
				}
			case CLASS_4G:
				return findSignalByClass(signalStrength, CellSignalStrengthLte.class);
			case CLASS_5G:
				return findSignalByClass(signalStrength, CellSignalStrengthNr.class);
		}

		return null;
	}

	@TargetApi(Build.VERSION_CODES.Q)
	private static SignalInfo findSignalByClass(
			SignalStrength signalStrength,
			Class signalClass
	) {
		// Only the first list entry is used; with two LTE entries, only index 0 becomes an
		// LteSignalStrength. Exceptions are reported to SdkMonitor and become null instead of
		// propagating.
		try {
			final List<CellSignalStrength> gss = signalStrength
					.getCellSignalStrengths(signalClass);

			if (gss != null && !gss.isEmpty()) {
				CellSignalStrength tss = gss.get(0);

				// The wrapper is chosen from the runtime type of the returned object, not from the
				// class that was requested.
				if (tss instanceof CellSignalStrengthCdma) {
					return new CdmaSignalStrength((CellSignalStrengthCdma) tss);
				} else if (tss instanceof CellSignalStrengthGsm) {
					return new GsmSignalInfo((CellSignalStrengthGsm) tss);
				} else if (tss instanceof CellSignalStrengthWcdma) {
					return new WcdmaSignalInfo((CellSignalStrengthWcdma) tss);
				} else if (tss instanceof CellSignalStrengthTdscdma) {
					return new TdscdmaSignalInfo((CellSignalStrengthTdscdma) tss);
				} else if (tss instanceof CellSignalStrengthLte) {
					return new LteSignalStrength((CellSignalStrengthLte) tss);
				} else if (tss instanceof CellSignalStrengthNr) {
					return new NrSignalInfo((CellSignalStrengthNr) tss);
				}
			}
		} catch (Exception exc) {
			SdkMonitor.reportException(exc);
		}

		return null;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	static SignalInfo fromCellInfo(CellInfo cell) {
		// A null cell or an SDK below 18 gives an unknown reading for the current network state.
		// Any CellInfo type not listed below gives an unknown reading that carries the cell's
		// text.
		if (cell == null
				|| SystemServices.getSdkVersion() < 18) {
			return unknownForState(NetworkUtils.getNetworkGeneration());
		}

		if (cell instanceof CellInfoGsm) {
			CellInfoGsm cgsm = (CellInfoGsm) cell;

			return new GsmSignalInfo(cgsm.getCellSignalStrength());
		} else
		if (cell instanceof CellInfoWcdma) {
			CellInfoWcdma cw = (CellInfoWcdma) cell;

			return new WcdmaSignalInfo(cw.getCellSignalStrength());
		} else
		if (cell instanceof CellInfoLte) {
			CellInfoLte cells = (CellInfoLte) cell;

			return new LteSignalStrength(cells.getCellSignalStrength());
		} else if (cell instanceof CellInfoCdma) {
			CellInfoCdma cc = (CellInfoCdma) cell;

			return new CdmaSignalStrength(cc.getCellSignalStrength());
		} else if (isNr(cell)) {
			SignalInfo nr = nrFromCellInfo(cell);
			return nr != null ? nr : unknown();
		} else if (isTdscdma(cell)) {
			SignalInfo td = tdscdmaFromCellInfo(cell);
			return td != null ? td : unknown();
		} else {
			final CellContext serviceState = NetworkUtils.getNetworkGeneration();

			return unknownForCell(serviceState, cell);
		}
	}

	@TargetApi(Build.VERSION_CODES.Q)
	private static boolean isNr(CellInfo cell) {
		return SystemServices.getSdkVersion() >= Build.VERSION_CODES.Q
				&& cell instanceof CellInfoNr;
	}

	@TargetApi(Build.VERSION_CODES.Q)
	private static NrSignalInfo nrFromCellInfo(CellInfo
													   cell) {
		CellInfoNr cc = (CellInfoNr) cell;

		if (cc.getCellSignalStrength() instanceof CellSignalStrengthNr) {
			return new NrSignalInfo(
					(CellSignalStrengthNr) cc.getCellSignalStrength());
		}

		// unknown() builds an anonymous SignalInfo subclass, not an NrSignalInfo, so null is
		// returned and fromCellInfo falls back to unknown().
		return null;
	}


	@TargetApi(Build.VERSION_CODES.Q)
	private static boolean isTdscdma(CellInfo cell) {
		return SystemServices.getSdkVersion() >= Build.VERSION_CODES.Q
				&& cell instanceof CellInfoTdscdma;
	}

	@TargetApi(Build.VERSION_CODES.Q)
	private static TdscdmaSignalInfo tdscdmaFromCellInfo(CellInfo cell) {
		CellInfoTdscdma tdscdma = (CellInfoTdscdma) cell;

		if (tdscdma.getCellSignalStrength() != null) {
			return new TdscdmaSignalInfo(tdscdma.getCellSignalStrength());
		}

		// Same as in nrFromCellInfo: unknown() does not return a TdscdmaSignalInfo, so null is
		// returned and fromCellInfo falls back to unknown().
		return null;
	}

	static SignalInfo unknown() {
		CellContext serviceState = NetworkUtils.getNetworkGeneration();

		return unknownForState(serviceState);
	}

	private static SignalInfo unknownForState(CellContext serviceState) {
		return createUnknown(serviceState, null, null);
	}

	private static SignalInfo unknownForCell(CellContext serviceState, CellInfo cell) {
		return createUnknown(serviceState, cell, null);
	}

	private static SignalInfo unknownForSignal(CellContext serviceState,
											   SignalStrength signalStrength) {
		return createUnknown(serviceState, null, signalStrength);
	}

	/**
	 * The description is taken from the CellInfo text first, then the SignalStrength text, and
	 * otherwise is empty. Level 99 matches the invalid-dBm value the subclasses use, and
	 * SignalReporter sends it as 0.
	 */
	private static SignalInfo createUnknown(CellContext serviceState, CellInfo cellInfo, SignalStrength signalStrength) {
		String toStr = cellInfo != null ? cellInfo.toString()
				: (signalStrength != null ? signalStrength.toString() : "");

		return new SignalInfo(serviceState, toStr) {
			@Override
			public int getLevel() {
				return 99;
			}

			@Override
			public boolean isInvalid() {
				return true;
			}
		};
	}
}
