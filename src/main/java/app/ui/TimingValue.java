/*
 * Holds an instant and an average long value, both starting at zero; toString labels them
 * STValueContainer.
 */
package app.ui;

public class TimingValue {

    public long instantVal = 0L;
    public long avgVal = 0L;

    @Override
    public String toString() {
        return "STValueContainer{" +
                "instantVal=" + instantVal +
                ", avgVal=" + avgVal +
                '}';
    }
}
