/*
 * Snapshots an Android ServiceState together with the moment it was taken, and exposes it through
 * getters that return fixed defaults when no state was given. When a state is passed in, the
 * constructor reads its NR restriction code by reflection. It also parses several fields that the
 * public API lacks out of the state's toString text, using KeyValueParser. writeTo copies the
 * snapshot into a DataBundle under short keys, and writes nothing when there is no state.
 */
package app.ui;

import android.telephony.ServiceState;

import java.lang.reflect.Method;

/**
 * Wrap service level details.
 * 
 *
 */
public class ServiceStateInfo implements JsonWritable {
	
	// NR state as reported by the service state
	public enum NrRestrictionState {
		UNKNOWN(-2),
		NONE(-1),
		RESTRICTED(1),
		NOT_RESTRICTED(2),
		CONNECTED(3);
		private final int code;
		NrRestrictionState(int code){
			this.code = code;
		}
		public int getCode(){
			return code;
		}
		/**
		 * Maps the platform's integer code to a constant; -2 and any code not listed become
		 * UNKNOWN.
		 */
		public static NrRestrictionState fromCode(int code){
			switch (code) {
				case -1: return NrRestrictionState.NONE;
				case 1: return NrRestrictionState.RESTRICTED;
				case 2: return NrRestrictionState.NOT_RESTRICTED;
				case 3 : return NrRestrictionState.CONNECTED;
				default: return NrRestrictionState.UNKNOWN;
			}
		}
	}

	private ServiceState serviceState = null;
	private Boolean carrierAggregation = false;
	private String voiceRoamingType = "";
	private String dataRoamingType = "";
	private Integer lteEarfcnRsrpBoost = -1;
	private Integer channelNumber = -1;
	// read via getNrStatus() / getNrState()
	private NrRestrictionState nrState = NrRestrictionState.UNKNOWN;
	// internal timestamp
	private long timestamp;
	
	public ServiceStateInfo() {
		this(null);
	}

	/**
	 * Null safe
	 */
	public ServiceStateInfo(ServiceState serviceState_) {
		// The timestamp is taken even without a state, but writeTo ignores it in that case.
		this.timestamp=Clock.getNowMillis();
		if(serviceState_ != null){
			this.serviceState = serviceState_;
			this.nrState = this.extractNrState(this.serviceState);
			this.parseHiddenFields(this.serviceState.toString());
		}
	}

	public boolean hasServiceState() {
		return(this.serviceState != null);
	}
	
	/**
	 * Null-safe
	 */
	public int getState() {
		return getStateOr(-1);
	}

	/**
	 * Null safe
	 * 
	 * @param defaultState returned when no service state is present
	 */
	public int getStateOr(int defaultState) {
		if(this.serviceState == null)
			return defaultState;
		else
			return serviceState.getState();
	}
	/**
	 * Null safe
	 */
	public String getOperatorNumeric() {
		if(this.serviceState == null)
			return "";
		else
			return serviceState.getOperatorNumeric();
	}
	/**
	 * Null safe
	 */
	public String getOperatorAlphaLong() {
		if(this.serviceState == null)
			return "";
		else
			return serviceState.getOperatorAlphaLong();
	}
	/**
	 * Null safe
	 */
	public boolean isManualSelection() {
		if(this.serviceState == null)
			return false;
		else
			return serviceState.getIsManualSelection();
	}
	/**
	 * Null safe
	 */
	public boolean isRoaming() {
		if(this.serviceState == null)
			return false;
		else
			return serviceState.getRoaming();
	}
	
	public NrRestrictionState getNrState(){
		return this.nrState;
	}
	
	/**
	 * Each value is looked up by its field name in the toString text, and whatever the parser
	 * returns replaces the default set on the field.
	 */
	private void parseHiddenFields(String serviceStateStr) {
		this.carrierAggregation = KeyValueParser.getBoolean(
				"mIsUsingCarrierAggregation", serviceStateStr);
		this.voiceRoamingType = KeyValueParser.getValue(
				"mVoiceRoamingType", serviceStateStr);
		this.dataRoamingType = KeyValueParser.getValue(
				"mDataRoamingType", serviceStateStr);
		this.lteEarfcnRsrpBoost = KeyValueParser.getInt(
				"mLteEarfcnRsrpBoost", serviceStateStr);
		this.channelNumber = KeyValueParser.getInt("mChannelNumber",
				serviceStateStr);
	}

	@Override
	public void writeTo(DataBundle bundle) {
		// Because of this early return, the val entry below is true in every bundle this method
		// fills.
		if(this.serviceState == null)
			return;
		bundle.putLong("sval", getState())
		 .putBoolean("val", this.hasServiceState())
		 .putTimestamp("ts", this.timestamp)
		 .putString("on", getOperatorNumeric())
		 .putString("oa", getOperatorAlphaLong())
		 .putBoolean("ms", isManualSelection())
		 .putBoolean("roa", isRoaming())
		 .putLong("nrstate", this.nrState.getCode());
		// The parsed values are boxed and each is skipped when null, so a bundle may carry only
		// some of ca, vroa, droa, arfc and chan.
		if (this.carrierAggregation != null)
			bundle.putBoolean("ca", this.carrierAggregation);
		if (this.voiceRoamingType != null)
			bundle.putString("vroa", this.voiceRoamingType);
		if (this.dataRoamingType != null)
			bundle.putString("droa", this.dataRoamingType);
		if (this.lteEarfcnRsrpBoost != null)
			bundle.putLong("arfc", this.lteEarfcnRsrpBoost);
		if (this.channelNumber != null)
			bundle.putLong("chan", this.channelNumber);
		if(this.serviceState != null)
			bundle.putString("toString", this.serviceState.toString());
	}
	
	// uses reflection to pull undocumented NR states
	private NrRestrictionState extractNrState(ServiceState ss){
		int code = NrRestrictionState.UNKNOWN.getCode();
		try{
			if(ss == null)
				return NrRestrictionState.UNKNOWN;
			// Loads the runtime class of the state object; getDeclaredMethods then lists only
			// methods declared on that class itself, not inherited ones.
			Class theClass = Class.forName(ss.getClass().getName());
			for (Method method : theClass.getDeclaredMethods()) {
			    // The first method found with either name is invoked without arguments, and its
			    // result is unboxed to int.
			    if (method.getName().equals("getNrStatus") || method.getName().equals("getNrState")){
			    	method.setAccessible(true);
			    	code = (int) method.invoke(ss);
			    	break;
			    }
			}
		}catch(Exception e){
			// Any failure, such as a non-Integer result or a method that needs arguments, is
			// reported and leaves the code at -2, which maps to UNKNOWN.
			SdkMonitor.reportException(e);
		}
		return NrRestrictionState.fromCode(code);
	}
	
}
