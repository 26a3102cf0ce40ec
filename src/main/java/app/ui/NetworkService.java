package app.ui;

import app.ui.ConnectivityProviderImpl.BackgroundRestriction;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

/**
 * The SDK's view of the connectivity manager: active network, its type and metering, networks and their properties, callbacks.
 */
public interface NetworkService {
    /**
     * The "2" methods take or return platform Network objects; the rest describe only the active
     * network.
     */
    NetworkInfo getActiveNetworkInfo();

    boolean isActiveNetworkMetered();

    int getActiveNetworkType();

    BackgroundRestriction getConnectivityMonitor();

    ReflectiveInvoker getLinkMonitor();

    Network[] getAllNetworks2();

    LinkProperties getLinkProperties2(Network network);

    NetworkInfo getNetworkInfo2(Network network);

    NetworkCapabilities getNetworkCapabilities2(Network network);

    Network getActiveNetwork2();

    /**
     * A callback registered here is released only by passing the same instance to
     * unregisterNetworkCallback2.
     */
    void registerNetworkCallback(ConnectivityManager.NetworkCallback callback);

    void unregisterNetworkCallback2(ConnectivityManager.NetworkCallback callback);
}
