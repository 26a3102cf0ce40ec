/*
 * Persists string values keyed by integer codes, plus PNG images keyed by strings. Most codes go
 * to ResponseCacheStore rows, encoded through NativeCipher, and the store is opened and closed
 * around each call. Codes AppSession.CODE_12001 and CODE_12002 are kept instead in one JSON object
 * in the private file "nc". A matching database row for those two codes is moved into that file
 * the first time it is read. Reads decode with NativeCipher, or decrypt with SelfcareCipher in
 * readDecryptedValue, and return the stored text unchanged when decoding throws. Every method that
 * touches the file or database is synchronized on the one shared instance, so their steps do not
 * interleave.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.crypto.NativeCipher;
import com.alnoto.selfcare.safaricom.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class EventTracker {
    private static EventTracker instance = new EventTracker();
    /**
     * The static instance is built when the class loads, so MyApplication.getContextWrapper() is
     * called at that moment.
     */
    ResponseCacheStore cacheDatabase = ResponseCacheStore.getInstance(MyApplication.getContextWrapper());

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    /**
     * Writes data under code with a caller-given expiry and description, and returns true only
     * when saveResponse completed. Nothing is stored for a negative code, a negative expires, or
     * expires == 0 on a code that isCacheable rejects. For example, code 14 with expires 0 returns
     * false, while code 14 with expires 5000 is stored with validUntil "5000". Any failure,
     * including one from the store, is swallowed and yields false.
     */
    public synchronized boolean storeValue(int code, String data, long expires, String description) {
        boolean result = false;
        if (code >= 0) {
            try {
                String encoded;
                String validUntil;
                Long now = System.currentTimeMillis();

                if (expires > 0 || (expires == 0 && isCacheable(code))) {
                    try {
                        // If encoding throws, the plain text is stored rather than failing the
                        // write.
                        encoded = NativeCipher.encodeString(data);
                    } catch (Exception exception) {
                        encoded = data;
                    }

                    validUntil = expires + "";
                    // The write time in milliseconds is stored as a string beside the expiry
                    // string.
                    String _now = now.toString();
                    cacheDatabase.open(MyApplication.getContextWrapper());
                    cacheDatabase.saveResponse(code, encoded, _now, validUntil, description);
                    cacheDatabase.close();
                    result = true;
                }
            } catch (Throwable t) {

            }
        }

        return result;
    }

    /**
     * Stores data with no bounded expiry. The two AppSession codes skip the database and go to the
     * "nc" file. That branch returns true even if the file write fails, because writeToInternal
     * only logs its errors. For other codes, a negative code or a store exception gives false.
     */
    public synchronized boolean saveValue(int code, String data) {
        if (code != AppSession.CODE_12002 && code != AppSession.CODE_12001) {
            if (code < 0) {
                return false;
            }
            try {
                String valueToStore;
                try {
                    valueToStore = NativeCipher.encodeString(data);
                } catch (Exception exception) {
                    valueToStore = data;
                }

                String _now = System.currentTimeMillis() + "";
                // Long.MAX_VALUE is the largest expiry a long can hold, so this row carries the
                // widest possible validity.
                String validUntil = Long.MAX_VALUE + "";
                cacheDatabase.open(MyApplication.getContextWrapper());
                cacheDatabase.saveResponse(code, valueToStore, _now, validUntil, null);
                cacheDatabase.close();
                return true;
            } catch (Exception exception) {
                return false;
            }
        }
        String valueToStore;
        try {
            valueToStore = NativeCipher.encodeString(data);
        } catch (Exception exception) {
            valueToStore = data;
        }

        writeToInternal(valueToStore, code);
        return true;
    }


    /**
     * Works like readValueRaw, but decrypts with SelfcareCipher and getKey instead of decoding
     * with NativeCipher, and always passes false to getResponse. For the two file-backed codes, a
     * value found only in the database is decrypted, its row is deleted and the decrypted text is
     * written to "nc". A value that comes from the file is decrypted on every read. A failed
     * decrypt returns the stored text.
     */
    public final synchronized String readDecryptedValue(int code) {
        String data;
        if (code == AppSession.CODE_12002 || code == AppSession.CODE_12001) {
            data = readFromInternal(code);
            if (data == null) {
                cacheDatabase.open(MyApplication.getContextWrapper());
                data = cacheDatabase.getResponse(code, false);
                if (data != null) {
                    try {
                        data = new SelfcareCipher(MyApplication.getContextWrapper()).decrypt(getKey(), data);
                    } catch (Exception exception) {
                    }
                }
                // The store is closed before deleteValue runs, because deleteValue opens it again
                // itself.
                cacheDatabase.close();
                if (data != null) {
                    deleteValue(code);
                    writeToInternal(data, code);
                }
            } else {
                try {
                    data = new SelfcareCipher(MyApplication.getContextWrapper()).decrypt(getKey(), data);
                } catch (Exception exception) {
                }
            }
        } else {
            cacheDatabase.open(MyApplication.getContextWrapper());
            data = cacheDatabase.getResponse(code, false);
            if (data != null) {
                try {
                    data = new SelfcareCipher(MyApplication.getContextWrapper()).decrypt(getKey(), data);
                } catch (Exception exception) {
                }
            }
            cacheDatabase.close();
        }
        return data;
    }

    /**
     * Passes keepExpired as true only for code 14, the one code isCacheable rejects; every other
     * code passes false.
     */
    public final String readValue(int code) {
        return readValueRaw(code, !isCacheable(code));
    }

    /**
     * For CODE_12001 and CODE_12002 the "nc" file is tried first. On a miss, the database row is
     * read; if it exists, it is deleted and its still-encoded text is copied into the file, so
     * later reads come from the file. Other codes read the database only. The result is the
     * decoded text, or the stored text if decoding throws, or null when nothing is found.
     */
    public final synchronized String readValueRaw(int code, boolean keepExpired) {
        String data;
        if (code == AppSession.CODE_12002 || code == AppSession.CODE_12001) {
            data = readFromInternal(code);
            if (data == null) {
                cacheDatabase.open(MyApplication.getContextWrapper());
                // stored keeps the encoded form because data is replaced by decoded text below,
                // and the file branch decodes on every read.
                String stored = cacheDatabase.getResponse(code, keepExpired);
                data = stored;
                if (data != null) {
                    try {
                        data = NativeCipher.decodeString(data);
                    } catch (Exception exception) {
                    }
                }
                cacheDatabase.close();
                if (data != null) {
                    deleteValue(code);
                    writeToInternal(stored, code);
                }
            } else {
                try {
                    data = NativeCipher.decodeString(data);
                } catch (Exception exception) {
                }
            }
        } else {
            cacheDatabase.open(MyApplication.getContextWrapper());
            data = cacheDatabase.getResponse(code, keepExpired);
            if (data != null) {
                try {
                    data = NativeCipher.decodeString(data);
                } catch (Exception exception) {
                }
            }
            cacheDatabase.close();
        }
        return data;
    }

    /**
     * Reads one database row without the file lookup. A null description uses getResponse;
     * otherwise getSpecialResponse narrows the lookup by a description such as one written through
     * storeValue. Decoding then follows readValueRaw.
     */
    public final synchronized String readValueWithDescription(int code, String description, boolean keepExpired) {
        cacheDatabase.open(MyApplication.getContextWrapper());
        String data;
        if (description == null) {
            data = cacheDatabase.getResponse(code, keepExpired);
        } else {
            data = cacheDatabase.getSpecialResponse(code, description, keepExpired);
        }
        if (data != null) {
            try {
                data = NativeCipher.decodeString(data);
            } catch (Exception exception) {
            }
        }
        cacheDatabase.close();
        return data;
    }

    /**
     * Empties the database and blanks the "nc" file. Afterwards, file reads return null because
     * empty content does not parse as a JSON object.
     */
    public final synchronized void clearAll() {
        cacheDatabase.open(MyApplication.getContextWrapper());
        cacheDatabase.clearResponses();
        cacheDatabase.close();
        clearInternal();
    }

    /**
     * Deletes the row and reports whether one was removed.
     */
    public final synchronized boolean deleteValue(int code) {
        // The read methods also call this after moving a row into the file, which is why they
        // close the store before calling it.
        cacheDatabase.open(MyApplication.getContextWrapper());
        boolean result = cacheDatabase.removeResponse(code);
        cacheDatabase.close();
        return result;
    }

    // The same store under the other names callers use.

    public String get(int code) {
        return readValue(code);
    }

    public boolean put(int code, String data) {
        return saveValue(code, data);
    }

    public boolean clearValue(int code) {
        return deleteValue(code);
    }

    public boolean removeValue(int code) {
        return deleteValue(code);
    }

    /** Stores the time (ms) at which the event with this code happened. */
    public boolean recordEvent(int code) {
        // The timestamp goes through saveValue, so it gets the same file or no-expiry routing and
        // encoding as any other value.
        return saveValue(code, String.valueOf(System.currentTimeMillis()));
    }

    public void saveImage(String key, Bitmap image) {
        try {
            // width * height only sizes the initial buffer, and the stream grows as needed. A null
            // image throws here and is logged like any other failure.
            ByteArrayOutputStream out = new ByteArrayOutputStream(image.getWidth() * image.getHeight());
            // PNG is lossless, so the quality argument 100 does not change the bytes.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            byte[] imageBytes = out.toByteArray();
            ImageStore database = ImageStore.getInstance(MyApplication.getContextWrapper());
            database.save(key, imageBytes);
        } catch (Exception exception) {
            Logger.logException("EventTracker", "saveImage", exception);
        }
    }

    public void removeImage(String key) {
        try {
            ImageStore database = ImageStore.getInstance(MyApplication.getContextWrapper());
            database.remove(key);
        } catch (Exception exception) {
            Logger.logException("EventTracker", "removeImage", exception);
        }
    }

    /**
     * Returns null when no bytes are stored under key, when BitmapFactory cannot decode them, or
     * when the store throws.
     */
    public Bitmap getImage(String key) {
        Bitmap bitmap = null;
        try {
            ImageStore database = ImageStore.getInstance(MyApplication.getContextWrapper());
            byte[] imageBytes = database.load(key);
            if (imageBytes != null) {
                bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            }
        } catch (Exception exception) {
            Logger.logException("EventTracker", "getImage", exception);
        }
        return bitmap;
    }

    /**
     * Does a read-modify-write of the JSON object in "nc". The file is read byte by byte into
     * chars and parsed, and a missing or empty file starts a new object. The code's decimal string
     * is used as the key (code 7 becomes "7"), and the whole object is written back with
     * MODE_PRIVATE, replacing the file. If the existing content does not parse, the exception is
     * logged and the file is left as it was.
     */
    private void writeToInternal(String data, int code) {
        try {
            String result;
            FileInputStream in = null;
            try {
                in = MyApplication.getContextWrapper().openFileInput("nc");
            } catch (Exception exception) {
                Logger.logException("EventTracker", "writeOnInternal", exception);
            }

            if (in != null) {
                StringBuffer data1 = new StringBuffer();
                int i;
                while ((i = in.read()) != -1) {
                    data1.append((char) i);
                }
                result = data1.toString();
            } else {
                result = "";
            }

            result = result == null ? "" : result;
            JSONObject rootJson = result.length() != 0 ? new JSONObject(result) : new JSONObject();
            rootJson.put("" + code, data);
            result = rootJson.toString();

            FileOutputStream os = MyApplication.getContextWrapper().openFileOutput("nc", Context.MODE_PRIVATE);
            os.write(result.getBytes());
            os.close();
        } catch (Exception exception) {
            Logger.logException("EventTracker", "writeOnInternal", exception);
        }
    }

    /**
     * Returns null when the file is missing, empty or not JSON, when the key is absent, or when
     * its value is not a String. Each of these cases throws inside the try and leaves data null.
     */
    private String readFromInternal(int code) {
        String data = null;
        try {
            FileInputStream in = null;
            in = MyApplication.getContextWrapper().openFileInput("nc");

            String result;
            if (in != null) {
                StringBuffer data1 = new StringBuffer();
                int i;
                while ((i = in.read()) != -1) {
                    data1.append((char) i);
                }
                result = data1.toString();
            } else {
                result = "";
            }

            result = result == null ? "" : result;
            JSONObject rootJson = new JSONObject(result);
            data = (String) rootJson.get("" + code);
        } catch (Exception exception) {
        }
        return data;
    }

    /**
     * Truncates "nc" to zero bytes rather than deleting it, and ignores any failure.
     */
    private void clearInternal() {
        try {

            FileOutputStream os = MyApplication.getContextWrapper().openFileOutput("nc", Context.MODE_PRIVATE);
            os.write("".getBytes());
            os.close();
        } catch (Exception exception) {
        }
    }

    /**
     * Only code 14 counts as not cacheable. This decides storeValue's expires == 0 case and
     * readValue's keepExpired flag.
     */
    public boolean isCacheable(int code) {
        return code != 14;
    }

    /**
     * Builds the key string that readDecryptedValue passes to SelfcareCipher.
     */
    public String getKey() {
        return new StringBuffer().append("PLAC").append("EHOL").append("DER_").append("KEY0")
                .toString();
    }
}
