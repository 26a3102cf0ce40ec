package app.ui;

/**
 * Formats float values for display.
 */
public interface ValueFormatter {

    /**
     * Formats the given value.
     *
     * @param value the value to format
     * @param dataPointNumberStyle the number style of the value
     * @return the formatted value
     */
    String format(float value, NumberStyle dataPointNumberStyle);
}
