package app.ui;

import java.util.Comparator;

/**
 * Orders usage cycles by ascending sent bytes (mode 1) or received bytes (any other mode).
 */
class UsageComparator implements Comparator<UsageCycle> {
    private final int mode;

    UsageComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(UsageCycle a, UsageCycle b) {
        // Long.compare avoids the overflow that subtracting two byte counts could cause.
        return mode == 1 ? Long.compare(a.getTx(), b.getTx()) : Long.compare(a.getRx(), b.getRx());
    }
}
