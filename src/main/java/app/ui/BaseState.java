/*
 * Holds the common fields of a scope record: scope type, creation timestamp, sync state, three
 * on/off flags and a result flag. It converts them to and from a compact JSONObject and into a
 * braced text description. Subclasses add their own fields to the description through
 * appendDetails, which describe calls after the common fields. Equality and hashing use only the
 * timestamp and scope type.
 */
package app.ui;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseState {

      public enum SyncState {
        OFF_MANUAL,
        OFF_REMOTE,
        ON,
        UPDATED
    }

    public enum ScopeType {
        NONE,
        USER_ONLY,
        GROUP
    }

    public ScopeType type = ScopeType.NONE;
    /**
     * Set from Clock.getNowMillis() in the constructor and replaced by fromJson when the ts key is
     * present; describe reads it as epoch milliseconds through java.util.Date.
     */
    private long timestamp = 0;
    public SyncState state = SyncState.OFF_MANUAL;

    public boolean y2Enabled = false;
    public boolean y1Enabled = false;
    public boolean y3Enabled = false;

    public String tag = "";

  boolean resultFlag=false;

  /**
   * JSON keys for the fields; the scope type uses the literal key t instead of a field.
   */
  private String tsKey= "ts";
  private String y1Key= "y1";
  private String y2Key= "y2";
  private String y3Key= "y3";
  private String stateKey= "s";
  private String resKey= "res";

    BaseState(){
        timestamp = Clock.getNowMillis();
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof BaseState) && ((BaseState)o).timestamp == timestamp && ((BaseState)o).type == type;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields equals compares, so equal objects hash alike; the XOR folds
        // the timestamp's high half into its low half, e.g. 0x100000002 becomes 3.
        int result = type.hashCode();
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }

    JSONObject toJson() {
        final JSONObject root = new JSONObject();
        try {
            // Enums are stored by ordinal, so reordering SyncState or ScopeType constants changes
            // what already stored data means.
            root.put("t", this.type.ordinal());
            root.put(tsKey, timestamp);

            root.put(stateKey, this.state.ordinal());

            // Flags are written as 1 only when true; a false flag leaves its key out.
            if (resultFlag)
                root.put(resKey, 1);

            if (y2Enabled)
                root.put(y2Key, 1);

            if (y1Enabled)
                root.put(y1Key, 1);

            if (y3Enabled)
                root.put(y3Key, 1);

            return root;
        } catch (JSONException e) {
            // On failure the partly filled object is still returned.
            SdkMonitor.reportException(e);
        }
        return root;
    }

    /**
     * A missing key leaves the current field value in place rather than resetting it, so an absent
     * flag key does not clear a flag that is already true on this object.
     */
    void fromJson(JSONObject root) {
        try {
            if (root.has("t"))
              this.type = ScopeType.values()[root.getInt("t")];

            if (root.has(tsKey))
                this.timestamp = root.getLong(tsKey);

            if (root.has(y2Key))
                this.y2Enabled = root.getInt(y2Key) == 1;

            if (root.has(y1Key))
                this.y1Enabled = root.getInt(y1Key) == 1;

            if (root.has(y3Key))
                this.y3Enabled = root.getInt(y3Key) == 1;

            if (root.has(stateKey))
                this.state = SyncState.values()[root.getInt(stateKey)];

            if (root.has(resKey))
                this.resultFlag = root.getInt(resKey) == 1;


        } catch (JSONException e) {
            // Fields read before the failing key keep their new values.
            SdkMonitor.reportException(e);
        }
    }

    protected abstract void appendDetails(StringBuilder builder);

    /**
     * Builds text such as {v{3}acTs{date}type{0}y1En{0}y2En{1}y3En{0}state{2}res{0}...}, with
     * subclass details inserted before the closing brace; it is final, so subclasses can only add
     * details.
     */
    final String describe() {

        StringBuilder builder = new StringBuilder(1024);

        builder.append("{");

        builder.append("v{");
        builder.append(3);
        builder.append("}");

        builder.append("acTs{");
        builder.append(TimeFormatter.formatDate(new Date(timestamp)));
        builder.append("}");

        builder.append("type{");
        builder.append(type.ordinal());
        builder.append("}");

        builder.append("y1En{");
        builder.append(y1Enabled ? 1: 0);
        builder.append("}");

        builder.append("y2En{");
        builder.append(y2Enabled ? 1: 0);
        builder.append("}");

        builder.append("y3En{");
        builder.append(y3Enabled ? 1: 0);
        builder.append("}");

        builder.append("state{");
        builder.append(state.ordinal());
        builder.append("}");

        builder.append("res{");
        builder.append(resultFlag ? 1: 0);
        builder.append("}");

        appendDetails(builder);

        builder.append("}");

        return builder.toString();
    }

}
