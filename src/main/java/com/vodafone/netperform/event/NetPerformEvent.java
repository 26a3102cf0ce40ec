/*
 * The event's fields are set through plain setters, then written to and read from a Parcel.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, because
 * a Parcel stores no field names: the type ordinal, four strings, the tone as an int, the action
 * parcelable, then the task id. Android rebuilds instances through CREATOR.
 */
package com.vodafone.netperform.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.tm.action.LinkAction;

/**
 * An event the NetPerform SDK hands to the app's listeners (for now a notification set up by a
 * scheduled task: ticker, title, summary, content, tone and the action to run when tapped).
 * Parcelable, so it can travel in the delayed-event alarm intent.
 */
public class NetPerformEvent implements Parcelable {

    /** The kinds of event. */
    public enum EventType {
        NOTIFICATION
    }

    /**
     * The default is NOTIFICATION, the only kind, so events that never call setType still carry a
     * type.
     */
    private EventType type = EventType.NOTIFICATION;
    private String tickerText;
    private String title;
    private String summary;
    private String content;
    private boolean tone;
    private LinkAction action;
    private String taskId;

    public NetPerformEvent() {
    }

    protected NetPerformEvent(Parcel in) {
        // The type is restored by its index into values(), so reordering the enum constants would
        // map old parcels to other kinds.
        type = EventType.values()[in.readInt()];
        tickerText = in.readString();
        title = in.readString();
        summary = in.readString();
        content = in.readString();
        // Any nonzero value reads as true, which matches the 1 or 0 written in writeToParcel.
        tone = in.readInt() != 0;
        // LinkAction's class loader lets the nested parcelable's class be found when it is read
        // back.
        action = in.readParcelable(LinkAction.class.getClassLoader());
        taskId = in.readString();
    }

    public static final Creator<NetPerformEvent> CREATOR = new Creator<NetPerformEvent>() {
        @Override
        public NetPerformEvent createFromParcel(Parcel in) {
            return new NetPerformEvent(in);
        }

        @Override
        public NetPerformEvent[] newArray(int size) {
            // The array starts filled with nulls, for the framework to populate.
            return new NetPerformEvent[size];
        }
    };

    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public String getTickerText() {
        return tickerText;
    }

    public void setTickerText(String tickerText) {
        this.tickerText = tickerText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Whether the notification plays a sound. */
    public boolean hasTone() {
        return tone;
    }

    public void setTone(boolean tone) {
        this.tone = tone;
    }

    public LinkAction getAction() {
        return action;
    }

    public void setAction(LinkAction action) {
        this.action = action;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public int describeContents() {
        // 0 means none of the contents are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type must be non-null here, since writing its ordinal would otherwise throw a
        // NullPointerException.
        dest.writeInt(type.ordinal());
        dest.writeString(tickerText);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(content);
        dest.writeInt(tone ? 1 : 0);
        // The write flags are passed on to the action's own writeToParcel.
        dest.writeParcelable(action, flags);
        dest.writeString(taskId);
    }
}
