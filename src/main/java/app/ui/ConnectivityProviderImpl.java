/*
 * Exposes ConnectivityManager queries and default-network callbacks behind SDK version checks.
 * When the platform is too old or the service is missing, calls return null, false, an empty array
 * or UNKNOWN, or do nothing. The manager is fetched from the context on first use and cached in
 * one field that every method reads. Two members go beyond the public API by reflection: one calls
 * getMobileDataEnabled by name, and the other wraps the manager in a ReflectiveInvoker.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import java.lang.reflect.Method;

@SuppressLint("MissingPermission")
public class ConnectivityProviderImpl implements NetworkService {
    private Context context;
    private ConnectivityManager connectivityManager;

    ConnectivityProviderImpl(Context context) {
        this.context = context;
    }

    /**
     * There is no SDK gate here. If getSystemService returns null, the field stays null and the
     * lookup is repeated on the next call.
     */
    private ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    @Override
    public NetworkInfo getActiveNetworkInfo() {
        // The getter call fills the field before the ternary reads connectivityManager directly.
        return getConnectivityManager() != null ? connectivityManager.getActiveNetworkInfo() : null;
    }

    @TargetApi(16)
    @Override
    public boolean isActiveNetworkMetered() {
        // The short-circuit order matters: the SDK check runs first, so the API 16 method is never
        // reached on older platforms, and the null check protects the field access.
        return SystemServices.getSdkVersion() >= 16
            && getConnectivityManager() != null
                && connectivityManager.isActiveNetworkMetered();
    }

    /**
     * Returns 1 when mobile data is enabled, 0 when it is disabled and -1 when it cannot be read.
     */
    @Override
    public int getActiveNetworkType() {
        if (getConnectivityManager() == null) {
            return -1;
        }

        // getMobileDataEnabled is looked up by name at run time. Any failure, such as the method
        // being absent or inaccessible, is reported and falls through to -1.
        try {
            final Method method = ConnectivityManager.class.getMethod("getMobileDataEnabled");
            // Unboxing the Boolean throws if invoke returns null, and the catch turns that into
            // -1.
            boolean isDataEnabled = (Boolean)method.invoke(connectivityManager);
            return isDataEnabled ? 1 : 0;

        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }

        return -1;
    }

    @TargetApi(24)
    @Override
    public BackgroundRestriction getConnectivityMonitor() {
        // For example, a platform status of 3 maps to ENABLED, while any status outside 1 to 3
        // maps to UNKNOWN.
        if (SystemServices.getSdkVersion() >= 24 && getConnectivityManager() != null) {
            return BackgroundRestriction.fromCode(connectivityManager.getRestrictBackgroundStatus());
        } else {
            return BackgroundRestriction.UNKNOWN;
        }
    }

    @Override
    public ReflectiveInvoker getLinkMonitor() {
        ReflectiveInvoker reflectionProvider = null;
        if (getConnectivityManager() != null) {
            try {
                // The class is resolved from the runtime class name of the manager instance, so
                // the invoker sees the concrete class rather than the declared type. Any failure
                // leaves the result null without being reported.
                Class<?> linkServiceClass = Class.forName(connectivityManager.getClass().getName());
                if (linkServiceClass != null) {
                    reflectionProvider = new ReflectiveInvoker(connectivityManager, linkServiceClass);
                }
            } catch (Exception ignored) {
            }
        }

        return reflectionProvider;
    }

    @Override
    public Network[] getAllNetworks() {
        // Below SDK 21 an empty array is returned rather than null, so callers can iterate over
        // the result without a check.
        if (SystemServices.getSdkVersion() >= 21) {
            return getConnectivityManager().getAllNetworks();
        } else {
            return new Network[0];
        }
    }

    @Override
    public LinkProperties getLinkProperties(Network network) {
        if (SystemServices.getSdkVersion() >= 21) {
            return getConnectivityManager().getLinkProperties(network);
        } else {
            return null;
        }
    }

    @Override
    public NetworkInfo getNetworkInfo(Network network) {
        if (SystemServices.getSdkVersion() >= 21) {
            return getConnectivityManager().getNetworkInfo(network);
        } else {
            return null;
        }
    }

    @Override
    public NetworkCapabilities getNetworkCapabilities(Network network) {
        // A null network yields null here without reaching the manager.
        if (SystemServices.getSdkVersion() >= 21
                && network != null) {
            return getConnectivityManager().getNetworkCapabilities(network);
        } else {
            return null;
        }
    }

    @Override
    public Network getActiveNetwork() {
        // getActiveNetwork needs SDK 23; older platforms get null.
        if (SystemServices.getSdkVersion() >= 23) {
            return getConnectivityManager().getActiveNetwork();
        } else {
            return null;
        }
    }

    @Override
    public void registerNetworkCallback(ConnectivityManager.NetworkCallback callback) {
        // registerDefaultNetworkCallback needs SDK 24. On older platforms the callback is not
        // registered and nothing signals that.
        if (SystemServices.getSdkVersion() >= 24
            && getConnectivityManager() != null) {
            getConnectivityManager().registerDefaultNetworkCallback(callback);
        }
    }

    @Override
    public void unregisterNetworkCallback(ConnectivityManager.NetworkCallback callback) {
        // This uses the same gate as registration, so a callback registered there can be removed
        // here; below SDK 24 nothing was registered and nothing is removed.
        if (SystemServices.getSdkVersion() >= 24
            && getConnectivityManager() != null) {
            getConnectivityManager().unregisterNetworkCallback(callback);
        }
    }

    // API 24
    @TargetApi(24)
    public enum BackgroundRestriction {
        /**
         * UNKNOWN also absorbs any status code that fromCode does not recognise.
         */
        UNKNOWN(0),
        DISABLED(1),
        WHITELISTED(2),
        ENABLED(3);
        private final int code;
        BackgroundRestriction(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * fromCode switches on the raw value rather than searching values(), so code 0 and every
         * other unmatched value both end on UNKNOWN.
         */
        public static BackgroundRestriction fromCode(int code) {
            switch (code) {
                case 1:
                    return DISABLED;
                case 2:
                    return WHITELISTED;
                case 3:
                    return ENABLED;
                default:
                    return UNKNOWN;
            }
        }
    }

}
