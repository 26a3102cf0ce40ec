/*
 * Declares what callers need from an action bar implementation: navigation mode and display
 * options, title, logo, icon and navigation icon, overflow menu and expanded action views,
 * progress, embedded tabs and animated visibility. Only signatures are given here, so each
 * implementation decides how these calls interact.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.widget.ScrollingTabContainerView;
import androidx.core.view.ViewPropertyAnimatorCompat;

public interface ActionBarWrapper {

    Context getContext();

    int getNavigationMode();

    void setNavigationMode(final int mode);

    void hideOverflowMenu();

    void setWindowCallback(final Window.Callback callback);

    void setWindowTitle(final CharSequence title);

    boolean hasLogo();

    void setLogoResource(final int resId);

    void setLogo(final Drawable logo);

    void setIcon(final Drawable icon);

    void setDisplayOptions(final int options);

    boolean isOverflowMenuShowing();

    boolean hasOverflowMenu();

    void setTitleResource(final int resId);

    void setTitle(final CharSequence title);

    void setHomeButtonEnabled(final boolean enabled);

    int getDisplayOptions();

    ViewGroup getContainer();

    boolean hasExpandedActionView();

    boolean canShowOverflowMenu();

    void showOverflowMenu();

    void collapseActionView();

    /**
     * The MenuPresenter.Callback given with the menu is the androidx callback told when a
     * presented menu closes or opens a submenu.
     */
    void setMenu(final Menu menu, final MenuPresenter.Callback cb);

    boolean hasMenu();

    void dismissPopupMenus();

    /**
     * Takes two callbacks: one for the menu presenter and one, named for action mode, for the menu
     * builder.
     */
    void setMenuCallbacks(final MenuPresenter.Callback menuCb, final MenuBuilder.Callback actionModeCb);

    void invalidateMenu();

    Menu getMenu();

    void setProgress(int progress);

    void setNavigationIcon(int resId);

    void setCollapsible(boolean collapsible);

    /**
     * Returns the animator so callers can add listeners or further settings before it runs.
     */
    ViewPropertyAnimatorCompat animateVisibility(int visibility, long duration);

    void setEmbeddedTabView(ScrollingTabContainerView layout);

}
