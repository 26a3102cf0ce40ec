/*
 * Plain holder for a list entry's text, size, timestamp and icon, with a shared comparator for
 * ordering entries by time.
 */
package app.ui;

import android.graphics.drawable.Drawable;

import java.util.Comparator;

public class ItemInfo {
    private String tag;
    private String title;
    private String subtitle;
    private long size;
    private long timestamp;
    private Drawable icon;

    // Sorts newest first
    public static Comparator<ItemInfo> timeComparator = new Comparator<ItemInfo>() {
        @Override
        public int compare(ItemInfo lhs, ItemInfo rhs) {
            return compareItems(lhs, rhs);
        }

        // Boxes both timestamps to Long and compares right against left to get descending order:
        // for lhs 200 and rhs 100 the result is negative, so lhs sorts first.
        public int compareItems(ItemInfo lhs, ItemInfo rhs) {
            Long leftTimestamp = lhs.getTimestamp();
            Long rightTimestamp = rhs.getTimestamp();
            return rightTimestamp.compareTo(leftTimestamp);
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setTag(String tag) {
        this.tag = tag;
    }


    public String getSubtitle() {
        return subtitle;
    }


    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Unboxes the Long, so passing null throws NullPointerException; setSize behaves the same way.
     */
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
