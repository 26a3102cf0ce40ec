package app.ui;

import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Buffers at most the first 5mb of data from the wrapped {@link InputStream} in a
 * {@link RecyclableBufferedInputStream} so that it can be read again after {@link #rewind()}.
 */
public final class RewindableInputStream implements DataRewinder<InputStream> {
  private final RecyclableBufferedInputStream bufferedStream;

  /**
   * Each call rewinds, so every consumer reads from the start.
   */
  @Override public InputStream rewindAndGet() throws IOException {
    return rewind();
  }

  /**
   * Factory for producing RewindableInputStreams from unpooled InputStreams.
   */
  public static final class RewindableInputStreamFactory implements DataRewinder.Factory<InputStream> {
    private final ArrayPool streamPool;

    public RewindableInputStreamFactory(ArrayPool byteArrayPool) {
      this.streamPool = byteArrayPool;
    }

    @Override public DataRewinder<InputStream> build(InputStream data) {
      return new RewindableInputStream(data, streamPool);
    }

    @Override public Class<InputStream> getDataClass() {
      return InputStream.class;
    }
  }

  /**
   * The mark is set before any read, so rewind returns to the start as long as no more than 5 MB
   * (5,242,880 bytes) has been read.
   */
  RewindableInputStream(InputStream other, ArrayPool byteArrayPool) {
    bufferedStream = new RecyclableBufferedInputStream(other, byteArrayPool);
    bufferedStream.mark(1024 * 1024 * 5);
  }

  /**
   * Resets the stream to the beginning of the wrapped InputStream and returns it.
   */
  public InputStream rewind() throws IOException {
    bufferedStream.reset();
    return bufferedStream;
  }

  /**
   * Releases the buffer held by the internal {@link RecyclableBufferedInputStream}.
   */
  @Override public void cleanup() {
    bufferedStream.release();
  }
}
