/*
 * Stores lists of data plans and timed call states as JSON array strings in Prefs, converting each
 * entry through one shared UsagePlanJsonMapper. Each load reads its stored string, turns it into
 * an array with parseArray, then maps every object in order. Each save builds a new array from the
 * list and replaces the stored string with it.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class ItemListCache {

    private UsagePlanJsonMapper converter = new UsagePlanJsonMapper();

    List<DataPlan> loadItems() {

        List<DataPlan> result = new ArrayList<>();

        JSONArray jsonArray = parseArray(Prefs.getItemsJson());

        try {
            result = new ArrayList<>();
            // If an element is not a JSON object, the exception ends the loop and is reported, but
            // the entries already added are still returned.
            for (int i = 0; i < jsonArray.length(); i++) {
                result.add(converter.dataPlanFromJson(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException ignored) {
            SdkMonitor.reportException(ignored);
        }

        return result;


    }

    List<TimedCallState> loadAlerts() {
        List<TimedCallState> result = new ArrayList<>();

        JSONArray jsonArray = parseArray(Prefs.getAlertsJson());
        try {
            result = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                result.add(converter.voicePlanFromJson(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException ignored) {
            SdkMonitor.reportException(ignored);
        }

        return result;

    }


    void saveItems(final List<DataPlan> items) {
        // A null or empty list returns early without writing, so the string stored before stays in
        // place.
        if (items == null || items.isEmpty()) {
            return;
        }
        JSONArray array = new JSONArray();

        for (DataPlan item : items) {
            array.put(converter.dataPlanToJson(item));
        }

        Prefs.setItemsJson(array.toString());
    }

    void saveAlerts(List<TimedCallState> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        JSONArray array = new JSONArray();

        for (TimedCallState item : items) {
            array.put(converter.voicePlanToJson(item));
        }

        Prefs.setAlertsJson(array.toString());
    }


    private JSONArray parseArray(String json) {
        // Null, empty or malformed text all give an empty array, so the load methods then return
        // an empty list instead of failing.
        JSONArray array = new JSONArray();

        if (json != null && json.length() > 0) {
            try {
                array = new JSONArray(json);
            } catch (JSONException e) {
                SdkMonitor.reportException(e);
            }
        }
        return array;
    }
}
