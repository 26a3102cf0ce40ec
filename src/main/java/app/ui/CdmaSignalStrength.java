/*
 * Holds CDMA and EVDO readings, taken either from one cell's CellSignalStrengthCdma or from a
 * whole SignalStrength snapshot, and serializes them for detail reports. Each reading starts at
 * -1, so a null source leaves every field at -1. getLevel picks the dBm reading that matches the
 * technology in the stored cell context. It returns 99 for any other technology, and isInvalid
 * tests for exactly that value.
 */
package app.ui;

import android.annotation.TargetApi;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.SignalStrength;

import java.util.Collections;

/**
 * Wrapper around CDMA/EVDO signal strength values.
 */
class CdmaSignalStrength extends SignalInfo {

    private int cdmaDbm;
    private int cdmaEcio;

    private int evdoDbm;
    private int evdoEcio;
    private int evdoSnr;

    /**
     * Every public constructor goes through here, so fields the source cannot fill keep -1.
     */
    private CdmaSignalStrength(CellContext type, String signalStrengthValue) {
        super(type, signalStrengthValue);

        cdmaDbm = -1;
        cdmaEcio = -1;

        evdoDbm = -1;
        evdoEcio = -1;
        evdoSnr = -1;
    }

    @TargetApi(17)
    CdmaSignalStrength(final CellSignalStrengthCdma value) {
        // The cell context comes from the current network generation rather than from the caller,
        // unlike the snapshot constructor.
        this(NetworkUtils.getNetworkGeneration(), value != null ? value.toString() : "");

        if (value != null) {
            evdoDbm = value.getEvdoDbm();
            evdoEcio = value.getEvdoEcio();
            evdoSnr = value.getEvdoSnr();

            cdmaDbm = value.getCdmaDbm();
            cdmaEcio = value.getCdmaEcio();
        }
    }

    CdmaSignalStrength(final SignalStrength value, CellContext type) {
        this(type, value != null ? value.toString() : "");

        if (value != null) {
            // getCdmaDbm() returns dBm
            cdmaDbm = value.getCdmaDbm();
            cdmaEcio = value.getCdmaEcio();

            evdoDbm = value.getEvdoDbm();
            evdoEcio = value.getEvdoEcio();
            evdoSnr = value.getEvdoSnr();
        }
    }

    @Override
    public int getLevel() {
        // Example: with technology EVDO_A and evdoDbm -85 this returns -85, and with a non-CDMA
        // technology it returns 99.
        CellContext entry = getServiceState();
        NetworkTypeMapper.NetworkType technology = entry.getTechnology();

        switch (technology) {
            case CDMA:
            case RTT:
                return cdmaDbm;

            case EVDO_0:
            case EVDO_A:
            case EVDO_B:
                return evdoDbm;

            default:
                return 99;
        }
    }

    @Override
    DataBundle toDetailJson() {
        DataBundle object = super.toDetailJson();

        // Both dBm readings are stored under the CDMA label as one two-element array, in the order
        // cdma then evdo.
        object.putArray(SignalType.CDMA.getLabel(), Collections.singletonList(new int[] {cdmaDbm, evdoDbm}));
        object.putLong("cdmaecio", cdmaEcio)
          .putLong("evdocio", evdoEcio).putLong("evdosnr", evdoSnr);

        return object;
    }

    @Override
    public boolean isInvalid() {
        // True only when getLevel fell through to its 99 default for a technology outside CDMA and
        // EVDO.
        return (getLevel() == 99);
    }

}
