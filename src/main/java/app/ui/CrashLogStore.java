/*
 * Contract for a crash log that is written, flushed, read back and removed.
 */
package app.ui;

interface CrashLogStore {
    byte[] readBytes();

    void remove();

    void writeLog(long timestamp, String message);

    void flush();

    ReportMetadata getMetadata();
}
