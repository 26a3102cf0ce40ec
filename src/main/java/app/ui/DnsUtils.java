/*
 * Collects the DNS servers of the device's first connected network and writes them into a text
 * report as a dnsIP{...} field. The lookup needs the API 21 network calls. Older devices and any
 * failure yield an empty list, and for an empty list the append step writes nothing.
 */
package app.ui;

import android.annotation.TargetApi;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DnsUtils {
    public static List<InetAddress> getDnsServers() {
        // Below API 21 the Network and LinkProperties APIs do not exist, so an empty list is
        // returned without touching the network service.
        if (SystemServices.getSdkVersion() < 21) {
            return Collections.emptyList();
        }
        return findDnsServers();
    }

    // DNS servers of the first connected network that has link properties
    @TargetApi(21)
    private static List<InetAddress> findDnsServers() {
        try {
            NetworkService networkService = SystemServices.getNetworkService();
            for (Network network : networkService.getAllNetworks()) {
                NetworkInfo info = networkService.getNetworkInfo(network);
                if (info != null && info.isConnected()) {
                    LinkProperties properties = networkService.getLinkProperties(network);
                    if (properties != null) {
                        return properties.getDnsServers();
                    }
                }
            }
        } catch (Exception ex) {
            // A failure is reported and then handled as if no connected network had been found.
            SdkMonitor.reportException(ex);
        }
        return Collections.emptyList();
    }

    public static void appendDnsServers(StringBuilder out) {
        appendAddresses(out, getDnsServers());
    }

    public static void appendAddresses(StringBuilder out, Collection<InetAddress> addresses) {
        // Each address has {, } and | removed so it cannot break the field's delimiters, and
        // addresses are joined with #, so two addresses a and b give dnsIP{a#b}. Null or empty
        // input appends nothing at all.
        if (addresses != null && !addresses.isEmpty()) {
            // The capacity of 16 characters per address is only a starting size; the builder grows
            // if longer addresses need more room.
            StringBuilder builder = new StringBuilder(addresses.size() * 16);
            Iterator<InetAddress> i = addresses.iterator();
            if (i.hasNext()) {
                builder.append(i.next().getHostAddress().replace("{", "").replace("}", "").replace("|", ""));
                while (i.hasNext()) {
                    builder.append("#");
                    builder.append(i.next().getHostAddress().replace("{", "").replace("}", "").replace("|", ""));
                }
            }
            out.append("dnsIP{");
            out.append(builder.toString());
            out.append("}");
        }
    }
}
