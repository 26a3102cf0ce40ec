/*
 * Maps support menu items and submenus to platform wrappers, so the same support object yields the
 * same wrapper on every call. getMenuItem and getSubMenu return any argument that is not a support
 * type unchanged. They create each cache on first use and build missing wrappers through
 * MenuWrapperFactory with the stored context. clearCache and the remove methods only drop cache
 * entries.
 */
package app.ui;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.Iterator;
import java.util.Map;

/**
 * Base for wrappers that cache the wrapped {@link MenuItem} and {@link SubMenu} instances.
 */
abstract class MenuWrapperBase<T> extends Wrapper<T> {

    /**
     * Both maps stay null until the first lookup of their kind, which is why every reader checks
     * for null.
     */
    private Map<MenuItemWrapper, MenuItem> menuItemCache;
    private Map<SupportSubMenu, SubMenu> subMenuCache;

    final Context context;

    MenuWrapperBase(Context context, T object) {
        super(object);
        this.context = context;
    }

    final MenuItem getMenuItem(MenuItem menuItem) {
        if (menuItem instanceof MenuItemWrapper) {
            MenuItemWrapper supportMenuItem = (MenuItemWrapper) menuItem;
            if (menuItemCache == null) {
                menuItemCache = new ArrayMap<>();
            }
            // The parameter is reused here. On a miss it holds null and is replaced by a new
            // wrapper, which is then stored under the support item.
            menuItem = menuItemCache.get(menuItem);
            if (menuItem == null) {
                menuItem = MenuWrapperFactory.wrapMenuItem(context, supportMenuItem);
                menuItemCache.put(supportMenuItem, menuItem);
            }
        }
        return menuItem;
    }

    final SubMenu getSubMenu(SubMenu subMenu) {
        if (subMenu instanceof SupportSubMenu) {
            SupportSubMenu supportSubMenu = (SupportSubMenu) subMenu;
            if (subMenuCache == null) {
                subMenuCache = new ArrayMap<>();
            }
            SubMenu compatSubMenu = subMenuCache.get(supportSubMenu);
            if (compatSubMenu == null) {
                compatSubMenu = MenuWrapperFactory.wrapSubMenu(context, supportSubMenu);
                subMenuCache.put(supportSubMenu, compatSubMenu);
            }
            subMenu = compatSubMenu;
        }
        return subMenu;
    }

    final void clearCache() {
        if (menuItemCache != null) {
            menuItemCache.clear();
        }
        if (subMenuCache != null) {
            subMenuCache.clear();
        }
    }

    /**
     * Removes every cached item whose group id matches. Removal goes through the key-set iterator,
     * and submenu entries are not touched.
     */
    final void removeItemsByGroup(int groupId) {
        if (menuItemCache == null) {
            return;
        }
        Iterator<MenuItemWrapper> tset = menuItemCache.keySet().iterator();
        while (tset.hasNext()) {
            if (groupId == tset.next().getGroupId()) {
                tset.remove();
            }
        }
    }

    final void removeItemById(int id) {
        if (menuItemCache == null) {
            return;
        }
        Iterator<MenuItemWrapper> iterator = menuItemCache.keySet().iterator();
        while (iterator.hasNext()) {
            // Stops at the first match, so only one entry is dropped even if several items share
            // the id.
            if (id == iterator.next().getItemId()) {
                iterator.remove();
                break;
            }
        }
    }
}
