package app.ui;

import java.nio.ByteBuffer;

/**
 * An {@link Transcoder} that converts {@link GifDrawable} into byte[] by obtaining just the
 * data that backs the {@link GifDrawable}'s {@link java.nio.ByteBuffer}.
 */
public class ByteBufferBytesTranscoder implements Transcoder<GifDrawable, byte[]> {
  /**
   * Copies the bytes backing the drawable's buffer; the result does not share the drawable's
   * holder.
   */
  @Override public ValueHolder2<byte[]> transcode(ValueHolder2<GifDrawable> toTranscode) {
    GifDrawable gifData = toTranscode.getValue();
    ByteBuffer byteBuffer = gifData.getBuffer();
    byte[] data = BufferBytes.toByteArray(byteBuffer);
    return new BytesHolder(data);
  }
}
