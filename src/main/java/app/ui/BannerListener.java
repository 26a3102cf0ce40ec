package app.ui;

public interface BannerListener {
    /**
     * Receives the new x and y offsets as a pair.
     */
    public void onOffsetChanged(int x, int y);
}
