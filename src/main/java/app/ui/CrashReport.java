/*
 * A Java-kind crash report over a fixed set of files; the first file serves as both the directory
 * and, by its name, the session id. Headers start as a copy of the default headers and are exposed
 * read-only. release logs and deletes each file.
 */
package app.ui;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class CrashReport implements NativeCrashSource {

  private final File[] files;
  private final Map<String, String> customHeaders;
  private final String identifier;

  public CrashReport(String identifier, final File[] files) {
    this.files = files;
    this.customHeaders = new HashMap<>(DefaultConfig.defaultHeaders);
    this.identifier = identifier;
  }

  @Override
  public String getSessionId() {
    // Throws if the array is empty; the session id is just the first file's name.
    return files[0].getName();
  }
  @Override
  public String getIdentifier() {
    return this.identifier;
  }
  @Override
  public File getDirectory() {
    return this.files[0];
  }

  @Override
  public File[] getFiles() {
    return this.files;
  }

  @Override
  public Map<String, String> getHeaders() {
    return Collections.unmodifiableMap(this.customHeaders);
  }

  @Override
  public void release() {
    for (File file : this.files) {
      CrashLogger.getLogger().log("CrashlyticsCore", "Removing invalid report file at " + file.getPath());
      file.delete();
      
    }
  }
  @Override
  public Kind getType() {
    return Kind.JAVA;
  }
}
