/*
 * Base for a Glide app module that must list the classes it supports and may supply a request
 * manager factory, which is null by default.
 */
package app.ui;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.module.AppGlideModule;

import java.util.Set;

public abstract class ModuleBase extends AppGlideModule
{
    @Deprecated
    public abstract Set<Class<?>> getSupportedClasses();


    public RequestManagerRetriever.RequestManagerFactory getRequestFactory()
    {
        return null;
    }

}
