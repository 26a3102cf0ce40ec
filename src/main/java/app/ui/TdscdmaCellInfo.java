/*
 * Describes a TD-SCDMA cell identity and writes it into a DataBundle. It is built either from the
 * platform CellIdentityTdscdma or from a GsmCellLocation plus country and network codes, and any
 * field not filled stays -1. Equality and hashing combine the base record's with all six cell
 * fields.
 */
package app.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.CellIdentityTdscdma;
import android.telephony.gsm.GsmCellLocation;

import java.util.Objects;

@TargetApi(Build.VERSION_CODES.Q)
public class TdscdmaCellInfo extends CellIdentityRecord {
    private int mnc = -1;
    private int mcc = -1;
    private int cid = -1;
    private int uarfcn = -1;
    private int lac = -1;
    private int cpid = -1;

    private TdscdmaCellInfo(String str) {
        // Fixes the radio type to TDSCDMA and passes the source text to the base record.
        super(CellRadioType.TDSCDMA, str);
    }

    TdscdmaCellInfo(CellIdentityTdscdma cellIdentityTdscdma) {
        // A null identity gives empty text and leaves every field at -1.
        this(cellIdentityTdscdma != null ? cellIdentityTdscdma.toString() : "");
        if (cellIdentityTdscdma != null) {
            this.cid = cellIdentityTdscdma.getCid();
            this.cpid = cellIdentityTdscdma.getCpid();
            this.uarfcn = cellIdentityTdscdma.getUarfcn();
            this.lac = cellIdentityTdscdma.getLac();
            // Country and network codes come as strings; a code that does not parse becomes -1.
            this.mcc = ParseUtils.SafeParser.parseOrDefault(cellIdentityTdscdma.getMccString(), -1);
            this.mnc = ParseUtils.SafeParser.parseOrDefault(cellIdentityTdscdma.getMncString(), -1);
        }
    }

    TdscdmaCellInfo(GsmCellLocation gsmCellLocation, int mobileCountryCode, int mobileNetworkCode) {
        // This path has no TD-SCDMA channel data, so uarfcn and cpid stay -1; gsmCellLocation must
        // not be null.
        this("");
        this.mcc = mobileCountryCode;
        this.mnc = mobileNetworkCode;
        this.cid = gsmCellLocation.getCid();
        this.lac = gsmCellLocation.getLac();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof TdscdmaCellInfo)) {
            return false;
        } else {
            if (!super.equals(obj)) {
                return false;
            } else {
                TdscdmaCellInfo tdscdmaCellInfo = (TdscdmaCellInfo) obj;
                if (this.cid == tdscdmaCellInfo.cid && this.mcc == tdscdmaCellInfo.mcc && this.mnc == tdscdmaCellInfo.mnc && this.uarfcn == tdscdmaCellInfo.uarfcn && this.lac == tdscdmaCellInfo.lac && this.cpid == tdscdmaCellInfo.cpid) {
                    return true;
                }
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), this.cid, this.mcc, this.mnc, this.uarfcn, this.lac, this.cpid);
    }

    @Override
    public void writeTo(DataBundle dataBundle) {
        super.writeTo(dataBundle);
        // After the base fields, the radio type's value and every other field are written under
        // short keys, even when a field is still -1.
        dataBundle.putLong("t", getRadioType().getValue()).putLong("cc", this.mcc).putLong("nc", this.mnc).putLong("ci", this.cid).putLong("cpid", this.cpid).putLong("lc", this.lac);
        int i = this.uarfcn;
        // the frequency channel is only written when known
        if (i > 0) {
            dataBundle.putLong("f", i);
        }
    }
}
