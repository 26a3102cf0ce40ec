/*
 * Stores and reads records in app-private files, chiefly key/value pairs that are encrypted with
 * MessageEncoder and Base64-encoded, one per line. encodePair builds one record and writeFile
 * appends it with a trailing newline. readFile or readAndDeleteFile then returns the whole file so
 * decodePairs can split it on newlines, decrypt each line and group the values by key. Failures
 * are reported to SdkMonitor rather than thrown, and several methods then return null in place of
 * a result.
 */
package app.ui;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static facade over one shared FileStoreImpl. Overloads without a Context use
 * SdkMonitor.getContext().
 */
public class DataFileUtil {

    static FileStoreImpl impl = new FileStoreImpl();

    public static byte[] readAndDeleteFile(String filename) {
        return impl.readAndDeleteFile(filename);
    }

    public static byte[] encodePair(byte[] key, byte[] val) {
        return impl.encodePair(key, val);
    }

    public static HashMap<String, ByteArrayOutputStream> decodePairs(byte[] val) {
        return impl.decodePairs(val);
    }

    public static void writeFile(byte[] srcData, String destFileAbsoluteName) {
        impl.writeFile(srcData, destFileAbsoluteName);
    }

    public static void writeFileWithMode(Context context, byte[] srcData, String destFileAbsoluteName, int mode) {
        impl.writeFileWithMode(context, srcData, destFileAbsoluteName, mode);
    }

    public static byte[] readFile(String filename) {
        return impl.readFile(filename);
    }

    public static byte[] readAndDeleteFileIn(Context context, String filename) {
        return impl.readAndDeleteFileIn(context, filename);
    }

    public static byte[] readFileIn(Context context, String filename) {
        return impl.readFileIn(context, filename);
    }

    public static boolean isFileEmpty(String file) {
        return impl.isFileEmpty(file);
    }

    static class FileStoreImpl {

        public byte[] readAndDeleteFile(String filename) {
            return readAndDeleteFileIn(SdkMonitor.getContext(), filename);
        }

        public byte[] readAndDeleteFileIn(Context context, String filename) {
            byte[] res = readFileIn(context, filename);
            // The file is deleted even when reading failed or it did not exist, in which case null
            // is returned.
            context.deleteFile(filename);
            return res;
        }

        /**
         * Builds key ';' value before encrypting; for key "a" and value "xy" the plain record is
         * the 4 bytes a;xy. The key must not contain ';', since decodePairs splits at the first
         * one, but the value may.
         */
        public byte[] encodePair(byte[] key, byte[] val) {
            byte[] pair = new byte[key.length + val.length + 1];//key;value
            int idx = 0;
            System.arraycopy(key, 0, pair, idx, key.length);//key
            idx += key.length;
            pair[idx] = (byte) ';';//key;
            idx++;
            System.arraycopy(val, 0, pair, idx, val.length);//value
            byte[] pairEncoded = null;
            try {
                pair = MessageEncoder.encrypt(pair, false);
                pairEncoded = Base64.encode(pair, Base64.NO_WRAP);
            } catch (Exception ex) {
                SdkMonitor.reportException(ex);
            }
            // Null when encryption or Base64 encoding failed.
            return pairEncoded;
        }

