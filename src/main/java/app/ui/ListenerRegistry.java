/*
 * Owns one listener holder per event kind and exposes add/remove methods, each forwarding to one
 * holder. The constructor builds every holder, some through ComponentFactory as Observable
 * instances and others as receivers or monitors given the Context, plus a Router that also
 * receives the ActivationStateUpdater. Overloaded addListener/removeListener pick the holder by
 * the listener's static type, and releaseAll releases the holders in turn.
 */
package app.ui;

import android.content.Context;

import app.ui.TunukiwaHomeFragment.Refreshable;

public class ListenerRegistry {

    /**
     * Holders created by ComponentFactory, each passed this registry; their element type names the
     * listener kind they accept.
     */
    private Observable<CellStateListener> sessionListeners;
    private Observable<ProgressCallback> menuItemListeners;
    private NetworkStore networkStore;
    private SessionCache sessionCache;
    /**
     * Despite its name this holds an AudioModeMonitor; it backs the call-phase listener methods.
     */
    private AudioModeMonitor accountStore;
    private Observable<LevelCallback> paymentListeners;
    private Observable<SignalListener> routeListeners;
    /**
     * Receivers built from the Context: VolteStateReceiver for item updates, PowerSaveReceiver for
     * item selection, BatteryReceiver for battery, DisplayStateReceiver for data and
     * RoamingDetector (no Context) for config listeners.
     */
    private VolteStateReceiver dbHelper;
    private PowerSaveReceiver fileStore;
    private BatteryReceiver locationStore;
    private DisplayStateReceiver notifier;
    private RoamingDetector settingsStore;
    /**
     * Despite their names, eventListeners holds StatusListeners, transferListeners
     * ServiceStateListeners and receiptListeners ResponseCallbacks.
     */
    private Observable<StatusListener> eventListeners;
    /**
     * imageLoader is a PackageChangeReceiver holding IntentHandlers; cryptoHelper a
     * DataSaverReceiver holding Refreshables.
     */
    private PackageChangeReceiver imageLoader;
    private DataSaverReceiver cryptoHelper;
    private Observable<ServiceStateListener> transferListeners;
    private Observable<ResponseCallback> receiptListeners;
    private ActivityVisibilityTracker logger;
    /**
     * Not released by releaseAll; handed out through getMenuState.
     */
    private MenuState menuState;
    private Router router;

    public ListenerRegistry(Context resPoolCtx, ActivationStateUpdater activationStateUpdater) {
        // The factory gets this while later fields are still null.
        this.sessionListeners = ComponentFactory.createBatteryComponent(this);
        this.menuItemListeners = ComponentFactory.createNetworkComponent(this);
        this.networkStore = new NetworkStore(resPoolCtx);
        this.sessionCache = new SessionCache();
        this.accountStore = new AudioModeMonitor();
        this.paymentListeners = ComponentFactory.createLocationComponent(this);
        this.routeListeners = ComponentFactory.createSensorComponent(this);
        this.dbHelper = new VolteStateReceiver(resPoolCtx);
        this.fileStore = new PowerSaveReceiver(resPoolCtx);
        this.locationStore = new BatteryReceiver(resPoolCtx);
        this.notifier = new DisplayStateReceiver(resPoolCtx);
        this.settingsStore = new RoamingDetector();
        this.eventListeners = ComponentFactory.createTelephonyComponent(this);
        this.imageLoader = new PackageChangeReceiver(resPoolCtx);
        this.cryptoHelper = new DataSaverReceiver(resPoolCtx);
        this.transferListeners = ComponentFactory.createWifiComponent(this);
        this.receiptListeners = ComponentFactory.createPowerComponent(this);
        this.logger = new ActivityVisibilityTracker();
        this.menuState = new MenuState();
        // Built last; the Router is the only holder given the ActivationStateUpdater.
        this.router = new Router(resPoolCtx, activationStateUpdater);
    }

    /**
     * Overloads sharing this name are resolved at compile time by the listener's declared type, so
     * an object implementing two of these interfaces needs a cast, or the call is ambiguous.
     */
    public void addListener(CellStateListener sessionListener) {
        this.sessionListeners.addListener(sessionListener);
    }

    public void removeListener(CellStateListener sessionListener) {
        this.sessionListeners.removeListener(sessionListener);
    }

    public void addListener(ProgressCallback sessionListener) {
        this.menuItemListeners.addListener(sessionListener);
    }

    public void removeListener(ProgressCallback sessionListener) {
        this.menuItemListeners.removeListener(sessionListener);
    }

