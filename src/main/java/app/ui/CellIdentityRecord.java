/*
 * Turns a platform CellInfo into a typed identity record by instanceof checks, falling back to an
 * UNKNOWN record for any other type. Two records are equal only when their class, radio type and
 * description all match, and the hash uses the same fields.
 */
package app.ui;

import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoTdscdma;

/**
 * Base of the SDK's cell identity records (GSM, CDMA, LTE, TD-SCDMA): the radio type and the
 * platform identity's text form, both part of equality; subclasses add their fields to the report
 * bundle.
 */
public class CellIdentityRecord implements JsonWritable {

    /** Radio access type of a cell identity; the value is written as "t" in reports. */
    public enum CellRadioType {
        /**
         * getValue returns these explicit numbers, not ordinal(), so reordering the constants does
         * not change what is written.
         */
        UNKNOWN(0),
        GSM(1),
        CDMA(2),
        LTE(3),
        TDSCDMA(4);

        private final int value;

        CellRadioType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final CellRadioType radioType;
    private final String description;

    protected CellIdentityRecord(CellRadioType radioType, String description) {
        this.radioType = radioType;
        // Null becomes "", so equals and hashCode can call description's methods without a null
        // check.
        this.description = description != null ? description : "";
    }

    /** An identity of unknown type, for readings that come without a cell. */
    public static CellIdentityRecord empty() {
        return new CellIdentityRecord(CellRadioType.UNKNOWN, "");
    }

    /** The identity of a platform cell info, or an empty one for a type this SDK does not read. */
    public static CellIdentityRecord fromCellInfo(CellInfo cellInfo) {
        if (cellInfo instanceof CellInfoGsm) {
            return new GsmCellInfo(((CellInfoGsm) cellInfo).getCellIdentity());
        } else if (cellInfo instanceof CellInfoCdma) {
            return new CdmaCellIdentity(((CellInfoCdma) cellInfo).getCellIdentity());
        } else if (cellInfo instanceof CellInfoLte) {
            return new LteCellInfo(((CellInfoLte) cellInfo).getCellIdentity());
        } else if (SystemServices.getSdkVersion() >= Build.VERSION_CODES.Q && cellInfo instanceof CellInfoTdscdma) {
            return new TdscdmaCellInfo(((CellInfoTdscdma) cellInfo).getCellIdentity());
        }
        return empty();
    }

    public CellRadioType getRadioType() {
        return radioType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares getClass, not instanceof, so a subclass record never equals a base record with
        // the same type and text.
        if (o == null || getClass() != o.getClass()) return false;

        CellIdentityRecord that = (CellIdentityRecord) o;
        return radioType == that.radioType && description.equals(that.description);
    }

    @Override
    public int hashCode() {
        // Built only from the two fields equals compares, so equal records always hash alike.
        return 31 * radioType.hashCode() + description.hashCode();
    }

    @Override
    public void writeTo(DataBundle bundle) {
        if (radioType == CellRadioType.UNKNOWN) {
            bundle.putLong("t", radioType.getValue());
        }
    }
}
