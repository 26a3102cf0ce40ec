/*
 * An immutable pairing of a display label with a ValueType value.
 */
package app.ui;

class LabelledValue
{
    public final String label;

    public final ValueType value;

    public LabelledValue(String label, ValueType value)
    {
        this.label = label;
        this.value = value;
    }

}
