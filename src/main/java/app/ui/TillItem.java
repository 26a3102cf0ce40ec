/*
 * Holds three strings fixed at construction; the class has no setters, and has getters only for
 * the first and third values.
 */
package app.ui;

public class TillItem {
    private String firstValue;
    private String secondValue;
    private String thirdValue;

    public TillItem(String firstValue, String secondValue, String thirdValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    public String getFirstValue() {
        return this.firstValue;
    }

    public String getThirdValue() {
        return this.thirdValue;
    }
}
