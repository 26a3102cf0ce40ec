package app.ui;

import android.util.SparseArray;

/**
 * An app's foreground time, as the SDK's FT table stores it: per day (the slot key), how often the
 * app was started and how long it was in use.
 */
public class FaceTimeEntry {

    /** One day's starts and time in use. */
    public static class Bucket {
        int starts;
        int count;

        Bucket(int starts, int count) {
            this.starts = starts;
            this.count = count;
        }
    }

    private final String key;
    private final SparseArray<Bucket> slots = new SparseArray<>();

    public FaceTimeEntry(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public SparseArray<Bucket> getSlots() {
        return slots;
    }

    /** Sets the day's values, replacing any stored for that day. */
    public void setSlot(int day, int count, int starts) {
        // The arguments come as count then starts, but Bucket takes starts first; swapping them
        // mixes the two values.
        slots.put(day, new Bucket(starts, count));
    }
}
