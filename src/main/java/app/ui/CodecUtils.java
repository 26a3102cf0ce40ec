/*
 * Collects stateless helpers for bytes and JSON: gzip compression, hex encoding, SHA-1 and CRC-64
 * hashing, a keyed XOR scramble, JSON array conversion and packing two ints into a long. The CRC
 * helpers and both scramblers share the polynomial and high-bit constants. scrambleRange also
 * reads the lookup tables filled by the static initializer, which runs before any method. Most
 * methods catch exceptions and return a fallback (null, an empty array, the default or partial
 * output) instead of throwing.
 */
package app.ui;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Formatter;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CodecUtils {

    /**
     * Mask for bit 63, the bit the CRC register shifts out on each step.
     */
    private static long   highBit = ( 0x01L << (64 - 1) );
    /**
     * Starting register for crc64Hex and crc64, which apply no final XOR; the scramblers are
     * seeded with the caller's key instead.
     */
    private static long   initValue = 0xFFFFFFFFFFFFFFFFL;
    private static long   polynomial = 0x42F0E1EBA9EA3693L;
    /**
     * crcTable[i] is the register after feeding byte i through 8 shift steps from zero, and
     * crcBits[i] packs the 8 bits shifted out, with the first bit highest.
     */
    private static long[] crcTable = new long[ 256 ];
    private static byte[] crcBits = new byte[ 256 ];

    // Precomputes, per leading byte, the CRC register after 8 shifts and the bits shifted out
    static {
        for ( int i = 0; i < 256; i++ ) {
            // Putting i in the top 8 bits lets each of the 8 passes test one of its bits at bit
            // 63.
            long res = (long) i << (64 - 8);
            byte resBit = 0;
            for (int j = 0; j < 8; j++){
                resBit = (byte) (resBit << 1);
                if ( (res & highBit) != 0 ) {
                    res = (res << 1) ^ polynomial;
                    resBit = (byte) (resBit|1);
                } else {
                    res = res << 1;
                }
            }
            crcTable[ i ] = res;
            crcBits[ i ] = resBit;
        }
    }

    /**
     * Returns null for null input. The output buffer is presized to the input length. finish()
     * writes the remaining deflate data and the gzip trailer before the bytes are read, so without
     * it the output would be truncated.
     */
    public static byte[] gzipCompress(byte[] src) {

        if (src == null) return null;

        ByteArrayOutputStream out = new ByteArrayOutputStream(src.length);
        GZIPOutputStream gzOut = null;
        byte[] result;
        try {
            gzOut = new GZIPOutputStream(out);
            gzOut.write(src);
            gzOut.finish();
        } catch (Exception ex) {
            // on failure, whatever was written so far is returned
        } finally {
            result = out.toByteArray();
            closeQuietly(out);
            closeQuietly(gzOut);
        }
        return result;
    }

    /**
     * Returns null for null input or data that is not valid gzip; in that case the exception is
     * logged and result stays null. The output buffer is presized to ten times the input length.
     */
    public static byte[] gzipUncompress(byte[] srcData) {
        byte[] result = null; ByteArrayInputStream in = null;
        ByteArrayOutputStream out = null; GZIPInputStream gzIn = null;
        BufferedInputStream bin = null;
        if (srcData == null) return null;
        in = new ByteArrayInputStream(srcData);
        out        = new ByteArrayOutputStream(srcData.length * 10);        	  
        try {
              bin = new BufferedInputStream(in);
              gzIn = new GZIPInputStream(bin);                
                  byte[] buffer = new byte[10000];
                  int len;
                  // read returns -1 at end of stream, and the loop stops on any non-positive
                  // count.
                  while ((len = gzIn.read(buffer)) > 0) 
                   {
                   out.write(buffer, 0, len);
                   }
                                    result= out.toByteArray();
        } catch (Exception ex) {
            SdkLog.logException("RO.Tools", ex, "gzip_uncompress");
        } finally {
            closeQuietly(in); closeQuietly(out); 
            closeQuietly(bin); closeQuietly(gzIn);        
        }
        return result;
    }

    /**
     * Returns defaultValue when the container is null or lacks the key. If getJSONArray or any
     * getString fails, the error is reported and the default is returned, so a partly filled array
     * never escapes.
     */
    public static String[] getStringArray(JSONObject container, String key, String[] defaultValue) {
        String[] result = defaultValue;
        try {
            if ((container != null) && (container.has(key))) {
                JSONArray arr = container.getJSONArray(key);
                int len = arr.length();
                String[] values = new String[len];
                for (int i = 0; i < len; i++) {
                    values[i] = arr.getString(i);
                }
                result = values;
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
        return result;
    }

    /**
     * Null input yields an empty JSONArray; otherwise the elements are added in array order.
     */
    public static JSONArray toJsonArray(Object[] arrString) {
        JSONArray result = new JSONArray();
        try {
            if (arrString != null) {
                result = new JSONArray(Arrays.asList(arrString));
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
        return result;
    }

    /**
     * Returns the bytes of the digest's hex text rather than the raw digest; any exception gives
     * an empty array.
     */
    public static byte[] sha1Encoded(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(data);
            return ParseUtils.ByteArrays.toHex(md.digest()).getBytes();
        } catch (Exception e) {
        }
        return new byte[0];
    }

    /**
     * Without isTime the result is lowercase hex with no leading zeros, e.g. 255 gives "ff";
     * negative values print as 16 two's-complement digits.
     */
    public static String formatHex(long value, boolean isTime) {
        return isTime ? TimeFormatter.formatMillis(value) : Long.toHexString(value);
    }

    public static byte writeLengthHeader(Formatter formatter, long length, byte id) {
        if (length < 0) length = Long.MAX_VALUE; // maximal length

        byte buffer = (byte) (id << 2);
        if (length > 0) {
            if (length <= 0xffff) {
                buffer |= 0x01;
                formatter.format("%04x", length);
            } else {
                if (length <= 0xffffffffL) {
                    buffer |= 0x02;
                    formatter.format("%08x", length);
                } else {
                    buffer |= 0x03;
                    formatter.format("%016x", length);
                }
            }
        }

        return buffer;
    }

    /**
     * Bitwise CRC-64, most significant bit first, starting from all ones, with no final XOR; each
     * input bit is XORed with the register's top bit to decide whether the polynomial is applied.
     * The result is always 16 lowercase hex digits.
     */
    private static String crc64Hex(byte[] inBuffer) {
        long crc = initValue;
        for (int i = 0, ilimit = inBuffer.length + 0; i < ilimit; i++){
            byte val = inBuffer[ i ];
            for (int j = 0; j < 8; j++){
                boolean nextBit = ( (val & 0x80) != 0);
                val <<= 1;
                boolean zbit = ( (crc & highBit) != 0);
                crc <<= 1;
                if (nextBit ^ zbit) {
                    crc ^= polynomial;
                }
            }
        }

        return String.format("%016x", crc);
    }

    /**
     * encType 0 treats src as hex text and hashes the decoded bytes, 1 hashes its UTF-8 bytes, and
     * any other value uses the platform default charset. A null src throws.
     */
    public static String hashString(String src, int encType) {
        byte[] buffer;
        if (encType==0) {
            buffer = hexToBytes(src);
        } else if (encType==1) {
            try {
                buffer = src.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                buffer = src.getBytes();
            }
        } else {
            buffer = src.getBytes();
        }
        return crc64Hex(buffer);
    }


    /**
     * Same computation as crc64Hex but on hex-decoded input, returning the raw register, so
     * formatting crc64(s) with %016x equals hashString(s, 0).
     */
    public static long crc64(String src) {
        long crc = initValue;
        byte[] inBuffer = hexToBytes(src);
        for (int i = 0, ilimit = inBuffer.length + 0; i < ilimit; i++){
            byte val = inBuffer[ i ];
            for (int j = 0; j < 8; j++){
                boolean nextBit = ( (val & 0x80) != 0);
                val <<= 1;
                boolean zbit = ( (crc & highBit) != 0);
                crc <<= 1;
                if (nextBit ^ zbit) {
                    crc ^= polynomial;
                }
            }
        }

        return crc;
    }

    /**
     * Two hex digits per byte, high nibble first: "0aFF" gives {0x0A, (byte)0xFF}. An odd-length
     * string throws StringIndexOutOfBoundsException on the last pair, and a non-hex character
     * yields digit -1, which folds into that byte without an error.
     */
    private static byte[] hexToBytes(String src) {
        int len = src.length();
        byte[] data = new byte[len/2];
        for (int i = 0; i < len; i+=2) {
            data[i/2] = (byte) ((Character.digit(src.charAt(i), 16) << 4)
                    + Character.digit(src.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Decodes the hex, XORs it with the key stream and returns uppercase hex. Because XOR is its
     * own inverse, applying it twice with the same key gives back the original bytes.
     */
    public static String decryptHex(String src, long key) {
        byte[] inBuffer = hexToBytes(src);
        xorBytes(inBuffer, 0, inBuffer.length, key);

        return toHex(inBuffer);
    }

    // XORs each byte with 8 bits shifted out of a CRC-64 register seeded with the key
    static void xorBytes(byte[] inBuffer, int index, int count, long key) {
        long crc = key;
        for (int i = index, ilimit = index + count; i < ilimit; i++){
            byte val = 0;
            for (int j = 0; j < 8; j++){
                val = (byte) (val << 1);
                boolean zbit = ( (crc & highBit) != 0);
                if (zbit) {
                    crc = (crc << 1) ^ polynomial;
                    val = (byte) (val |1);
                } else {
                    crc <<= 1;
                }
            }
            // The key byte depends only on the register, never on the data, so a given key always
            // produces the same stream.
            inBuffer[ i ] = (byte) (val^inBuffer[ i ]);
        }
    }

    /**
     * Returns null for null input, otherwise two uppercase characters per byte: {0x0A, (byte)0xFF}
     * gives "0AFF". Masking before the shift keeps a negative byte's sign bits out of the index.
     */
    public static String toHex(byte[] data) {
        if (data==null) {
            return null;
        } else {
            StringBuilder buffer = new StringBuilder(data.length*2);
            for (byte b : data) {
                buffer.append("0123456789ABCDEF".charAt((b&0xF0)>>4));
                buffer.append("0123456789ABCDEF".charAt((b&0x0F)));
            }
            return buffer.toString();
        }
    }

    /**
     * Null or empty arrays are left untouched. A second call with the same key restores the
     * original bytes.
     */
    public static void encryptInPlace(byte[] srcData, long key) {
        if ((srcData!=null) && (srcData.length>0)) {
            scrambleRange(srcData, 0, srcData.length, key);
        }
    }

    // Table-driven variant of xorBytes, advancing the register a byte at a time
    public static void scrambleRange(byte[] inBuffer, int index, int len, long key) {
        long crc = key;
        // The end is clamped to the array length, so an oversized len stops at the last byte
        // instead of throwing.
        for (int i = index, ilimit = Math.min(inBuffer.length, index + len); i < ilimit; i++){
            // The register's top byte selects both the next register value and the 8 key bits to
            // XOR in.
            int tableIndex = (int)(crc >> (64 - 8)) & 0xff;
            crc = (crc << 8) ^ crcTable[ tableIndex ];
            inBuffer[ i ] = (byte) (crcBits[ tableIndex ] ^ inBuffer[ i ]);
        }
    }

    /**
     * y fills the high 32 bits and x the low; masking x keeps a negative x from sign-extending
     * over y, so packInts(-1, 1) is 0x00000001FFFFFFFF.
     */
    public static long packInts(int x, int y) {
        return (((long)y) << 32) | (x&0xFFFFFFFFL);
    }

    /**
     * Scales degrees to millionths and truncates toward zero, so 1.2345678 becomes 1234567;
     * latitude lands in the low half.
     */
    public static long hashCoordinates(double latitude, double longitude) {
        return packInts((int) (latitude *1000000d), (int) (longitude *1000000d));
    }

    public static byte[] decodeBytes(String url) {
        return decodeBytes(url, -1);
    }

    /**
     * Any exception is reported and becomes an empty array, so callers cannot tell a failed
     * request from an empty body.
     */
    public static byte[] decodeBytes(String url, int timeout) {
        byte[] buffer;
        try {
            buffer = HttpUtil.get(url, "", timeout);
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
            buffer = new byte[0];
        }
        return buffer;
    }

    /**
     * Result is the first 16 bytes of the hex SHA-1 text of the Base64 payload plus a fixed
     * suffix, followed by the payload itself. For "abc" the payload is "YWJj", giving 20 bytes. If
     * the hash comes back empty, the copy throws and null is returned.
     */
    public static byte[] encodeWithCrc(String src) {
        byte[] result = null;
        byte[] hashPayload = Base64.encode(src.getBytes(), Base64.NO_WRAP);
        try {
            byte[] suffixed = (new String(hashPayload) + "01067").getBytes();
            byte[] hash = CodecUtils.sha1Encoded(suffixed);
            result = new byte[hashPayload.length + 16];
            System.arraycopy(hash, 0, result, 0, 16);
            System.arraycopy(hashPayload, 0, result, 16, hashPayload.length);
        } catch (Exception localException) {}
        return result;
    }

    public static String prefixWithAppId(String src) {
        return SdkMonitor.getAppSignature() + "_" + src;
    }

    /**
     * Ignores null and swallows IOException, so it can run in finally blocks without replacing an
     * earlier exception.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ex) {}
    }

    /**
     * Unescaping runs first so that quotes which were escaped next to braces are also stripped.
     * Example: "{\"a\":1}" wrapped in quotes becomes {"a":1}.
     */
    public static String unescapeJson(String text) {
        return text.replace("\\\"","\"").replace("\"{","{").replace("}\"","}");
    }
}
