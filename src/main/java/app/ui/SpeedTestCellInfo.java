/*
 * Holds one snapshot of the device's network and cell identity for a speed test result; classes in
 * the same package fill the fields directly, and toString prints one labelled line per field.
 */
package app.ui;

public class SpeedTestCellInfo
{
    /**
     * Integer.MIN_VALUE marks "no reading", and toString prints N/A for it, so any real reading
     * must be above it.
     */
    private int signalStrength = Integer.MIN_VALUE;
    /**
     * Prints as true or false and has no N/A case.
     */
    boolean wifi;
    String cid;
    String lac;
    String mcc;
    String mnc;
    String rat;

    void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("wifi: ");
        sb.append(wifi);
        sb.append("\n");

        sb.append("CID: ");
        // Fields that were never set print as N/A rather than "null".
        sb.append(cid != null ? cid : "N/A");
        sb.append("\n");

        sb.append("LAC: ");
        sb.append(lac != null ? lac : "N/A");
        sb.append("\n");

        sb.append("MCC: ");
        sb.append(mcc != null ? mcc : "N/A");
        sb.append("\n");

        sb.append("MNC: ");
        sb.append(mnc != null ? mnc : "N/A");
        sb.append("\n");

        sb.append("RAT: ");
        sb.append(rat != null ? rat : "N/A");
        sb.append("\n");

        sb.append("Signal strength [dBm]: ");
        // Strictly greater, so exactly Integer.MIN_VALUE prints N/A while a reading of -85 prints
        // as -85; this last line gets no trailing newline.
        if (signalStrength > Integer.MIN_VALUE) {
            sb.append(signalStrength);
        } else {
            sb.append("N/A");
        }
        return sb.toString();
    }
}
