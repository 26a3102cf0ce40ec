/*
 * Wraps platform window insets in an Object field and exposes their system-window values behind
 * API-level checks, returning neutral values on older platforms. wrap maps null to null, and
 * unwrap returns the held object. consume and replace produce new wrappers around new platform
 * insets rather than changing this one.
 */
package app.ui;

import android.os.Build;
import android.view.WindowInsets;

public class WindowInsetsCompat
{
    /**
     * Typed as Object so no field declares WindowInsets; on API 20 and above each getter casts it,
     * which throws ClassCastException if any other object was wrapped.
     */
    private final Object insets;

    private WindowInsetsCompat(Object insets)
    {
        this.insets = insets;
    }

    /**
     * Below API 20 each inset getter reports 0 and hasSystemWindowInsets reports false.
     */
    public int getSystemWindowInsetLeft()
    {
        if (Build.VERSION.SDK_INT >= 20)
        {
            return ((WindowInsets) insets).getSystemWindowInsetLeft();
        }
        return 0;
    }

    public int getSystemWindowInsetTop()
    {
        if (Build.VERSION.SDK_INT >= 20)
        {
            return ((WindowInsets) insets).getSystemWindowInsetTop();
        }
        return 0;
    }

    public int getSystemWindowInsetRight()
    {
        if (Build.VERSION.SDK_INT >= 20)
        {
            return ((WindowInsets) insets).getSystemWindowInsetRight();
        }
        return 0;
    }

    public int getSystemWindowInsetBottom()
    {
        if (Build.VERSION.SDK_INT >= 20)
        {
            return ((WindowInsets) insets).getSystemWindowInsetBottom();
        }
        return 0;
    }

    public boolean hasSystemWindowInsets()
    {
        if (Build.VERSION.SDK_INT >= 20)
        {
            return ((WindowInsets) insets).hasSystemWindowInsets();
        }
        return false;
    }

    public boolean isConsumed()
    {
        // isConsumed needs API 21, one level above the other getters, and reports false below it.
        if (Build.VERSION.SDK_INT >= 21)
        {
            return ((WindowInsets) insets).isConsumed();
        }
        return false;
    }

    /**
     * Below API 20 this and replaceSystemWindowInsets return null, so callers must check the
     * result.
     */
    public WindowInsetsCompat consumeSystemWindowInsets()
    {
        if (Build.VERSION.SDK_INT >= 20)
        {
            return new WindowInsetsCompat(
                    ((WindowInsets) insets).consumeSystemWindowInsets());
        }
        return null;
    }

    public WindowInsetsCompat replaceSystemWindowInsets(int left, int top, int right, int bottom)
    {
        if (Build.VERSION.SDK_INT >= 20)
        {
            return new WindowInsetsCompat(((WindowInsets) insets).replaceSystemWindowInsets(left,
                    top, right, bottom));
        }
        return null;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WindowInsetsCompat that = (WindowInsetsCompat) o;

        // Two wrappers are equal when their wrapped insets are equal, or when both wrap null.
        return insets == null ? that.insets == null : insets.equals(that.insets);
    }

    @Override
    public int hashCode()
    {
        return insets == null ? 0 : insets.hashCode();
    }

    static WindowInsetsCompat wrap(Object insets) {

        // Null maps to null, so a null input yields no wrapper at all rather than an empty one.
        return insets == null ? null : new WindowInsetsCompat(insets);
    }

    static Object unwrap(WindowInsetsCompat insets) {
        return insets == null ? null : insets.insets;
    }
}
