/*
 * Describes a crash report source: its kind, identifier, session, headers, files and directory,
 * plus a release call.
 */
package app.ui;

import java.io.File;
import java.util.Map;

interface NativeCrashSource {

    enum Kind {
        JAVA, NATIVE
    }

    Kind getType();

    void release();

    String getIdentifier();

    Map<String, String> getHeaders();

    File[] getFiles();

    String getSessionId();

    File getDirectory();
}
