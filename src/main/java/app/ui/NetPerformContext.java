/*
 * Public entry point that configures and starts the SDK and exposes its status. The constructor
 * loads a configuration for the chosen environment and initializes SdkMonitor; init then checks
 * that the manifest declares the required services and permissions before starting and resuming
 * it. The static status queries read SdkMonitor's event bus or task state and turn any exception
 * into a report plus a false or null result. Permissions groups the runtime permission checks by
 * Android API level.
 */
package app.ui;

import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;

import com.vodafone.netperform.runtime.NetPerformJobService;
import com.vodafone.netperform.runtime.NetPerformService;

import java.util.List;

public class NetPerformContext
{
    /**
     * Each value gets its own configuration from ClockInfo.load; a null result has no fallback.
     */
    public enum Environment2
    {
        PRE_PRODUCTION,
        PRODUCTION
    }

    /**
     * Sets up the SDK for the given environment.
     *
     * @throws NetPerformException if no configuration can be created for the environment
     */
    @SuppressWarnings("WeakerAccess")
    public NetPerformContext(Context context, Environment2 environment) throws Exception{
        // Start time for the timing entry written in finally, which runs whether setup succeeds or
        // throws.
        final long start = ApiCallLogger.currentElapsedMillis();
        try{
            SdkPreconditions.checkNotNull(context, "context");
            SdkPreconditions.checkNotNull(environment, "environment");

            TmConfiguration tmConfiguration = null;

            if(environment == Environment2.PRE_PRODUCTION || environment == Environment2.PRODUCTION)
                tmConfiguration = ClockInfo.load(context, environment);

            // A null configuration stops setup before SdkMonitor.init, with a message that depends
            // on the requested environment.
            if (tmConfiguration == null)
            {
                switch (environment)
                {
                    case PRODUCTION:
                        throw new NetPerformException("Invalid NetPerform initialization for PRODUCTION environment, please set your app\'s PlayStore package name in your build environment.");
                    case PRE_PRODUCTION:
                        throw new NetPerformException("Invalid NetPerform initialization for PRE_PRODUCTION environment, please verify that your app\'s package name and debug build settings are in line with the pre-prod initialization policies.");
                    default:
                        throw new NetPerformException("Invalid NetPerform initialization, please choose a proper environment.");
                }
            }

            SdkMonitor.init(context, tmConfiguration);
        }
        finally {
            ApiCallLogger.logApiCallTimed("NetPerformContext", "NetPerformContext", start, ApiCallLogger.currentElapsedMillis());
        }
    }

    /**
     * Call only after the constructor succeeded; otherwise no SdkMonitor instance exists and this
     * throws. Service checks run before permission checks, so a manifest missing both reports only
     * the services.
     */
    public void init() throws Exception
    {
        final SdkMonitor appHost = SdkMonitor.getInstance();
        if (appHost == null)
            throw new NetPerformException("Invalid NetPerform initialization.");

        // Each failed check writes a detail log entry and throws NetPerformException, so startSdk
        // is never reached with an incomplete manifest.
        if (!hasRequiredServices())
        {
            ApiCallLogger.logApiCallWithDetail("NetPerformContext", "init", "missing service", ApiCallLogger.currentElapsedMillis());
            throw new NetPerformException("Missing service declaration(s), Check if all required services are declared in your Manifest file.");
        }

        if (!SdkMonitor.getDeviceInfo().isManifestComplete())
        {
            ApiCallLogger.logApiCallWithDetail("NetPerformContext", "init", "missing permission", ApiCallLogger.currentElapsedMillis());
            throw new NetPerformException("Missing permission declaration(s), Check if all required permissions are declared in your Manifest file.");
        }

        ApiCallLogger.logApiCall("NetPerformContext", "init", ApiCallLogger.currentElapsedMillis());

        // startSdk runs before resume; initialization is logged only after both return without
        // throwing.
        appHost.startSdk();
        appHost.resume();

        SdkInitializer.logInitialization();
    }

    public static boolean isActive()
    {
        try
        {
            // Any failure, including one while reading the event bus, is reported and treated as
            // not active.
            return SdkMonitor.getEventBus().getState() == StateMachine.SessionState.ACTIVE;
        }
        catch (Exception ex)
        {
            SdkMonitor.reportException(ex);
        }
        return false;
    }

    public static boolean isReady()
    {
        try
        {
            // Readiness means the periodic tasks are running, which is checked separately from the
            // session state.
            return PeriodicTasks.isRunning();
        }
        catch (Exception ex)
        {
            SdkMonitor.reportException(ex);
        }
        return false;
    }

    public static boolean isPersonalized()
    {
        // During heartbeat the answer is false without consulting consent and without a timing log
        // entry.
        if (isHeartbeat())
            return false;

        final long start = ApiCallLogger.currentElapsedMillis();
        try
        {
            return SdkMonitor.isUserOnlyConsent();
        }
        catch (Exception ex)
        {
            SdkMonitor.reportException(ex);
        }
        finally {
            ApiCallLogger.logApiCallTimed("NetPerformContext", "isPersonalized", start, ApiCallLogger.currentElapsedMillis());
        }
        return false;
    }

    public static boolean isHeartbeat()
    {
        try
        {
            return SdkMonitor.getEventBus().getState() == StateMachine.SessionState.HEARTBEAT;
        }
        catch (Exception ex)
        {
            SdkMonitor.reportException(ex);
        }
        return false;
    }

