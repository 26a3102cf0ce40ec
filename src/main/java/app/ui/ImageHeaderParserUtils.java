package app.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/** Contains utility functions for using {@link ImageHeaderParser}s. */
public final class ImageHeaderParserUtils {

  /**
   * Returns the image type from the parsers. If none of the parsers recognises the data,
   * {@link ImageType#UNKNOWN} is returned.
   */
  public static ImageHeaderParser.ImageType getType(
      List<ImageHeaderParser> parsers, @Nullable InputStream is, ArrayPool byteArrayPool)
      throws IOException {
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    // A stream without mark support is wrapped in RecyclableBufferedInputStream, which uses byteArrayPool
    // so it can be reset between parsers.
    if (!is.markSupported()) {
      // Wrap the stream so that it supports mark and reset.
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // Mark the current position in the stream so we can reset it later.
    is.mark(/* readLimit= */ 5 * 1024 * 1024);

    // The first parser with a known result wins, so parser order sets priority.
    for (ImageHeaderParser parser : parsers) {
      try {
        ImageType type = parser.getType(is);
        if (type != ImageType.UNKNOWN) {
          return type;
        }
      } finally {
        // Reset the stream so we can give it to the next parser.
        is.reset();
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  @NonNull
  public static ImageHeaderParser.ImageType getTypeFromBuffer(
      @NonNull List<ImageHeaderParser> parsers, @Nullable ByteBuffer byteBuffer) throws IOException {
    // A null buffer gives UNKNOWN, and the buffer position is restored between parsers here.
    if (byteBuffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    int position = byteBuffer.position();
    for (ImageHeaderParser parser : parsers) {
      try {
        ImageType type = parser.getType(byteBuffer);
        if (type != ImageType.UNKNOWN) {
          return type;
        }
      } finally {
        // Restore the position so we can give the buffer to the next parser.
        byteBuffer.position(position);
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  /**
   * Returns the image orientation from the parsers. If none of the parsers finds an orientation,
   * -1 is returned.
   */
  public static int getOrientation(
      List<ImageHeaderParser> parsers, @Nullable InputStream is, ArrayPool byteArrayPool)
      throws IOException {
    if (is == null) {
      return -1;
    }

    if (!is.markSupported()) {
      // Wrap the stream so that it supports mark and reset.
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // Mark the current position in the stream so we can reset it later.
    is.mark(/* readLimit= */ 5 * 1024 * 1024);

    for (ImageHeaderParser parser : parsers) {
      try {
        // -1 means no orientation was found, so the next parser is tried.
        int orientation = parser.getOrientation(is, byteArrayPool);
        if (orientation != -1) {
          return orientation;
        }
      } finally {
        // Reset the stream so we can give it to the next parser.
        is.reset();
      }
    }
    return -1;
  }
}
