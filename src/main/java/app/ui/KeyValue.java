/*
 * An immutable pair of two strings: both are set in the constructor and only read through getters.
 */
package app.ui;

public class KeyValue {
     private String first;
     private String second;

    public KeyValue(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
