/*
 * Adds nothing to LogEntry; it only passes the AutoTask to its constructor.
 */
package app.ui;

public class SimpleListAdapter extends LogEntry {

    public SimpleListAdapter(AutoTask task) {
        super(task);
    }

}
