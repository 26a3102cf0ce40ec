package app.ui;

import org.json.JSONException;

/**
 * Shake deals banner (reply 220): an optional image path and an optional text line.
 */
public class BannerInfo extends JsonModel {

    /**
     * json is parsed here; unreadable text throws JSONException before any getter can be used.
     */
    public BannerInfo(String json) throws JSONException {
        super(json);
    }

    public String getImageUrl() {
        return valueOrEmpty(mapJSONString.get("imageUrl"));
    }

    public String getText() {
        return valueOrEmpty(mapJSONString.get("text"));
    }
}
