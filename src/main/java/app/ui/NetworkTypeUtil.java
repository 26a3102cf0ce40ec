package app.ui;

/**
 * Builds the cell and network type key of a histogram span (HistogramElement): a hash over the
 * radio technology, the operator and the cell id, in hex.
 */
public final class NetworkTypeUtil {

    private NetworkTypeUtil() {
    }

    /** The key used when no cell is known. */
    public static String unknown() {
        // Empty operator and cell give the text "0||", so every unknown cell shares one key.
        return resolve(NetworkTypeMapper.NetworkType.UNKNOWN, "", "");
    }

    /** The key of a cell: the hash of "type|operator|cell". */
    public static String resolve(NetworkTypeMapper.NetworkType networkType, String operator, String cellId) {
        String text = networkType.getCode() + "|" + operator + "|" + cellId;
        // String.hashCode is the same on every run and device, so keys compare across reports.
        // Distinct cells can still collide, and a negative hash gives eight hex digits.
        return Integer.toHexString(text.hashCode());
    }
}
