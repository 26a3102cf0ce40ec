/*
 * Narrows the return type of chainable request option methods inherited from ArrayPool, so callers
 * that chain them keep an ImageRequestBuilder. Each override calls the superclass version and
 * casts its result. clone goes through cloneOptions, so copying takes the same path as the other
 * builders.
 */
package app.ui;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Every override relies on the superclass returning either this object or another
 * ImageRequestBuilder. If it returned a plain ArrayPool, the cast would throw ClassCastException
 * at the call site.
 */
public final class ImageRequestBuilder extends ArrayPool {

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Returning cloneOptions keeps clone's result typed as this class and reuses the superclass
    // copy behaviour. CloneNotSupportedException is declared but never thrown here.
    return cloneOptions();
  }

  @NonNull
  @Override
  public ImageRequestBuilder sizeMultiplier(float sizeMultiplier) {
    return (ImageRequestBuilder) super.sizeMultiplier(sizeMultiplier);
  }

  @NonNull
  @Override
  public ImageRequestBuilder diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (ImageRequestBuilder) super.diskCacheStrategy(strategy);
  }

  @NonNull
  @Override
  public ImageRequestBuilder transition(@NonNull Priority transitionOptions) {
    return (ImageRequestBuilder) super.transition(transitionOptions);
  }

  @NonNull
  @Override
  public ImageRequestBuilder skipMemoryCache(boolean skipMemoryCache) {
    return (ImageRequestBuilder) super.skipMemoryCache(skipMemoryCache);
  }

  @NonNull
  @Override
  public ImageRequestBuilder override(int width, int height) {
    return (ImageRequestBuilder) super.override(width, height);
  }

  @NonNull
  @Override
  public ImageRequestBuilder placeholder(@Nullable DigestUpdatable errorPlaceholder) {
    return (ImageRequestBuilder) super.placeholder(errorPlaceholder);
  }

  @NonNull
  @Override
  public ImageRequestBuilder cloneOptions() {
    return (ImageRequestBuilder) super.cloneOptions();
  }

  @NonNull
  @Override
  public <T> ImageRequestBuilder setOption(@NonNull Option<T> option, @NonNull T value) {
    // The type parameter T ties the option to its value, so a value of the wrong type for an
    // Option is rejected at compile time.
    return (ImageRequestBuilder) super.setOption(option, value);
  }

  @NonNull
  @Override
  public ImageRequestBuilder setResourceClass(@NonNull Class<?> transcodeClass) {
    return (ImageRequestBuilder) super.setResourceClass(transcodeClass);
  }

  @NonNull
  @Override
  public ImageRequestBuilder applyOptions(@NonNull RequestOptions other) {
    return (ImageRequestBuilder) super.applyOptions(other);
  }

  @NonNull
  @Override
  public ImageRequestBuilder centerCrop() {
    return (ImageRequestBuilder) super.centerCrop();
  }

  @NonNull
  @Override
  public ImageRequestBuilder fitCenter() {
    return (ImageRequestBuilder) super.fitCenter();
  }

  @NonNull
  @Override
  public ImageRequestBuilder centerInside() {
    return (ImageRequestBuilder) super.centerInside();
  }

  @NonNull
  @Override
  public ImageRequestBuilder downsample(@NonNull Transformation<Bitmap> strategy) {
    return (ImageRequestBuilder) super.downsample(strategy);
  }

  @NonNull
  @Override
  public ImageRequestBuilder transform(@NonNull Transformation<Bitmap> transformation) {
    return (ImageRequestBuilder) super.transform(transformation);
  }

  @NonNull
  @Override
  public <T> ImageRequestBuilder addTransform(
      @NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
    return (ImageRequestBuilder) super.addTransform(resourceClass, transformation);
  }

  @NonNull
  @Override
  public ImageRequestBuilder applyRequest(@NonNull ArrayPool o) {
    // Accepts any ArrayPool as the source, not only this class, while still returning this class.
    return (ImageRequestBuilder) super.applyRequest(o);
  }

  @NonNull
  @Override
  public ImageRequestBuilder dontTransform() {
    return (ImageRequestBuilder) super.dontTransform();
  }

  @Override
  public @NonNull
  ImageRequestBuilder autoClone() {
    // Like the other overrides, this only retypes the result; any auto-clone behaviour lives in
    // the superclass.
    return (ImageRequestBuilder) super.autoClone();
  }
}
