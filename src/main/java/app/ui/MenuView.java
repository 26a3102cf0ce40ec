package app.ui;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

public interface MenuView {
    interface ItemView {
        /**
         * menuType is passed through unchanged, so the item can adjust its layout to the menu
         * kind.
         */
        void initialize(MenuItemImpl itemData, int menuType);

        MenuItemImpl getItemData();

        /**
         * This is to check in a menu window whether this item prefers the
         * condensed title (e.g. in the context menu)
         *
         * @return Whether the item prefers the condensed title.
         */
        boolean prefersCondensedTitle();
    }

    /**
     * Binds the menu view to the toolbar host that owns it.
     */
    void initialize(MenuBuilder toolbarHost);
}
