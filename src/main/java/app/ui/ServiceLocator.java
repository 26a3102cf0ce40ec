/*
 * Holds one adapter per system service. All of them are built in initialize on one shared context
 * and then handed over together to SystemServices.create. The fields are package-private, so code
 * in this package reads them directly. Every field is null until initialize has run.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Builds the system-service adapters for a context and hands them to SystemServices, which keeps
 * them for the process: new ServiceLocator().initialize(context).
 */
public class ServiceLocator {

    /**
     * The lint suppression covers keeping a Context in a static-reachable field; initialize stores
     * the application context when one exists.
     */
    @SuppressLint("StaticFieldLeak")
    Context context;
    TimeSource timeSource;
    WifiService wifiService;
    TelephonyService telephonyService;
    TrafficProvider batteryInfo;
    SubscriptionService subscriptionService;
    AudioController audioController;
    NetworkService networkService;
    AlarmScheduler alarmScheduler;
    PowerService powerService;
    LocationService locationService;
    UsageStatsService usageStatsService;
    ActivityManagerWrapper activityManagerWrapper;
    DisplayProvider displayProvider;
    NetworkStatsProvider networkStatsProvider;
    SensorService sensorService;
    DisplayService displayService;
    IdentifierResolver identifierResolver;
    JobSchedulerService jobScheduler;
    StorageStatsSource storageStatsSource;
    PackageService packageService;

    /** Builds every adapter on the application context and returns the shared SystemServices. */
    public SystemServices initialize(Context context) {
        // Falls back to the given context when getApplicationContext returns null, so every
        // adapter below receives the same context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.context = app;
        timeSource = new TimeSource();
        wifiService = new WifiProviderImpl(app);
        telephonyService = new TelephonyProviderImpl(app);
        batteryInfo = new TrafficProvider(app);
        subscriptionService = new SubscriptionProviderImpl(app);
        audioController = new AudioController(app);
        networkService = new ConnectivityProviderImpl(app);
        alarmScheduler = new AlarmProviderImpl(app);
        powerService = new PowerProviderImpl(app);
        locationService = new LocationProviderImpl(app);
        usageStatsService = new UsageStatsService(app);
        activityManagerWrapper = new ActivityManagerWrapper(app);
        displayProvider = new DisplayProviderImpl(app);
        networkStatsProvider = new NetworkStatsProviderImpl(app);
        sensorService = new SensorProviderImpl(app);
        displayService = new DisplayServiceImpl(app);
        identifierResolver = new AppOpsProviderImpl(app);
        jobScheduler = new JobSchedulerWrapper(app);
        storageStatsSource = new StorageStatsProviderImpl(app);
        packageService = new PackageProviderImpl(app);
        // The whole locator is passed, so every field must be assigned before this line. Calling
        // initialize again replaces every adapter with a new one.
        return SystemServices.create(this);
    }
}
