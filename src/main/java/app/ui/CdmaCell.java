/*
 * Models one CDMA cell as system, network and base-station ids plus base-station longitude and
 * latitude, built from a platform CdmaCellLocation, a CellInfoCdma or five strings. Each public
 * constructor first chains to the private one for shared defaults, then copies the values,
 * rebuilds location from the fields with updateCdmaLocation and sets valid from hasLocation.
 * toString and the String[] constructor use the same '#'-joined order, so a written record can be
 * read back. Equality compares all five values, while the hash uses only the three ids.
 */
package app.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.cdma.CdmaCellLocation;

public class CdmaCell extends  CellLocationRecord {

    /**
     * Shared defaults set by every other constructor through this(): CDMA network type, voice and
     * data event types, and a network-type operator request.
     */
    private CdmaCell() {
        networkType = NetworkTypeMapper.NetworkType.CDMA;
        types.add(RadioEvent.EventType.VOICE);
        types.add(RadioEvent.EventType.DATA);
        operator = new NetworkRequestBuilder(NetworkRequestBuilder.OperatorType.NETWORK);
    }


    @TargetApi(Build.VERSION_CODES.ECLAIR)
    CdmaCell(CdmaCellLocation cdmaCellLocation) {
        this();
        this.location = cdmaCellLocation;
        baseStationId = cdmaCellLocation.getBaseStationId();
        systemId = cdmaCellLocation.getSystemId();
        networkId = cdmaCellLocation.getNetworkId();
        baseStationLatitude = cdmaCellLocation.getBaseStationLatitude();
        baseStationLongitude = cdmaCellLocation.getBaseStationLongitude();
        // Replaces the location stored above with a new CdmaCellLocation built from the copied
        // fields, so every constructor ends with the same kind of location object.
        updateCdmaLocation();
        valid = hasLocation();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    CdmaCell(CellInfo cellInfo) {
        this();
        CellIdentityCdma oCellIdentityCdma = ((CellInfoCdma)cellInfo).getCellIdentity();
        // With no identity the method returns early: the ids stay zero, and location, valid and
        // timestamp keep whatever the private constructor and base class left.
        if (oCellIdentityCdma == null) return;
        baseStationId = oCellIdentityCdma.getBasestationId();
        systemId = oCellIdentityCdma.getSystemId();
        networkId = oCellIdentityCdma.getNetworkId();
        baseStationLatitude = oCellIdentityCdma.getLatitude();
        baseStationLongitude = oCellIdentityCdma.getLongitude();
        updateCdmaLocation();
        valid = hasLocation();
        // The age is derived by TimeFormatter.currentAge from the CellInfo's own timestamp, not
        // from the time this object is built.
        timestamp = TimeFormatter.currentAge(cellInfo.getTimeStamp());
    }

    // Fields are expected in the same order as toString() writes them
    CdmaCell(String[] cdmaFields) {
        this();
        // A null array or one not exactly five long leaves all values at zero, so such a cell is
        // never valid.
        if (cdmaFields != null && cdmaFields.length == 5) {
            try {
                systemId = Integer.parseInt(cdmaFields[0]);
                networkId = Integer.parseInt(cdmaFields[1]);
                baseStationId = Integer.parseInt(cdmaFields[2]);
                baseStationLongitude = Integer.parseInt(cdmaFields[3]);
                baseStationLatitude = Integer.parseInt(cdmaFields[4]);
            } catch (Exception e) {
                // A parse failure zeroes all five values, including any that parsed before it; for
                // example "310#4#x#0#0" becomes all zeros and hasLocation is false.
                systemId = 0;
                networkId = 0;
                baseStationId = 0;
                baseStationLongitude = 0;
                baseStationLatitude = 0;
            }
        }
        updateCdmaLocation();
        valid = hasLocation();
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private void updateCdmaLocation(){
        // setCellLocationData takes base-station id, latitude, longitude, system id, network id in
        // that order, which differs from the toString order.
        CdmaCellLocation cdmaCellLocation = new CdmaCellLocation();
        cdmaCellLocation.setCellLocationData(baseStationId, baseStationLatitude, baseStationLongitude, systemId, networkId);
        this.location = cdmaCellLocation;
    }

    private int systemId;
    private int networkId;
    private int baseStationId;
    private int baseStationLongitude;
    private int baseStationLatitude;

    @Override
    public boolean hasLocation() {
        // Only the ids count: "0#0#0#120#45" has coordinates but no positive id, so it is not a
        // location.
        return baseStationId > 0 || networkId > 0 || systemId > 0;
    }

    @Override
    public String toString() {
        return systemId + "#" + networkId + "#"+ baseStationId + "#" + baseStationLongitude + "#" + baseStationLatitude;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test also returns false for null.
        if (!(o instanceof CdmaCell)) {
            return false;
        }
        if(o == this) {
            return true;
        }
        CdmaCell rhs = (CdmaCell)o;
        return this.systemId == rhs.systemId &&
               this.networkId == rhs.networkId &&
               this.baseStationId == rhs.baseStationId &&
               this.baseStationLatitude == rhs.baseStationLatitude &&
               this.baseStationLongitude == rhs.baseStationLongitude;
    }

    @Override
    public int hashCode() {
        // Latitude and longitude are left out, which still keeps equal objects hashing alike
        // because equals checks the ids too.
        int hash = 17;
        hash = 31 * hash + baseStationId;
        hash = 31 * hash + systemId;
        hash = 31 * hash + networkId;
        return hash;
    }
}
