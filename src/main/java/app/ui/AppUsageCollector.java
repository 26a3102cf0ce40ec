package app.ui;

import android.annotation.SuppressLint;

import com.tm.processinfo.RunningProcessInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * App usage provider which provides data about the running processes and its
 * traffic.
 */
public class AppUsageCollector
{
	private List<RunningProcessInfo> usageList;

	private TetheringTraffic counter;

	/**
	 * C'tor
	 */
	public AppUsageCollector()
	{
		usageList = new ArrayList<RunningProcessInfo>();
		counter = new TetheringTraffic();
	}

	/**
	 * Refresh the process list with traffic information
	 */
	public synchronized void refreshAppList()
	{
		// Cleared first, so a null process list leaves the collector empty instead of holding
		// stale entries.
		usageList.clear();

		List<RunningProcessInfo> list = Clock.getRunningProcesses();
		if (list == null)
			return;

		long now = Clock.getNowMillis();

		for (RunningProcessInfo pi : list)
		{
			int uid = pi.uid;

			long rx = UidTraffic.getRxBytesAt(uid, now);
			long tx = UidTraffic.getTxBytesAt(uid, now);

			// A process is dropped only when both counters are negative; one usable direction
			// keeps it.
			if ((rx < 0) && (tx < 0))
				continue;

			usageList.add(pi);
		}
	}

	/**
	 * Creates a map containing app entries indexed by UID
	 *
	 * @return The mapping from UID to usage data
	 */
	@SuppressLint("UseSparseArrays")
	HashMap<Integer, CellMatch> buildUsageMap()
	{
		HashMap<Integer, CellMatch> tmpApps = new HashMap<>();

		long now = Clock.getNowMillis();

		try
		{
			// Locks the same monitor as refreshAppList so the list cannot be cleared during
			// iteration.
			synchronized (this)
			{
				if (usageList != null)
				{
					for (RunningProcessInfo appInfo : usageList)
					{
						Long rx = UidTraffic.getRxBytesAt(appInfo.uid, now);
						Long tx = UidTraffic.getTxBytesAt(appInfo.uid, now);
						if ((rx > 0) || (tx > 0))
							tmpApps.put(appInfo.uid, new CellMatch(now, appInfo.uid, appInfo.importance, rx, tx));
					}
				}
			}
		} catch (Exception e)
		{
			SdkMonitor.reportException(e);
		}

		final int[] sUids = getSpecialUids();
		for (int suid : sUids)
		{
			// The traffic lookup gets the absolute uid, but the map key keeps the sign, so -5
			// reads uid 5 and stays stored as -5.
			Long rx = UidTraffic.getRxBytesAt(Math.abs(suid), now);
			Long tx = UidTraffic.getTxBytesAt(Math.abs(suid), now);
			if ((rx > 0) || (tx > 0))
			{
				CellMatch sInfo = new CellMatch(now, suid, -1, rx, tx);
				// Entries from the process list take priority over the special uid entries.
				if (!tmpApps.containsKey(suid))
					tmpApps.put(suid, sInfo);
			}
		}

		// On older Android versions the tethering entry (-5) is filled from the tethering counter
		if (isLegacyAndroid() && !tmpApps.containsKey(-5))
		{
			// Fallback for SDK below 24: the tethering entry is always present there, even when
			// both deltas are zero.
			counter.refreshTraffic();

			CellMatch tetheringInfo = new CellMatch(now, -5, -1, counter.getDeltaRx(), counter.getDeltaTx());

			tmpApps.put(-5, tetheringInfo);
		}

		return tmpApps;
	}

	private boolean isLegacyAndroid()
	{
		return SystemServices.getSdkVersion() < 24;
	}

	private int[] getSpecialUids()
	{
		return new int[]{1013, 1019, -5};
	}
}
