/*
 * Final, empty subclass of RangesKt; the static range helpers can be called through it.
 */
package app.ui;

public final class RangeHelper extends RangesKt {
    public RangeHelper() {
	}
}
