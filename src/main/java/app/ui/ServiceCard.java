/*
 * Read-only holder for a service tile's index, image resource and label text.
 */
package app.ui;

public class ServiceCard {

    private int index;
    private int imageRes;
    private String label;

    public ServiceCard(int vEntry, int image, String label) {
        this.index = vEntry;
        this.imageRes = image;
        this.label = label;
    }

    public ServiceCard(int vEntry, String label) {
        this.index = vEntry;
        // Without an image argument, imageRes falls back to the platform attribute
        // android.R.attr.thumbnail.
        this.imageRes = android.R.attr.thumbnail;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getLabel() {
        return label;
    }
}
