/*
 * Holds the settings for one ping run, such as target host, timeout, interval, count, TTL, size,
 * label and resolved addresses, plus error code and ping count values, and lets it cross Android
 * process or component boundaries as a Parcelable. Setters return this so a config can be built in
 * one chained expression. writeToParcel and the private parcel constructor must handle fields in
 * the same order. The address list is preceded by a presence byte so that a null list survives the
 * round trip.
 */
package com.tm.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class PingConfig implements Parcelable {

    private String name = "";
    /**
     * Every numeric field starts at -1, so a getter returns -1 for any value that was never set.
     */
    private int timeout = -1;
    private int interval = -1;
    private int count = -1;
    private int ttl = -1;
    private int size = -1;
    private int errorCode = -1;
    private int pingCount = -1;
    private String host = "";
    private String region = "";
    private String label = "";
    /**
     * Starts as an empty list rather than null; only setAddresses or an unflagged parcel can make
     * it null.
     */
    private List<InetAddress> addresses = new ArrayList<>(0);

    public PingConfig() { }

    private PingConfig(Parcel in) {
        this.name = in.readString();
        this.timeout = in.readInt();
        this.interval = in.readInt();
        this.count = in.readInt();
        this.ttl = in.readInt();
        this.size = in.readInt();
        this.errorCode = in.readInt();
        this.pingCount = in.readInt();
        this.host = in.readString();
        this.region = in.readString();
        this.label = in.readString();
        // Only the byte 0x01 means a list follows; any other byte leaves addresses null. An empty
        // but non-null list comes back as an empty list.
        if (in.readByte() == 0x01) {
            this.addresses = new ArrayList<>();
            in.readList(this.addresses, InetAddress.class.getClassLoader());
        } else {
            this.addresses = null;
        }
    }

    public PingConfig setName(String name) {
        this.name = name;
        return this;
    }

    public PingConfig setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public PingConfig setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public PingConfig setCount(int count) {
        this.count = count;
        return this;
    }

    public PingConfig setTtl(int ttl) {
        this.ttl = ttl;
        return this;
    }

    public PingConfig setSize(int size) {
        this.size = size;
        return this;
    }

    public PingConfig setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    /**
     * setHost and setHostname both write the same host field, so whichever is called last wins.
     */
    public PingConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public PingConfig setLabel(String label) {
        this.label = label;
        return this;
    }

    public PingConfig setAddresses(List<InetAddress> addresses) {
        this.addresses = addresses;
        return this;
    }

    public String getName() { return this.name; }
    public int getTimeout() { return this.timeout; }
    public int getCount() { return this.count; }
    public int getTtl() { return this.ttl; }
    public int getPingCount() { return this.pingCount; }
    public String getHost() { return this.host; }
    public String getLabel() { return this.label; }
    /**
     * Returns the stored list itself, so a caller that changes it also changes this config.
     */
    public List<InetAddress> getAddresses() { return this.addresses; }
    public int getInterval() { return this.interval;}

    public int getSize() {
        return size;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public PingConfig setPingCount(int pingCount) {
        this.pingCount = pingCount;
        return this;
    }

    public PingConfig setHostname(String hostname) {
        this.host = hostname;
        return this;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field has to be added here and in the private constructor at the same position,
        // or every later read gets the wrong value.
        dest.writeString(this.name);
        dest.writeInt(this.timeout);
        dest.writeInt(this.interval);
        dest.writeInt(this.count);
        dest.writeInt(this.ttl);
        dest.writeInt(this.size);
        dest.writeInt(this.errorCode);
        dest.writeInt(this.pingCount);
        dest.writeString(this.host);
        dest.writeString(this.region);
        dest.writeString(this.label);

        // Writes a flag byte instead of the list when it is null, which the reader checks before
        // calling readList.
        if (this.addresses == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.addresses);
        }
    }

    /**
     * Android uses this to rebuild instances through the private parcel constructor.
     */
    public static final Parcelable.Creator<PingConfig> CREATOR = new Parcelable.Creator<PingConfig>() {
        @Override
        public PingConfig createFromParcel(Parcel in) {
            return new PingConfig(in);
        }

        @Override
        public PingConfig[] newArray(int size) {
            return new PingConfig[size];
        }
    };
}
