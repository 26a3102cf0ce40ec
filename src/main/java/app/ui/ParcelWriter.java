package app.ui;

import android.os.Parcelable;

/**
 * Tagged reader and writer of versioned parcel fields (the androidx VersionedParcel role):
 * each field sits under an integer tag that can be sought when reading.
 */
public abstract class ParcelWriter {

    /** Moves to the field with this tag; false when the parcel holds no such field. */
    public abstract boolean seekToTag(int key);

    /** Opens the field with this tag for writing, closing any open one. */
    public abstract void beginTag(int key);

    /** Closes the open field, recording its length. */
    public abstract void endTag();

    /** A writer for a nested object, on the same parcel. */
    protected abstract ParcelWriter createSubWriter();

    /**
     * Writes go into the field opened by beginTag.
     */
    public abstract void writeByteArray(byte[] bytes);

    public abstract void writeInt(int n);

    public abstract void writeString(String s);

    public abstract void writeParcelable(Parcelable p);

    /**
     * Reads take the field reached by seekToTag; when seekToTag returns false there is no field to
     * read.
     */
    public abstract int readInt();

    public abstract String readString();

    public abstract byte[] readByteArray();

    public abstract <T extends Parcelable> T readParcelable();
}
