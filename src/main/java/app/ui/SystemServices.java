/*
 * Gives process-wide static access to a set of platform service wrappers, such as Wi-Fi,
 * telephony, power, location and job scheduling. create builds the single instance from a
 * ServiceLocator, and its constructor stores that locator's context in a static field; every
 * static getter goes through ensureInstance, which needs that context and can build the instance
 * from it. getDataSim and getVoiceSim turn the shared telephony service into one scoped to a
 * subscription, choosing by the SDK level read from a replaceable version provider. The instance
 * and the context both live for the whole process, which is why both fields suppress the
 * static-leak lint.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Holds one instance per process that wraps the system-service adapters; the static getters read
 * from it and build it on first use.
 */
public class SystemServices {

    /**
     * Set by create or ensureInstance and never cleared by this class.
     */
    @SuppressLint("StaticFieldLeak")
    private static SystemServices instance;
    /**
     * Swappable so a different SDK level can be supplied; getSdkVersion recreates the default if
     * this is set to null.
     */
    private static SdkVersionProvider versionProvider = new BuildSdkVersion();

    private final WifiService wifiService;
    private final TelephonyService telephonyService;
    private final PowerService powerService;
    private final SubscriptionService subscriptionService;
    private final TimeSource timeSource;
    private final NetworkService networkService;
    private final PackageService packageService;
    private final AlarmScheduler alarmScheduler;
    private final LocationService locationService;
    private final ActivityManagerWrapper activityManagerWrapper;
    private final SensorService sensorService;
    private final AudioController audioController;
    private final DisplayService displayService;
    private final JobSchedulerService jobScheduler;
    private final TrafficProvider batteryInfo;
    private final NetworkStatsProvider networkStatsProvider;
    private final DisplayProvider displayProvider;
    private final StorageStatsSource storageStatsSource;

    private final UsageStatsService usageStatsService;

    // AppOpsService
    private final IdentifierResolver identifierResolver; // API 19

    /**
     * Creates the shared instance from the given locator if none exists yet.
     * @return - the shared SystemServices instance.
     */
    static SystemServices create(ServiceLocator serviceLocator) {
        // Only the first call builds the instance; later calls return it and ignore the locator
        // they are given.
        if (instance == null) {
            instance = new SystemServices(serviceLocator);
        }
        return instance;
    }

    /**
     * Copies each wrapper out of the locator once; the fields are final, so a built instance keeps
     * the same services for its whole life.
     */
    private SystemServices(ServiceLocator serviceLocator) {
        // The context is static, so this assignment also serves later ensureInstance calls that
        // rebuild the instance.
        context = serviceLocator.context;
        timeSource = serviceLocator.timeSource;
        wifiService = serviceLocator.wifiService;
        telephonyService = serviceLocator.telephonyService;
        batteryInfo = serviceLocator.batteryInfo;
        subscriptionService = serviceLocator.subscriptionService;
        audioController = serviceLocator.audioController;
        networkService = serviceLocator.networkService;
        alarmScheduler = serviceLocator.alarmScheduler;
        powerService = serviceLocator.powerService;
        locationService = serviceLocator.locationService;
        usageStatsService = serviceLocator.usageStatsService;
        activityManagerWrapper = serviceLocator.activityManagerWrapper;
        displayProvider = serviceLocator.displayProvider;
        networkStatsProvider = serviceLocator.networkStatsProvider;
        sensorService = serviceLocator.sensorService;
        displayService = serviceLocator.displayService;
        identifierResolver = serviceLocator.identifierResolver;
        jobScheduler = serviceLocator.jobScheduler;
        storageStatsSource = serviceLocator.storageStatsSource;
        packageService = serviceLocator.packageService;
    }

    /**
     * Assigned only in the constructor, so it is null until the first instance is built and stays
     * set after that.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /**
     * Every public getter calls this, so each read costs a null check on the context and on the
     * instance.
     */
    private static SystemServices ensureInstance() {
        // Throws until a context has been stored, which happens only when an instance is built
        // through create.
        if (context == null) {
            throw new NullPointerException("The context must not be null while initialize the AndroidRE");
        }

        if (instance == null) {
            // Builds the instance through ServiceLocator.initialize; the result is used as the
            // shared instance.
            instance = new ServiceLocator().initialize(context);
        }

        return instance;
    }

