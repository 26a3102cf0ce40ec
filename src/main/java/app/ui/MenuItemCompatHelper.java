/*
 * Lets callers set action providers, content descriptions, tooltips, shortcuts and icon tinting on
 * any MenuItem without checking its type or the API level themselves. Every setter except
 * setActionProvider follows the routing the class comment gives, while setActionProvider has no
 * platform path at all.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.Log;
import android.view.MenuItem;

import androidx.core.internal.view.SupportMenuItem;
import androidx.core.view.ActionProvider;

/**
 * Each setter goes to SupportMenuItem when the item is one. Otherwise it uses the platform method
 * on API 26 and above. On older API levels the call is dropped without notice.
 */
public final class MenuItemCompatHelper {

    /**
     * Returns whatever the support setter returns, or the item unchanged when the provider could
     * not be applied.
     */
    public static MenuItem setActionProvider(MenuItem item, ActionProvider actionProvider) {
        if (item instanceof SupportMenuItem) {
            return ((SupportMenuItem) item).setSupportActionProvider(actionProvider);
        }
        // Unlike the other setters, this fallback logs a warning instead of staying silent, and it
        // applies nothing on any API level.
        Log.w("MenuItemCompat", "setActionProvider: item does not implement SupportMenuItem; ignoring");
        return item;
    }

    public static void setContentDescription(MenuItem item, CharSequence contentDescription) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setContentDescription(contentDescription);
        } else if (Build.VERSION.SDK_INT >= 26) {
            // The platform MenuItem gained this setter at API 26, so the version check keeps older
            // devices from calling a method they lack.
            item.setContentDescription(contentDescription);
        }
    }

    public static void setTooltipText(MenuItem item, CharSequence tooltipText) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setTooltipText(tooltipText);
        } else if (Build.VERSION.SDK_INT >= 26) {
            item.setTooltipText(tooltipText);
        }
    }

    /**
     * The modifiers are a bitmask of KeyEvent meta-state flags and are passed through unchanged.
     */
    public static void setNumericShortcut(MenuItem item, char numericChar, int numericModifiers) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setNumericShortcut(numericChar, numericModifiers);
        } else if (Build.VERSION.SDK_INT >= 26) {
            item.setNumericShortcut(numericChar, numericModifiers);
        }
    }

    public static void setAlphabeticShortcut(MenuItem item, char alphaChar, int alphaModifiers) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setAlphabeticShortcut(alphaChar, alphaModifiers);
        } else if (Build.VERSION.SDK_INT >= 26) {
            item.setAlphabeticShortcut(alphaChar, alphaModifiers);
        }
    }

    public static void setIconTintList(MenuItem item, ColorStateList tint) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setIconTintList(tint);
        } else if (Build.VERSION.SDK_INT >= 26) {
            item.setIconTintList(tint);
        }
    }

    /**
     * The tint mode pairs with the tint list above and is routed the same way.
     */
    public static void setIconTintMode(MenuItem item, PorterDuff.Mode tintMode) {
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setIconTintMode(tintMode);
        } else if (Build.VERSION.SDK_INT >= 26) {
            item.setIconTintMode(tintMode);
        }
    }
}
