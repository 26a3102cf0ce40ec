/*
 * Contract for resolving values per Level.Target, with scale, alpha and handle accessors.
 */
package app.ui;

public interface DataSource extends BaseConfig {
    boolean isSupported(Level.Target level);

    ResolvedValue resolve(Level.Target level);

    float getScale();

    float getAlpha();

    Handle getHandle();
}
