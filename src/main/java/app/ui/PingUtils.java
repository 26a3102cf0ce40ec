/*
 * Static helpers for network probes. parsePingResult turns raw ping output into a ResultInfo with
 * min, avg, max and deviation. getPingAverage re-reads the raw text stored in that ResultInfo and
 * averages its per-reply "time=" values. resolveHostAddress looks up a URL host's IP, and
 * extractHost pulls a bare host name out of a URL or URL-like string. Failures go to
 * SdkMonitor.reportException instead of being thrown, and callers get an empty or fallback value
 * back.
 */
package app.ui;

import java.net.InetAddress;
import java.net.URL;
import java.util.Arrays;

public class PingUtils {
    public static ResultInfo parsePingResult(String resultText, String hostname, int code, String server) {
        final ResultInfo info = new ResultInfo();

        // Raw ping text is stored as the address and the hostname as the provider, and
        // getPingAverage later reads that stored text back.
        info.setSampleCount(code).setServerName(server)
                .setAddress(resultText == null ? "" : resultText)
                .setProvider(hostname == null ? "" : hostname);

        if (resultText == null || resultText.length() == 0) {
            // Code 506 with a message replaces the caller's code to flag output that could not be
            // used.
            info.setSampleCount(506).setServerName("Invalid ping response");
        } else {
            // Example: for "--- x ping statistics ---\n...rtt min/avg/max/mdev =
            // 10.1/12.3/15.0/1.2 ms", startIndex moves to just past " = ", endIndex stops at the
            // space before "ms", and the slice splits into four values. Output where "---" is
            // absent or at position 0 never reaches the " = " search.
            int startIndex = resultText.indexOf("---");

            if (startIndex > 0) {
                startIndex = resultText.indexOf(" = ");
            }

            if (startIndex > 0) {
                startIndex = startIndex + 3;
            }

            // When startIndex is -1, indexOf treats it as 0; the check below throws that result
            // away.
            final int endIndex = resultText.indexOf(" ", startIndex);

            if (startIndex > 0 && endIndex > startIndex) {
                final String[] results = resultText.substring(startIndex, endIndex).split("/");

                // A slice that does not split into exactly four parts leaves the ping values unset
                // and keeps the caller's code.
                if (results != null && results.length == 4) {
                    try {
                        // Fields are read in the order min, avg, max, deviation; the deviation goes in the loss field.
                        info.setPingMin(Double.parseDouble(results[0])).setPingAvg(Double.parseDouble(results[1])).setPingMax(Double.parseDouble(results[2]))
                                .setPacketLoss(Double.parseDouble(results[3]));
                    } catch (Exception e) {
                        info.setSampleCount(506).setServerName("Can not parse ping values");
                    }
                }
            }
        }

        return info;
    }

    public static double getPingAverage(ResultInfo resultInfo) {
        // Reads the text that parsePingResult stored through setAddress.
        return parseAverageTime(resultInfo.getAddress());
    }

    // Averages the three smallest of exactly five "time=...ms" samples
    private static double parseAverageTime(String resultText) {
        double average = 0;
        if (resultText == null || resultText.length() == 0) {
            return average;
        }

        final double[] values = new double[5];

        final String identifier = "time=";
        final String unit = "ms";

        int textLength = resultText.length();
        int stepIndex = 0;
        int identifierIndex = resultText.indexOf(identifier, 0);
        int unitIndex = resultText.indexOf(unit, identifierIndex);

        // Each pass takes the text between one "time=" and the next "ms", then searches on from
        // there.
        while (identifierIndex > 0 && unitIndex > identifierIndex && unitIndex < textLength) {
            identifierIndex += identifier.length();
            if (unitIndex > identifierIndex) {
                final String segment = resultText.substring(identifierIndex, unitIndex);
                // Samples after the fifth are skipped, and stepIndex stays at 5 so the average
                // below still runs.
                if (stepIndex >= 0 && stepIndex < values.length) {
                    try {
                        values[stepIndex] = Double.parseDouble(segment.trim());
                    } catch (Exception e) {
                        // an unparsable sample stays 0
                    }

                    stepIndex++;
                }
            }

            identifierIndex = resultText.indexOf(identifier, identifierIndex);
            unitIndex = resultText.indexOf(unit, identifierIndex);
        }

        // If fewer than five samples were found, the method returns 0.
        if (stepIndex == values.length) {
            Arrays.sort(values);

            for (int idx = 0; idx < 3; idx++) {
                average = average + values[idx];
            }

            // Example: samples 9, 12, 10, 30, 11 sort to 9, 10, 11, 12, 30; the three smallest sum
            // to 30, so the result is 10.0. The int cast drops any fraction, so 10.67 becomes
            // 10.0.
            average = (int) (average / 3.0d);
        }

        return average;
    }

    public static String resolveHostAddress(URL urlObj) {
        String address = "";

        try {
            final InetAddress addrObj = InetAddress.getByName(urlObj.getHost());

            if (addrObj != null) {
                address = addrObj.getHostAddress();
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }

        // An empty string means the lookup failed or gave no address.
        return address;
    }

    public static String extractHost(String target) {
        if (target == null) {
            // A null target comes back as null.
            return target;
        }

        target = target.trim();

        try {
            URL urlObj = new URL(target);
            String host = urlObj.getHost();
            if (host != null && host.length() > 0) {
                return host.trim();
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }

        // Used when the target is not a full URL or has no host. For example, "example.com/path"
        // throws above, has no scheme to strip, and is cut at the first slash to give
        // "example.com".
        try {
            String value = target;
            String lower = target.toLowerCase();

            if (lower.startsWith("https://")) {
                value = target.substring(8);
            } else if (lower.startsWith("http://")) {
                value = target.substring(7);
            }

            int separator = value.indexOf("/");
            // separator > 0 leaves a leading slash in place rather than cutting everything.
            if (separator > 0) {
                value = value.substring(0, separator);
            }

            return value.trim();
        } catch (Exception e) {
            SdkMonitor.reportException(e);
            return target;
        }
    }
}