    /**
     * Each getter returns the wrapper copied from the locator when the instance was built; no
     * getter creates a service of its own.
     */
    public static WifiService getWifiService() {
        return ensureInstance().wifiService;
    }

    /** The battery state provider. */
    public static TrafficProvider getBatteryProvider() {
        return ensureInstance().batteryInfo;
    }

    public static TelephonyService getTelephonyService() {
        return ensureInstance().telephonyService;
    }

    public static SubscriptionService getSubscriptionService() {
        return ensureInstance().subscriptionService;
    }

    public static AudioController getAudioController() {
        return ensureInstance().audioController;
    }

    public static NetworkService getNetworkService() {
        return ensureInstance().networkService;
    }

    public static AlarmScheduler getAlarmScheduler() {
        return ensureInstance().alarmScheduler;
    }

    public static PowerService getPowerProvider() {
        return ensureInstance().powerService;
    }

    public static LocationService getLocationService() {
        return ensureInstance().locationService;
    }

    public static UsageStatsService getUsageStatsService() {
        return ensureInstance().usageStatsService;
    }

    public static ActivityManagerWrapper getActivityManager() {
        return ensureInstance().activityManagerWrapper;
    }

    public static DisplayProvider getDisplayProvider() {
        return ensureInstance().displayProvider;
    }

    public static NetworkStatsProvider getNetworkStatsProvider() {
        return ensureInstance().networkStatsProvider;
    }

    public static SensorService getSensorService() {
        return ensureInstance().sensorService;
    }

    public static DisplayService getDisplayService() {
        return ensureInstance().displayService;
    }

    public static IdentifierResolver getAppOpsService() {
        return ensureInstance().identifierResolver;
    }

    public static JobSchedulerService getJobScheduler() {
        return ensureInstance().jobScheduler;
    }

    public static StorageStatsSource getStorageStatsSource() {
        return ensureInstance().storageStatsSource;
    }

    public static PackageService getPackageService() {
        return ensureInstance().packageService;
    }

    public static TimeSource getTimeSource() {
        return ensureInstance().timeSource;
    }

    /**
     * Return the data sim, if any.
     */
    public static TelephonyService getDataSim() {
        // Differs from getVoiceSim only in the kind; below API 22 both return the same unscoped
        // service.
        return resolveSubscription(SystemServices.SubscriptionKind.DATA);
    }

    /**
     * Return the voice sim, if any.
     */
    public static TelephonyService getVoiceSim() {
        return resolveSubscription(SystemServices.SubscriptionKind.VOICE);
    }

    private static TelephonyService resolveSubscription(SubscriptionKind kind) {
        // Below API 22 there is no per-subscription lookup, so the single telephony service is
        // returned for every kind. This reads instance directly, so it must run after the instance
        // exists.
        if (getSdkVersion() < 22) {
            return instance.telephonyService;
        } else {
            return findSubscription(kind);
        }
    }

    private static TelephonyService findSubscription(final SubscriptionKind subscriptionKind) {
        // Without a telephony service there is nothing to scope to a subscription.
        if (instance.telephonyService == null) {
            return null;
        }

        // NONE keeps -1, and -1 is also what the subscription service returns when it cannot read
        // an id.
        int subscriptionId = -1;
        switch (subscriptionKind) {
            case NONE:
                break;
            case VOICE:
                // use default, which is the voice preference
                subscriptionId = SystemServices.getSubscriptionService().getDefaultSubscriptionId();
                break;
            case DATA:
                // getSubscriptionCount returns the default data subscription id, not a count.
                subscriptionId = SystemServices.getSubscriptionService().getSubscriptionCount();
                break;
        }

        // In TelephonyProviderImpl, forSubscription returns the service unchanged for a negative
        // id or below API 24, so with NONE the id stays -1 and the default-subscription service
        // comes back.
        return instance.telephonyService.forSubscription(subscriptionId);
    }

    /**
     * SDK-dependent branches here and in TelephonyProviderImpl read the level through this method
     * rather than Build.VERSION, except endCall.
     */
    public static int getSdkVersion() {
        if (versionProvider == null) {
            versionProvider = new BuildSdkVersion();
        }
        return versionProvider.getSdkVersion();
    }

    /**
     * Chooses which default subscription findSubscription resolves to.
     */
    enum SubscriptionKind {
        /**
         * The kind only matters from API 22 on; below that resolveSubscription ignores it.
         */
        NONE, VOICE, DATA
    }
}
