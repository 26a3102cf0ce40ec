/*
 * Immutable value object that pairs a label with an action id, a drawable resource id and a Bundle
 * of extras. Equality and hashing cover all four fields, so two items built from equal inputs
 * compare equal. The second constructor takes a bitmask that swaps chosen arguments for defaults
 * before it delegates to the main constructor.
 */
package app.ui;

import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MpesaGlobalNewItem {
    private final String label;
    private final int action;
    private final int drawableRes;
    private final Bundle extra;

    /**
     * Rejects a null label or extra up front, so later reads of these fields see non-null values.
     */
    public MpesaGlobalNewItem(String label, int action, int drawableRes, Bundle extra) {
        super();
        Intrinsics.checkParameterIsNotNull(label, "label");
        Intrinsics.checkParameterIsNotNull(extra, "extra");
        this.label = label;
        this.action = action;
        this.drawableRes = drawableRes;
        this.extra = extra;
    }

    // Bits 2, 4 and 8 of defaultsMask select the default for action, drawableRes and extra.
    public MpesaGlobalNewItem(String label, int action, int drawableRes, Bundle extra, int defaultsMask, DefaultConstructorMarker marker) {
        // Example: a mask of 6 sets bits 2 and 4, giving action -1 and drawableRes -1 while extra
        // is kept as passed; no bit defaults the label.
        this(label,
                (defaultsMask & 2) != 0 ? -1 : action,
                (defaultsMask & 4) != 0 ? -1 : drawableRes,
                (defaultsMask & 8) != 0 ? new Bundle() : extra);
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getAction() {
        return this.action;
    }

    public final int getDrawableRes() {
        return this.drawableRes;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof MpesaGlobalNewItem) {
                MpesaGlobalNewItem item = (MpesaGlobalNewItem)other;
                // Label and extra are compared with Intrinsics.areEqual, which accepts nulls,
                // while the two ints are compared directly.
                if (Intrinsics.areEqual(this.label, item.label) && (this.action == item.action) != false && (this.drawableRes == item.drawableRes) != false && Intrinsics.areEqual(this.extra, item.extra)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String labelValue = this.label;
        // Folds the fields in declaration order with multiplier 31, as ((label*31 + action)*31 +
        // drawableRes)*31 + extra, with a null field contributing 0.
        int result = (labelValue != null ? labelValue.hashCode() : 0) * 31 + this.action;
        int drawable = this.drawableRes;
        Bundle extraValue = this.extra;
        int partial = (result * 31 + drawable) * 31;
        int extraHash;
        if (extraValue != null) {
            extraHash = extraValue.hashCode();
        } else {
            extraHash = 0;
        }

        return partial + extraHash;
    }

    @Override
    public String toString() {
        return "MpesaGlobalNewItem(label=" + this.label + ", action=" + this.action + ", drawableRes=" + this.drawableRes + ", extra=" + this.extra + ")";
    }
}
