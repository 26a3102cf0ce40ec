package app.ui;

/**
 * Turns an axis value into its label text (the chart library's axis value formatter); the axis is
 * passed for formatters that need its settings.
 */
public interface AxisValueFormatter {

    /**
     * Returns the label text for one axis value; the axis is passed so one formatter can serve
     * several axes.
     */
    String format(float value, AxisProperties axis);
}
