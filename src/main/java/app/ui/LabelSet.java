/*
 * Holds three package-visible label strings that have getters but no setters, so only code in the
 * same package can assign them.
 */
package app.ui;

public class LabelSet {

    String firstLabel, secondLabel, thirdLabel;

    public String getFirstLabel() {
        return firstLabel;
    }

    public String getThirdLabel() {
        return thirdLabel;
    }

    public String getSecondLabel() {
        return secondLabel;
    }
}
