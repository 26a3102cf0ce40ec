/*
 * Source of the kits to load; elements may be any Kit subclass.
 */
package app.ui;

import java.util.Collection;

public abstract interface KitProvider
{
    public Collection<? extends Kit> getKits();
}
