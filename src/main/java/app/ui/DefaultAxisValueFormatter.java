/*
 * Builds one DecimalFormat pattern from the digit count in the constructor and reuses it for every
 * value, so format ignores the axis argument. Values are rounded with DecimalFormat's default
 * half-even mode and printed with the default locale's separators.
 */
package app.ui;

import java.text.DecimalFormat;

/**
 * Formats values with grouped thousands and a fixed number of decimal digits.
 */
public class DefaultAxisValueFormatter implements AxisValueFormatter
{

    /**
     * the number of decimal digits to use
     */
    protected int digits = 0;

    /**
     * the format object that does all the formatting
     */
    protected DecimalFormat formatter;

    public DefaultAxisValueFormatter(int digits)
    {
        this.digits = digits;
        StringBuffer b = new StringBuffer();
        // For digits = 2 this builds ".00", giving pattern "###,###,###,##0.00", so 1234.5 prints
        // "1,234.50". Zero or negative digits add no decimal point.
        for (int i = 0; i < digits; i++)
        {
            if (i == 0)
            {
                b.append(".");
            }
            b.append("0");
        }

        formatter = new DecimalFormat("###,###,###,##0" + b.toString());
    }


    @Override
    public String format(float value, AxisProperties axis)
    {
        return formatter.format(value);
    }

    /**
     * Returns the count given to the constructor, even when it was zero or negative.
     */
    public int getDecimalDigits()
    {
        return digits;
    }

}
