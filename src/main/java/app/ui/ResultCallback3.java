package app.ui;

import com.bumptech.glide.GlideBuilder;

import android.content.Context;

/**
 * Callback taking a context and an image loader builder.
 */
public interface ResultCallback3 {
  void onResult(Context context, GlideBuilder imageLoaderBuilder);
}
