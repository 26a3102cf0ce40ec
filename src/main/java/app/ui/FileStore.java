package app.ui;

import java.io.File;

/**
 * The crash kit's storage location: the directory its marker and report files live in.
 */
public interface FileStore {
    /**
     * The directory the marker and report files are read from and written to.
     */
    File getFilesDir();
}
