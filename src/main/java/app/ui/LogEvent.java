/*
 * Stores a timestamp, a message and an extras string under fixed keys in the inherited key-value
 * record. writeTo nests the three values in a DataBundle under the key "e", writing the timestamp
 * with putTimestamp.
 */
package app.ui;

public class LogEvent extends KeyValueRecord implements JsonWritable {
    public LogEvent(long timestamp, String message, String extras) {
        put("timestamp", timestamp);
        put("message", message);
        put("extras", extras);
    }

    public Long getTimestamp() {
        return (Long) get("timestamp");
    }

    public String getMessage() {
        return (String) get("message");
    }

    public String getExtras() {
        return (String) get("extras");
    }

    @Override
    public void writeTo(DataBundle bundle) {
        bundle.putObject("e", new DataBundle()
                .putTimestamp("timestamp", getTimestamp().longValue())
                .putString("message", getMessage())
                .putString("extras", getExtras())
        );
    }
}
