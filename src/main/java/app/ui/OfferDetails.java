/*
 * Parses an offer JSON document into a tree of OfferDetails. The public constructor reads the
 * inherited string, object and array maps, builds nested "offer" and "mpesainfo" nodes
 * recursively, and turns the withdrawal, registration and message entries into flat option lists.
 * Option entries carry only the min, max, charges, message and availability strings, and the
 * getters return the amounts with commas stripped.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferDetails extends JsonModel {
	private String offerId;
	private String minMessage;
	private String maxMessage;
	private String minimum;
	private String maximum;
	private String charges;
	private String notAvailable;
	private ArrayList<OfferDetails> withdrawals;
	private ArrayList<OfferDetails> withdrawalsAtm;
	private OfferDetails mpesaInfo;
	private OfferDetails offer;
	private ArrayList<OfferDetails> registered;
	private ArrayList<OfferDetails> unregistered;
	private ArrayList<OfferDetails> messages;


	/**
	 * "offer" is handled only at the top level; nested nodes built by the private constructor skip
	 * it but still parse "mpesainfo" and the lists.
	 */
	public OfferDetails(String jsonString) throws JSONException{
		super(jsonString);
		if(mapJSONObject.containsKey("offer")){
			offer=new OfferDetails(mapJSONObject.get("offer"));
		}
		parseSubObjects();
	}


	/**
	 * Indexes the given object into the inherited maps, then runs the same sub-object parsing as
	 * the top level.
	 */
	private OfferDetails(JSONObject jsonObject) throws JSONException{
		indexFields(jsonObject);
		parseSubObjects();
	}

	public OfferDetails()
	{

	}

	public void parseSubObjects() throws JSONException{
		offerId=getValue("offerId",mapJSONString);
		if(mapJSONObject.containsKey("mpesainfo")){
			mpesaInfo=new OfferDetails(mapJSONObject.get("mpesainfo"));
		}
		withdrawals=parseList("withdrawal",mapJSONArray, mapJSONObject);
		withdrawalsAtm=parseList("withdrawalATM",mapJSONArray, mapJSONObject);
		registered=parseList("registered",mapJSONArray, mapJSONObject);
		unregistered=parseList("unregistered",mapJSONArray, mapJSONObject);
		messages = parseList("messages",mapJSONArray, mapJSONObject);
	}

	/**
	 * Returns null, not an empty list, when the key holds neither a non-empty array nor an object.
	 * A non-empty array yields one option per element; otherwise a single object under the key
	 * becomes a one-element list.
	 */
	private ArrayList<OfferDetails> parseList(String key,Hashtable<String, JSONArray> arrays, Hashtable<String, JSONObject> objects) throws JSONException{
		JSONArray array= arrays.get(key);
		JSONObject obj=objects.get(key);

		ArrayList<OfferDetails> parsedList = null;

		if(isEmptyArray(array)&&obj==null){
			return  parsedList;
		}

		parsedList = new ArrayList<>();

		if(!isEmptyArray(array)){
			for(int i=0;i<array.length();i++){
				JSONObject withdrawal=array.getJSONObject(i);
				parsedList.add(parseOption(withdrawal));
			}
		}else{
			parsedList.add(parseOption(obj));
		}
		return  parsedList;

	}

	private OfferDetails parseOption(JSONObject object) throws JSONException{
		OfferDetails offerDetails = new OfferDetails();
		// Absent or JSON null values become ""; any other value must be a JSON string for the cast
		// to succeed. Lists nested inside an option are not read.
		offerDetails.minimum = isMissing(object,"min")?"":(String) object.get("min");
		offerDetails.maximum = isMissing(object,"max")?"":(String) object.get("max");
		offerDetails.charges = isMissing(object,"charges")?"":(String) object.get("charges");
		offerDetails.minMessage = isMissing(object,"minMessage")?"":(String) object.get("minMessage");
		offerDetails.maxMessage = isMissing(object,"maxMessage")?"":(String) object.get("maxMessage");
		offerDetails.notAvailable = isMissing(object,"notAvailable")?"":(String) object.get("notAvailable");
		return offerDetails;
	}

	/**
	 * Only object, array and string values are indexed; numbers, booleans and nulls are left out,
	 * so they cannot be read through mapJSONString.
	 */
	private void indexFields(JSONObject jsonObject) throws JSONException {
		if(jsonObject==null){
			return;
		}
		Iterator<String> keySet=jsonObject.keys();
		if(keySet==null){
			return;
		}
		while(keySet.hasNext()){
			String key=keySet.next();
			Object object= jsonObject.get(key);
			if(object instanceof JSONObject){
				JSONObject obj=(JSONObject)object;
				mapJSONObject.put(key, obj);

			}else if(object instanceof JSONArray){
				mapJSONArray.put(key, (JSONArray)object);
			}else if(object instanceof String){
				mapJSONString.put(key, (String)object);
			}
		}
	}

	@Override
	protected boolean isMissing(JSONObject jsonObject, String key) {
		// A key that is present but holds JSON null counts the same as an absent key.
		return  !jsonObject.has(key) || jsonObject.isNull(key);
	}


	@Override
	protected boolean isEmptyArray(JSONArray array) {
		return  array == null || array.length()<=0;
	}

	public String getMessage() {
		// Returns maxMessage; minMessage has its own getter.
		return maxMessage;
	}

	public String getMin() {
		// Removes thousands separators, so "1,500" comes back as "1500"; null passes through
		// unchanged.
		return minimum!=null? minimum.replaceAll(",",""):minimum;
	}

	public String getMax() {
		return maximum!=null? maximum.replaceAll(",",""):maximum;
	}

	public String getCharges() {
		return charges!=null? charges.replaceAll(",",""):charges;
	}

	public String getNotAvailable() {
		return notAvailable;
	}


	public String getMinMessage() {
		return minMessage;
	}

	public OfferDetails getMpesaInfo() {
		return mpesaInfo;
	}

	public OfferDetails getOffer() {
		return offer;
	}

	public ArrayList<OfferDetails> getWithdrawals() {
		return withdrawals;
	}

	public ArrayList<OfferDetails> getWithdrawalsAtm() {
		return withdrawalsAtm;
	}


	public ArrayList<OfferDetails> getRegistered() {
		return registered;
	}

	public ArrayList<OfferDetails> getUnregistered() {
		return unregistered;
	}

	public ArrayList<OfferDetails> getMessages() {
		return messages;
	}
}
