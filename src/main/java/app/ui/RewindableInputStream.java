package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * Buffers at most the first 5mb of data from the wrapped {@link InputStream} in a
 * {@link PooledBufferedInputStream} so that it can be read again after {@link #rewind()}.
 */
public final class RewindableInputStream implements Rewinder<InputStream> {
  private final PooledBufferedInputStream bufferedStream;

  /**
   * Each call rewinds, so every consumer reads from the start.
   */
  @Override public InputStream getData() throws IOException {
    return rewind();
  }

  /**
   * Factory for producing RewindableInputStreams from unpooled InputStreams.
   */
  public static final class RewindableInputStreamFactory implements Rewinder.Factory<InputStream> {
    private final ArrayPool3 streamPool;

    public RewindableInputStreamFactory(ArrayPool3 byteArrayPool) {
      this.streamPool = byteArrayPool;
    }

    @Override public Rewinder<InputStream> build(InputStream data) {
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
  RewindableInputStream(InputStream other, ArrayPool3 byteArrayPool) {
    bufferedStream = new PooledBufferedInputStream(other, byteArrayPool);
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
   * Releases the buffer held by the internal {@link PooledBufferedInputStream}.
   */
  @Override public void release() {
    bufferedStream.releaseBuffer();
  }
}
