/*
 * Wraps a Context so that its resources, and its theme where ThemeAwareResources is supported,
 * come from a replacement Resources object. Callers go through wrap, which returns the base
 * unchanged when it already serves such resources or the platform cannot use them. Otherwise wrap
 * returns one wrapper per base context from a static cache of weak references guarded by
 * cacheLock. The wrapper's theme starts as a copy of the base theme, and setTheme layers styles
 * onto that copy.
 */
package app.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A Context wrapper that serves replacement resources and, where supported, its own theme.
 * Wrappers are cached weakly, one per base context.
 */
public class ThemedContextWrapper extends ContextWrapper {
    /**
     * Created on the first wrap. Entries are weak, so the cache does not keep a wrapper alive, and
     * cleared entries are pruned on later calls.
     */
    private static ArrayList<WeakReference<ThemedContextWrapper>> contextCache;
    private static final Object cacheLock = new Object();

    private final Resources.Theme theme;
    private final Resources themedResources;

    public static Context wrap(Context base) {
        if (shouldWrap(base)) {
            synchronized (cacheLock) {
                if (contextCache == null) {
                    contextCache = new ArrayList<WeakReference<ThemedContextWrapper>>();
                } else {
                    // Clean up the cache while we're scanning it.
                    for (int i = contextCache.size() - 1; i >= 0; i--) {
                        WeakReference<ThemedContextWrapper> ref = contextCache.get(i);
                        Context cachedContext = ref == null ? null : ref.get();
                        if (cachedContext == null) {
                            contextCache.remove(i);
                        }
                    }

                    // The lookup matches the base by identity, so distinct context objects get
                    // separate wrappers.
                    for (int i = contextCache.size() - 1; i >= 0; i--) {
                        WeakReference<ThemedContextWrapper> ref = contextCache.get(i);
                        ThemedContextWrapper cachedContext = ref == null ? null : ref.get();
                        if (cachedContext != null && cachedContext.getBaseContext() == base) {
                            return cachedContext;
                        }
                    }
                }

                ThemedContextWrapper newWrapper = new ThemedContextWrapper(base);
                contextCache.add(new WeakReference<ThemedContextWrapper>(newWrapper));
                return newWrapper;
            }
        } else {
            return base;
        }
    }

    private static boolean shouldWrap(Context base) {
        // Rejects contexts that are already wrapped or already backed by either resource class, so
        // wrapping never nests. On Lollipop and later it also requires ThemeAwareResources
        // support.
        return !(base instanceof ThemedContextWrapper)
                && !(base.getResources() instanceof WrappedResources)
                && !(base.getResources() instanceof ThemeAwareResources)
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                    || ThemeAwareResources.isSupported());
    }

    private ThemedContextWrapper(Context base) {
        super(base);
        if (ThemeAwareResources.isSupported()) {
            themedResources = new ThemeAwareResources(this, base.getResources());
            theme = themedResources.newTheme();
            // Copies the base theme's attributes, so styles applied later through setTheme change
            // only this wrapper's theme.
            theme.setTo(base.getTheme());
        } else {
            themedResources = new WrappedResources(this, base.getResources());
            theme = null;
        }
    }

    @Override
    public Resources.Theme getTheme() {
        return this.theme == null ? super.getTheme() : this.theme;
    }

    @Override
    public void setTheme(int resid) {
        if (this.theme == null) {
            super.setTheme(resid);
        } else {
            this.theme.applyStyle(resid, true);
        }
    }

    @Override
    public Resources getResources() {
        return themedResources;
    }

    @Override
    public AssetManager getAssets() {
        return themedResources.getAssets();
    }
}
