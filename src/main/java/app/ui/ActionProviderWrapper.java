/*
 * Adapts a platform ActionProvider to the compat menu API. The factory method returns an inner
 * wrapper that forwards view creation and visibility queries to the provider, and passes the
 * provider's visibility changes on to a compat listener.
 */
package app.ui;

import android.content.Context;
import android.view.ActionProvider;
import android.view.MenuItem;
import android.view.View;

class ActionProviderWrapper extends ActionProviderCompat {

    ActionProviderWrapper(Context context, MenuItemWrapper menuItemWrapper) {
        super(context, menuItemWrapper);
    }

    @Override
    CompatWrapper createCompatWrapper(ActionProvider provider) {
        return new VisibilityWrapper(context, provider);
    }

    class VisibilityWrapper extends CompatWrapper implements ActionProvider.VisibilityListener {

        MenuCompat.VisibilityListener listener;

        public VisibilityWrapper(Context context, ActionProvider provider) {
            super(context, provider);
        }

        @Override
        public View onCreateActionView(MenuItem forItem) {
            return this.provider.onCreateActionView(forItem);
        }

        @Override
        public boolean overridesItemVisibility() {
            return this.provider.overridesItemVisibility();
        }

        @Override
        public boolean isVisible() {
            return this.provider.isVisible();
        }

        @Override
        public void setVisibilityListener(final MenuCompat.VisibilityListener listener) {
            this.listener = listener;
            // Registers this wrapper with the provider only while a compat listener exists.
            // Passing null detaches it, so provider callbacks stop reaching
            // onActionProviderVisibilityChanged.
            this.provider.setVisibilityListener(listener!=null ? this : null);
        }

        @Override
        public void onActionProviderVisibilityChanged(boolean b) {
            // Guards against a change that arrives after the listener was cleared.
            if (this.listener!=null) {
                listener.onVisibilityChanged(b);
            }
        }
    }
}
