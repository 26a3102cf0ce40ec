/*
 * Single-method hook that receives a context and an image loader builder on which to set options.
 */
package app.ui;

import com.bumptech.glide.GlideBuilder;

import android.content.Context;

/**
 * Callback taking a context and an image loader builder.
 */
public interface AppliesOptions {
  void applyOptions(Context context, GlideBuilder imageLoaderBuilder);
}
