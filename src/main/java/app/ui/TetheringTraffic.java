package app.ui;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Finds the active tethering interface and logs its Rx/Tx byte counters and the deltas
 * against a baseline taken when counting started.
 * The interface is looked up by reflection (getTetheredIfaces) or, as a fallback,
 * by checking the known interface names under /sys/class/net/.
 */
public class TetheringTraffic {
    /*
     * Variables
     */
    // Informational
    private final String logTag = "RO.TetheringTraffic";

    // Used based on response from WifiState.isScanAlwaysAvailable().
    // If scanning is "always available", the app will not count tethering traffic.
    // If scanning is "not always available", the app will count tethering traffic.
    private WifiService wifiState;
    private ReflectiveInvoker tetheringTarget;

    // Current status of the uid and interface name of Tethering.
    // uid: 0 = none, 1 = WiFi, 2 = RNDIS/USB, 3 = Bluetooth, 4 = other interface
    private int uid = 0;
    private int              lastUid = 0;       // For checking changes of uid
    private long             deltaRx = 0;       // Values when tethering is active
    private long             deltaTx = 0;       // Values when tethering is not active: 0
    private String           lastInterface = "unknown"; // For checking changes of uid and interface name

    //Counter management
    private HashMap<Integer, Long> baselineCounters;  // Baseline counters, key 1 = Rx, key 2 = Tx
    private HashSet<String>        interfaceNames;    // Interface names is reused
    private HashMap<Integer, List<String>> interfaceGroups; //interfaces group

    public TetheringTraffic() {
        tetheringTarget = SystemServices.getNetworkService().getLinkMonitor(); //Get LinkMonitor Object
        baselineCounters = new HashMap<>(2);
        interfaceNames = new HashSet<>();
        loadInterfaceNames();
        wifiState = SystemServices.getWifiService();

        interfaceGroups = new HashMap<>(3);
        List<String> interfacesRNDIS = new ArrayList<>();
        interfacesRNDIS.add("rndis0");
        interfacesRNDIS.add("usb0");
        interfaceGroups.put(2, interfacesRNDIS);

        List<String> interfacesBLUETOOTH = new ArrayList<>();
        interfacesBLUETOOTH.add("bt-pan");
        interfacesBLUETOOTH.add("bnep0");
        interfaceGroups.put(3, interfacesBLUETOOTH);

        List<String> interfacesWIFI = new ArrayList<>();
        interfacesWIFI.add("wlan0");
        interfacesWIFI.add("wl0.1");
        interfacesWIFI.add("swlan0");
        interfaceGroups.put(1, interfacesWIFI);
    }

    //------------ New Methods for other Classes --------------

    public Integer getUid() {
        return uid;
    }

    public long getDeltaRx() {
        return deltaRx;
    }

    public long getDeltaTx() {
        return deltaTx;
    }

