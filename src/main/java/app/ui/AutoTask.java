/*
 * Turns one JSON task entry into an automated test task and can write it back out. The constructor
 * reads the id, seed, period, timeout and Wi-Fi flag. The type code then picks which of the
 * call-event, speed-test or data-transmission configs gets built; each is filled from a shared
 * default object first and from the task's own section after. A missing id or seed is drawn at
 * random. toJson and appendTo write the task out, and getTimeoutMillis works out a run limit from
 * the chosen config.
 */
package app.ui;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoTask
{
	public long          id;
	public AutoTaskCodes.TaskPhase type;
	public long           executionPeriod;
	public SpeedTestConfig speedTestTask;
	public DataTransmissionConfig dataTransmissionTask;
	public CallEventConfig callEventTask;
	public boolean        running  = false;
	public boolean        finished = false;
	public LogEntry       extras;
	/**
	 * Taken from the config when present, otherwise drawn from 0 to 999; it only feeds getTag and
	 * the two serialized forms.
	 */
	private int randomSeed  = 0;
	public AutoTestRunnable runner          = null;
	/**
	 * Stays -1 when the config has no timeout key; it is written out, but getTimeoutMillis does
	 * not read it.
	 */
	public long           timeout   = -1;
	public AutoTaskCodes.Reason         state     = AutoTaskCodes.Reason.INIT;
	public AutoTaskCodes.CheckResult    result    = AutoTaskCodes.CheckResult.PASSED;
	public int            progress  = -1;
	public boolean        wifiOnly  = false;

	public AutoTask(JSONObject jo, JSONObject stDef, JSONObject callDef, JSONObject dataDef)
	{
		// Any JSON error ends parsing at that point and is reported. Later fields keep their
		// defaults, so type and every sub-config can stay null.
		try
		{
			if (jo.has("core.auto.cfg.task.type"))
			{
				type = AutoTaskCodes.TaskPhase.fromCode(jo.getInt("core.auto.cfg.task.type"));
			}

			if (jo.has("core.auto.cfg.task.id"))
			{
				id = jo.getLong("core.auto.cfg.task.id");
			}
			else
			{
				id = new Random().nextLong();
			}

			if (jo.has("core.auto.cfg.task.rnd"))
			{
				randomSeed = jo.getInt("core.auto.cfg.task.rnd");
			}
			else
			{
				randomSeed = new Random().nextInt(1000);
			}

			if (jo.has("core.auto.cfg.task.exeper"))
			{
				executionPeriod = jo.getLong("core.auto.cfg.task.exeper");
			}

			if (jo.has("core.auto.cfg.task.to"))
			{
				timeout = jo.getLong("core.auto.cfg.task.to");
			}

			// Each init checks the type code itself and builds its config only on a match, so at
			// most one of the three ends up non-null.
			initCallEventTask(jo, callDef);
			initSpeedTestTask(jo, stDef);
			initDataTransmissionTask(jo, dataDef);

			if (jo.has("core.auto.cfg.task.wl"))
			{
				// Only the value 1 turns Wi-Fi-only on; a non-numeric value counts as 0.
				wifiOnly = jo.optInt("core.auto.cfg.task.wl", 0) == 1;
			}
		}
		catch (Exception ex)
		{
			SdkMonitor.reportException(ex);
		}
	}

	private void initDataTransmissionTask(JSONObject jo, JSONObject def) throws JSONException
	{
		if (jo.has("core.auto.cfg.task.type") && jo.getInt("core.auto.cfg.task.type") == AutoTaskCodes.TaskPhase.DATA_TRANSMISSION_TASK.getCode())
		{
			dataTransmissionTask = new DataTransmissionConfig();

			// Defaults are read first and the task's own data section after them, so its values
			// are applied last.
			if (def != null)
			{
				dataTransmissionTask.fromJson(def);
			}

			if (jo.has("core.auto.cfg.task.data"))
			{
				dataTransmissionTask.fromJson(jo.getJSONObject("core.auto.cfg.task.data"));
			}
		}
	}

	private void initSpeedTestTask(JSONObject jo, JSONObject def) throws JSONException
	{
		if (jo.has("core.auto.cfg.task.type") && jo.getInt("core.auto.cfg.task.type") == AutoTaskCodes.TaskPhase.AUTOSPEEDTEST.getCode())
		{
			speedTestTask = createSpeedTestTask(jo);

			// As with the other configs, defaults come before the task's own st section, which
			// goes through parse rather than fromJson.
			if (def != null)
			{
				speedTestTask.fromJson(def);
			}

			if (jo.has("core.auto.cfg.task.st"))
			{
				speedTestTask.parse(jo.getJSONObject("core.auto.cfg.task.st"));
			}
		}
	}

	private void initCallEventTask(JSONObject jo, JSONObject def) throws JSONException
	{
		if (jo.has("core.auto.cfg.task.type") && jo.getInt("core.auto.cfg.task.type") == AutoTaskCodes.TaskPhase.CALLEVENT.getCode())
		{
			callEventTask = new CallEventConfig();

			if (def != null)
			{
				callEventTask.fromJson(def);
			}

			if (jo.has("core.auto.cfg.task.call"))
			{
				callEventTask.fromJson(jo.getJSONObject("core.auto.cfg.task.call"));
			}
		}
	}

	private SpeedTestConfig createSpeedTestTask(JSONObject jo)
	{
		// A positive def flag with SDK settings present starts from a copy of the SDK speed-test
		// config; otherwise the no-argument config is used.
		if (jo.has("core.auto.cfg.task.def") && jo.optInt("core.auto.cfg.task.def") > 0 && SdkMonitor.getInstance().getSdkSettings() != null)
		{
			return new SpeedTestConfig(SdkMonitor.getInstance().getSdkSettings().getStConfig());
		}
		else
		{
			return new SpeedTestConfig();
		}
	}

	public void reset()
	{
		// Stops any attached runner but keeps the reference; result and progress are left as they
		// were.
		if (runner != null)
		{
			runner.finish();
		}

		state = AutoTaskCodes.Reason.INIT;
		finished = false;
		running = false;
	}

	public String getTag()
	{
		// For example, with seed 42 the tag is com.tm.autotest., then the type name, then .42.
		return "com.tm.autotest." + type.toString() + "." + randomSeed;
	}

	public JSONObject toJson()
	{
		JSONObject result = new JSONObject();

		try
		{
			result.put("core.auto.cfg.task.type", type.ordinal());
			result.put("core.auto.cfg.task.id", id);
			result.put("core.auto.cfg.task.rnd", randomSeed);
			result.put("core.auto.cfg.task.exeper", executionPeriod);
			result.put("core.auto.cfg.task.to", timeout);
			result.put("core.auto.cfg.task.wl", wifiOnly ? 1 : 0);

			if (speedTestTask != null)
			{
				result.put("core.auto.cfg.task.st", speedTestTask.toJson());
			}

			if (callEventTask != null)
			{
				result.put("core.auto.cfg.task.call", callEventTask.toJson());
			}

			if(dataTransmissionTask != null)
            {
                result.put("core.auto.cfg.task.data", dataTransmissionTask.toJson());
            }
		}
		catch (JSONException ex)
		{
			// On a JSON error, the keys put so far are still returned.
			SdkMonitor.reportException(ex);
		}

		return result;
	}

	String appendTo(StringBuilder sb)
	{
		// Writes each value as key{value}, for example tt{code}ti{7}rnd{42}ex{0}to{-1}wl{0}, and
		// then lets the present sub-config append itself. The return value is the whole builder,
		// including any text it held before.
		sb.append("tt{");
		sb.append(type.getCode());
		sb.append("}");

		sb.append("ti{");
		sb.append(id);
		sb.append("}");

		sb.append("rnd{");
		sb.append(randomSeed);
		sb.append("}");

		sb.append("ex{");
		sb.append(executionPeriod);
		sb.append("}");

		sb.append("to{");
		sb.append(timeout);
		sb.append("}");

		sb.append("wl{");
		sb.append(wifiOnly ? "1" : "0");
		sb.append("}");

		if (speedTestTask != null)
		{
			speedTestTask.appendTo(sb);
		}

		if (callEventTask != null)
		{
			callEventTask.appendDescription(sb);
		}

		if (dataTransmissionTask != null)
		{
			dataTransmissionTask.appendDescription(sb);
		}

		return sb.toString();
	}

	public AutoTaskCodes.TaskPhase getType()
	{
		return type;
	}

	public long getTimeoutMillis()
	{
		// Only the sub-config that matches the type is consulted; for example, a 30000 ms
		// speed-test timeout gives 150000 ms.
		if (type == AutoTaskCodes.TaskPhase.AUTOSPEEDTEST && speedTestTask != null)
		{
			// speedtest task timeout = speed test timeout + 2min
			return speedTestTask.getTimeout() + 120000L;
		}

		// For example, an MO_CALL of 45 s gives 45000 ms; every other call type uses getMtDuration
		// instead.
		if (type == AutoTaskCodes.TaskPhase.CALLEVENT && callEventTask != null)
		{
			// call event task timeout = call length in seconds, converted to ms
			return (callEventTask.getCallType() == CallEventConfig.CallType.MO_CALL ? callEventTask.getMoDuration() : callEventTask.getMtDuration()) * 1000L;
		}

		// default timeout 1 min
		return 60000L;
	}
}
