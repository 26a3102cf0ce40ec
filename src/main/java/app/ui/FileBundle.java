/*
 * Plain holder for a file's metadata strings and an open input stream.
 */
package app.ui;

import java.io.FileInputStream;

public class FileBundle {
    public String checksum;
    public String mimeType;
    public String path;
    public String url;
    public String label;
    public String title;
    public FileInputStream stream;
}
