/*
 * Holds a device's msisdn and client id, either read from JsonModel's string map or passed in
 * directly.
 */
package app.ui;

import org.json.JSONException;

public class DeviceIdentity extends JsonModel{

	String msisdn;
	String deviceClientId;
	String userId;


public DeviceIdentity(String jsonIn) throws JSONException
	{
	super(jsonIn);
	msisdn = null;
	deviceClientId = null;
	userId = null;
	
		// A key missing from the string map leaves its field null.
		if(this.mapJSONString.get("msisdn") != null)
			msisdn =  this.mapJSONString.get("msisdn");
		
		if(this.mapJSONString.get("deviceClientId") != null)
			deviceClientId =  this.mapJSONString.get("deviceClientId");
		
	}
	
public DeviceIdentity(String newMsisdn, String newDeviceClientId) {
	
	msisdn = newMsisdn;
	deviceClientId = newDeviceClientId;
}

public String getMsisdn() {
	return msisdn;
}

public String getDeviceClientId() {
	return deviceClientId;
}

public String getUserId() {
	return userId;
}
}
