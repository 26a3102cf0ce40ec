/*
 * Steps through an arithmetic progression from first toward last by step, and stops once the value
 * equal to last has been returned.
 */
package app.ui;

import java.util.NoSuchElementException;
import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    private boolean hasMore;
    private int nextValue;
    private final int step;
    private final int finalElement;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        boolean hasElements = true;
        // The progression is empty when a positive step starts above last, or a non-positive step
        // starts below it; for example, (5, 1, 1) yields nothing.
        if (this.step <= 0 ? first < last : first > last) {
            hasElements = false;
        }
        this.hasMore = hasElements;
        this.nextValue = this.hasMore ? first : last;
    }

    @Override
    public boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public int nextInt() {
        int i = this.nextValue;
        // The iterator ends only when it hits last exactly, so last must be first plus whole
        // steps; for example, (0, 6, 2) yields 0, 2, 4, 6.
        if (i != this.finalElement) {
            this.nextValue += this.step;
        } else {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }
            this.hasMore = false;
        }
        return i;
    }
}
