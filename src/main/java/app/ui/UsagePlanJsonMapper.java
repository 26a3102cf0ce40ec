/*
 * Converts usage plans to and from JSON for storage. planToJson and planFromJson handle the fields
 * common to every CallState, and the voice and data variants add their own fields on top. Enum
 * values are stored as ordinals, so reordering any of those enum constants changes the meaning of
 * saved records.
 */
package app.ui;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map json to tracker object for persistence.
 */

class UsagePlanJsonMapper
{
		private final String conKey;
		private final String dirKey;
		private final String limKey;
		private final String offKey;
		private final String tfKey;
		private final String tnKey;
		private final String dirShortKey;
	    private final String limitKey;
	    private final String offShortKey;

	/**
	 * dirKey and dirShortKey share "dir", and offKey and offShortKey share "off", so voice and
	 * data records use the same names for those fields.
	 */
	UsagePlanJsonMapper()
	{
		dirKey = "dir";
		tfKey = "tf";
		tnKey = "tn";
		limitKey = "limit";
		offKey = "off";
		dirShortKey = "dir";
		conKey = "con";
		limKey = "lim";
		offShortKey = "off";
	}

	private JSONObject planToJson(CallState plan) throws JSONException
	{
		JSONObject conf = new JSONObject();
		conf.put("type", plan.getServiceType().ordinal());
		conf.put("loc", plan.getRoamingScope().ordinal());
		conf.put("bs", plan.getPeriodType().ordinal());
		conf.put("startts", plan.getStartTime());
		conf.put("numday", plan.getElapsedDays());
		conf.put("id", plan.getSeed());
		conf.put("warnperc", plan.getThreshold());
		// isOverLimit is stored as "warnreached" and isNotified as "limitreached"; planFromJson
		// reads them back into the matching setters, so the pair round-trips.
		conf.put("warnreached", plan.isOverLimit() ? 1 : 0);
		conf.put("limitreached", plan.isNotified() ? 1 : 0);
		conf.put("subId", plan.getIndex());
		return conf;
	}

	/**
	 * Absent fields fall back to defaults: a missing "type" means the first ServiceType, and a
	 * missing "subId" gives -1. Stored ordinals must be within range of the current enums, because
	 * values() is indexed directly. A type other than DATA or VOICE yields null.
	 */
	private CallState planFromJson(JSONObject planObj)
	{
		final CallState.ServiceType[] values = CallState.ServiceType.values();
		switch (values[planObj.optInt("type", 0)])
		{
			case DATA:
				CallState planData = new DataPlan();
				planData.setRoamingScope(CallState.RoamingScope.values()[planObj.optInt("loc", 0)]);
				planData.setPeriodType(CallState.PeriodType.values()[planObj.optInt("bs", 0)]);
				planData.setStartTime(planObj.optLong("startts", 0L));
				planData.setPeriodDays(planObj.optInt("numday"));
				planData.setSeed(planObj.optLong("id", 0L));
				planData.setThreshold(planObj.optInt("warnperc"));
				planData.setOverLimit(planObj.optInt("warnreached", 0) == 1);
				planData.setNotified(planObj.optInt("limitreached", 0) == 1);
				planData.setIndex(planObj.optInt("subId", -1));
				return planData;
			case VOICE:
				TimedCallState planVoice = new TimedCallState();
				planVoice.setRoamingScope(CallState.RoamingScope.values()[planObj.optInt("loc", 0)]);
				planVoice.setPeriodType(CallState.PeriodType.values()[planObj.optInt("bs", 0)]);
				planVoice.setStartTime(planObj.optLong("startts", 0L));
				planVoice.setPeriodDays(planObj.optInt("numday"));
				planVoice.setSeed(planObj.optLong("id", 0L));
				planVoice.setThreshold(planObj.optInt("warnperc"));
				planVoice.setOverLimit(planObj.optInt("warnreached", 0) == 1);
				planVoice.setNotified(planObj.optInt("limitreached", 0) == 1);
				planVoice.setIndex(planObj.optInt("subId", -1));
				return planVoice;
			default:
	            break;
		}
		return null;
	}

	JSONObject voicePlanToJson(TimedCallState cfg)
	{
		JSONObject conf = new JSONObject();
		try
		{
			// Replaces the empty object. If planToJson throws, the empty object is returned; if a
			// later put throws, the fields written so far are kept.
			conf = planToJson(cfg);
			conf.put(dirKey, cfg.getMode().ordinal());
			conf.put(limitKey, cfg.getStartTime2());
			conf.put(offKey, cfg.getEndTime2());
			conf.put(tfKey, cfg.getCounter().getTfCount());
			conf.put(tnKey, cfg.getCounter().getTnCount());

		} catch (JSONException ex)
		{
			SdkMonitor.reportException(ex);
		}
		return conf;
	}

	TimedCallState voicePlanFromJson(JSONObject planObj)
	{
		// The record's "type" must decode to VOICE for this cast to succeed.
		TimedCallState plan = (TimedCallState) planFromJson(planObj);
		plan.setMode(TimedCallState.CallMode.values()[planObj.optInt(dirKey, 0)]);
		plan.setStartTime2(planObj.optLong(limitKey, 0L));
		plan.setEndTime(planObj.optLong(offKey, 0L));
		plan.getCounter().setTfCount(planObj.optInt(tfKey, 0));
		plan.getCounter().setTnCount(planObj.optInt(tnKey, 0));
		return plan;
	}

	JSONObject dataPlanToJson(DataPlan cfg)
	{
		JSONObject conf = new JSONObject();
		try
		{
			conf = planToJson(cfg);
			conf.put(dirShortKey, cfg.getDirection().ordinal());
			conf.put(conKey, cfg.getConnectionType().ordinal());
			conf.put(limKey, cfg.getLimitBytes());
			conf.put(offShortKey, cfg.getUsedBytes());
		} catch (JSONException ex)
		{
			SdkMonitor.reportException(ex);
		}
		return conf;
	}

	DataPlan dataPlanFromJson(JSONObject jObj)
	{
		// The record's "type" must decode to DATA; a missing "lim" gives -1, the same default a
		// new DataPlan has.
		DataPlan plan = (DataPlan) planFromJson(jObj);
		plan.setDirection(DataPlan.CountDirection.values()[jObj.optInt(dirShortKey, 0)]);
		plan.setConnectionType(DataPlan.ConnectionType.values()[jObj.optInt(conKey, 0)]);
		plan.setLimitBytes(jObj.optLong(limKey, -1L));
		plan.setUsedBytes(jObj.optLong(offShortKey, 0L));
		return plan;
	}
}
