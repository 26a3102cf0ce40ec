package app.ui;

/**
 * One row of a plan's feature list: the amount or benefit text, an optional description and an
 * optional icon (0 for none).
 */
public class PlanFeatureItem {
    private final String title;
    private final String description;
    private final int iconRes;

    /**
     * description may be null or empty and iconRes may be 0. The adapter then hides the
     * description and leaves the icon blank.
     */
    public PlanFeatureItem(String title, String description, int iconRes) {
        this.title = title;
        this.description = description;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getIconRes() {
        return iconRes;
    }
}
