/*
 * Parses a charges reply. The parent JsonModel constructor takes the raw response, and this class
 * then reads a top-level reference number. When an "mpesaOD" entry exists, it becomes a nested
 * ChargesResponse holding fee, amount, rate, cost and session strings, and that object may hold
 * its own totalCharges object.
 */
package app.ui;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class ChargesResponse extends JsonModel{

	private String accessFee; 
	private String maintenanceFee;
	private String principalAmount;
	private String sessionId;
	private String interestRate;
	private String txnCost;
	ChargesResponse totalCharges;
	ChargesResponse mpesaOd;
	private String srRefNumber = null;
	
	public ChargesResponse() {
		
	}
	
	public ChargesResponse(String response) throws JSONException {
		super(response);
		
		// Reads from mapJSONString, which super(response) must have filled before this line runs.
		srRefNumber = JsonHelper.getTrimmedString(mapJSONString, "srRefNumber");
		
		if(mapJSONObject.containsKey("mpesaOD")){
			mpesaOd = parseCharges(mapJSONObject.get("mpesaOD"));
		}
	}

	/**
	 * Builds a fresh instance with the no-arg constructor, so its srRefNumber and mpesaOd stay
	 * null. Each key that isMissing reports becomes an empty string, so those getters return ""
	 * rather than null.
	 */
	private ChargesResponse parseCharges(JSONObject jsonObject) throws JSONException {
		
		ChargesResponse response = new ChargesResponse();
		response.accessFee = isMissing(jsonObject, "accessFee") ? "": (String) jsonObject.get("accessFee");
		response.maintenanceFee = isMissing(jsonObject, "maintenanceFee") ? "": (String)jsonObject.get("maintenanceFee");
		response.principalAmount = isMissing(jsonObject, "principalAmount") ? "": (String)jsonObject.get("principalAmount");
		response.sessionId = isMissing(jsonObject, "sessionID") ? "": (String)jsonObject.get("sessionID");
		response.interestRate = isMissing(jsonObject, "interestRate") ? "" : (String) jsonObject.get("interestRate") ;
		response.txnCost = isMissing(jsonObject, "txnCost") ? "" : (String)jsonObject.get("txnCost");
		
		// A nested "totalCharges" object is parsed by this same method, so it can carry its own
		// totalCharges in turn.
		if(jsonObject.has("totalCharges")){
			response.totalCharges = parseCharges((JSONObject) jsonObject.get("totalCharges"));
		}
		
		return response;
	}

	public ChargesResponse getMpesaOd() {
		return mpesaOd;
	}
	
	public ChargesResponse getTotalCharges() {
		return totalCharges;
	}
	
	public String getAccessFee() {
		return accessFee;
	}

	public String getPrincipalAmount() {
		return principalAmount;
	}

	public String getSessionId() {
		return sessionId;
	}
	
	public String getInterestRate() {
		return interestRate;
	}
	
	public String getSrRefNumber() {
		return srRefNumber;
	}
}
