/*
 * Builds the telephony-backed observable components. Each factory method makes the same choice.
 * When isModernPlatform is true, it returns a CompositeObserver, handing it the registry and a
 * factory that builds the monitor from a given TelephonyService. Otherwise it returns a single
 * monitor bound to the default telephony service, and the registry is not used. Which monitor each
 * method returns is fixed by its body, not by its name.
 */
package app.ui;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
class ComponentFactory {
    /**
     * True only above SDK 22 when the telephony service reports an ICC card. On SDK 22 or lower,
     * the && short-circuits and hasIccCard is never called.
     */
    private static boolean isModernPlatform() {
        return SystemServices.getSdkVersion() > 22 && SystemServices.getTelephonyService().hasIccCard();
    }

    /**
     * Yields CellInfoMonitor instances.
     */
    static Observable<CellStateListener> createBatteryComponent(ListenerRegistry registry) {
        if (isModernPlatform()) {
            // CompositeObserver calls create for each TelephonyService it obtains, so one monitor
            // is built per service it is handed.
            return new CompositeObserver<>(new CompositeObserver.ObserverFactory<CellInfoMonitor>() {
                @Override
                public CellInfoMonitor create(TelephonyService telephonyService) {
                    return new CellInfoMonitor(telephonyService);
                }
            }, registry);
        }

        // Fallback path: one monitor on the default telephony service.
        return new CellInfoMonitor(SystemServices.getTelephonyService());
    }

    /**
     * Yields SignalStrengthMonitor instances, following the same composite-or-single pattern.
     */
    static Observable<ProgressCallback> createNetworkComponent(ListenerRegistry registry) {
        if (isModernPlatform()) {
            return new CompositeObserver<>(new CompositeObserver.ObserverFactory<SignalStrengthMonitor>() {
                @Override
                public SignalStrengthMonitor create(TelephonyService telephonyService) {
                    return new SignalStrengthMonitor(telephonyService);
                }
            }, registry);
        }

        return new SignalStrengthMonitor(SystemServices.getTelephonyService());
    }

    /**
     * Yields RoDataActivityNotifier instances, following the same composite-or-single pattern.
     */
    static Observable<LevelCallback> createLocationComponent(ListenerRegistry registry) {
        if (isModernPlatform()) {
            return new CompositeObserver<>(new CompositeObserver.ObserverFactory<RoDataActivityNotifier>() {
                @Override
                public RoDataActivityNotifier create(TelephonyService telephonyService) {
                    return new RoDataActivityNotifier(telephonyService);
                }
            }, registry);
        }

        return new RoDataActivityNotifier(SystemServices.getTelephonyService());
    }

    /**
     * Yields CellLocationTracker instances, following the same composite-or-single pattern.
     */
    static Observable<SignalListener> createSensorComponent(ListenerRegistry registry) {
        if (isModernPlatform()) {
            return new CompositeObserver<>(new CompositeObserver.ObserverFactory<CellLocationTracker>() {
                @Override
                public CellLocationTracker create(TelephonyService telephonyService) {
                    return new CellLocationTracker(telephonyService);
                }
            }, registry);
        }

        return new CellLocationTracker(SystemServices.getTelephonyService());
    }

    /**
     * Yields DataConnectionStateDispatcher instances, following the same composite-or-single
     * pattern.
     */
    static Observable<StatusListener> createTelephonyComponent(ListenerRegistry registry) {
        if (isModernPlatform()) {
            return new CompositeObserver<>(new CompositeObserver.ObserverFactory<DataConnectionStateDispatcher>() {
                @Override
                public DataConnectionStateDispatcher create(TelephonyService telephonyService) {
                    return new DataConnectionStateDispatcher(telephonyService);
                }
            }, registry);
        }

        return new DataConnectionStateDispatcher(SystemServices.getTelephonyService());
    }

    /**
     * Yields ServiceStateNotifier instances, following the same composite-or-single pattern.
     */
    static Observable<ServiceStateListener> createWifiComponent(ListenerRegistry registry) {
        if (isModernPlatform()) {
            return new CompositeObserver<>(new CompositeObserver.ObserverFactory<ServiceStateNotifier>() {
                @Override
                public ServiceStateNotifier create(TelephonyService telephonyService) {
                    return new ServiceStateNotifier(telephonyService);
                }
            }, registry);
        }

        return new ServiceStateNotifier(SystemServices.getTelephonyService());
    }

    /**
     * Yields CallStateNotifier instances, following the same composite-or-single pattern.
     */
    static Observable<ResponseCallback> createPowerComponent(ListenerRegistry registry) {
        if (isModernPlatform()) {
            return new CompositeObserver<>(new CompositeObserver.ObserverFactory<CallStateNotifier>() {
                @Override
                public CallStateNotifier create(TelephonyService telephonyService) {
                    return new CallStateNotifier(telephonyService);
                }
            }, registry);
        }

        return new CallStateNotifier(SystemServices.getTelephonyService());
    }
}
