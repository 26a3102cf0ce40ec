/*
 * Empty subclass of ProgressionBase that RangesKt builds on.
 */
package app.ui;

class RangeBase extends ProgressionBase {
    public RangeBase() {
	}
}
