package com.alnoto.selfcare.safaricom.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.JsonModel;

/**
 * In-app messages reply (request 207): the messages ("messages", an array or a single object)
 * shown as cards on the home screen, each with its type (GENERIC, DOB, FESTIVAL, ...) and text.
 */
public class InAppMessagesModel extends JsonModel implements Serializable {

    /**
     * This stays null in instances built from one JSONObject; only the reply constructor fills it.
     */
    private ArrayList<InAppMessagesModel> messages;
    private String type = "";
    private String message = "";

    public InAppMessagesModel(String json) throws JSONException {
        super(json);
        messages = new ArrayList<>();
        JSONArray array = mapJSONArray.get("messages");
        // An absent or empty array falls back to a single object; if neither is there the list
        // stays empty.
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws when an element is not an object, and that fails the whole
                // reply.
                messages.add(new InAppMessagesModel(array.getJSONObject(i)));
            }
        } else {
            JSONObject single = mapJSONObject.get("messages");
            if (single != null) {
                messages.add(new InAppMessagesModel(single));
            }
        }
    }

    /** One message; missing fields are "". */
    public InAppMessagesModel(JSONObject item) {
        type = item.optString("type", "");
        message = item.optString("message", "");
    }

    public ArrayList<InAppMessagesModel> getMessages() {
        return messages;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
