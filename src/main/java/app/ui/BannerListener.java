package app.ui;

public interface BannerListener {
    /**
     * Receives a banner's new height and the id of the view to resize to it.
     */
    public void resizeView(int height, int id);
}
