package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blaze shake offers reply: the list of offers ("offer", an array or a single object) shown after
 * a shake, each with its title, campaign tag and the fields sent back to activate it (charges,
 * data, code, action, extra).
 */
public class ShakeOfferInfo extends JsonModel {

    /**
     * Offers built from a JSONObject never have offers of their own.
     */
    private final ArrayList<ShakeOfferInfo> offers = new ArrayList<>();
    private String title = "";
    private String campaignTag = "";
    private String charges = "";
    private String data = "";
    private String code = "";
    private String action = "";
    private String extra = "";

    /**
     * The reply object keeps "" in its own title and other fields; only its offers list is filled.
     */
    public ShakeOfferInfo(String json) throws JSONException {
        super(json);
        JSONArray content = mapJSONArray.get("offer");
        // An empty array counts as absent, so a single "offer" object is looked up instead. With
        // neither present, offers stays empty.
        if (content != null && content.length() > 0) {
            for (int i = 0; i < content.length(); i++) {
                // A non-object element throws JSONException and fails the whole reply.
                offers.add(new ShakeOfferInfo(content.getJSONObject(i)));
            }
        } else {
            JSONObject single = mapJSONObject.get("offer");
            if (single != null) {
                offers.add(new ShakeOfferInfo(single));
            }
        }
    }

    /** One offer; missing fields are "". */
    public ShakeOfferInfo(JSONObject content) {
        title = content.optString("title", "");
        campaignTag = content.optString("campaignTag", "");
        charges = content.optString("charges", "");
        data = content.optString("data", "");
        code = content.optString("code", "");
        action = content.optString("action", "");
        extra = content.optString("extra", "");
    }

    public ArrayList<ShakeOfferInfo> getOffers() {
        return offers;
    }

    public String getTitle() {
        return title;
    }

    public String getCampaignTag() {
        return campaignTag;
    }

    public String getCharges() {
        return charges;
    }

    public String getData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    public String getAction() {
        return action;
    }

    public String getExtra() {
        return extra;
    }

    /** Whether one of the offers carries the campaign tag (ignoring case), e.g. "VOTE". */
    public boolean hasTag(String tag) {
        for (ShakeOfferInfo offer : offers) {
            // A null tag matches nothing, because equalsIgnoreCase(null) is false. An empty tag
            // matches every offer whose campaign tag was missing.
            if (offer.getCampaignTag().equalsIgnoreCase(tag)) {
                return true;
            }
        }
        return false;
    }
}
