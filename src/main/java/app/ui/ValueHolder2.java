/*
 * Generic holder exposing a value, its class, a size and release.
 */
package app.ui;

public interface ValueHolder2<Z> {
    Class<Z> getValueClass();
    Z getValue();
    int getSize();
    void release();
}
