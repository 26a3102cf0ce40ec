/*
 * Immutable, serializable key/value pair with a flag for showing a copy action. Equality and
 * hashing both cover all three fields, and toString labels the item POAItems.
 */
package app.ui;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class ReceiptItem implements Serializable {
    private final String key;
    private final String value;
    private final boolean showCopy;

    public boolean getShowCopy() {
        return this.showCopy;
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public ReceiptItem(final String key, final String value,
            final boolean showCopy) {
        super();
        // A null key or value is rejected here, so instances built through this constructor always
        // have both set.
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        this.key = key;
        this.value = value;
        this.showCopy = showCopy;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof ReceiptItem) {
            final ReceiptItem receiptItem = (ReceiptItem) other;
            // Two items are equal only when key, value and showCopy all match; any other type
            // compares unequal.
            if (Intrinsics.areEqual(this.key, receiptItem.key) && Intrinsics.areEqual(this.value, receiptItem.value) && this.showCopy == receiptItem.showCopy) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        final String key = this.key;
        int n = 0;
        int hashCode;
        if (key != null) {
            hashCode = key.hashCode();
        } else {
            hashCode = 0;
        }
        // Example: key "a" (hash 97), value "b" (98), showCopy true gives (97*31+98)*31+1 =
        // 3105*31+1 = 96256.
        final int n2 = hashCode * 31;
        final String value = this.value;
        if (value != null) {
            n = value.hashCode();
        }
        final int hashCode2 = n2 + n;
        final boolean showCopy = this.showCopy;
        return hashCode2 * 31 + (showCopy ? 1 : 0);
    }

    @Override
    public String toString() {
        return "POAItems(key=" + this.key + ", value=" + this.value + ", showCopy=" + this.showCopy + ")";
    }
}
