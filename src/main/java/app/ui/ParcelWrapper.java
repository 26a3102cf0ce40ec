/*
 * Writes and reads tagged records in an Android Parcel. Each record is a length int, a key int,
 * then the payload, and the length counts from the start of the length field to the end of the
 * payload. Writing goes beginTag, value writes, then endTag or the next beginTag, which back-fills
 * the length. Reading calls seekToTag, which skips whole records by their lengths until the key
 * matches, and then reads the payload.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

public class ParcelWrapper extends ParcelWriter {
  private final Parcel parcel;
  private final String prefix;

  ParcelWrapper(Parcel parcel, int startPosition, int endPosition, String prefix) {
    this.parcel = parcel;
    this.startPosition = startPosition;
    this.endPosition = endPosition;
    this.readPosition = this.startPosition;
    this.prefix = prefix;
  }

  public ParcelWrapper(Parcel parcel) {
    this(parcel, parcel.dataPosition(), parcel.dataSize(), "");
  }

  private final SparseIntArray positions = new SparseIntArray();
  private int readPosition;
  private int openTagKey = -1;
  private final int startPosition;
  private final int endPosition;


  /**
   * Scans forward only, from readPosition up to endPosition, and leaves readPosition past each
   * record it examines, so a key lying before the current read point is not found. For example, a
   * matching record at 100 with length 12 returns 108, the payload start, and leaves readPosition
   * at 112.
   */
  private int findTagPosition(int key) {
    while (readPosition < endPosition) {
      parcel.setDataPosition(readPosition);
      int totalLength = parcel.readInt();
      int k = parcel.readInt();
      readPosition += totalLength;
      if (k == key) {
        return parcel.dataPosition();
      }
    }
    return -1;
  }


  @Override
  public boolean seekToTag(int key) {
    int tagPosition = findTagPosition(key);
    if (tagPosition == -1) {
      return false;
    } else {
      parcel.setDataPosition(tagPosition);
      return true;
    }
  }

  @Override
  public void beginTag(int key) {
    endTag();
    openTagKey = key;
    positions.put(key, parcel.dataPosition());
    // Writes 0 as a placeholder length that endTag later overwrites.
    writeInt(0);
    writeInt(openTagKey);
  }

  @Override
  public void endTag() {
    if (openTagKey >= 0) {
      int startPosition = positions.get(openTagKey);
      int endPosition = parcel.dataPosition();
      parcel.setDataPosition(startPosition);
      int length = endPosition - startPosition;
      parcel.writeInt(length);
      parcel.setDataPosition(endPosition);
    }
  }

  @Override
  protected ParcelWriter createSubWriter() {
    // A sub-writer starts at the current position. It is bounded by the end of the last record
    // scanned by seekToTag, or by this wrapper's end if nothing has been scanned yet.
    return new ParcelWrapper(parcel, parcel.dataPosition(), readPosition == startPosition ? endPosition : readPosition, prefix + "  ");
  }

  @Override
  public void writeByteArray(byte[] bytes) {
    if (bytes == null) {
      // A length of -1 marks null, which readByteArray maps back to null; an empty array writes
      // length 0.
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(bytes.length);
      parcel.writeByteArray(bytes);
    }
  }

  @Override
  public void writeInt(int n) {
    parcel.writeInt(n);
  }

  @Override
  public void writeString(String s) {
    parcel.writeString(s);
  }

  @Override
  public void writeParcelable(Parcelable p) {
    parcel.writeParcelable(p, 0);
  }

  @Override
  public int readInt() {
    return parcel.readInt();
  }

  @Override
  public String readString() {
    return parcel.readString();
  }

  @Override
  public byte[] readByteArray() {
    int length = parcel.readInt();
    if (length < 0) {
      return null;
    } else {
      byte[] bytes = new byte[length];
      parcel.readByteArray(bytes);
      return bytes;
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends Parcelable> T readParcelable() {
    return parcel.readParcelable(getClass().getClassLoader());
  }
}
