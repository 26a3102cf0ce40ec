/*
 * Wraps the list of SIM records it is given. The constructor writes each record's default flags by
 * comparing its subscription id with the default data and voice ids, and hasType then scans those
 * flags. The list reference is kept as passed, so getSimInfos returns the caller's own list and
 * the flags are written into the caller's objects.
 */
package app.ui;

import java.util.List;

/**
 * The device's active SIM subscriptions, which ConnectionTypes reads to tell which connection
 * types (voice, data) a network serves: each SIM with its operator and whether it is the default
 * data or voice SIM.
 */
public class ActiveSubscriptions {

    private final List<SimInfo> simInfos;

    /** Takes the SIMs and marks the default data and voice SIM among them. */
    ActiveSubscriptions(List<SimInfo> simInfos, int dataSubscriptionId, int voiceSubscriptionId) {
        this.simInfos = simInfos;
        for (SimInfo info : simInfos) {
            // Both flags are set on every record. A SIM is the default for data and voice at once
            // when the two ids are equal, and an id that matches no SIM leaves every flag false.
            info.dataDefault = info.getSubscriptionId() == dataSubscriptionId;
            info.voiceDefault = info.getSubscriptionId() == voiceSubscriptionId;
        }
    }

    /** Whether the subscriptions could be read: at least one active SIM. */
    public boolean isAvailable() {
        // An empty list reads as unavailable, whatever default ids were passed.
        return !simInfos.isEmpty();
    }

    public List<SimInfo> getSimInfos() {
        return simInfos;
    }

    /** Whether one of the SIMs is the default SIM for the type (DATA or VOICE). */
    public boolean hasType(RadioEvent.EventType type) {
        // Returns on the first matching SIM. A type other than DATA or VOICE never matches, so it
        // gives false.
        for (SimInfo info : simInfos) {
            if ((type == RadioEvent.EventType.DATA && info.isDataDefault())
                    || (type == RadioEvent.EventType.VOICE && info.isDataVoice())) {
                return true;
            }
        }
        return false;
    }
}
