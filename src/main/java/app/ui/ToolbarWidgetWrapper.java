/*
 * Adapts an androidx Toolbar to ActionBarWrapper. Title, subtitle, logo, icon, navigation icon,
 * navigation description and custom view are kept in fields and pushed to the toolbar only while
 * their bit in mDisplayOptions is set. setNavigationMode is where those bits change: it XORs old
 * and new flags and re-applies only the parts whose bits flipped, so setters called while a bit is
 * off just store their value. The constructor either reads everything from the toolbar style
 * attributes or derives the flags from whether the toolbar already has a navigation icon.
 * Navigation clicks reach the window callback as a home menu item once invalidateMenu has run.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ScrollingTabContainerView;
import androidx.appcompat.widget.Toolbar;

/**
 * {@link ActionBarWrapper} implementation that delegates its work to a {@link Toolbar}.
 */
public class ToolbarWidgetWrapper implements ActionBarWrapper {
    private static final String TAG = "ToolbarWidgetWrapper";

    /**
     * Receives every call; the fields below are mirrored onto it according to mDisplayOptions.
     */
    Toolbar mToolbar;

    // Bit flags: 1 use logo, 2 show home, 4 home as up, 8 show title, 0x10 show custom view
    private int mDisplayOptions;
    private View mTabContainer;
    private View mCustomView;

    CharSequence mTitle;
    private CharSequence mSubtitle;
    /**
     * True once a title came from the toolbar at construction or from setTitle; while true,
     * setWindowTitle is ignored.
     */
    private boolean mTitleSet;

    /**
     * Shown as the navigation icon while bit 4 is set, with mDefaultNavigationIcon as fallback.
     */
    private Drawable mNavIcon;
    /**
     * mLogo and mIcon are the two logo candidates that updateLogo chooses between.
     */
    private Drawable mLogo;
    private Drawable mIcon;
    private Drawable mDefaultNavigationIcon;

    Window.Callback mWindowCallback;
    /**
     * Stays false until invalidateMenu runs, and gates forwarding of navigation clicks.
     */
    boolean mMenuPrepared;
    /**
     * Created lazily by setMenu and reused for every later menu.
     */
    private ActionMenuPresenter mActionMenuPresenter;

    private int mNavigationMode = 0;

    /**
     * 0 means no default description resource. Because the setter returns early on an equal value,
     * passing 0 on the first call does nothing.
     */
    private int mDefaultNavigationContentDescription = 0;
    private CharSequence mNavigationContentDescription;

    public ToolbarWidgetWrapper(Toolbar toolbar, boolean style) {
        this(toolbar, style, Styles.toolbarDefaultStyle, Drawables.defaultNavIcon);
    }

