package app.ui;

/**
 * A key that groups SDK records (by day, by cell, by package and hour) and writes itself into the
 * group's report section; keys are compared with equals and hashCode.
 */
public interface GroupKey {

    /**
     * Equal keys fall into one group, so equals and hashCode must agree for every key.
     */
    void writeTo(DataBundle dataBundle);
}
