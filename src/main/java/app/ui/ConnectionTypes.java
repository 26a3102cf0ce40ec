package app.ui;

import java.util.HashSet;

/**
 * Helper to get the connection types which correspond
 * to a given mobile connection id (mcc/mnc).
 */
public class ConnectionTypes {

    /**
     * Determine of which type the given mccmnc value is.
     * @param endPointId The mobile operator id
     * @return connected types for this id
     */
    public static HashSet<RadioEvent.EventType> getConnectionTypes(NetworkRequestBuilder endPointId) {
        HashSet<RadioEvent.EventType> result = new HashSet<>();

        ActiveSubscriptions task = SdkMonitor.getInstance().getTestTask();
        if (task == null || !task.isAvailable()) {
            // there is no way to know, so assign both
            result.add(RadioEvent.EventType.VOICE);
            result.add(RadioEvent.EventType.DATA);
            return result;
        } else if (SystemServices.getSdkVersion() >= 24) {
            // assign based on the subscriptions used for data and voice
            return getTypesForOperator(endPointId.getNumericOperator());
        } else {
            // take the subscriptions matching the given mcc/mnc
            // and find the types for them.
            return getTypesForNetwork(endPointId.getMcc(), endPointId.getMnc());
        }
    }

    private static HashSet<RadioEvent.EventType> getTypesForOperator(String operator) {
        HashSet<RadioEvent.EventType> result = new HashSet<>();
        TelephonyService dataSim = SystemServices.getDataSim();

        // The operator string is compared with the SIM operator (MCC+MNC) of the data SIM and of the voice SIM,
        // and each match adds its type.
        if (dataSim != null && operator.equals(dataSim.getSimOperator())) {
            result.add(RadioEvent.EventType.DATA);
        }

        TelephonyService voiceSim = SystemServices.getVoiceSim();
        if (voiceSim != null && operator.equals(voiceSim.getSimOperator())) {
            result.add(RadioEvent.EventType.VOICE);
        }

        return result;
    }

    private static HashSet<RadioEvent.EventType> getTypesForNetwork(int mcc, int mnc) {
        ActiveSubscriptions task = SdkMonitor.getInstance().getTestTask();
        HashSet<RadioEvent.EventType> result = new HashSet<>();

        if (task != null) {
            for (SimInfo info : task.getSimInfos()) {
                if (info.getMcc() == mcc && info.getMnc() == mnc) {
                    if (info.isDataDefault()) {
                        result.add(RadioEvent.EventType.DATA);
                    }

                    // VOICE is added when the task has no VOICE type at all.
                    if (info.isDataVoice() || !task.hasType(RadioEvent.EventType.VOICE)) {
                        result.add(RadioEvent.EventType.VOICE);
                    }

                    // NOT_IN_SERVICE is added only when the result is still empty after a matching
                    // subscription, so a later match can add other types alongside it.
                    if (result.isEmpty()) {
                        result.add(RadioEvent.EventType.NOT_IN_SERVICE);
                    }
                }
            }
        }

        if (result.isEmpty()) {
            // give them both
            result.add(RadioEvent.EventType.VOICE);
            result.add(RadioEvent.EventType.DATA);
        }

        return result;
    }
}
