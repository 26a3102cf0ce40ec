/*
 * Holds two strings. Only the first has a getter, and the second is read through its field.
 */
package app.ui;

public class StringPair
{
    String first;
    String second;

    public StringPair(final String first, final String second) {
        super();
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return this.first;
    }
}
