/*
 * Holds one event as key-value entries in the base record, with typed getters that cast the stored
 * values back. The type is stored as its label and rebuilt on read through fromLabel. writeTo
 * copies every entry into a nested bundle under one key.
 */
package app.ui;

/**
 * Stores the event fields as entries in the base class and writes them under key "e".
 */
class ApiCallEvent extends KeyValueRecord implements JsonWritable {

    ApiCallEvent(EventType type, long timestamp, String category, String message) {
        put("event.type", type.label);
        put("event.timestamp", timestamp);
        put("event.category", category);
        put("event.message", message);
    }

    /**
     * Only this constructor sets a duration; without it getDuration returns null.
     */
    ApiCallEvent(EventType type, long timestamp, String category, String message, long duration) {
        // Chains to the four-argument constructor, so the common entries are stored first and the
        // duration is added on top.
        this(type, timestamp, category, message);
        put("event.duration", duration);
    }

    public String getCategory() {
        return (String) get("event.category");
    }

    public EventType getType() {
        // Round-trips through the label. For example, API_CALL is stored as "api" and reads back
        // as API_CALL.
        return EventType.fromLabel((String) get("event.type"));
    }

    public String getMessage() {
        return (String) get("event.message");
    }

    public Long getTimestamp() {
        return (Long) get("event.timestamp");
    }

    public Long getDuration() {
        return (Long) get("event.duration");
    }

    @Override
    public void writeTo(final DataBundle bundle) {

        // Writes every field, including a duration that may be null when the short constructor was
        // used.
        bundle.putObject("e", new DataBundle().putTimestamp("event.timestamp", getTimestamp()).putString("event.category", getCategory()).putString("event.type", getType().toString()).putString("event.message", getMessage()).putLong("event.duration", getDuration()));

    }

    enum EventType {
        UNSPECIFIED("unspecified"), API_CALL("api");

        private String label;

        EventType(String label) {
            this.label = label;
        }

        /**
         * Matching ignores case; unknown or null labels fall back to UNSPECIFIED.
         */
        static EventType fromLabel(String label) {
            for (EventType flag : EventType.values()) {
                // For example, "API" and "api" both give API_CALL.
                if (flag.label.equalsIgnoreCase(label)) {
                    return flag;
                }
            }
            return UNSPECIFIED;
        }

        @Override
        public String toString() {
            // Returns the label rather than the constant name, so writeTo emits "api" instead of
            // API_CALL, the same text fromLabel accepts.
            return label;
        }
    }
}
