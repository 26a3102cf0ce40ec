/*
 * Formats chart values as grouped decimal text with a fixed number of fraction digits, wherever an
 * EntryValueFormatter is expected.
 */
package app.ui;

import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

public class DecimalValueFormatter implements EntryValueFormatter {

    protected DecimalFormat decimalFormat;
    protected int decimalPlaces;

    public DecimalValueFormatter(int decimalPlaces) {
        setDecimalPlaces(decimalPlaces);
    }

    /**
     * Rebuilds the pattern each call: N places appends a point and N zeros, so 2 gives
     * ###,###,###,##0.00 and 1234.5 prints 1,234.50. Zero or a negative count leaves no fraction
     * part.
     */
    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        String decimalString = "###,###,###,##0";
        StringBuffer decimalStringBuilder = new StringBuffer();
        for (int i = 0; i < decimalPlaces; i++) {
            if (i == 0) {
                decimalStringBuilder.append(".");
            }

            decimalStringBuilder.append("0");
        }

        decimalString = decimalString + decimalStringBuilder.toString();

        decimalFormat = new DecimalFormat(decimalString);
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ChartConfig viewPortHandler) {
        return decimalFormat.format(value);
    }
}
