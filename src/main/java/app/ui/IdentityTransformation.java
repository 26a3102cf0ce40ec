package app.ui;

/**
 * A resource transcoder that returns the input given to it with no changes.
 */
public class IdentityTransformation<Z> implements Transcoder<Z, Z> {

  private static final IdentityTransformation<?> INSTANCE = new IdentityTransformation<>();

  @SuppressWarnings("unchecked")
  public static <Z> Transcoder<Z, Z> get() {
    return (Transcoder<Z, Z>) INSTANCE;
  }

  @Override
  public ValueHolder2<Z> transform(ValueHolder2<Z> toTranscode) {
    return toTranscode;
  }
}
