/*
 * Reads and sets the image tint list and tint mode of an ImageView across API levels. On API 21
 * and newer each method uses the view's own tint properties. Below that it delegates to
 * TintableImage when the view implements it; otherwise the getters return null and the setters do
 * nothing. On API 21 exactly, once the view has both a tint list and a tint mode, the setters also
 * copy the view's drawable state onto a stateful drawable and set the drawable again.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

public class ImageTintHelper
{
  /**
   * Returns null both when no tint list is set and when the view below API 21 is not a
   * TintableImage.
   */
  public static ColorStateList getTintList(ImageView paramImageView)
  {
    if (Build.VERSION.SDK_INT >= 21) {
      return paramImageView.getImageTintList();
    }
    if ((paramImageView instanceof TintableImage)) {
      return ((TintableImage)paramImageView).getSupportImageTintList();
    }
    return null;
  }
  
  public static void setTintList(ImageView paramImageView, ColorStateList paramColorStateList)
  {
    if (Build.VERSION.SDK_INT >= 21)
    {
      paramImageView.setImageTintList(paramColorStateList);
      // Levels above 21 return right after the platform call.
      if (Build.VERSION.SDK_INT != 21) {
        return;
      }
      // On API 21 the drawable is set again once both tint list and mode are present
      Drawable localDrawable = paramImageView.getDrawable();
      boolean hasTint = (paramImageView.getImageTintList() != null) && (paramImageView.getImageTintMode() != null);
      if ((localDrawable != null) && hasTint)
      {
        if (localDrawable.isStateful()) {
          localDrawable.setState(paramImageView.getDrawableState());
        }
        paramImageView.setImageDrawable(localDrawable);
      }
    }
    else if ((paramImageView instanceof TintableImage))
    {
      ((TintableImage)paramImageView).setSupportImageTintList(paramColorStateList);
    }
  }
  
  /**
   * Follows the same fallbacks as getTintList, but for the tint mode.
   */
  public static PorterDuff.Mode getTintMode(ImageView paramImageView)
  {
    if (Build.VERSION.SDK_INT >= 21) {
      return paramImageView.getImageTintMode();
    }
    if ((paramImageView instanceof TintableImage)) {
      return ((TintableImage)paramImageView).getSupportImageTintMode();
    }
    return null;
  }
  
  public static void setTintMode(ImageView paramImageView, PorterDuff.Mode paramMode)
  {
    if (Build.VERSION.SDK_INT >= 21)
    {
      paramImageView.setImageTintMode(paramMode);
      if (Build.VERSION.SDK_INT != 21) {
        return;
      }
      // On API 21 the drawable is set again once both tint list and mode are present
      Drawable localDrawable = paramImageView.getDrawable();
      boolean hasTint = (paramImageView.getImageTintList() != null) && (paramImageView.getImageTintMode() != null);
      if ((localDrawable != null) && hasTint)
      {
        if (localDrawable.isStateful()) {
          localDrawable.setState(paramImageView.getDrawableState());
        }
        paramImageView.setImageDrawable(localDrawable);
      }
    }
    else if ((paramImageView instanceof TintableImage))
    {
      ((TintableImage)paramImageView).setSupportImageTintMode(paramMode);
    }
  }
}
