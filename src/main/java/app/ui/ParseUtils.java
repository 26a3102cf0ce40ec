/*
 * Groups static helpers for hex text of byte arrays, a forward byte search, and integer parsing
 * with a fallback.
 */
package app.ui;

public class ParseUtils {

	
	
	public static class ByteArrays {

		static String toHex(byte[] bytes) {
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			long l;
			for (byte b : bytes) {
				// Masking makes bytes unsigned and padding keeps two digits: 10 gives "0a", -1
				// gives "ff".
				l = b & 0xFF;
				if (l < 0x10)
					sb.append("0");
				sb.append(Long.toString(l, 16));
			}
			return sb.toString();
		}

		public static int indexOf(byte[] list, int pos, byte value) {
			int rv = -1;
			if (list != null) {
				// Returns -1 for a null list or a pos at or past the end.
				for (int i = pos; i < list.length; i++) {
					byte b = list[i];
					if (b == value) {
						rv = i;
						break;
					}
				}
			}
			return rv;
		}
	}
	
	public static class SafeParser {
		public static Integer parseOrDefault(String date, Integer defaultValue) {
			if(date != null) {
				try {
					// No trimming: "12" gives 12, but " 12" or "abc" gives the default.
					return Integer.valueOf(date);
				} catch (NumberFormatException nfe) {
					// not a number: fall back to the default
				}
			}
			return defaultValue;
		}
	}
	
	
}
