/*
 * Counts exceptions by the first stack frame whose class name contains one of the listed package
 * prefixes, keeping at most ten distinct locations. collect fills the map. appendErrors serialises
 * the map through writeTo into a wrapped bundle and then empties it, all under a shared static
 * lock.
 */
package app.ui;

import android.util.Base64;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

public final class DebugLogger implements JsonWritable {
    private static final String[] packagePrefixes = {"com.tm.", "com.vodafone.netperform."};
    private static final Object lock = new Object();
    /**
     * Key is file#class#method#exception class#line; the value pairs the first occurrence's
     * message with its count.
     */
    private final HashMap<String, Map.Entry<String, ErrorEntry>> errorCounts = new HashMap<>(10);
    /**
     * True whenever the runtime simple class name differs from the expected name; it only selects
     * which wrapper key appendErrors uses.
     */
    private boolean obfuscated = !getClass().getSimpleName().equals("TM" + "Err" + "ors");

    DebugLogger() {
    }

    public void collect(Exception e) {
        try {
            int docsCount = errorCounts.size();
            StackTraceElement[] stacktrace = e.getStackTrace();

            if(stacktrace == null)
                return;

            for (StackTraceElement element : stacktrace) {
                String className = element.getClassName();

                // Only the topmost matching frame is recorded, because the method returns right
                // after storing it.
                if ((className != null) && matchesPackage(className)) {
                    String key = element.getFileName() + "#" + className + "#" + element.getMethodName() + "#" + e.getClass().getName() + "#" + element.getLineNumber();
                    String val = e.toString();
                    Map.Entry<String, ErrorEntry> entry = errorCounts.get(key);
                    ErrorEntry ec = (entry != null) ? entry.getValue() : new ErrorEntry();

                    // Once ten keys exist nothing more is counted, not even repeats of keys
                    // already stored.
                    if (docsCount >= 10)
                        return;

                    ec.increment();

                    // An existing entry keeps its first message; only its count and time change.
                    if (entry != null)
                        entry.setValue(ec);
                    else
                        entry = new AbstractMap.SimpleEntry<>(val, ec);

                    synchronized (lock) {
                        errorCounts.put(key, entry);
                    }

                    return;
                }
            }
        } catch (Exception ex) {
            SdkLog.logException("TM" + "Err" + "ors", ex, "Could not collect error: ");
        }
    }

    private boolean matchesPackage(String name) {
        for (String prefix : packagePrefixes)
            if (name.contains(prefix))
                return true;

        return false;
    }

    public void appendErrors(StringBuilder builder) {
        synchronized (lock) {
            if (errorCounts.size() > 0) {
                DataBundle root = new DataBundle();
                writeTo(root);
                String key = (obfuscated) ? "exception_obfuscated" : "exception";
                DataBundle appended = new DataBundle();
                appended.putObject(key, root);
                builder.append(appended.toString());
                // Clearing after writing means each recorded error is emitted in one report only.
                errorCounts.clear();
            }
        }
    }

    @Override
    public void writeTo(DataBundle object) {
        object.putLong("v", 4);

        for (Map.Entry<String, Map.Entry<String, ErrorEntry>> entry : errorCounts.entrySet()) {
            DataBundle ex = new DataBundle();
            // Location and message are written as single-line Base64 of their default-charset
            // bytes.
            ex.putString("loc", Base64.encodeToString(entry.getKey().getBytes(), Base64.NO_WRAP));
            Map.Entry<String, ErrorEntry> details = entry.getValue();
            ex.putString("msg", Base64.encodeToString(details.getKey().getBytes(), Base64.NO_WRAP));
            details.getValue().writeTo(ex);
            object.putObject("e", ex);
        }
    }

    class ErrorEntry implements JsonWritable {
        int count = 0;
        /**
         * Starts at creation time and moves to the time of each increment.
         */
        long lastTime = Clock.getNowMillis();

        private ErrorEntry() {
        }

        public void increment() {
            count++;
            lastTime = Clock.getNowMillis();
        }

        @Override
        public void writeTo(DataBundle json) {
            json.putLong("cnt", count).putTimestamp("dt", lastTime);
        }
    }
}