    public ToolbarWidgetWrapper(Toolbar toolbar, boolean style, int defaultNavigationContentDescription, int defaultNavigationIcon) {
        mToolbar = toolbar;
        mTitle = toolbar.getTitle();
        mSubtitle = toolbar.getSubtitle();
        mTitleSet = mTitle != null;
        mNavIcon = toolbar.getNavigationIcon();
        // Reads the toolbar style from the theme with no attribute set. Every read must come
        // before the recycle call further down.
        final TintTypedArray a = TintTypedArray.obtain(
                toolbar.getContext(), null, Styleables.toolbarAttrs, Attributes.toolbarStyle, 0);
        mDefaultNavigationIcon = a.getDrawable(Styleables.defaultNavIconAttr);
        if (style) {
            final CharSequence title = a.getText(Styleables.titleAttr);
            if (!TextUtils.isEmpty(title)) {
                // mDisplayOptions is still 0 here, so this and the following setters only record
                // values; they reach the toolbar when setNavigationMode turns their bits on.
                setTitle(title);
            }

            final CharSequence subtitle = a.getText(Styleables.subtitleAttr);
            if (!TextUtils.isEmpty(subtitle)) {
                setSubtitle(subtitle);
            }

            final Drawable logo = a.getDrawable(Styleables.logoAttr);
            if (logo != null) {
                setLogo2(logo);
            }

            final Drawable icon = a.getDrawable(Styleables.navIconAttr);
            if (icon != null) {
                setIcon(icon);
            }
            // Stores the default as mNavIcon; with all bits off this clears the toolbar icon until
            // setNavigationMode sets bit 4 and shows it.
            if (mNavIcon == null && mDefaultNavigationIcon != null) {
                setLogo(mDefaultNavigationIcon);
            }
            setNavigationMode(a.getInt(Styleables.navModeAttr, 0));

            final int customNavId = a.getResourceId(Styleables.customNavLayoutAttr, 0);
            if (customNavId != 0) {
                // Inflated against the toolbar for layout params but not attached, since bit 0x10
                // is off. OR-ing 0x10 into the flags then lets setNavigationMode's diff add it
                // once: flags 11 become 27, diff 0x10.
                setCustomView(LayoutInflater.from(mToolbar.getContext()).inflate(customNavId, mToolbar, false));
                setNavigationMode(mDisplayOptions | 0x10);
            }

            final int height = a.getDimensionPixelSize(Styleables.heightAttr, 0);
            // Only a positive height overrides the toolbar's layout height.
            if (height > 0) {
                final ViewGroup.LayoutParams lp = mToolbar.getLayoutParams();
                lp.height = height;
                mToolbar.setLayoutParams(lp);
            }

            final int contentInsetStart = a.getDimensionPixelOffset(Styleables.contentInsetStartAttr, -1);
            final int contentInsetEnd = a.getDimensionPixelOffset(Styleables.contentInsetEndAttr, -1);

            // -1 marks an unset inset; if either side is set, the other is clamped to 0, so start
            // 16 and end unset give (16, 0).
            if (contentInsetStart >= 0 || contentInsetEnd >= 0) {
                mToolbar.setContentInsetsRelative(Math.max(contentInsetStart, 0), Math.max(contentInsetEnd, 0));
            }

            final int titleTextStyle = a.getResourceId(Styleables.titleTextStyleAttr, 0);
            if (titleTextStyle != 0) {
                mToolbar.setTitleTextAppearance(mToolbar.getContext(), titleTextStyle);
            }

            final int subtitleTextStyle = a.getResourceId(Styleables.subtitleTextStyleAttr, 0);
            if (subtitleTextStyle != 0) {
                mToolbar.setSubtitleTextAppearance(mToolbar.getContext(), subtitleTextStyle);
            }

            final int popupTheme = a.getResourceId(Styleables.popupThemeAttr, 0);
            if (popupTheme != 0) {
                mToolbar.setPopupTheme(popupTheme);
            }
        } else {
            // Assigned directly, so no update pass runs for these bits.
            mDisplayOptions = updateDefaultNavigationIcon();
        }
        a.recycle();
        setDefaultNavigationContentDescription(defaultNavigationContentDescription);
        // Replaces the value stored by the default setter with whatever the toolbar now reports.
        mNavigationContentDescription = mToolbar.getNavigationContentDescription();
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            // Built once when the listener is created, so the item carries the title held at that
            // moment.
            final StandaloneMenuItem mNavItem = new StandaloneMenuItem(ToolbarWidgetWrapper.this.mToolbar.getContext(), 0, android.R.id.home, 0, 0, ToolbarWidgetWrapper.this.mTitle);

            @Override
            public void onClick(View v) {
                if (mWindowCallback != null && mMenuPrepared) {
                    mWindowCallback.onMenuItemSelected(0, mNavItem);
                }
            }
        });
    }

    public void setDefaultNavigationContentDescription(int defaultNavigationContentDescription) {
        // Returns early on an unchanged value; otherwise the default is applied only if the
        // toolbar has no description of its own.
        if (defaultNavigationContentDescription == mDefaultNavigationContentDescription) {
            return;
        }
        mDefaultNavigationContentDescription = defaultNavigationContentDescription;
        if (TextUtils.isEmpty(mToolbar.getNavigationContentDescription())) {
            setProgress(mDefaultNavigationContentDescription);
        }
    }

    /**
     * Returns 15 (use logo, show home, home as up, show title) and records the existing icon as
     * the default when the toolbar has one; otherwise returns 11, which is the same without home
     * as up.
     */
    private int updateDefaultNavigationIcon() {
        if (mToolbar.getNavigationIcon() != null) {
            mDefaultNavigationIcon = mToolbar.getNavigationIcon();
            return 15;
        } else {
            return 11;
        }
    }

    @Override
    public ViewGroup getContainer() {
        return mToolbar;
    }

    @Override
    public Context getContext() {
        return mToolbar.getContext();
    }

    @Override
    public boolean hasMenu() {
        return mToolbar.hasExpandedActionView();
    }

    @Override
    public void dismissPopupMenus() {
        mToolbar.collapseActionView();
    }

    @Override
    public void setWindowCallback(Window.Callback cb) {
        mWindowCallback = cb;
    }

    @Override
    public void setWindowTitle(CharSequence title) {
        if (!mTitleSet) {
            setTitleInternal(title);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleSet = true;
        setTitleInternal(title);
    }

    private void setTitleInternal(CharSequence title) {
        mTitle = title;
        // The title is always stored, but reaches the toolbar only while bit 8 is set;
        // setNavigationMode pushes it when that bit turns on.
        if ((mDisplayOptions & 8) != 0) {
            mToolbar.setTitle(title);
        }
    }

    public void setSubtitle(CharSequence subtitle) {
        mSubtitle = subtitle;
        if ((mDisplayOptions & 8) != 0) {
            mToolbar.setSubtitle(subtitle);
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Progress display unsupported");
    }

    @Override
    public void collapseActionView() {
        Log.i(TAG, "Progress display unsupported");
    }


    /**
     * Treats the argument as a drawable resource id; 0 gives null. The result goes through setIcon
     * into mLogo.
     */
    @Override
    public void setDisplayOptions(int options) {
        Drawable drawable = null;
        if (options != 0) {
            drawable = AppCompatResources.getDrawable(getContext(), options);
        }
        setIcon(drawable);
    }

    @Override
    public void setIcon(Drawable d) {
        mLogo = d;
        updateLogo();
    }

    @Override
    public void setTitleResource(int resId) {
        // Resolves a drawable id (0 gives null) into mIcon through setLogo2.
        Drawable d = null;
        if (resId != 0) {
            d = AppCompatResources.getDrawable(getContext(), resId);
        }
        setLogo2(d);
    }

    public void setLogo2(Drawable logo) {
        mIcon = logo;
        updateLogo();
    }

    /**
     * Without bit 2 the toolbar logo is cleared. With bits 1 and 2 set, mIcon is preferred and
     * mLogo is the fallback; with bit 2 alone, mLogo is used. Example: flags 3, mIcon null, mLogo
     * X gives X.
     */
    private void updateLogo() {
        Drawable logo = null;
        if ((mDisplayOptions & 2) != 0) {
            if ((mDisplayOptions & 1) != 0) {
                logo = (mIcon != null) ? mIcon : mLogo;
            } else {
                logo = mLogo;
            }
        }
        mToolbar.setLogo(logo);
    }

    @Override
    public boolean hasLogo() {
        return mToolbar.canShowOverflowMenu();
    }

    @Override
    public boolean isOverflowMenuShowing() {
        return mToolbar.isOverflowMenuShowing();
    }

    @Override
    public boolean canShowOverflowMenu() {
        return mToolbar.isOverflowMenuShowPending();
    }

    @Override
    public boolean hasExpandedActionView() {
        return mToolbar.showOverflowMenu();
    }

    @Override
    public boolean hasOverflowMenu() {
        return mToolbar.hideOverflowMenu();
    }

    @Override
    public void invalidateMenu() {
        // Enables navigation-click forwarding to the window callback.
        mMenuPrepared = true;
    }

    @Override
    public void setMenu(Menu menu, MenuHandler.MenuCallback cb) {
        if (mActionMenuPresenter == null) {
            mActionMenuPresenter = new ActionMenuPresenter(mToolbar.getContext());
            mActionMenuPresenter.setId(Ids.menuLayoutId);
        }
        // The callback is replaced on every call, while the presenter and its id are kept.
        mActionMenuPresenter.setCallback(cb);
        mToolbar.setMenu((ToolbarHost) menu, mActionMenuPresenter);
    }

    @Override
    public void showOverflowMenu() {
        mToolbar.dismissPopupMenus();
    }

    @Override
    public int getDisplayOptions() {
        return mDisplayOptions;
    }

    @Override
    public void setNavigationMode(int mode) {
        // The new flags are stored before any update helper runs, because those helpers read
        // mDisplayOptions.
        final int oldMode = mDisplayOptions;
        int newMode = mode;

        // Only flipped bits trigger work: old 11 and new 15 give diff 4, so only the navigation
        // description and icon are refreshed.
        final int diff = newMode ^ oldMode;
        mDisplayOptions = newMode;
        if (diff != 0) {

            if ((diff & 4) != 0) {
                // When home-as-up turns on, the description is refreshed before the icon appears.
                if ((newMode & 4) != 0) {
                    updateNavigationContentDescription();
                }
                updateNavigationIcon();
            }

            if ((diff & 3) != 0) {
                updateLogo();
            }

            if ((diff & 8) != 0) {
                if ((newMode & 8) != 0) {
                    mToolbar.setTitle(mTitle);
                    mToolbar.setSubtitle(mSubtitle);
                } else {
                    mToolbar.setTitle(null);
                    mToolbar.setSubtitle(null);
                }
            }

            // Together with setCustomView, keeps the custom view attached exactly while bit 0x10
            // is set.
            if ((diff & 0x10) != 0 && mCustomView != null) {
                if ((newMode & 0x10) != 0) {
                    mToolbar.addView(mCustomView);
                } else {
                    mToolbar.removeView(mCustomView);
                }
            }

        }
    }

    @Override
    public void setEmbeddedTabView(ScrollingTabContainerView tabView) {
        if (mTabContainer != null) {
            final ViewParent parent = mTabContainer.getParent();
            // Removes the previous tab view only if this toolbar is its parent.
            if (parent == mToolbar) {
                mToolbar.removeView(mTabContainer);
            }
        }
        mTabContainer = tabView;
        // Tabs are only embedded in tab navigation mode
        if (tabView != null && mNavigationMode == 2) {
            // Inserted first among the toolbar's children, wrapping its content and aligned to the
            // bottom-start corner.
            mToolbar.addView(mTabContainer, 0);
            Toolbar.LayoutParams lp = (Toolbar.LayoutParams) mTabContainer.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM | Gravity.START;
            tabView.setAllowCollapse(true);
        }
    }

    @Override
    public void setCollapsible(boolean collapsible) {
        mToolbar.setCollapsible(collapsible);
    }

    @Override
    public void setHomeButtonEnabled(boolean enable) {
    }

    @Override
    public int getNavigationMode() {
        return mNavigationMode;
    }

    public void setCustomView(View view) {
        final View oldCustomView = mCustomView;
        // The old view is attached only while bit 0x10 is set, so it is removed only in that case.
        if (oldCustomView != null && (mDisplayOptions & 0x10) != 0) {
            mToolbar.removeView(mCustomView);
        }
        mCustomView = view;
        if (mCustomView != null && (mDisplayOptions & 0x10) != 0) {
            mToolbar.addView(mCustomView);
        }
    }

    @Override
    public ViewAnimation animateVisibility(final int visibility, long duration) {
        // Fades alpha to 1 for VISIBLE and to 0 for any other value.
        return LayoutDirectionUtils.animate(mToolbar)
                .alpha(visibility == View.VISIBLE ? 1f : 0f)
                .setDuration(duration)
                .setListener(new NoOpViewCallback() {
                    // Set by onViewAttached; once set, onViewDetached skips applying the requested
                    // visibility. onViewRecycled forces the toolbar back to VISIBLE.
                    private boolean mCanceled = false;

                    @Override
                    public void onViewAttached(View view) {
                        mCanceled = true;
                    }

                    @Override
                    public void onViewDetached(View view) {
                        if (!mCanceled) {
                            ToolbarWidgetWrapper.this.mToolbar.setVisibility(visibility);
                        }
                    }

                    @Override
                    public void onViewRecycled(View view) {
                        ToolbarWidgetWrapper.this.mToolbar.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void setLogo(Drawable logo) {
        mNavIcon = logo;
        updateNavigationIcon();
    }

    @Override
    public void setNavigationIcon(int resId) {
        Drawable d = null;
        if (resId != 0) {
            d = AppCompatResources.getDrawable(getContext(), resId);
        }
        setLogo(d);
    }

    private void updateNavigationIcon() {
        if ((mDisplayOptions & 4) != 0) {
            // With bit 4 set, a null mNavIcon falls back to the default icon; with it clear, the
            // icon is removed.
            mToolbar.setNavigationIcon(mNavIcon != null ? mNavIcon : mDefaultNavigationIcon);
        } else {
            mToolbar.setNavigationIcon(null);
        }
    }

    public void setNavigationContentDescription(CharSequence description) {
        mNavigationContentDescription = description;
        updateNavigationContentDescription();
    }

    @Override
    public void setProgress(int resId) {
        // Resource 0 clears the stored description so the default resource applies.
        setNavigationContentDescription(resId == 0 ? null : getContext().getString(resId));
    }

    private void updateNavigationContentDescription() {
        if ((mDisplayOptions & 4) != 0) {
            // Does nothing while bit 4 is clear; an empty stored description falls back to the
            // default resource.
            if (TextUtils.isEmpty(mNavigationContentDescription)) {
                mToolbar.setNavigationContentDescription(mDefaultNavigationContentDescription);
            } else {
                mToolbar.setNavigationContentDescription(mNavigationContentDescription);
            }
        }
    }

    @Override
    public void setLogoResource(int visibility) {
        // Applies the argument directly as the toolbar's view visibility.
        mToolbar.setVisibility(visibility);
    }

    @Override
    public void setMenuCallbacks(MenuHandler.MenuCallback presenterCallback, ToolbarHost.ModeCallback menuBuilderCallback) {
        mToolbar.setMenuCallbacks(presenterCallback, menuBuilderCallback);
    }

    @Override
    public Menu getMenu() {
        return mToolbar.getMenu();
    }
}