    /**
     * This class has no remove for NetworkStateListener, UpdateListener, ItemUpdateListener,
     * Refreshable or CompletionCallback.
     */
    public void addListener(NetworkStateListener obs) {
        this.networkStore.addListener(obs);
    }

    public void addUpdateListener(UpdateListener obs) {
        this.sessionCache.addListener(obs);
    }

    public void addCallPhaseListener(CallPhaseListener obs) {
        this.accountStore.addListener(obs);
    }

    public void removeCallPhaseListener(CallPhaseListener obs) {
        this.accountStore.removeListener(obs);
    }

    public void addListener(LevelCallback obs) {
        this.paymentListeners.addListener(obs);
    }

    public void removeListener(LevelCallback obs) {
        this.paymentListeners.removeListener(obs);
    }

    public void addListener(SignalListener obs) {
        this.routeListeners.addListener(obs);
    }

    public void removeListener(SignalListener obs) {
        this.routeListeners.removeListener(obs);
    }

    public void addItemUpdateListener(ItemUpdateListener obs) {
        this.dbHelper.addListener(obs);
    }

    public void addItemSelectionListener(ItemSelectionListener obs) {
        this.fileStore.addListener(obs);
    }

    public void removeItemSelectionListener(ItemSelectionListener obs) {
        this.fileStore.removeListener(obs);
    }

    public void addBatteryListener(BatteryListener obs) {
        this.locationStore.addListener(obs);
    }

    public void removeBatteryListener(BatteryListener obs) {
        this.locationStore.removeListener(obs);
    }

    public void addDataListener(DataListener obs) {
        this.notifier.addListener(obs);
    }

    public void removeDataListener(DataListener obs) {
        this.notifier.removeListener(obs);
    }

    public void addConfigListener(ConfigListener obs) {
        this.settingsStore.addListener(obs);
    }

    public void removeConfigListener(ConfigListener obs) {
        this.settingsStore.removeListener(obs);
    }

    public void addStatusListener(StatusListener obs) {
        this.eventListeners.addListener(obs);
    }

    public void removeStatusListener(StatusListener obs) {
        this.eventListeners.removeListener(obs);
    }

    public void addListener(IntentHandler obs) {
        this.imageLoader.addListener(obs);
    }

    public void removeListener(IntentHandler obs) {
        this.imageLoader.removeListener(obs);
    }

    /**
     * Refreshable comes from TunukiwaHomeFragment and is held by the DataSaverReceiver in
     * cryptoHelper.
     */
    public void addRefreshable(Refreshable obs) {
        this.cryptoHelper.addListener(obs);
    }

    public void addListener(ServiceStateListener obs) {
        this.transferListeners.addListener(obs);
    }

    public void removeListener(ServiceStateListener obs) {
        this.transferListeners.removeListener(obs);
    }

    public void addListener(ResponseCallback obs) {
        this.receiptListeners.addListener(obs);
    }

    public void removeListener(ResponseCallback obs) {
        this.receiptListeners.removeListener(obs);
    }

    /**
     * Goes to the ActivityVisibilityTracker stored in logger.
     */
    public void addLoggerListener(VisibilityListener l) {
        this.logger.addListener(l);
    }

    public void removeLoggerListener(VisibilityListener l) {
        this.logger.removeListener(l);
    }

    /**
     * Named register rather than add; the callback goes to menuState.
     */
    public void register(CompletionCallback l) {
        this.menuState.addListener(l);
    }

    public MenuState getMenuState() {
        return this.menuState;
    }

    /**
     * Callback listeners are held by the Router.
     */
    public void addCellCallback(Callback l) {
        this.router.addListener(l);
    }

    public void removeCellCallback(Callback l) {
        this.router.removeListener(l);
    }

    /**
     * Releases holders in field order; menuState is skipped and the registry keeps its references,
     * so add calls afterward reach released holders.
     */
    public void releaseAll() {
        this.sessionListeners.release();
        this.menuItemListeners.release();
        this.networkStore.release();
        this.sessionCache.release();
        this.accountStore.release();
        this.paymentListeners.release();
        this.routeListeners.release();
        this.dbHelper.release();
        this.fileStore.release();
        this.locationStore.release();
        this.notifier.release();
        this.settingsStore.release();
        this.eventListeners.release();
        this.imageLoader.release();
        this.cryptoHelper.release();
        this.transferListeners.release();
        this.receiptListeners.release();
        this.logger.release();
        this.router.release();
    }
}
