/*
 * Declares a subclass of ChartConfig that adds no members.
 */
package app.ui;

public class PlaceholderDialog extends ChartConfig {

}
