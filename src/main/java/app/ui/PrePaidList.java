/*
 * Parses the "prePaid" entry of a reply into a list of balance and validity rows, accepting either
 * an array of objects or a single object. The data constructor lets JsonModel split the text, then
 * passes each object to parseEntry. parseEntry builds a row with the no-argument constructor and
 * appends it to entries.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrePaidList extends JsonModel{
	private String balance = "";
	private String validity = "";
	private ArrayList<PrePaidList> entries;
	
	public PrePaidList() {
	}
	
	public PrePaidList(String data) throws JSONException {
		super(data);
		entries=new ArrayList<PrePaidList>();
		JSONArray prelist = mapJSONArray.get("prePaid");
		if(prelist!=null && prelist.length()>0){
			for(int loop=0; loop<prelist.length();loop++){
				JSONObject prepaid=prelist.getJSONObject(loop);
				if(prepaid!=null){
					parseEntry(prepaid);
				}
			}
		}
		else{ 
			JSONObject prepaid = mapJSONObject.get("prePaid");
			if(prepaid!=null){
				parseEntry(prepaid);
			}
		}
		
	}
	
	public String getBalance()
	{
		return balance;
	}
	
	public String getValidity()
	{
		return validity;
	}

	public ArrayList<PrePaidList> getEntries() {
		return entries;
	}
	
	/**
	 * Fields missing or JSON null keep their "" defaults.
	 */
	private void parseEntry(JSONObject prepaid) throws JSONException {
		PrePaidList prepaidList = new PrePaidList();					
		if(prepaid.has("balance") && !prepaid.isNull("balance")){
			prepaidList.balance = (String)prepaid.get("balance");
		}
	    if(prepaid.has("validity") && !prepaid.isNull("validity")){
			prepaidList.validity = (String)prepaid.get("validity");
		}
	    
	    // The row was built without data, so it takes the status of this parsed reply.
	    prepaidList.status = getStatus() ;
	    entries.add(prepaidList);
	}

}
