/*
 * Declares the connectivity-manager queries the SDK uses: the active network with its info, type
 * and metering, all networks with their link properties, info and capabilities, and network
 * callbacks. The per-network getters take a Network obtained from getAllNetworks or
 * getActiveNetwork. A callback is removed with the same instance that registered it.
 */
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
    NetworkInfo getActiveNetworkInfo();

    boolean isActiveNetworkMetered();

    int getActiveNetworkType();

    BackgroundRestriction getConnectivityMonitor();

    ReflectiveInvoker getLinkMonitor();

    Network[] getAllNetworks();

    LinkProperties getLinkProperties(Network network);

    NetworkInfo getNetworkInfo(Network network);

    NetworkCapabilities getNetworkCapabilities(Network network);

    Network getActiveNetwork();

    void registerNetworkCallback(ConnectivityManager.NetworkCallback callback);

    void unregisterNetworkCallback(ConnectivityManager.NetworkCallback callback);
}
