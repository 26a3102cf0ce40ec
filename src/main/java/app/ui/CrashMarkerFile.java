/*
 * Manages a named empty marker file under the store's files directory. create makes it, exists
 * checks it and remove deletes it, and each call resolves the path afresh.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

public class CrashMarkerFile {
    private final FileStore fileStore;
    private final String markerName;

    public CrashMarkerFile(String
            sessionIdFile, FileStore fileStore) {
        this.markerName = sessionIdFile;
        this.fileStore = fileStore;
    }

    public boolean create() {
        try {
            // createNewFile returns false when the file already exists, so a second create reports
            // false without an error.
            return getMarkerFile().createNewFile();
        } catch (IOException ioe) {
            CrashLogger fabric = CrashLogger.getInstance();
            fabric.logError("CrashlyticsCore", "Error creating marker: " + this.markerName, ioe);
            return false;
        }
    }

    public boolean exists() {
        return getMarkerFile().exists();
    }

    public boolean remove() {
        return getMarkerFile().delete();
    }

    private File getMarkerFile() {
        return new File(fileStore.getFilesDir(), this.markerName);
    }
}
