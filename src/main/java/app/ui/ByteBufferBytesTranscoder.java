package app.ui;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.util.ByteBufferUtil;

import java.nio.ByteBuffer;

/**
 * An {@link ResourceTranscoder} that converts {@link GifDrawable} into byte[] by obtaining just the
 * data that backs the {@link GifDrawable}'s {@link java.nio.ByteBuffer}.
 */
public class ByteBufferBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {
  /**
   * Copies the bytes backing the drawable's buffer; the result does not share the drawable's
   * holder.
   */
  @Override public Resource<byte[]> transcode(Resource<GifDrawable> toTranscode, Options options) {
    GifDrawable gifData = toTranscode.get();
    ByteBuffer byteBuffer = gifData.getBuffer();
    byte[] data = ByteBufferUtil.toBytes(byteBuffer);
    return new ByteArrayResource(data);
  }
}
