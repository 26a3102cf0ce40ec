/*
 * Instance wrappers around java.io.File existence, length and construction calls.
 */
package app.ui;

import java.io.File;

class FileOps {
    public boolean exists(File f) { return f.exists(); }
    public long length(File f) { return f.length(); }
    public File newFile(String path) { return new File(path); }
}
