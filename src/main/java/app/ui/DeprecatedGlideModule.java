package app.ui;

/**
 * Combines ModuleRegistrar and ResultCallback3 and adds no members of its own.
 */
@Deprecated
public interface DeprecatedGlideModule extends ModuleRegistrar, ResultCallback3 { }
