/*
 * Blends one ARGB color over another and replaces a color's alpha byte. compositeColors computes
 * the combined alpha once, then hands it to the per-channel blend for red, green and blue. That
 * blend weights the foreground by its own alpha and the background by the part the foreground
 * leaves uncovered.
 */
package app.ui;

import android.graphics.Color;

/**
 * Color compositing and alpha helpers.
 */
public final class ColorUtils {

  private static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<>();

  /**
   * Composite two potentially translucent colors over each other and returns the result.
   */
  public static int compositeColors(int foreGround, int backGround) {
    int bgAlpha = Color.alpha(backGround);
    int fgAlpha = Color.alpha(foreGround);
    // The combined alpha is also the divisor of each channel blend. With an opaque foreground it
    // is 255, and each channel equals the foreground's, since the background term is multiplied by
    // 0xFF - 255 = 0.
    int a = compositeAlpha(fgAlpha, bgAlpha);

    int r = compositeComponent(Color.red(foreGround), fgAlpha, Color.red(backGround), bgAlpha, a);
    int g = compositeComponent(Color.green(foreGround), fgAlpha, Color.green(backGround), bgAlpha, a);
    int b = compositeComponent(Color.blue(foreGround), fgAlpha, Color.blue(backGround), bgAlpha, a);

    // Color.argb packs the four 0..255 results into one int with alpha in the top byte.
    return Color.argb(a, r, g, b);
  }

  private static int compositeAlpha(int foregroundAlpha, int backgroundAlpha) {
    // Porter-Duff "over" for alpha. For example fg 128 and bg 128 give 255 - (127*127)/255 = 255 -
    // 63 = 192.
    return 0xFF - (((0xFF - backgroundAlpha) * (0xFF - foregroundAlpha)) / 0xFF);
  }

  private static int compositeComponent(int fgC, int fgA, int bgC, int bgA, int a) {
    // Two fully transparent inputs give a == 0. Returning 0 avoids dividing by zero.
    if (a == 0) return 0;
    // The numerator stays below about 33 million, so int does not overflow. Integer division
    // truncates.
    return ((0xFF * fgC * fgA) + (bgC * bgA * (0xFF - fgA))) / (a * 0xFF);
  }

  /**
   * Set the alpha component of {@code color} to be {@code alpha}.
   */
  public static int withAlpha(int color, int alpha) {
    if (alpha < 0 || alpha > 255) {
      throw new IllegalArgumentException("alpha must be between 0 and 255.");
    }
    // Keeps RGB and replaces only the top byte. Any alpha outside 0..255 is rejected above.
    return (color & 0x00ffffff) | (alpha << 24);
  }
}
