package app.ui;

/**
 * Combines ModuleRegistrar and AppliesOptions and adds no members of its own.
 */
@Deprecated
public interface DeprecatedGlideModule extends ModuleRegistrar, AppliesOptions { }
