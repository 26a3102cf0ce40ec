package app.ui;

/**
 * One card of the home screen menu: its label, icon, the screen it opens, the id of the card view
 * it is bound to, and whether the card shows the "new" badge.
 */
public class AppUsageEntry {
    private final String name;
    private final int uid;
    private final int pid;
    private final int priority;
    private final boolean active;

    /**
     * @param name label shown on the card
     * @param uid icon drawable of the card
     * @param pid screen (action) the card opens
     * @param priority id of the card view in the home layout
     * @param active whether the card shows the "new" badge
     */
    public AppUsageEntry(String name, int uid, int pid, int priority, boolean active) {
        this.name = name;
        this.uid = uid;
        this.pid = pid;
        this.priority = priority;
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public int getUid() {
        return uid;
    }

    public int getPid() {
        return pid;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isActive() {
        return active;
    }
}
