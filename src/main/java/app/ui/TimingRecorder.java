/*
 * Records when playback-related events occur, each with optional integer parameters, and
 * serializes them into a compact tagged text. For each event code it keeps a list of distances
 * from the reference time and a parallel list of parameter rows, and index i in both lists belongs
 * to the same occurrence. serialize writes a version tag and the formatted start and end times,
 * then one block per recorded event type in enum order.
 */
package app.ui;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class TimingRecorder {
    /**
     * Each constant has a numeric code, used as the SparseArray key, and a three-letter label,
     * used as the tag in the output.
     */
    public enum EventType {
        OnInit(0, "ini"),
        OnPrepared(1, "pre"),
        OnVideoStarted(2, "sta"),
        OnCompletion(3, "com"),
        OnInfo(4, "inf"),
        OnError(5, "err"),
        OnTimeOut(6, "tim"),
        OnVideoSizeChanged(7, "siz"),
        OnCanceled(8, "can");

        private final int code;
        private final String label;

        EventType(int code, String label) {
            this.code = code;
            this.label = label;
        }

        final int getCode() {
            return this.code;
        }
    }

    private final long startTime;
    private final long referenceTime;
    private long   endTime;
    /**
     * Per event code, one parameter row per occurrence; the row is empty when the event was
     * recorded without parameters.
     */
    SparseArray<List<List<String>>> paramsByEvent;
    /**
     * Per event code, the distance between the reference time and each occurrence, in recording
     * order.
     */
    SparseArray<List<Long>> timestampsByEvent;

    public TimingRecorder(long startTime, long bootTime) {
        this.startTime = startTime;
        this.referenceTime = bootTime;
        this.endTime   = 0L;
        this.paramsByEvent = new SparseArray<>();
        this.timestampsByEvent = new SparseArray<>();
    }

    public void recordEvent(EventType event) {
        // Uses the current boot-clock value and stores an empty parameter row.
        storeEvent(event, Clock.getBootMillis(), null);
    }

    public void recordEventWithParams(EventType event, int[] params) {
        storeEventParams(event, params, Clock.getBootMillis());
    }

    void storeEventParams(EventType event, int[] params, long bootTime) {
        ArrayList<String> valueList = new ArrayList<>();

        // For example, {3, 14} becomes ["3", "14"] and is later written as v{3|14}.
        for( int value : params )
            valueList.add(Integer.toString(value));

        storeEvent(event, bootTime, valueList);
    }

    private void storeEvent(EventType event, long timestamp, ArrayList<String> params) {
        // If either map is null, the event is dropped without an error.
        if( this.timestampsByEvent == null || this.paramsByEvent == null )
            return;

        List<Long> eventDurations = this.timestampsByEvent.get(event.getCode());

        if( eventDurations == null )
            eventDurations = new ArrayList<>();

        // The absolute difference is stored, so times before and after the reference both give
        // positive values; for example, reference 1000 and an event at 1250 give 250.
        eventDurations.add(elapsedSince(timestamp));

        // store reference (although modification of list is done in referenced object, we still have to store that object)
        this.timestampsByEvent.put(event.code, eventDurations);

        List<List<String>> paramRows = this.paramsByEvent.get(event.code);

        if( paramRows == null )
            paramRows = new ArrayList<>();

        if( params == null )
            paramRows.add(new ArrayList<String>());
        else
            paramRows.add(params);

        // store reference
        this.paramsByEvent.put(event.code, paramRows);
    }

    private long elapsedSince(long bootTime) {
        return Math.abs(this.referenceTime - bootTime);
    }

    public void setEndTime(final long endTime) {
        this.endTime = endTime;
    }

    public String serialize() {
        StringBuilder sb = new StringBuilder(512);
        appendTo(sb);
        return sb.toString();
    }

    void appendTo(StringBuilder out) {
        // Output starts "v{1}dtS{...}dtE{...}" and is followed by event blocks such as
        // ini{x{d{0}}}.
        out.append("v{").append(1).append("}");  // version
        out.append("dtS{").append(TimeFormatter.formatMillis(this.startTime)).append("}");
        // endTime stays 0 until setEndTime is called, and 0 is formatted like any other time.
        out.append("dtE{").append(TimeFormatter.formatMillis(this.endTime)).append("}");

        for( EventType event : EventType.values() ) {
            appendEvent(out, event, this.timestampsByEvent.get(event.getCode()), this.paramsByEvent.get(event.getCode()));
        }
    }

    void appendEvent(StringBuilder out, EventType type, List<Long> durations, List<List<String>> params) {
        if( durations == null || durations.isEmpty() )
            return;

        out.append(type.label).append("{");
        out.append(formatEvent(durations, params, "|"));
        out.append("}");
    }

    static String formatEvent(List<Long> durations, List<List<String>> params, String paramSeparator) {
        StringBuilder result = new StringBuilder();

        // The loop follows params, which has the same length as durations because storeEvent adds
        // to both together.
        if( params == null || params.isEmpty() )
            return result.toString();

        int size = params.size();

        for( int i = 0; i < size; i++ ) {
            appendEntry(durations.get(i), params.get(i), result, paramSeparator);
        }

        return result.toString();
    }

    /**
     * Appends one x{...} entry to out and returns out's whole content so far; formatEvent ignores
     * the return value.
     */
    private static String appendEntry(Long duration, List<String> vals, StringBuilder out, String paramSeparator) {
        out.append("x{");
        out.append("d{").append(duration).append("}");

        if( vals != null && !vals.isEmpty() ) {
            out.append("v{");
            appendJoined(out, vals, paramSeparator);
            out.append("}");
        }

        out.append("}");

        return out.toString();
    }

    static void appendJoined(StringBuilder out, List<String> paramList, String separator) {
        if( paramList == null || paramList.isEmpty() )
            return;

        int size = paramList.size();

        for( int i = 0; i < size; i++ ) {
            out.append(paramList.get(i));
            // The separator goes only between values, so ["a", "b", "c"] gives "a|b|c".
            if( i < size - 1 )
                out.append(separator);
        }
    }

}
