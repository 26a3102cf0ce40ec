/*
 * Static device helpers: storage byte counts read through StatFs, time values read from the
 * SystemServices time source, the app's own size, uid and debuggable flag, and a list of running
 * processes. Storage size getters return a decimal string of block count times block size, falling
 * back to an empty string for the data directory and to null for external storage. The process
 * list takes one of two paths, chosen by whether the app is in the foreground, the same split that
 * getProcessSource reports. Package sizes come from reflected PackageStats below API 26 and from
 * StorageStats from API 26 on.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.usage.StorageStats;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.SparseArray;

import com.tm.processinfo.RunningProcessInfo;
import com.tm.processinfo.RunningProcessInfo.ProcessInfoKind;
import app.ui.PackageModels.AppInfo;
import app.ui.PackageModels.PackageSummary;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@SuppressWarnings({ "deprecation" })
public class Clock {

	// Read-only media counts as mounted here, since the callers only read sizes and paths.
	private static boolean isExternalMounted() {
		final String state = Environment.getExternalStorageState();

		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	
	// Bytes usable by apps on the data partition, as StatFs available blocks times block size;
	// e.g. 1000 blocks of 4096 bytes give "4096000". An empty string is returned when the
	// directory is null or missing.
	public static String getDataAvailableBytes() {

		final File	dataDir = Environment.getDataDirectory();
		if (dataDir != null) {
			if (dataDir.exists()) {
				final StatFs fsStat = new StatFs(dataDir.getPath());
				final long bSize = fsStat.getBlockSize();
				final long avail = fsStat.getAvailableBlocks();

				return Long.toString(avail * bSize);
			}
		}
		return "";
	}

	// Unlike getDataAvailableBytes this counts free blocks, which per StatFs also include blocks
	// reserved for the system, so the value is at least as large.
	public static String getDataFreeBytes() {

		final File	dataDir = Environment.getDataDirectory();
		if (dataDir != null) {
			if (dataDir.exists()) {
				final StatFs fsStat = new StatFs(dataDir.getPath());
				final long bSize = fsStat.getBlockSize();
				final long avail = fsStat.getFreeBlocks();

				return Long.toString(avail * bSize);
			}
		}
		return "";
	}

	// Partition size as total block count times block size, with the same empty-string fallback.
	public static String getDataTotalBytes() {

		final File	dataDir = Environment.getDataDirectory();
		if (dataDir != null) {
			if (dataDir.exists()) {
				final StatFs fsStat = new StatFs(dataDir.getPath());
				final long bSize = fsStat.getBlockSize();
				final long avail = fsStat.getBlockCount();

				return Long.toString(avail * bSize);
			}
		}
		return "";
	}

	// The external storage getters return null, not an empty string, when storage is unmounted or
	// the directory is null or missing.
	public static String getExternalAvailableBytes() {
		if (isExternalMounted()) {
			final File dataDir = Environment.getExternalStorageDirectory();
			if (dataDir != null) {
				if (dataDir.exists()) {
					final StatFs fsStat = new StatFs(dataDir.getPath());
					final long bSize = fsStat.getBlockSize();
					final long avail = fsStat.getAvailableBlocks();

					return Long.toString(avail * bSize);
				}
			}
		}
		return null;
	}

	public static String getExternalFreeBytes() {
		if (isExternalMounted()) {
			final File dataDir = Environment.getExternalStorageDirectory();
			if (dataDir != null) {
				if (dataDir.exists()) {
					final StatFs fsStat = new StatFs(dataDir.getPath());
					final long bSize = fsStat.getBlockSize();
					final long avail = fsStat.getFreeBlocks();

					return Long.toString(avail * bSize);
				}
			}
		}
		return null;
	}

	public static String getExternalTotalBytes() {
		if (isExternalMounted()) {
			final File dataDir = Environment.getExternalStorageDirectory();
			if (dataDir != null) {
				if (dataDir.exists()) {
					final StatFs fsStat = new StatFs(dataDir.getPath());
					final long bSize = fsStat.getBlockSize();
					final long avail = fsStat.getBlockCount();

					return Long.toString(avail * bSize);
				}
			}
		}
		return null;
	}

	public static String getDataPath() {
		final File	dataDir = Environment.getDataDirectory();
		if (dataDir != null) {
			if (dataDir.exists()) {
				return dataDir.getPath();
			}
		}

		return "";
	}

	// Falls back to an empty string, unlike the external size getters, when storage is unmounted
	// or absent.
	public static String getExternalPath() {
		if (isExternalMounted()) {
			final File dataDir = Environment.getExternalStorageDirectory();
			if (dataDir != null) {
				if (dataDir.exists()) {
					return dataDir.getPath();
				}
			}
		}
		return "";
	}

	public static void scheduleAlarm(PendingIntent operation, long timeToRun) {
		SystemServices.getAlarmScheduler().scheduleAlarm(operation, timeToRun);
	}

	// Checks the grant for this app's own package name, taken from the SdkMonitor context.
	public static boolean hasPermission(String permission) {
		Context		ctx = SdkMonitor.getContext();
		PackageManager	pMng = ctx.getPackageManager();
		
		return pMng.checkPermission(permission, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}
	
	// Mirrors the branch in getRunningProcesses: in the foreground the app process list is used;
	// in the background it is PROCESS_STATS when settings enable process stats, and SIG_TRAFFIC
	// otherwise.
	public static ProcessInfoKind getProcessSource() {
		
		if (SdkMonitor.getInstance().isAppInForeground()) {
			return ProcessInfoKind.RUNNING_APP_PROC_INFO;
		}
		
		if (SdkMonitor.getSdkSettings().isProc()) {
			return ProcessInfoKind.PROCESS_STATS;
		}
		
		return ProcessInfoKind.SIG_TRAFFIC;
	}
	
	// In the foreground each ActivityManager app process is wrapped directly, and a null manager
	// or null list gives an empty list. In the background the merged list from
	// collectRunningServices is used, with ps output included only when settings enable process
	// stats.
	public static List<RunningProcessInfo> getRunningProcesses() {

		List<RunningProcessInfo>	procList = new ArrayList<>();

		if (!SdkMonitor.getInstance().isAppInForeground()) {

			procList = collectRunningServices(SdkMonitor.getSdkSettings().isProc());
		} else {

			ActivityManagerWrapper	actMng = SystemServices.getActivityManager();
			if (actMng != null) {
				List<ActivityManager.RunningAppProcessInfo> appProcList = actMng.getRunningAppProcesses();
				if (appProcList != null) {
					for (ActivityManager.RunningAppProcessInfo proc : appProcList) {
						procList.add(new RunningProcessInfo(proc));
					}
				}
			}
		}
		
		return procList;
	}

	// Merges process sources into one entry per uid. Samples seed the map, running services (up to
	// 200) then replace the entry for their uid, and ps output and the engine snapshot only fill
	// uids still missing, so the earlier sources win over these two. With no samples an empty list
	// is returned before any other source is queried. The result follows HashMap iteration order
	// and is not sorted.
	private static List<RunningProcessInfo> collectRunningServices(boolean processStats) {
		
		List<PackageSummary> sensorSource = SdkMonitor.getInstance().getSamples();

		if (sensorSource.isEmpty()) {
			return new ArrayList<>();
		}
		
		List<RunningProcessInfo> procList = new ArrayList<>();
		Map<Integer, RunningProcessInfo>	procMap = new HashMap<>();

		for (PackageSummary source : sensorSource) {
			procMap.put(source.getUid(), new RunningProcessInfo(source.getPackageName(), source.getUid()));
		}
		
		int foregroundUid = findForegroundUid(sensorSource);
		
		ActivityManagerWrapper	actMng = SystemServices.getActivityManager();
		if (actMng != null) {
			try {
				List<ActivityManager.RunningServiceInfo> services = actMng.getRunningServices(200);
				for (ActivityManager.RunningServiceInfo info : services) {
					procMap.put(info.uid, new RunningProcessInfo(info));
				}
			} catch (Exception e) {
				// The failure is reported, and the remaining sources are still merged.
				SdkMonitor.reportException(e);
			}
		}
		
		if (processStats) {
			for (RunningProcessInfo procInfo : readPsProcesses(sensorSource)) {
				if (!procMap.containsKey(procInfo.uid)) {
					procMap.put(procInfo.uid, procInfo);
				}				
			}
		}

		DataMonitor engine = SdkMonitor.getEngine();
		if (engine != null) {
			for (RunningProcessInfo procInfo : fromSparseArray(engine.getProcessSnapshot())) {
				if (!procMap.containsKey(procInfo.uid)) {
					procMap.put(procInfo.uid, procInfo);
				}				
			}
		}

		if (!procMap.isEmpty()) {
			for (Map.Entry<Integer, RunningProcessInfo> entry : procMap.entrySet()) {
				// Only the uid chosen by findForegroundUid gets importance 100; when detection
				// gives -1, no Android uid matches, so nothing is marked.
				if (entry.getValue().uid == foregroundUid)
					entry.getValue().importance = 100;          
				procList.add(entry.getValue());
			}
		}
		
		return procList;
	}


	// Runs the ps command and parses its text output into entries. Any failure is logged and the
	// entries parsed so far are returned, and the reader is closed in every case.
	private static List<RunningProcessInfo> readPsProcesses(List<PackageSummary> source) {

		List<RunningProcessInfo> procList = new ArrayList<>();
		InputStreamReader reader = null;
		
		try {
			final Process process = Runtime.getRuntime().exec("ps");
			// The output is read to the end before the process is waited on, so all of it is collected
			// in one pass.

			StringBuilder log = new StringBuilder(128);
			reader = new InputStreamReader(process.getInputStream());
			char[] buffer = new char[1024];
			int length;
			while ((length = reader.read(buffer)) != -1) {
				log.append(buffer, 0, length);                                    
			}  
			
			process.waitFor();
			String lines[] = log.toString().split("\n");
			
			for (String line : lines) {
				// Fields are split on runs of whitespace, and only rows with exactly nine fields
				// are used, taking the pid from the second and the name from the ninth; e.g.
				// "u0_a12 1234 300 1000 200 0 0 S app.name" gives pid 1234 and name app.name. Rows
				// whose second field is not a number, such as a header row, are skipped through
				// the NumberFormatException catch.
				String[] tokens = line.split("[\\s]+");        
				if (tokens.length == 9) {
					try {
						int pid = Integer.parseInt(tokens[1]);
						String pkgName = tokens[8];
						
						procList.add(new RunningProcessInfo(pid, pkgName, source));
					} catch (NumberFormatException e) {
					}                   
				}
			}
		} catch (Exception e) {
			SdkLog.logException(Clock.class, e);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
			}
		}

		return procList;
	}

	// Builds one entry per snapshot value from its package name and uid; a null or empty snapshot
	// gives an empty list.
	private static List<RunningProcessInfo> fromSparseArray(SparseArray<PackageSummary> snapshot) {

		List<RunningProcessInfo> procList = new ArrayList<>();
		if ((snapshot != null) && (snapshot.size() > 0)) {

			int	nValues = snapshot.size();
			for (int i = 0; i < nValues; i++) {

				PackageSummary pkg = snapshot.valueAt(i);
				procList.add(new RunningProcessInfo(pkg.getPackageName(), pkg.getUid() ));
			}
		}
		return procList;
	}

	// Picks the most recently used package from usage stats covering the last minute and returns
	// its uid if that package is among the samples, else -1. Requires API 23, a non-empty source
	// and the usage-stats app op. E.g. at time 1,000,000 with A last used at 990,000 (elapsed
	// 10,000) and B at 999,000 (elapsed 1,000), B is chosen; because the comparison is strict, the
	// first package seen keeps the lead on equal times.
	@TargetApi(23)
	private static int findForegroundUid(List<PackageSummary> source) {
		
		int foregroundUid = -1;           
		int systemSdk = SystemServices.getSdkVersion();
		
		if (systemSdk >= 23) {
			if ((source != null) && !source.isEmpty() && SdkMonitor.getDeviceInfo().checkUsageStatsAppOp()) {
				long time = Clock.getNowMillis();

				UsageStatsService usageStatsProvider = SystemServices.getUsageStatsService();
				if (usageStatsProvider != null) {
					List<UsageStats> stats = usageStatsProvider.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, time - 1000 * 60, time);
					if (stats != null && !stats.isEmpty()) {
						long tempSortTime = Long.MAX_VALUE;
						String tempSortPackage = "";
						for (UsageStats usageStats : stats) {
							long elapsed = time - usageStats.getLastTimeUsed();
							if (elapsed < tempSortTime) {
								tempSortPackage = usageStats.getPackageName();
								tempSortTime = elapsed;
							}
						}

						if (tempSortPackage != null && tempSortPackage.length() > 0) {
							for (PackageSummary src : source) {
								if (src.getPackageName().equals(tempSortPackage)) {
									SdkLog.logDebug("FaceTime", "detected: " + tempSortPackage + " uid:" + src.getUid());
									return src.getUid();
								}
							}
						}
					}
				}
			}
        }

		return foregroundUid;
	}

	// Reads the uid from the app's own application metadata, looked up by
	// SdkMonitor.getAppSignature(); -1 is returned if the lookup gives null or throws, and the
	// exception is reported.
	public static int getActiveUid() {
		int	uid = -1;
		
		try {
			PackageService provider = SystemServices.getPackageService();
			AppInfo appInfo = provider.getApplicationMetadata(SdkMonitor.getAppSignature(), PackageManager.GET_META_DATA);
			if (appInfo != null) {
				uid = appInfo.getUid();
			}
		} catch (Exception e) {
			SdkMonitor.reportException(e);
		}
		
		return uid;
	}
	
	// Byte counts for the app's storage; databaseBytes is -1 when the database file size could not
	// be read.
	public static class SizeInfo {

		public long codeBytes;
		public long dataBytes;
		public long cacheBytes;
		public long databaseBytes;

		public SizeInfo(long code, long data, long cache, long database) {

			this.codeBytes = code;
			this.dataBytes = data;
			this.cacheBytes = cache;
			this.databaseBytes = database;
		}

	}


	// Wall-clock time from the shared time source; findForegroundUid and DailyCellStore.prune read
	// the current time through here.
	public static long getNowMillis() {
		return SystemServices.getTimeSource().currentMillis();
	}
	
	public static long getUptimeMillis() {
		return SystemServices.getTimeSource().uptimeMillis();
	}
	
	public static long getSleepMillis() {
		return SystemServices.getTimeSource().sleepMillis();
	}
	
	public static long getBootMillis() {
		return SystemServices.getTimeSource().bootMillis();
	}
	
	public static Date getTimestamp() {
		return SystemServices.getTimeSource().currentDate();
	}

	// Below API 26 the sizes come from queryPackageStats, and null is returned if it yields
	// nothing; from API 26 on getStorageSizes is used, which gives null on a failed query. Both
	// paths add the database file length from getDatabaseSize.
	public static SizeInfo getPackageSizes() {

		if (SystemServices.getSdkVersion() < 26) {
			final PackageStats pStats = queryPackageStats();
			if (pStats != null) {
				return new SizeInfo(pStats.codeSize,
						pStats.dataSize, pStats.cacheSize, getDatabaseSize());
			}
		} else {
			return getStorageSizes();
		}

		return null;
	}

	@TargetApi(26)
	private static SizeInfo getStorageSizes() {

		final StorageStats sStats = queryStorageStats();
		if (sStats != null) {

			return new SizeInfo(sStats.getAppBytes(),
					sStats.getDataBytes(), sStats.getCacheBytes(), getDatabaseSize());
		}

		return null;
	}

	// Calls the package manager's getPackageSizeInfo by reflection. That method answers through an
	// observer callback, and this call blocks up to 100 ms waiting for it. It needs the
	// GET_PACKAGE_SIZE permission; without the permission, without the method, or without a
	// callback in time, null is returned.
	private static PackageStats queryPackageStats() {

		try {
			if (hasPermission("android.permission.GET_PACKAGE_SIZE")) {
				PackageService pkgMng = SystemServices.getPackageService();
				final CountDownLatch latch = new CountDownLatch(1);

				PackageSummary pkgInfo = pkgMng.getPackageMetadata(SdkMonitor.getAppSignature(), PackageManager.GET_PERMISSIONS);
				java.lang.reflect.Method getPackageSizeInfo = pkgMng.getClass().
						getMethod("getPackageSizeInfo", String.class, android.content.pm.IPackageStatsObserver.class);

				if (pkgInfo != null && getPackageSizeInfo != null) {
					// A one-element array lets the anonymous callback pass its result back,
					// because captured locals must be effectively final.
					final PackageStats[] holder = new PackageStats[1];
					getPackageSizeInfo.invoke(pkgMng, pkgInfo.getPackageName(),
							new android.content.pm.IPackageStatsObserver.Stub() {

						@Override
						public void onGetStatsCompleted(PackageStats status, boolean succeeded) throws RemoteException {
							try {
								holder[0] = status;
							} catch (Exception e) {
								SdkMonitor.reportException(e);
							} finally {
								// Counted down in finally so the waiting thread is released even
								// if storing the result throws.
								latch.countDown();
							}
						}
					});

					// On timeout holder[0] is still null, so null is returned.
					latch.await(100, TimeUnit.MILLISECONDS);

					return holder[0];
				}
			}
		} catch (NoSuchMethodException e) {
		} catch (Exception e) {
			SdkMonitor.reportException(e);
		}

		return null;
	}
	
	// Gives the length of the SDK database file named in settings. File.length gives 0 for a
	// missing file, so -1 comes back only if the lookup throws.
	private static long getDatabaseSize() {
		long databaseSize = -1;
		
		try {
			String dbName = SdkMonitor.getSdkSettings().getDbName();
			File dbFile = new File(SdkMonitor.getContext().getDatabasePath(dbName).getPath());
			databaseSize = dbFile.length();
		} catch (Exception e) {
			SdkMonitor.reportException(e);
		}
		
		return databaseSize;
	}

	// Queries stats for this process's uid on the default storage volume; null is returned if the
	// service call throws.
	private static StorageStats queryStorageStats() {
		
		StorageStats sStats = null;
		
		try {
			StorageStatsSource appOpsService = SystemServices.getStorageStatsSource();
			sStats = appOpsService.queryStorageStats(StorageManager.UUID_DEFAULT, android.os.Process.myUid());
		} catch (Exception e) {
			SdkMonitor.reportException(e);
		}

		return sStats;
	}

	// Tests the FLAG_DEBUGGABLE bit of the application info; false is returned if the info is null
	// or the lookup throws.
	public static boolean isDebuggable(Context context) {
		try {
			ApplicationInfo ai = context.getApplicationContext().getApplicationInfo();
			if(ai != null) {
				return (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
			}
		} catch (Exception e) {
			SdkMonitor.reportException(e);
		}

		return false;
	}

}
