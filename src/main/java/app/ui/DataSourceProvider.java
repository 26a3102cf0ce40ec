/*
 * Extends DataSource with access to a backing TypedRegistry.
 */
package app.ui;

public interface DataSourceProvider extends DataSource {
    TypedRegistry getSource();
}