    private static boolean hasRequiredServices()
    {
        // Checks the host app's own package, asking for its service entries with GET_SERVICES.
        final Context context = SdkMonitor.getContext();
        final String packageName = context.getPackageName();

        final PackageService manager = SystemServices.getPackageService();
        final PackageModels.PackageSummary packageInfoEntry;
        try
        {
            packageInfoEntry = manager.getPackageMetadata(packageName, PackageManager.GET_SERVICES);
        }
        catch (Exception ex)
        {
            // If the package metadata cannot be read, the services count as missing and init
            // fails.
            SdkLog.logException("NetPerform", ex);
            return false;
        }

        boolean hasService = hasService(packageInfoEntry, NetPerformService.class);

        // NetPerformJobService is required in addition from API 21 on; for example, on API 19 only
        // NetPerformService must be declared, while on API 26 both must be.
        if (SystemServices.getSdkVersion() >= 21)
            hasService = hasService && hasService(packageInfoEntry, NetPerformJobService.class);

        return hasService;
    }

    private static boolean hasService(PackageModels.PackageSummary packageInfo, Class<? extends Service> serviceClass)
    {
        // Matches by fully qualified class name, so the manifest must name the exact class; the
        // result is true if any declared entry matches.
        final String name = serviceClass.getName();

        boolean found = false;
        for (PackageModels.ServiceEntry permission : packageInfo.getServices())
        {
            if (permission.getName().equals(name))
                found = true;
        }


        return found;
    }

    public static Context getContext()
    {
        try
        {
            // Returns null instead of throwing when the context cannot be obtained.
            return SdkMonitor.getContext();
        }
        catch (Exception ex)
        {
            SdkMonitor.reportException(ex);
        }
        return null;
    }

    public static void start(StateListener stateListener)
    {
        // The call is logged before the listener is checked.
        ApiCallLogger.logApiCall("NetPerformContext", "start", ApiCallLogger.currentElapsedMillis());
        SdkPreconditions.checkNotNull(stateListener, "stateListener");
        final ActivationStateUpdater manager = SdkMonitor.getEventBus();
        // When already active, onActive runs synchronously on the caller's thread; otherwise the
        // listener is passed to requestScan.
        if (manager.isActive())
            stateListener.onActive();
        else
            SdkMonitor.getInstance().requestScan(stateListener);
    }

    public static void logError(Exception ex)
    {
        if (ex != null)
            SdkMonitor.reportException(ex);
    }

    public static class Permissions
    {
        public enum PermissionStatus
        {
            GRANTED,
            MISSING_MANIFEST_DECLARATION,
            PERMISSION_NOT_GRANTED
        }

        /**
         * Requires runtime permissions.
         *
         * @return true if runtime permissions apply and are not granted.
         */
        public static boolean shouldRequestPermissions()
        {
            // Runtime permissions exist from API 23, so below that nothing is requested; for
            // example, API 22 gives false, API 25 gives true whenever a required permission is
            // ungranted, and API 23 also needs a non-empty missing list.
            final int sdkVersion = SystemServices.getSdkVersion();
            if (sdkVersion < 23)
                return false;

            final boolean granted = SdkMonitor.getDeviceInfo().checkRequiredPermissions();
            if (sdkVersion >= 24)
                return !granted;

            // On API 23 exactly, ungranted permissions lead to a request only if
            // getMissingPermissions reports at least one.
            return !granted && !SdkMonitor.getDeviceInfo().getMissingPermissions().isEmpty();
        }

        public static String[] getMissingPermissions()
        {
            final long start = ApiCallLogger.currentElapsedMillis();
            try
            {
                final List<String> list = SdkMonitor.getDeviceInfo().getMissingPermissions();
                // On failure null is returned, not an empty array, so callers must handle both.
                return list.toArray(new String[list.size()]);
            }
            catch (Exception ex)
            {
                SdkMonitor.reportException(ex);
                return null;
            }
            finally {
                ApiCallLogger.logApiCallTimed("NetPerform.Permissions", "getRequiredPermissionsNotGranted", start, ApiCallLogger.currentElapsedMillis());
            }
        }

        public static boolean hasRequiredPermissions()
        {
            final long start = ApiCallLogger.currentElapsedMillis();
            try
            {
                // Any exception counts as not granted.
                return SdkMonitor.getDeviceInfo().checkRequiredPermissions();
            }
            catch (Exception ex)
            {
                SdkMonitor.reportException(ex);
                return false;
            }
            finally {
                ApiCallLogger.logApiCallTimed("NetPerform.Permissions", "hasRequiredPermissionsGranted", start, ApiCallLogger.currentElapsedMillis());
            }
        }

        public static PermissionStatus checkPermissionStatus(){
            // When no request is needed, which includes every API level below 23, the status is
            // GRANTED without further checks.
            if(!shouldRequestPermissions()){
                return PermissionStatus.GRANTED;
            }

            final PermissionChecker deviceInfo = SdkMonitor.getDeviceInfo();
            // Manifest declarations are checked before grants, so an undeclared permission reports
            // MISSING_MANIFEST_DECLARATION even if grants are also missing.
            if(!deviceInfo.isManifestComplete()){
                return PermissionStatus.MISSING_MANIFEST_DECLARATION;
            }
            else if(!deviceInfo.checkRequiredPermissions()){
                return PermissionStatus.PERMISSION_NOT_GRANTED;
            }

            return PermissionStatus.GRANTED;
        }
    }
}
