/*
 * Keeps an ordered list of callbacks and notifies each through one Observer. Marks are bits:
 * lastBits covers indexes 0–63 and bits[k] covers 64(k+1) to 64(k+1)+63. Dispatch skips marked
 * items and, once the outermost dispatch finishes, removes them; copy returns a new list without
 * marked items.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ObserverList<C, T, A> implements Cloneable {

    private List<C> items = new ArrayList<C>();
    private Observer<C, T, A> observer;
    // Removal marks for the first 64 items; bits holds marks for each following block of 64.
    private long lastBits;
    private long[] bits;
    /**
     * Count of nested dispatch calls; marked items are removed only when it returns to zero, so
     * indexes stay stable for outer loops.
     */
    private int iterationDepth;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public synchronized void dispatch(T target, int id, A data) {
        ++this.iterationDepth;
        this.dispatchAll(target, id, data);
        --this.iterationDepth;
        if (this.iterationDepth == 0) {
            if (this.bits != null) {
                // Blocks are cleared from the last one down, and lastBits last, so removing items
                // never shifts the indexes of blocks still to be cleared.
                for(int i = this.bits.length - 1; i >= 0; --i) {
                    long l = this.bits[i];
                    if (l != 0L) {
                        this.clearBits((i + 1) * 64, l);
                        this.bits[i] = 0L;
                    }
                }
            }

            if (this.lastBits != 0L) {
                this.clearBits(0, this.lastBits);
                this.lastBits = 0L;
            }
        }

    }

    private void notifyLowBits(T target, int id, A data) {
        this.notifyRange(target, id, data, 0, Math.min(64, this.items.size()), this.lastBits);
    }

    private void dispatchAll(T target, int id, A data) {
        int T = this.items.size();
        int i = this.bits == null ? -1 : this.bits.length - 1;
        this.dispatchBlocks(target, id, data, i);
        // Notifies items past every bitmask block unconditionally. With bits null, i is -1 and
        // this starts at 64; with two blocks it starts at 192.
        this.notifyRange(target, id, data, 64 * (i + 2), T, 0L);
    }

    private void dispatchBlocks(T target, int id, A data, int i) {
        if (i < 0) {
            this.notifyLowBits(target, id, data);
        } else {
            long l = this.bits[i];
            int before = (i + 1) * 64;
            int after = Math.min(this.items.size(), before + 64);
            // Recursing first makes earlier blocks notify before this one, keeping list order.
            this.dispatchBlocks(target, id, data, i - 1);
            this.notifyRange(target, id, data, before, after, l);
        }
    }

    private void notifyRange(T target, int id, A data, int before, int after, long l) {
        // Bit 0 of the mask corresponds to index before; the bit moves up one per item.
        long curr = 1L;

        for(int i = before; i < after; ++i) {
            if ((l & curr) == 0L) {
                C item = this.items.get(i);
                this.observer.onObserve(item, target, id, data);
            }

            curr <<= 1;
        }

    }

    private boolean isMarked(int i) {
        boolean bln_;

        if (i < 64) {
            bln_ = ((1L << i) & lastBits) != 0L;
        } else if (this.bits == null) {
            bln_ = false;
        } else {
            // Index 64 maps to bits[0] bit 0; index 130 maps to bits[1] bit 2.
            int j = i / 64 - 1;
            if (j >= this.bits.length) {
                bln_ = false;
            } else {
                bln_ = (1L << i % 64 & this.bits[j]) != 0L;
            }
        }

        return bln_ ? true : false;
    }

    private void clearBits(int start, long mask) {
        // Starts at bit 63, matching index start+63, and walks down so each removal leaves lower
        // indexes in place.
        long bit = Long.MIN_VALUE;

        for(int i = start + 64 - 1; i >= start; --i) {
            if ((mask & bit) != 0L) {
                this.items.remove(i);
            }

            bit >>>= 1;
        }

    }

    public synchronized ObserverList<C, T, A> copy() {
        ObserverList oList = null;

        try {
            oList = (ObserverList) super.clone();
            oList.lastBits = 0L;
            oList.bits = null;
            oList.iterationDepth = 0;

            oList.items = new ArrayList();
            int size = this.items.size();

            for (int i = 0; i < size; ++i) {
                if (!this.isMarked(i)) {
                    C item = this.items.get(i);
                    oList.items.add(item);
                }
            }

        } catch (CloneNotSupportedException cloneNotSupportedException) {
            cloneNotSupportedException.printStackTrace();
        }

        return oList;
    }


    public abstract static class Observer<C, T, A> {
        public abstract void onObserve(C item, T target, int id, A data);
    }
}
