package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects traffic samples and writes the pending ones into the SDK report under a tag.
 */
class SampleUploader {
    private final String tag;
    private final List<CellSample> pending = new ArrayList<>();

    SampleUploader(String tag) {
        this.tag = tag;
    }

    synchronized void add(CellSample sample) {
        pending.add(sample);
    }

    synchronized void clear() {
        pending.clear();
    }

    /** Saves the pending samples as one tag entry, then drops them; nothing is saved when none are pending. */
    synchronized void upload() {
        // Without a monitor the samples stay pending and are sent by a later upload.
        if (pending.isEmpty() || SdkMonitor.getInstance() == null) return;
        StringBuilder sb = new StringBuilder();
        for (CellSample s : pending) {
            // Each sample becomes one braced group with no separator between groups. For example,
            // a mobile sample at timestamp 1000 with 2048 bytes in and 512 out starts
            // "{1000|2048|512|1|". The field order is the format.
            sb.append("{").append(s.timestamp).append("|").append(s.rxBytes).append("|").append(s.txBytes)
                    .append("|").append(s.mobileNetwork ? 1 : 0).append("|").append(s.cellIdentity)
                    .append("|").append(s.cellType).append("|").append(s.simState).append("|").append(s.moduleState)
                    .append("}");
        }
        SdkMonitor.getInstance().saveTag(tag, sb.toString());
        // The samples are dropped only after saveTag returns, so a save that throws keeps them
        // pending.
        pending.clear();
    }
}
