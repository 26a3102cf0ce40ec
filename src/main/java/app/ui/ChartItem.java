/*
 * Parses a JSON vote chart into a parent ChartItem with totalVotes, roundOfValue and a list of
 * child ChartItems, one per mentor entry under "mtresponse". Children come from the protected
 * no-argument constructor and hold only mentor id, name and vote count, so a child's totals stay
 * null.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChartItem extends JsonModel {

  protected String mentorId;
  protected String mentorName;
  protected String numberOfVotes;
  protected String totalVotes;
  protected String roundOfValue;


  private ArrayList<ChartItem> responses;

  protected ChartItem() {
  }

  /**
   * Any key that isMissing reports becomes an empty string. The vote count is read from the key
   * "numberofVotes". A value that is present but not a String fails the cast.
   */
  private ChartItem parseMentor(JSONObject item) throws JSONException {
    ChartItem s = new ChartItem();
    s.mentorId = isMissing(item, "mentorId") ? "" : (String) item.get("mentorId");
    s.mentorName = isMissing(item, "mentorName") ? "" : (String) item.get("mentorName");
    s.numberOfVotes =
        isMissing(item, "numberofVotes") ? "" : (String) item.get("numberofVotes");
    return s;
  }

  /**
   * A non-empty array gives one child per element, in order. Otherwise a lone object gives a
   * one-element list. With neither, the result is an empty list, never null.
   */
  private ArrayList<ChartItem> parseResponses(String key, Hashtable<String, JSONArray> arrays,
      Hashtable<String, JSONObject> objects) throws JSONException {
    ArrayList<ChartItem> results = new ArrayList<ChartItem>();
    JSONArray jsonArray = arrays.get(key);
    JSONObject jsonObject = objects.get(key);
    if (isEmptyArray(jsonArray) && jsonObject == null) return results;
    results = new ArrayList<ChartItem>();
    if (!isEmptyArray(jsonArray)) {
      for (int i = 0; i < jsonArray.length(); i++) {
        results.add(parseMentor(jsonArray.getJSONObject(i)));
      }
    } else {
      results.add(parseMentor(jsonObject));
    }
    return results;
  }

  public ChartItem(String json) throws JSONException {
    super(json);
    responses = parseResponses("mtresponse", mapJSONArray, mapJSONObject);
    totalVotes = getValue("totalVotes", mapJSONString);
    roundOfValue = getValue("roundOfValue", mapJSONString);
  }

  public ArrayList<ChartItem> getResponses() {
    return responses;
  }

  public String getMentorName()
  {
    return mentorName;
  }

  public String getNumberOfVotes()
  {
    return numberOfVotes;
  }

  public String getTotalVotes()
  {
    return totalVotes;
  }

  public String getRoundOfValue()
  {
    return roundOfValue;
  }

}
