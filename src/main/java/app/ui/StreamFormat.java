package app.ui;

/**
 * The format of a video stream: its picture size (0x0 until known) and codec name ("" when
 * unknown). The video test sets the size once the player has decoded the first frame.
 */
public class StreamFormat {

    protected int width;
    protected int height;
    protected String codec = "";

    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean hasSize() {
        // Both sides must be positive. A zero or negative side counts as unknown, like the initial
        // 0x0.
        return width > 0 && height > 0;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getCodec() {
        // codec is protected, so a subclass may set it to null; callers still get "".
        return codec != null ? codec : "";
    }
}
