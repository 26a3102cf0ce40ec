package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Composite observer for SIM slots: Can be used to observe events originating from multiple
 * modems that have platform assigned integer identifiers. These identifiers are translated
 * to mobile carrier subscription id's, so this class builds a collection of sub-listeners,
 * one for each observable SIM slot.
 */
public class CompositeObserver<Observer extends Observable<Listener>, Listener>
        implements CompletionCallback, Observable<Listener> {
    interface ObserverFactory<O> {
        O create(TelephonyService telephonyService);
    }

    private final List<Observer> observers = new ArrayList<>();
    private final ObserverFactory<Observer> factory;

    CompositeObserver(ObserverFactory<Observer> observerFactory, ListenerRegistry r) {
        factory = observerFactory;
        rebuildObservers();
        r.register(this);
    }

    private synchronized void rebuildObservers() {
        addObservers(factory, SystemServices.getSubscriptionService().getActiveSubscriptionInfos());
    }

    private synchronized void addObservers(final ObserverFactory<Observer> factory,
                                           List<SimInfo> subscriptions) {
        for (SimInfo simInfo : subscriptions) {
            Observer o = factory.create(
                    SystemServices.getTelephonyService().forSubscription(simInfo.getSubscriptionId()));
            observers.add(o);
        }
    }

    @Override
    public synchronized void addListener(Listener l) {
        for (Observable<Listener> obs : observers) {
            obs.addListener(l);
        }
    }

    @Override
    public synchronized void removeListener(Listener l) {
        for (Observable<Listener> obs : observers) {
            obs.removeListener(l);
        }
    }

    @Override
    public synchronized void release() {
        for (Observable<Listener> obs : observers) {
            obs.release();
        }
    }

    /**
     * The set removes duplicates when the same listener is registered on several slots. The order
     * of the result is unspecified.
     */
    @Override
    public synchronized List<Listener> getListeners() {
        Set<Listener> result = new HashSet<Listener>();

        for (Observable<Listener> obs : observers) {
            result.addAll(obs.getListeners());
        }

        return new ArrayList<Listener>(result);
    }

    @Override
    public void onComplete() {
        synchronized (this) {
            List<Listener> existingListeners = getListeners(); // save to re-add

            release();

            observers.clear();

            // create observers for all current subscriptions
            addObservers(factory, SystemServices.getSubscriptionService().getActiveSubscriptionInfos());

            // re-add prior used listeners to newly created observers
            for (Listener l : existingListeners) {
                addListener(l);
            }
        }
    }
}
