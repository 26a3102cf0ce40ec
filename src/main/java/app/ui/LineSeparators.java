/*
 * Shared CR LF byte sequences, single and doubled, for line ends.
 */
package app.ui;

public class LineSeparators {
    public static final byte[] CRLF = new byte[]{(byte) 13, (byte) 10};
    public static final byte[] DOUBLE_CRLF = new byte[]{(byte) 13, (byte) 10, (byte) 13, (byte) 10};
}
