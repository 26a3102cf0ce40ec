/*
 * Base class whose onReset does nothing unless a subclass overrides it.
 */
package app.ui;

public abstract class ResetHook
{

    protected void onReset()
    {

    }
}
