package app.ui;

import org.json.JSONException;

/**
 * An action card offered to the user (title, subtitle, description, icon), the primary one
 * marked; read from the reply's string fields.
 */
public class ActionItem extends JsonModel {

    private final String title;
    private final String subtitle;
    private final String description;
    private final String iconUrl;
    private final boolean primary;

    public ActionItem(String json) throws JSONException {
        super(json);
        title = getValue("title", mapJSONString);
        // Read straight from the map, unlike the other fields, so a missing subtitle stays null.
        subtitle = mapJSONString.get("subtitle");
        description = getValue("description", mapJSONString);
        iconUrl = getValue("iconUrl", mapJSONString);
        // Only the string "true", in any letter case, marks the card primary; a missing or
        // different value leaves it false.
        primary = "true".equalsIgnoreCase(mapJSONString.get("isPrimary"));
    }

    public String getTitle() {
        return title;
    }

    /** Null when the reply has no subtitle. */
    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isPrimary() {
        return primary;
    }
}
