/*
 * Presents a single crash file as a JAVA native crash source. The file serves as the directory and
 * as the only entry in the file list. The session id is the file name, and the identifier is that
 * name cut at its last dot. release logs the path and then deletes the file.
 */
package app.ui;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class FileReport implements NativeCrashSource {
    private final File file;
    private final Map<String, String> customHeaders;
    private final File[] files;

    public FileReport(File file) {
        this(file, Collections.<String, String>emptyMap());
    }

    public FileReport(File file, Map<String, String> customHeaders) {
        this.file = file;
        files = new File[]{file};
        // The copy keeps the putAll below from touching the caller's map.
        this.customHeaders = new HashMap<>(customHeaders);
        // File.length() returns 0 for an empty file and for one that does not exist; either way
        // the default headers are added.
        if (this.file.length() == 0) {
            this.customHeaders.putAll(DefaultConfig.defaults);
        }
    }

    @Override
    public File getDirectory() {
        return file;
    }

    @Override
    public File[] getFiles() {
        return files;
    }

    @Override
    public String getSessionId() {
        return getDirectory().getName();
    }

    @Override
    public String getIdentifier() {
        String name = getSessionId();
        // "abc.cls" gives "abc"; a name with no dot makes lastIndexOf return -1, and substring
        // then throws StringIndexOutOfBoundsException.
        return name.substring(0, name.lastIndexOf('.'));
    }

    @Override
    public Map<String, String> getHeaders() {
        return Collections.unmodifiableMap(customHeaders);
    }

    @Override
    public void release() {
        CrashlyticsLogger.getLogger().log("CrashlyticsCore", "Removing report at " + file.getPath());
        file.delete();
    }

    @Override
    public NativeCrashSource.Kind getType() {
        return NativeCrashSource.Kind.JAVA;
    }
}
