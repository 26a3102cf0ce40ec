/*
 * LTE cell identity built from a CellIdentityLte, or from a legacy GsmCellLocation whose cid and
 * lac fill ci and tac. Values not read stay -1. equals and hashCode use the superclass result plus
 * all seven fields, including earfcn and bandwidth. writeTo serializes these fields under short
 * keys, and toString renders that same bundle.
 */
package app.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.CellIdentityLte;
import android.telephony.gsm.GsmCellLocation;

public class LteCellInfo extends CellIdentityRecord {

	private int	mcc = -1;
	private int mnc = -1;
	private int	ci = -1;
	private int	pci = -1;
	private int	tac = -1;
	private int	earfcn = -1;
	private int	bandwidth = -1;

	private LteCellInfo(String description) {

		super(CellRadioType.LTE, description);
	}

	/**
	 * Unlike the GsmCellInfo counterpart, gsmLocation is dereferenced without a null check here,
	 * so it must be non-null; mcc and mnc come from the caller.
	 */
	LteCellInfo(GsmCellLocation gsmLocation, int mcc, int mnc) {

		this("");

		this.mcc = mcc;
		this.mnc = mnc;
		
		this.ci = gsmLocation.getCid();
		this.tac = gsmLocation.getLac();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	LteCellInfo(CellIdentityLte lteIdentity) {

		// The identity's own toString becomes the superclass description, or an empty string when
		// the identity is null; the helpers below read the API-gated fields.
		this(lteIdentity != null ? lteIdentity.toString() : "");

		if (lteIdentity != null) {
			this.mcc = lteIdentity.getMcc();
			this.mnc = lteIdentity.getMnc();
			this.ci = lteIdentity.getCi();
			this.pci = lteIdentity.getPci();
			this.tac = lteIdentity.getTac();

			readEarfcn(lteIdentity);
			
			readBandwidth(lteIdentity);
		}
	}

	/**
	 * Bandwidth needs API 28 and earfcn needs API 24; on older versions both stay -1 and are left
	 * out of writeTo.
	 */
	@TargetApi(28)
	private void readBandwidth(CellIdentityLte lteIdentity) {
		if (SystemServices.getSdkVersion() >= Build.VERSION_CODES.P) {
			this.bandwidth = lteIdentity.getBandwidth();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.N)
	private void readEarfcn(CellIdentityLte lteIdentity) {
		int systemSdk = SystemServices.getSdkVersion();

		if (systemSdk >= Build.VERSION_CODES.N) {
			this.earfcn = lteIdentity.getEarfcn();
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

		LteCellInfo	eql = (LteCellInfo) obj;
		if (mcc != eql.mcc) {
			return false;
		}
		
		if (mnc != eql.mnc) {
			return false;
		}
		
		if (ci != eql.ci) {
			return false;
		}
		
		if (pci != eql.pci) {
			return false;
		}
		
		if (bandwidth != eql.bandwidth) {
			return false;
		}
		
		if (earfcn != eql.earfcn) {
			return false;
		}
		
		if (tac != eql.tac) {
			return false;
		}
		
		return true;
	}

	@Override
	public int hashCode() {
		
		// Hashes exactly the fields that equals compares, so equal records always give equal
		// hashes.
		int result = super.hashCode();

		result = 31 * result + mcc;
		result = 31 * result + mnc;
		result = 31 * result + ci;
		result = 31 * result + pci;
		result = 31 * result + tac;
		result = 31 * result + bandwidth;
		result = 31 * result + earfcn;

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
		bundle.putLong("cc", mcc);
		bundle.putLong("nc", mnc);
		bundle.putLong("ci", ci);
		bundle.putLong("pi", pci);
		bundle.putLong("tc", tac);

		// Zero and the -1 default are both skipped for earfcn and bandwidth, so an absent "f" or
		// "bw" key means the value was not positive.
		if (earfcn > 0) {
			bundle.putLong("f", earfcn);
		}

		if (bandwidth > 0) {
			bundle.putLong("bw", bandwidth);
		}
	}
}
