package app.ui;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

/**
 * A resource transcoder that returns the input given to it with no changes.
 */
public class IdentityTransformation<Z> implements ResourceTranscoder<Z, Z> {

  private static final IdentityTransformation<?> INSTANCE = new IdentityTransformation<>();

  @SuppressWarnings("unchecked")
  public static <Z> ResourceTranscoder<Z, Z> get() {
    return (ResourceTranscoder<Z, Z>) INSTANCE;
  }

  @Override
  public Resource<Z> transcode(Resource<Z> toTranscode, Options options) {
    return toTranscode;
  }
}
