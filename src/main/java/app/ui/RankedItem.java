/*
 * Pairs a Double with a label. Sorting, equality and hashing use only the value, so two items with
 * equal values but different labels count as equal.
 */
package app.ui;

@SuppressWarnings("rawtypes")
public class RankedItem implements Comparable {
    private Double value;
    private String label;

    public RankedItem(Double value,String label) {
        this.value = value;
        this.label = label;
    }

    public Double getValue () {
        return value;
    }

    public String getLabel () {
        return label;
    }

    @Override
    public int hashCode () {
        return value.hashCode();
    }

    @Override
    public boolean equals (Object obj) {
        return value.equals(((RankedItem) obj).value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compareTo (Object another) {
        // Sorts by value in ascending order, following Double.compareTo.
        return value.compareTo(((RankedItem) another).value);
    }
}
