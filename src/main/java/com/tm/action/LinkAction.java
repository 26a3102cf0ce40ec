/*
 * Turns a JSON object with optional "type" and "action" keys into an action kind plus its target
 * string, and carries that pair between Android components as a Parcelable. The type is written to
 * the parcel first and the action string second, and the parcel constructor reads them back in
 * that same order.
 */
package com.tm.action;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.SdkMonitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle different types of actions.
 * To support different types such as opening a url or opening a specific app.
 */
public class LinkAction implements Parcelable{

    public enum ActionType {

        OPEN_URL("url"),
        OPEN_APP("app"),
        SEND_MAIL("mail"),
        NONE("");

        private String value;

        ActionType(String value) {
            this.value = value;
        }

        /**
         * Matches case-insensitively against each constant's string, so "URL" gives OPEN_URL; a
         * null or unrecognised value falls through to NONE.
         */
        public static ActionType fromString(String value) {
            if (value != null) {
                for (ActionType type : ActionType.values()) {
                    if (value.equalsIgnoreCase(type.value)) {
                        return type;
                    }
                }
            }
            return NONE;
        }
    }

    public ActionType type = ActionType.NONE;
    public String action = "";


    public LinkAction(JSONObject json) {
        if (json != null) {
            try {
                // A missing key keeps the default NONE or "". If getString throws, the exception
                // is reported and any field already assigned keeps its new value.
                this.type = json.has("type")?ActionType.fromString(json.getString("type")):ActionType.NONE;
                this.action = json.has("action")?json.getString("action"):"";
            } catch (JSONException e) {
                SdkMonitor.reportException(e);
            }
        }
    }

    LinkAction(Parcel in) {
        // Must read in the same order writeToParcel writes.
        this.type = (ActionType) in.readValue(ActionType.class.getClassLoader());
        this.action = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(this.type);
        parcel.writeString(this.action);
    }


    public static final Parcelable.Creator<LinkAction> CREATOR = new Parcelable.Creator<LinkAction>() {
        @Override
        public LinkAction createFromParcel(Parcel parcel) {
            return new LinkAction(parcel);
        }

        @Override
        public LinkAction[] newArray(int i) {
            return new LinkAction[i];
        }
    };
}
