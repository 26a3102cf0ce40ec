/*
 * Describes a CDMA cell by its base station, network and system identifiers plus the base
 * station's coordinates, built from either a CdmaCellLocation or a CellIdentityCdma. Both
 * constructors go through a private one that tags the record with the CDMA radio type and a source
 * string. They copy the fields only when their input is non-null and otherwise keep the defaults.
 * Equality and hashing combine the inherited state with the three identifiers, while writeTo
 * serialises every field, coordinates included, into a DataBundle whose text toString returns.
 */
package app.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.cdma.CdmaCellLocation;

public class CdmaCellIdentity extends CellIdentityRecord {
    /**
     * -1 marks an identifier that was never read because the source object was null; latitude and
     * longitude default to 0 instead.
     */
    private int baseStationId   = -1;
    private int networkId       = -1;
    private int systemId        = -1;
    private int latitude        = 0;
    private int longitude       = 0;


    private CdmaCellIdentity(String s) {
        super(CellRadioType.CDMA, s);
    }


    CdmaCellIdentity(CdmaCellLocation cdmaCellLocation) {
        // A CdmaCellLocation gives this record an empty source string, so two records from equal
        // locations compare equal on the inherited state as well.
        this("");

        if (cdmaCellLocation != null) {
            this.baseStationId  = cdmaCellLocation.getBaseStationId();
            this.networkId      = cdmaCellLocation.getNetworkId();
            this.systemId       = cdmaCellLocation.getSystemId();
            this.latitude       = cdmaCellLocation.getBaseStationLatitude();
            this.longitude      = cdmaCellLocation.getBaseStationLongitude();
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    CdmaCellIdentity(CellIdentityCdma cellIdentityCdma) {
        // The null check has to sit inside the argument because this() must be the first
        // statement, before the later if block can run.
        this(cellIdentityCdma != null ? cellIdentityCdma.toString() : "");

        if (cellIdentityCdma != null) {
            this.baseStationId  = cellIdentityCdma.getBasestationId();
            this.networkId      = cellIdentityCdma.getNetworkId();
            this.systemId       = cellIdentityCdma.getSystemId();
            this.latitude       = cellIdentityCdma.getLatitude();
            this.longitude      = cellIdentityCdma.getLongitude();
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CdmaCellIdentity that = (CdmaCellIdentity) o;

        // Latitude and longitude are not compared, so records that differ only in coordinates are
        // equal; hashCode leaves them out too, which keeps the two methods consistent.
        if (baseStationId != that.baseStationId) return false;
        if (networkId     != that.networkId)     return false;
        if (systemId      != that.systemId)      return false;

        return true;
    }


    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Uses the usual multiply-by-31 fold over the same three identifiers that equals checks,
        // so equal records always get equal hashes.
        result = 31 * result + baseStationId;
        result = 31 * result + networkId;
        result = 31 * result + systemId;

        return result;
    }


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public String toString() {
        // A fresh bundle is filled on each call, so the text always shows the same keys and values
        // that writeTo produces.
        final DataBundle dataBundle = new DataBundle();
        writeTo(dataBundle);

        return dataBundle.toString();
    }


    @Override
    public void writeTo(DataBundle dataBundle) {
        // The superclass fields are written first, then the radio type value under "t" and each
        // field widened to long; a record built from null writes -1 for bi, ni and si and 0 for la
        // and lo.
        super.writeTo(dataBundle);
        dataBundle.putLong("t", getRadioType().getValue())
                  .putLong("bi", baseStationId)
                  .putLong("ni", networkId)
                  .putLong("si", systemId)
                  .putLong("la", latitude)
                  .putLong("lo", longitude);
    }


}
