/*
 * Mutable holder for three float values in public fields.
 */
package app.ui;

public class FloatTriple {
    public float first;
    public float second;
    public float third;
}