    /**
     * Join the interface names with a '#' and return a String.
     * This string is saved via Prefs.
     * @return String
     */
    public String joinInterfaceNames() {
        // Set order is HashSet iteration order, so the joined string has no fixed order; an empty
        // set gives "".
        if (interfaceNames == null) return "";

        StringBuilder stringBuilder = new StringBuilder();
        for (String name : interfaceNames) {
            if (stringBuilder.length() == 0) {
                stringBuilder.append(name);
            } else {
                stringBuilder.append("#").append(name);
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Every time when this method is called it will invoke the method getTetheredIfaces()
     * (below API level 24) to find the interface name.
     * If no name is found there, we try file access to "/sys/class/net/". With this file
     * we can decide which interface name is existing. If we find only one interface name
     * of a group, we can use this interface name for measuring tethering traffic. If we find
     * no interface name or more than one interface name we will ignore them.
     * If the interface name or uid changed while traffic was counted, the counters are reset.
     * If no interface is found the counters are reset as well.
     * Calling this method will refresh the current values.
     */
    public void refreshTraffic() {
        // Reflection is tried first; a null result sends the lookup to the /sys/class/net/
        // fallback in the else branch.
        String tInterface = findTetheredInterface(tetheringTarget);

        if (tInterface != null) {
            // 4 stays only if the name belongs to none of the known groups.
            uid = 4;

            for (Integer id : interfaceGroups.keySet()) {
                if (interfaceGroups.get(id).contains(tInterface)) {
                    SdkLog.logDebug(logTag, "Reflection: Interface_UID: "+id+" Interface_Name: "+tInterface);
                    uid = id;
                    break;
                }
            }

            // An unknown interface counts as WiFi (uid 1) only when isWifiTethering() agrees;
            // otherwise it stays 4.
            if (uid == 4){
                SdkLog.logDebug(logTag, "A new Tethering interface occurs with name: " + tInterface);

                /* Decide for a new unknown Tethering interface if it is a WiFi interface or not.*/
                if (isWifiTethering()) {
                    SdkLog.logDebug(logTag, "New Tethering interface is for WiFi.");
                    uid = 1;
                }
            }

            //Save the new interface names into the preferences if this name is not saved yet.
            saveInterfaceName(tInterface);

        } else {
            // Interface name not found by calling the reflection hack.
            uid = 0;
            // Groups are visited in HashMap key order, not insertion order. A group with exactly
            // one existing name decides the uid, so a WiFi name is only used when WiFi tethering
            // is judged active.
            for (Integer id : interfaceGroups.keySet()) {
                tInterface = findExistingInterface(interfaceGroups.get(id));
                if (tInterface != null) { // if interface not found, then tInterface = null
                    SdkLog.logDebug(logTag, "Gambling: Interface_UID: "+id+" Interface_Name: "+tInterface);

                    if (id == 1) {
                        if (isWifiTethering()) {
                            SdkLog.logDebug(logTag, "Gambling (WiFi): Interface_UID: "+id+" Interface_Name: "+tInterface);
                            uid = id;
                            break;
                        }

                        SdkLog.logDebug(logTag, "WiFi tethering is inactive!");
                        // A wlan-type interface alone is not proof of tethering, so the search
                        // moves on to the other groups.
                        continue;
                    }

                    uid = id;
                    break;
                }
            }
        }

        if (tInterface != null) {
            SdkLog.logDebug(logTag, "current UID: " + uid);
            // A change is a different interface name or a different uid from the previous call;
            // both must match to keep counting against the same baseline.
            if (!(tInterface.equals(lastInterface) && uid == lastUid)) {
                //interface name is new or uid has changed
                if (deltaRx != 0 || deltaTx != 0) {
                    //interface name or uid changed while traffic was counted:
                    //reset the counters, a new baseline is taken on the next call
                    resetCounters();
                } else {
                    //first time to log traffic or
                    //interface name or uid changes from one period another to first logging time
                    resetCounters();
                    recordTraffic(tInterface, "TetheringTraffic_Uid_" + String.valueOf(uid));
                }
            } else {
                //interface name and uid stays the same
                recordTraffic(tInterface, "TetheringTraffic_Uid_" + String.valueOf(uid));
            }
            // Updated even when the counters were just reset, so the next call sees no change and
            // records against a new baseline.
            lastInterface = tInterface;
        }
        else if (tInterface == null) {
            //No tethering interface: reset uid, interface name and counters
            uid = 0;
            // The sentinel means the next interface found always counts as a change.
            lastInterface = "unknown";
            resetCounters();
        }

        // Set on every path, including the no-interface path where uid was forced to 0.
        lastUid = uid;
    }

    //--------- Helper methods used only in this class ---------

    private void resetCounters() {
        // Clearing the baseline makes the next recordTraffic() take the current counters as the
        // new start, so its deltas are 0.
        deltaRx = 0;
        deltaTx = 0;
        if (baselineCounters == null) {
            baselineCounters = new HashMap<>(2);
        }
        baselineCounters.clear();
    }

    private boolean isWifiTethering() {
        //If scanning is "always available", the app will not count tethering traffic.
        //If scanning is not "always available", the app will count tethering traffic.
        boolean scanAlwaysAvailable = wifiState != null ? wifiState.isScanAlwaysAvailable() : false;

        // Tethering traffic will not be logged while Wifi is not enabled.
        boolean wifiEnabled = SystemServices.getWifiService().isWifiEnabled();

        // True only when background scanning is off and WiFi is on; a null wifiState counts as
        // scanning not always available.
        return !scanAlwaysAvailable && wifiEnabled;
    }

    /**
     * Load the interface names from the preferences.
     * Single interface names are separated by a '#'.
     */
    private void loadInterfaceNames() {
        String savedInterfaceNames = Prefs.getInterfaceNames();
        if (savedInterfaceNames != null) {
            SdkLog.logDebug(logTag, "There are interface names: " + savedInterfaceNames);
            // The stored format is names joined by '#', as written by joinInterfaceNames().
            String[] elements = savedInterfaceNames.split("#");

            if (interfaceNames == null) interfaceNames = new HashSet<>(elements.length);

            for (String element : elements) {
                SdkLog.logDebug(logTag, "Interface name to add: " + element);
                if (!interfaceNames.contains(element)) {
                    interfaceNames.add(element);
                }
            }
        } else {
            SdkLog.logDebug(logTag, "There are no interface names.");
        }
    }

    /**
     * Tethering interface names found by reflection are collected in the preferences.
     */
    private void saveInterfaceName(String tInterfaceName) {
        // Each new name rewrites the whole '#'-joined list in Prefs; names already known cause no
        // write.
        if (interfaceNames == null) interfaceNames = new HashSet<>(1); //HashSet is made.
        if (!interfaceNames.contains(tInterfaceName)) {
            SdkLog.logDebug(logTag, "Add occured interface name: " + tInterfaceName);
            interfaceNames.add(tInterfaceName); //Add the interface name
            Prefs.setInterfaceNames(joinInterfaceNames()); //Save String.
        }
    }

    // ------- //

    private void recordTraffic(String tInterfaceName, String logFileName) {
        //if tethering is active and interface name is available:
        SdkLog.logDebug(logTag, "Tethering is active and interface name is valid. Interface name: " + tInterfaceName);

        long currentRxTethering = NetStatsReader.getRxBytes(tInterfaceName);
        long currentTxTethering = NetStatsReader.getTxBytes(tInterfaceName);

        //Baseline counters of the interface are taken when none are stored yet.
        if (baselineCounters == null) baselineCounters = new HashMap<>(2);
        // The baseline is taken only when the map is empty, so the first call after a reset logs
        // deltas of 0.
        if (baselineCounters.isEmpty()) {
            baselineCounters.put(1, currentRxTethering);
            baselineCounters.put(2, currentTxTethering);
            SdkLog.logDebug(logTag, "mRxTetheringCounter = " + baselineCounters.get(1));
            SdkLog.logDebug(logTag, "mTxTetheringCounter = " + baselineCounters.get(2));
        }

        //Actual values
        deltaRx = 0;
        deltaTx = 0;
        if (baselineCounters != null &&  baselineCounters.containsKey(1)) {
            SdkLog.logDebug(logTag, "TETHERING_Rx_UID is available.");
            // Delta is the growth since the baseline, e.g. baseline 1000 and current 1500 give
            // deltaRx 500.
            deltaRx = currentRxTethering - baselineCounters.get(1);
        }
        if (baselineCounters != null &&  baselineCounters.containsKey(2)) {
            SdkLog.logDebug(logTag, "TETHERING_Tx_UID is available.");
            deltaTx = currentTxTethering - baselineCounters.get(2);
        }
        SdkLog.logDebug(logTag, "deltaRxTethering = " + deltaRx);
        SdkLog.logDebug(logTag, "deltaTxTethering = " + deltaTx);

        /* One CSV row: time, interface, counters and deltas */
        String[] newLine = {
                TimeFormatter.formatDateTime(Clock.getNowMillis()),
                tInterfaceName,
                Long.toString(currentRxTethering),
                Long.toString(currentTxTethering),
                Long.toString(deltaRx),
                Long.toString(deltaTx) };

        // The row goes into a one-element list because logToServer takes a list of rows.
        List<String[]> newTetheringFileData = new ArrayList<>(1);
        newTetheringFileData.add(newLine);

        /* Log the CSV row with its header. */
        if (logFileName != null) {
            // The header has six columns, matching the order of the values in newLine.
            SdkLog.logToServer(logFileName, "Time,Interface,RxBytes,TxBytes,Rx_Bytes_delta,Tx_Bytes_delta", newTetheringFileData);
        }
    }

    private String findTetheredInterface(ReflectiveInvoker tethering) {
        if (tethering == null) return null;

        // The reflection is only used below API level 24.
        if (SystemServices.getSdkVersion() < 24) {
            // Only a method taking no arguments is looked up.
            Method tetheringGetTetheredIfaceMethod = tethering.findMethod("getTetheredIfaces", new Class[0]);
            if (tetheringGetTetheredIfaceMethod != null) {
                try {
                    SdkLog.logDebug(logTag, " Method available by reflection.");
                    // The returned names are checked against /sys/class/net/; the first one
                    // present there wins.
                    String[] tetheringInterfaces = (String[])tetheringGetTetheredIfaceMethod.invoke(tethering.getTarget());

                    if (tetheringInterfaces != null) {
                        for (String tInterfaceName : tetheringInterfaces) {
                            SdkLog.logDebug(logTag, " Interface name found by reflection: " + tInterfaceName);
                            if (interfaceExists(tInterfaceName)) {
                                return tInterfaceName;
                            }
                        }
                        SdkLog.logDebug(logTag, " No interface name found by reflection.");
                    }
                } catch (IllegalAccessException e) {
                    SdkLog.logDebug(logTag, e.toString());
                } catch (InvocationTargetException e) {
                    SdkLog.logDebug(logTag, e.toString());
                    SdkLog.logDebug(logTag, e.getCause().toString());
                }
            }
        }

        return null;
    }

    /**
     * Returns a name only when exactly one name of the group exists; none or several give null, so
     * an ambiguous match is never used.
     */
    private String findExistingInterface(List<String> interfacesNames) {
        if (interfacesNames == null) return null;

        List<String> interfaceList = new ArrayList<>();

        for (String tInterfaceName : interfacesNames) {
            if (interfaceExists(tInterfaceName)) {
                interfaceList.add(tInterfaceName);
            }
        }

        if (interfaceList.size() == 0) {

            SdkLog.logDebug(logTag, "Gambling unsuccessful. No interface found.");
        }
        else if (interfaceList.size() == 1) {
            SdkLog.logDebug("RO.DataTrace", "Gambling successful with the interface name: " + interfaceList.get(0));
            SdkLog.logDebug(logTag, "Gambling successful with the interface name: " + interfaceList.get(0));
            return interfaceList.get(0);
        }
        else {
            SdkLog.logDebug(logTag, "Gambling find more than one interface name. No interface name will be used!");
        }

        return null;
    }

    //----- Helper Methods

    /**
     * Method for trying find the interface name.
     * Apply a file object on the system path: /sys/class/net/ and the given interface name.
     * If the file object exists for the named interface the output will be true. Otherwise false.
     * Hint: This method does file IO.
     * @param tInterfaceName interface name to check
     * @return true if the interface exists
     */
    private boolean interfaceExists(final String tInterfaceName){
        // Only the presence of the entry is checked, not whether the interface is up.
        boolean exists = new File("/sys/class/net/" + tInterfaceName).exists();
        SdkLog.logDebug(logTag, "doesFileExist - file: " + tInterfaceName + " exists: " + exists);

        return exists;
    }
}
