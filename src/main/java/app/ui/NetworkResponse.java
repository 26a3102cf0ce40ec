/*
 * Gives access to a response's path, entry names and input stream.
 */
package app.ui;

import java.io.InputStream;

public interface NetworkResponse {
    String getPath();

    String[] getEntryNames();

    InputStream openStream();
}
