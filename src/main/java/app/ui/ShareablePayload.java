package app.ui;

/**
 * A labelled piece of extra data the host hands to the SDK to travel with its reports: sent with
 * the next report only or with each one, and kept in memory only or also on disk.
 */
public class ShareablePayload {

    /** Which reports carry the payload. */
    public enum DeliveryMode {
        TO_NEXT_MESSAGE,
        TO_EACH_MESSAGE
    }

    /** Whether the payload survives a restart. */
    public enum Persistence {
        TRANSIENT,
        PERSISTENT
    }

    String label = "";
    String payload = "";
    /**
     * By default a payload goes with the next report only and stays in memory only.
     */
    DeliveryMode delivery = DeliveryMode.TO_NEXT_MESSAGE;
    Persistence persistence = Persistence.TRANSIENT;

    /** Characters the payload adds to a report (label and payload). */
    int totalLength() {
        // The braces toEncodedString adds are not counted. For example, label "a" and payload "bc"
        // give 3 here, while "a{bc}" is 5 characters.
        return label.length() + payload.length();
    }

    /** The payload in the report's text form: label{payload}. */
    String toEncodedString() {
        return label + "{" + payload + "}";
    }
}
