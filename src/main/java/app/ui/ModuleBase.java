package app.ui;

import java.util.Set;

public abstract class ModuleBase extends BaseComponent2
{
    @Deprecated
    public abstract Set<Class<?>> getSupportedClasses();


    /**
     * The default supplies no factory; subclasses override to provide one.
     */
    public RequestManagerProvider.RequestManagerFactoryInterface getRequestFactory()
    {
        return null;
    }

}
