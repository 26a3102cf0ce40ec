/*
 * Represents one cell identity (MCC, MNC, LAC and cell ID) built from a legacy GsmCellLocation, a
 * CellInfo, or a pair of strings, and exposes it through the inherited location field. Each
 * constructor starts from the private one, fills in the identity, then sets valid from
 * hasLocation(). Equality and hashing use only lac and cid, so towers from different operators
 * with the same codes compare equal.
 */
package app.ui;

import android.annotation.TargetApi;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.gsm.GsmCellLocation;

public class CellTower extends CellLocationRecord {
    private int mcc;
    private int mnc;
    private int lac;
    private int cid;

    /**
     * Seeds types with VOICE and DATA; the GsmCellLocation and CellInfo paths replace these
     * through ConnectionTypes, while the string path keeps them.
     */
    private CellTower() {
        types.add(RadioEvent.EventType.VOICE);
        types.add(RadioEvent.EventType.DATA);
    }

    @Override
    public String toString() {
        return lac+"#"+cid;
    }

    CellTower(GsmCellLocation cellLocation, NetworkRequestBuilder builder) {
        this();
        location = cellLocation;
        operator = builder;
        networkType = NetworkUtils.getNetworkGeneration().getTechnology();
        lac = cellLocation.getLac();
        cid = cellLocation.getCid();
        location = cellLocation;
        applyOperator(operator);
        types = ConnectionTypes.getConnectionTypes(operator);
        valid = hasLocation();
    }

    @TargetApi(18)
    CellTower(CellInfo cellInfo) {
        this();
        // Below SDK 18 nothing past the private constructor runs, so lac and cid stay 0 and valid
        // is never assigned here.
        if (SystemServices.getSdkVersion() >= 18) {
            if (cellInfo instanceof CellInfoGsm) {
                CellIdentityGsm cellIdentityGsm = ((CellInfoGsm) cellInfo).getCellIdentity();
                // A null identity returns early, before operator, types, location or valid are
                // set.
                if (cellIdentityGsm == null) return;
                networkType = NetworkTypeMapper.NetworkType.GSM;
                mcc = cellIdentityGsm.getMcc();
                mnc = cellIdentityGsm.getMnc();
                lac = cellIdentityGsm.getLac();
                cid = cellIdentityGsm.getCid();
            } else if (cellInfo instanceof CellInfoLte) {
                CellIdentityLte cellIdentityLte = ((CellInfoLte) cellInfo).getCellIdentity();
                if (cellIdentityLte == null) return;
                networkType = NetworkTypeMapper.NetworkType.LTE;
                mcc = cellIdentityLte.getMcc();
                mnc = cellIdentityLte.getMnc();
                // The LTE tracking area code and cell identity are stored in lac and cid, so
                // buildLocation and equals treat them like GSM values.
                lac = cellIdentityLte.getTac();
                cid = cellIdentityLte.getCi();
            } else if (cellInfo instanceof CellInfoWcdma) {
                CellIdentityWcdma cellIdentityWcdma = ((CellInfoWcdma) cellInfo).getCellIdentity();
                if (cellIdentityWcdma == null) return;
                networkType = NetworkTypeMapper.NetworkType.UMTS;
                mcc = cellIdentityWcdma.getMcc();
                mnc = cellIdentityWcdma.getMnc();
                lac = cellIdentityWcdma.getLac();
                cid = cellIdentityWcdma.getCid();
            }
            // For any other CellInfo subtype the identity fields stay 0, so hasLocation() ends up
            // false.
            operator.setMcc(mcc).setMnc(mnc);
            types = ConnectionTypes.getConnectionTypes(operator);
            timestamp = TimeFormatter.currentAge(cellInfo.getTimeStamp());
            buildLocation();
            valid = hasLocation();
        }
    }

    CellTower(String[] cid) {
        this();
        // Expects lac then cid: {"1234","5678"} gives lac 1234 and cid 5678, and any other length
        // leaves both at 0.
        if (cid != null && cid.length == 2) {
            try {
                this.lac = Integer.parseInt(cid[0]);
                this.cid = Integer.parseInt(cid[1]);
            } catch (Exception e) {
                // lac is reset as well because it may already have been parsed when cid fails, as
                // with {"12","x"}.
                this.lac = 0;
                this.cid = 0;
            }
        }
        this.mcc = 0;
        this.mnc = 0;
        this.networkType = NetworkTypeMapper.NetworkType.UNKNOWN;
        buildLocation();
        valid = hasLocation();
    }


    /**
     * Wraps lac and cid in a fresh GsmCellLocation so the CellInfo and string paths expose
     * location in the same type as the legacy path.
     */
    private void buildLocation() {
        GsmCellLocation gsmCellLocation = new GsmCellLocation();
        gsmCellLocation.setLacAndCid(lac, cid);
        location = gsmCellLocation;
    }

    @Override
    public boolean hasLocation() {
        // Either code being positive is enough; lac 0 with cid 0 counts as no location.
        return cid > 0 || lac > 0;
    }

    private void applyOperator(NetworkRequestBuilder builder) {
        if (builder == null) return;
        mcc = builder.getMcc();
        mnc = builder.getMnc();
    }

    @Override
    public boolean equals(Object oo) {
        if (!(oo instanceof CellTower)) return false;
        if (oo == this) return true;
        CellTower cellTower = (CellTower) oo;
        return lac == cellTower.lac && cid == cellTower.cid;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, keeping equal towers in the same hash
        // bucket.
        int hash = 17;
        hash = 31*hash + lac;
        hash = 31*hash + cid;
        return hash;
    }
}
