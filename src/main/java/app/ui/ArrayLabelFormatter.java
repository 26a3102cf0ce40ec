package app.ui;

/**
 * An {@link AxisValueFormatter} that formats values via an array.
 * This can be particularly useful when conveying qualitative data via an axis' values
 * (by labeling an axis with words, or short phrases).
 * E.g. ["Very Good", "Good", "Average", "Below Average", "Poor"]
 */
public class ArrayLabelFormatter implements AxisValueFormatter {

  /**
   * Can be assigned during {@link ArrayLabelFormatter}
   * instantiation, or later via {@link ArrayLabelFormatter#setLabels(String[])}
   */
  private String[] labels = new String[0];
  /**
   * Used as a cache of the labels array length
   */
  private int labelCount = 0;

  /**
   * Default constructor
   */
  public ArrayLabelFormatter() {}

  /**
   * Constructor allowing a formatter to be created using a string array (which is the same as
   * directly calling {@link #setLabels(String[])})
   */
  public ArrayLabelFormatter(String[] labels) {
    if (labels != null) {
      setLabels(labels);
    }
  }

  /**
   * Returns a string label for the given value
   */
  @Override public String format(float value, AxisProperties axisProperties) {

    String label = "";
    // Rounding first and then comparing with the truncated value means only whole values get a
    // label. 2.0 maps to labels[2], while 2.4 rounds to 2 but truncates to 2 and still passes. 1.6
    // rounds to 2 and truncates to 1, so it returns "".
    int index = Math.round(value);
    boolean validIndex = (index >= 0) && (index < labelCount);
    boolean isInt = (index == (int) value);

    if (validIndex && isInt) {
      label = labels[index];
    }

    return label;
  }

  /**
   * Updates the array of labels used to convert axis values to labels
   */
  public void setLabels(String[] labels) {
    // Null is normalised to an empty array, so format() never indexes a null array and labelCount
    // stays 0.
    if (labels == null) {
      labels = new String[0];
    }
    this.labels = labels;
    labelCount = labels.length;
  }
}
