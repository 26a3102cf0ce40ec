/*
 * Lets subclasses implement only the remaining ModuleRegistrar methods, inheriting a
 * registerComponents that leaves the registry as it is.
 */
package app.ui;

import com.bumptech.glide.Registry;

import android.content.Context;

import com.bumptech.glide.Glide;

/** Registrar whose component registration does nothing. */
public abstract class GlideModuleBase implements ModuleRegistrar {
    @Override
    public void registerComponents(
            Context context, Glide glide, Registry registry) {}
}
