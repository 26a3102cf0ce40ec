/*
 * Holds one choice entry's title, id, count and enabled flag, set once through the constructor and
 * read back through getters.
 */
package app.ui;

public class ChoiceItem {

    int count;
    int id;
    String title;
    boolean enabled;

    /**
     * Parameters come in the order title, id, count, enabled, which differs from the field order.
     */
    public ChoiceItem(String title, int id, int count, boolean enabled) {
        this.title = title;
        this.id = id;
        this.count = count;
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
