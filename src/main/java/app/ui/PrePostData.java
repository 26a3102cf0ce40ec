/*
 * JSON model whose string constructor hands the text to JsonModel. It then turns the "Prepostdata"
 * entry, looked up in the inherited mapJSONArray and mapJSONObject tables, into a list of items.
 * Each item carries the creditLimit, oldProductId and productName values read by parseItem. One
 * class plays both roles: the outer object holds the list, and the items hold the fields.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses balance data: a list of product entries under "Prepostdata". The entries themselves are
 * PrePostData objects.
 */
public class PrePostData extends JsonModel implements Serializable {

  private ArrayList<PrePostData> prePostData;
  /**
   * On the outer object these three fields are never set by the string constructor and stay null.
   * Only items get values, with "" for absent keys.
   */
  public String creditLimit;
  public String oldProductId;
  public String productName;

  public PrePostData(String value) throws JSONException {
    super(value);
    // Items built by parseItem use the no-argument constructor, so their prePostData stays null.
    prePostData = parseList("Prepostdata", mapJSONArray, mapJSONObject);
  }

  /**
   * Leaves every field null. parseItem then fills the three text fields.
   */
  public PrePostData() {
  }

  private PrePostData parseItem(JSONObject data) throws JSONException {
    PrePostData item = new PrePostData();
    // Keys are matched exactly, including lowercase "creditlimit". Absent keys give "", and a
    // non-string value fails the cast.
    item.creditLimit = isMissing(data, "creditlimit") ? "" : (String) data.get("creditlimit");
    item.oldProductId = isMissing(data, "oldProductId") ? "" : (String) data.get("oldProductId");
    item.productName = isMissing(data, "productName") ? "" : (String) data.get("productName");

    return item;
  }

  private ArrayList<PrePostData> parseList(String key, Hashtable<String, JSONArray> arrays,
      Hashtable<String, JSONObject> objects) throws JSONException {

    ArrayList<PrePostData> results = new ArrayList<PrePostData>();
    JSONArray jsonArray = arrays.get(key);
    JSONObject jsonObject = objects.get(key);
    // A missing key gives an empty list, never null. A non-empty array is preferred over a single
    // object.
    if (isEmptyArray(jsonArray) && jsonObject == null) return results;
    // Starts again with a fresh empty list before filling it.
    results = new ArrayList<PrePostData>();
    if (!isEmptyArray(jsonArray)) {
      // An array of 3 objects yields 3 items in array order.
      for (int i = 0; i < jsonArray.length(); i++) {
        // getJSONObject throws JSONException if an element is not an object, which aborts the
        // whole parse.
        results.add(parseItem(jsonArray.getJSONObject(i)));
      }
    } else {
      results.add(parseItem(jsonObject));
    }
    return results;
  }

  public String getProductName() {
    return productName;
  }

  /**
   * Returns the internal list itself, so changes made by a caller alter this object's list.
   */
  public ArrayList<PrePostData> getPrePostList() {
    return prePostData;
  }
}
