/*
 * Parses an offer response into a list of Offer entries. The string constructor lets the JsonModel
 * base split the JSON, then reads "offer" either as a non-empty array, one Offer per element, or
 * as a single object; the JSONObject constructor fills one entry, defaulting absent fields to
 * empty strings.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Offer extends JsonModel implements Serializable{

  private String offerDesc;
  private String offerId;
  private String code;
  private String param1;
  private String param2;
  private String param3;
  private final ArrayList<Offer> offers;


  public Offer(String response) throws JSONException {
    super(response);
    // An absent or empty array falls through to the single-object case, so offers is never null
    // and stays empty if neither form exists.
    if(mapJSONArray.get("offer") != null && mapJSONArray.get("offer").length() > 0){
      final JSONArray array = mapJSONArray.get("offer");
      offers = new ArrayList<>();
      for(int i =0; i < array.length();i++){
        final JSONObject object = array.getJSONObject(i);
        offers.add(new Offer(object));
      }
    }
    else {
        final JSONObject jsonObject = mapJSONObject.get("offer");
        offers = new ArrayList<>();
        if(jsonObject != null){
          offers.add(new Offer(jsonObject));
        }
    }
  }

  public Offer(JSONObject object){
    offers = new ArrayList<>();
    if(object != null){
      offerDesc = object.optString("offerDesc", "");
      offerId = object.optString("offerId", "");
      code = object.optString("code", "");
      param1 = object.optString("param1", "");
      param2 = object.optString("param2", "");
      param3 = object.optString("param3", "");
    }
  }

  public ArrayList<Offer> getOffers() {
    return offers;
  }

  public String getCode() {
    return code;
  }

  public String getOfferId() {
    return offerId;
  }

  public String getParam2() {
    return param2;
  }
}
