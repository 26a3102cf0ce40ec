/*
 * GSM cell identity built either from a legacy GsmCellLocation with separately supplied mcc and
 * mnc, or from a CellIdentityGsm; -1 marks any value not read. equals and hashCode combine the
 * superclass result with mcc, mnc, cid and lac, so arfcn plays no part in equality. writeTo
 * serializes the fields under short keys, and toString renders that same bundle.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.gsm.GsmCellLocation;

public class GsmCellInfo extends CellIdentityRecord {

	private int	mcc = -1;
	private int mnc = -1;
	private int	cid = -1;
	private int	lac = -1;
	private int	arfcn = -1;

	private GsmCellInfo(String description) {

		super(CellRadioType.GSM, description);
	}

	/**
	 * A null location leaves cid and lac at -1, while mcc and mnc are still set.
	 */
	GsmCellInfo(GsmCellLocation gsmLocation, int mcc, int mnc) {

		this("");

		this.mcc = mcc;
		this.mnc = mnc;
		
		if (gsmLocation != null) {
			this.cid = gsmLocation.getCid();
			this.lac = gsmLocation.getLac();
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	GsmCellInfo(CellIdentityGsm gsmIdentity) {

		// The identity's own toString becomes the superclass description, or an empty string when
		// the identity is null.
		this(gsmIdentity != null ? gsmIdentity.toString() : "");

		if (gsmIdentity != null) {
			this.mcc = gsmIdentity.getMcc();
			this.mnc = gsmIdentity.getMnc();
			this.cid = gsmIdentity.getCid();
			this.lac = gsmIdentity.getLac();

			// getArfcn exists from API 24 (N) on; older devices keep -1.
			if (SystemServices.getSdkVersion() >= Build.VERSION_CODES.N) {
				this.arfcn = gsmIdentity.getArfcn();
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		
		if (this == obj) {
			return true;
		}
		
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		
		if (!super.equals(obj)) {
			return false;
		}

		GsmCellInfo	eql = (GsmCellInfo) obj;
		if (mcc != eql.mcc) {
			return false;
		}
		
		if (mnc != eql.mnc) {
			return false;
		}
		
		if (cid != eql.cid) {
			return false;
		}
		
		if (lac != eql.lac) {
			return false;
		}
		
		return true;
	}

	@Override
	public int hashCode() {
		
		int result = super.hashCode();

		result = 31 * result + mcc;
		result = 31 * result + mnc;
		result = 31 * result + cid;
		result = 31 * result + lac;

		return result;
	}


	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public String toString() {

		DataBundle bundle = new DataBundle();
		writeTo(bundle);
		return bundle.toString();
	}

	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public void writeTo(DataBundle bundle) {
		super.writeTo(bundle);

		bundle.putLong("t", getRadioType().getValue());
		bundle.putLong("lc", lac);
		bundle.putLong("ci", cid);
		bundle.putLong("cc", mcc);
		bundle.putLong("nc", mnc);

		// Only positive values are written, so both the -1 default and zero are left out.
		if (arfcn > 0) {
			bundle.putLong("f", arfcn);
		}
	}
}
