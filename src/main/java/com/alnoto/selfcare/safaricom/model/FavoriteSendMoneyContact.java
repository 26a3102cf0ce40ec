/*
 * Turns a reply that JsonModel has parsed into its maps into a list of ContactModel, one for each
 * contact entry.
 */
package com.alnoto.selfcare.safaricom.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.ui.JsonModel;

/**
 * The frequent send-money recipients (reply to request 169): each entry under "contacts" has a
 * "name" and an "msisdn".
 */
public class FavoriteSendMoneyContact extends JsonModel {

    private List<ContactModel> contacts = new ArrayList<>();

    public FavoriteSendMoneyContact() {
    }

    /**
     * Uses the contacts array when it has entries. Otherwise a single contacts object gives a
     * one-item list, and with neither the list stays empty.
     */
    public FavoriteSendMoneyContact(String response) throws JSONException {
        super(response);
        JSONArray rows = mapJSONArray.get("contacts");
        if (!isEmptyArray(rows)) {
            for (int i = 0; i < rows.length(); i++) {
                contacts.add(parseContact(rows.getJSONObject(i)));
            }
        } else if (mapJSONObject.get("contacts") != null) {
            contacts.add(parseContact(mapJSONObject.get("contacts")));
        }
    }

    /**
     * optString gives "" for a missing name or msisdn, so a parsed contact never holds null for
     * either field.
     */
    private ContactModel parseContact(JSONObject row) {
        return new ContactModel(row.optString("name"), row.optString("msisdn"));
    }

    public List<ContactModel> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactModel> contacts) {
        this.contacts = contacts;
    }
}
