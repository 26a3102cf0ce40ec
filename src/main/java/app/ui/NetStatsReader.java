/*
 * Reads network byte counters from Linux kernel files. getRxBytes and getTxBytes read one
 * interface's sysfs counter through readCounterFile and readFile, returning 0 when the file is
 * missing, empty or unparsable. collectTraffic instead parses each line of /proc/net/dev, sorts
 * known interface names into wifi or mobile and sums their received and transmitted bytes into a
 * TrafficCounter that it resets first. Failures are reported to SdkMonitor and never propagate to
 * callers.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public abstract class NetStatsReader {
    /**
     * Joins the file's lines with the platform line separator and adds none at the end, so a
     * one-line counter file comes back as just the number. A null, missing or unreadable file
     * gives an empty string; a read error returns whatever lines were read before it.
     */
    private static String readFile(File fileToRead) {
        if (fileToRead == null) {
            return "";
        }

        StringBuilder fileData = new StringBuilder();

        if (!fileToRead.exists() || !fileToRead.canRead()) {
            return "";
        }

        FileReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            reader = new FileReader(fileToRead);
            bufferedReader = new BufferedReader(reader);

            String line;
            boolean first = true;
            while ((line = bufferedReader.readLine()) != null) {
                if (!first) {
                    fileData.append(System.getProperty("line.separator"));
                } else {
                    first = false;
                }
                fileData.append(line);
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
            SdkLog.logException("RO.Device", e);
        } finally {
            CodecUtils.closeQuietly(reader);
            CodecUtils.closeQuietly(bufferedReader);
        }

        return fileData.toString();
    }

    public static long getRxBytes(final String iface) {
        return readRxBytes(iface);
    }

    public static long getTxBytes(final String iface) {
        return readTxBytes(iface);
    }

    private static long readRxBytes(final String iface) {
        // A sysfs counter file holds one decimal number, for example 123456, which readCounterFile
        // parses directly.
        File file = new File("/sys/class/net/" + iface + "/statistics/rx_bytes");
        return readCounterFile(file);
    }

    private static long readTxBytes(final String iface) {
        File file = new File("/sys/class/net/" + iface + "/statistics/tx_bytes");
        return readCounterFile(file);
    }

    /**
     * Returns 0 for a missing file, empty content or a parse failure, so callers cannot tell an
     * absent interface from one with no traffic.
     */
    private static long readCounterFile(final File file) {
        long count = 0;
        try {
            if (file.exists()) {
                final String fc = readFile(file);
                if (fc != null && fc.length() > 0) {
                    count = Long.parseLong(fc);
                }
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }

        return count;
    }

    public static void collectTraffic(TrafficCounter counter) {
        BufferedReader rd = null;
        try {
            // Resetting first means types with no matching interface stay at -1, which the
            // TrafficCounter getters report as 0. An exception partway through keeps the sums from
            // lines already read.
            counter.reset();
            String line;
            rd = new BufferedReader(new FileReader("/proc/net/dev"));
            int i = 0;
            String iface;
            while ((line = rd.readLine()) != null) {
                // the first two lines of /proc/net/dev are headers
                if (i >= 2) {
                    final int p = line.indexOf(":");
                    if (p > 0) {
                        // 10 = wifi/ethernet, 20 = mobile
                        int iftype = -1;
                        // Names starting with rmnet or equal to pdp0 count as mobile, and eth0 or
                        // any name ending in wlan0 counts as wifi; every other interface is
                        // skipped.
                        iface = line.substring(0, p).trim();
                        if (iface.startsWith("rmnet")) {
                            iftype = 20;
                        } else if (iface.contentEquals("eth0") || iface.endsWith("wlan0")) {
                            iftype = 10;
                        } else if (iface.contentEquals("pdp0")) {
                            iftype = 20;
                        }

                        if (iftype >= 0) {
                            String sample = line.substring(p + 1).trim();
                            // After the colon, field 0 is received bytes and field 8 transmitted
                            // bytes; the limit of 10 keeps the remaining fields together in the
                            // last element. For "wlan0: 1500 10 0 0 0 0 0 0 900 8 0 0" this gives
                            // r 1500 and t 900. Lines with fewer than 10 fields are ignored.
                            String[] segs = sample.split("\\s+", 10);
                            if (segs.length >= 10) {
                                // A non-numeric field throws here, which ends the whole scan
                                // rather than skipping just this line.
                                long r = Long.parseLong(segs[0]);
                                long t = Long.parseLong(segs[8]);
                                switch (iftype) {
                                    case 10:
                                        counter.addWifi(r, t);
                                        break;
                                    case 20:
                                        counter.addMobile(r, t);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
                i++;
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        } finally {
            CodecUtils.closeQuietly(rd);
        }
    }
}
