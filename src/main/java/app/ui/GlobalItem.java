/*
 * Holds the data for one titled entry: an optional thumbnail, an info-icon flag and a description.
 * Equality and hashing go field by field, so equal items compare and hash alike.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class GlobalItem {
    private String title;
    private Integer thumbnail;
    private boolean hasInfoIcon;
    private String description;

    public GlobalItem(String title, Integer thumbnail, boolean hasInfoIcon, String description) {
        this.title = title;
        this.thumbnail = thumbnail;
        this.hasInfoIcon = hasInfoIcon;
        this.description = description;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getTitle() {
        return this.title;
    }

    public final Integer getThumbnail() {
        return this.thumbnail;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference returns true at once; null or any object that is not a GlobalItem
        // returns false.
        if (this != o) {
            if (o instanceof GlobalItem) {
                GlobalItem other = (GlobalItem)o;
                // Fields are compared null-safely through Intrinsics.areEqual, so two items with null titles
                // can still be equal.
                if (Intrinsics.areEqual(this.title, other.title) && Intrinsics.areEqual(this.thumbnail, other.thumbnail) && this.hasInfoIcon == other.hasInfoIcon && Intrinsics.areEqual(this.description, other.description)) {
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
        // Combines the four fields in declaration order with multiplier 31, counting a null field
        // as 0 and the flag as 1 or 0. For example, all nulls with the flag set gives
        // ((0*31+0)*31+1)*31+0 = 31.
        String titleValue = this.title;
        int result = (titleValue != null ? titleValue.hashCode() : 0) * 31;
        Integer thumbnailValue = this.thumbnail;
        result = (result + (thumbnailValue != null ? thumbnailValue.hashCode() : 0)) * 31;
        boolean infoIconValue = this.hasInfoIcon;
        byte infoIconBit = (byte)(infoIconValue ? 1 : 0);
        result = (result + infoIconBit) * 31;
        String descriptionValue = this.description;
        return result + (descriptionValue != null ? descriptionValue.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Debug text that lists all four fields, including the info-icon flag.
        return "MpesaGlobalItem(title=" + this.title + ", thumbnail=" + this.thumbnail + ", infoicon=" + this.hasInfoIcon + ", description=" + this.description + ")";
    }
}
