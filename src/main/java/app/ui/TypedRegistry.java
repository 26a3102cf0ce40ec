/*
 * Fixes BarDataSetBase's type parameter to ChartEntry and adds no members.
 */
package app.ui;

public class TypedRegistry
        extends BarDataSetBase<ChartEntry> {
}
