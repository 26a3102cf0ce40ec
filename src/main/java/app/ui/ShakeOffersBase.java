/*
 * Thin JsonModel subclass; its JSON constructor hands parsing to the parent and passes on any
 * JSONException.
 */
package app.ui;

import org.json.JSONException;

public class ShakeOffersBase extends JsonModel {

    public ShakeOffersBase() {
    }

    public ShakeOffersBase(String json) throws JSONException {
        super(json);
    }
}
