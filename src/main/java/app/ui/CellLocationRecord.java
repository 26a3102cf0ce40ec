/*
 * Serves as the cell-less default record. Its protected fields start with an UNKNOWN network and
 * operator, an empty connection-type set, valid false and timestamp 0, and subclasses fill them
 * in. fromCellInfo chooses the subclass by instanceof on the platform info.
 */
package app.ui;

import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;

import java.util.HashSet;

/**
 * The cell the device is camped on, as the SDK records it: the platform location, its radio
 * technology and operator, the connection types (voice, data) it serves and whether it carries a
 * usable id. A plain instance is the "no cell" record; CellTower and CdmaCell fill it in.
 */
public class CellLocationRecord {

    /**
     * Null in the plain record; getLocation returns it unchanged.
     */
    protected CellLocation location;
    protected NetworkTypeMapper.NetworkType networkType = NetworkTypeMapper.NetworkType.UNKNOWN;
    protected NetworkRequestBuilder operator = new NetworkRequestBuilder(NetworkRequestBuilder.OperatorType.UNKNOWN);
    /**
     * supports() tests membership here, so an empty set supports no connection type.
     */
    protected HashSet<RadioEvent.EventType> types = new HashSet<>();
    /**
     * Stays false unless a subclass sets it, so the plain record is never valid.
     */
    protected boolean valid;
    protected long timestamp;

    /** The record of a platform cell info: a CDMA cell, a GSM/LTE/WCDMA tower, else "no cell". */
    public static CellLocationRecord fromCellInfo(CellInfo cellInfo) {
        if (cellInfo instanceof CellInfoCdma) {
            return new CdmaCell(cellInfo);
        } else if (cellInfo instanceof CellInfoGsm || cellInfo instanceof CellInfoLte
                || cellInfo instanceof CellInfoWcdma) {
            return new CellTower(cellInfo);
        }
        return new CellLocationRecord();
    }

    /** Whether the cell carries an id; the plain record never does. */
    public boolean hasLocation() {
        return false;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean supports(RadioEvent.EventType type) {
        return types.contains(type);
    }

    /** The cell's id in text form, as toString writes it. */
    public String getCellId() {
        // Follows toString, so a subclass that overrides toString changes its id too; the plain
        // record's id is "".
        return toString();
    }

    public CellLocation getLocation() {
        return location;
    }

    public NetworkTypeMapper.NetworkType getNetworkType() {
        return networkType;
    }

    public NetworkRequestBuilder getOperator() {
        return operator;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "";
    }
}
