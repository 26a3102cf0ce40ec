/*
 * Resolves colors and color state lists for theme attributes, plus a disabled variant of a color.
 * All lookups share one static single-slot attribute array and a TypedValue kept per thread.
 * getDisabledThemeColor prefers the disabled state of a stateful list; otherwise it scales the
 * plain color's alpha by a float from the theme.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

class ThemeColors {
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();
    static final int[] stateDisabled = new int[]{-16842910};
    static final int[] stateFocused = new int[]{16842908};
    static final int[] stateActivated = new int[]{16843518};
    static final int[] statePressed = new int[]{16842919};
    static final int[] stateChecked = new int[]{16842912};
    static final int[] stateSelected = new int[]{16842913};
    static final int[] stateUnpressedUnfocused = new int[]{-16842919, -16842908};
    static final int[] emptyState = new int[0];
    /**
     * Reused for every lookup: the attr is written into slot 0 just before each
     * obtainStyledAttributes call, so index 0 of the result is that attribute.
     */
    private static final int[] scratchState = new int[1];

    public static int getThemeColor(Context context, int attr) {
        scratchState[0] = attr;
        TintTypedArray attributes = TintTypedArray.obtainStyledAttributes(context, null, scratchState);

        int color;
        try {
            // Gives 0 when the attribute does not resolve; the finally block recycles the array
            // even if reading throws.
            color = attributes.getColor(0, 0);
        } finally {
            attributes.recycle();
        }

        return color;
    }

    public static ColorStateList getThemeColorStateList(Context context, int attr) {
        scratchState[0] = attr;
        TintTypedArray attributes = TintTypedArray.obtainStyledAttributes(context, null, scratchState);

        ColorStateList colorStateList;
        try {
            colorStateList = attributes.getColorStateList(0);
        } finally {
            attributes.recycle();
        }

        return colorStateList;
    }

    public static int getDisabledThemeColor(Context context, int attr) {
        ColorStateList csl = getThemeColorStateList(context, attr);
        if (csl != null && csl.isStateful()) {
            // The default color is used when the list has no entry for the disabled state set.
            return csl.getColorForState(stateDisabled, csl.getDefaultColor());
        } else {
            TypedValue value = obtainTypedValue();
            // The float resolved for this fixed attribute id becomes the alpha factor applied
            // below.
            context.getTheme().resolveAttribute(16842803, value, true);
            float disabledAlpha = value.getFloat();
            return getThemeColorWithAlpha(context, attr, disabledAlpha);
        }
    }

    /**
     * Gives each thread one reusable TypedValue, created the first time that thread asks for it.
     */
    private static TypedValue obtainTypedValue() {
        TypedValue value = typedValueCache.get();
        if (value == null) {
            value = new TypedValue();
            typedValueCache.set(value);
        }

        return value;
    }

    static int getThemeColorWithAlpha(Context context, int attr, float alpha) {
        int baseColor = getThemeColor(context, attr);
        // Scales the color's own alpha rather than full opacity: alpha 255 with factor 0.5 gives
        // round(127.5) = 128.
        int alphaInt = Math.round((float) Color.alpha(baseColor) * alpha);
        return ColorUtils.withAlpha(baseColor, alphaInt);
    }
}