        public HashMap<String, ByteArrayOutputStream> decodePairs(byte[] val) {
            // Stays null, not an empty map, when no line decodes.
            HashMap<String, ByteArrayOutputStream> res = null;
            int len = val.length;
            byte delim = (byte) '\n';
            int lastIdx = 0;
            int currIdx = ParseUtils.ByteArrays.indexOf(val, lastIdx, delim);
            byte[] decodedVal;
            ArrayList<byte[]> pairs = new ArrayList<byte[]>();
            // For "AAA\nBB\n" the slices are bytes 0-3 and 4-6. Bytes after the last newline are
            // not read as a pair, and a buffer whose first byte is '\n' yields nothing because the
            // loop needs a delimiter index above 0.
            while (currIdx > 0 && lastIdx < len) {
                //extract pair substring                
                byte[] bytePair = new byte[currIdx - lastIdx];
                System.arraycopy(val, lastIdx, bytePair, 0, bytePair.length);
                //decrypt
                try {
                    decodedVal = Base64.decode(bytePair, Base64.NO_WRAP);
                    bytePair = MessageEncoder.decrypt(decodedVal);
                    pairs.add(bytePair);
                } catch (Exception ex) {
                    // A line that fails to decode or decrypt is dropped and the remaining lines
                    // are still processed.
                    SdkMonitor.reportException(ex);
                }
                //prepare next substring indexes
                lastIdx = currIdx + 1;
                currIdx = ParseUtils.ByteArrays.indexOf(val, lastIdx, delim);
            }
            if (!pairs.isEmpty()) {
                delim = (byte) ';';
                res = new HashMap<String, ByteArrayOutputStream>();
                for (byte[] pair : pairs) {
                    int eqIdx = ParseUtils.ByteArrays.indexOf(pair, 0, delim);
                    // Skips pairs with no ';', with ';' first (empty key) or with ';' last (empty
                    // value).
                    if (eqIdx > 0 && eqIdx + 1 < pair.length) {
                        String key = new String(pair, 0, eqIdx);
                        len = pair.length - eqIdx - 1;//-1 for the ';' delimiter
                        // A repeated key appends to the same stream in file order with no
                        // separator, so k;ab then k;cd gives abcd.
                        ByteArrayOutputStream bos = res.get(key);
                        if (bos == null) {
                            bos = new ByteArrayOutputStream();
                            res.put(key, bos);
                        }
                        try {
                            bos.write(pair, eqIdx + 1, len);
                        } catch (Exception ex) {
                            SdkMonitor.reportException(ex);
                        } finally {
                            // Closing a ByteArrayOutputStream has no effect, so later pairs with
                            // the same key can still be written to it.
                            CodecUtils.closeQuietly(bos);
                        }
                    }
                }//iter pairs
            }//if pairs not empty
            return res;
        }//decode pairs


        public void writeFile(byte[] srcData, String destFileAbsoluteName) {
            // Append mode, so each call adds one more newline-terminated record after the existing
            // ones.
            writeFileWithMode(srcData, destFileAbsoluteName, Context.MODE_APPEND);
        }

        public void writeFileWithMode(byte[] srcData, String destFileAbsoluteName, int mode) {
            writeFileWithMode(SdkMonitor.getContext(), srcData, destFileAbsoluteName, mode);
        }

        public void writeFileWithMode(Context context, byte[] srcData, String destFileAbsoluteName, int mode) {
            FileOutputStream fos = null;
            try {
                fos = context.openFileOutput(destFileAbsoluteName, mode);
                fos.write(srcData);
                // The newline terminates the record, which decodePairs needs in order to find it.
                fos.write('\n');
                fos.flush();
            } catch (Exception ex) {
                SdkMonitor.reportException(ex);
            } finally {
                CodecUtils.closeQuietly(fos);
            }
        }

        public byte[] readFile(String filename) {
            return readFileIn(SdkMonitor.getContext(), filename);
        }

        public byte[] readFileIn(Context context, String filename) {
            byte[] res = null;
            try {
                File file = context.getFileStreamPath(filename);
                // A missing file returns null without reporting an exception.
                if (file.exists()) {
                    FileInputStream fis = context.openFileInput(filename);
                    res = readStream(fis);
                }
            } catch (Exception ex) {
                SdkMonitor.reportException(ex);
            }
            return res;
        }

        /**
         * Reads in 1 KB chunks until read returns no data and always closes the given stream; an
         * IOException yields null.
         */
        public byte[] readStream(InputStream fis) {
            if (fis == null) {
                return null;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int count;
            byte[] buff = new byte[1024];
            byte[] res = null;
            try {
                count = fis.read(buff);
                while (count > 0) {
                    bos.write(buff, 0, count);
                    count = fis.read(buff);
                }//while
                bos.flush();
                res = bos.toByteArray();

            } catch (IOException ex) {
                // read failure: null is returned
            } finally {
                CodecUtils.closeQuietly(fis);
                CodecUtils.closeQuietly(bos);
            }
            return res;
        }

        public boolean isFileEmpty(String file) {
            return isFileEmptyIn(SdkMonitor.getContext(), file);
        }

        public boolean isFileEmptyIn(Context context, String file) {
            byte[] fileContent = readFileIn(context, file);
            // Missing, unreadable and zero-length files all count as empty; a file written by
            // writeFile holds at least the newline, so it is not empty.
            return (fileContent == null || fileContent.length == 0);
        }

    }//internal impl class
}
