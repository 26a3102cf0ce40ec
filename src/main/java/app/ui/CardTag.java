package app.ui;

/**
 * Tag of a tappable card view: the web address that the card opens.
 */
public class CardTag {
    private final String url;

    /**
     * The address is fixed here; a different address needs a new tag.
     */
    public CardTag(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
