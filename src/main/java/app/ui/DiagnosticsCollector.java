package app.ui;

/**
 * Switches the engine's per-app traffic collection on or off. When it is switched off, the
 * counters taken so far are written to the statistics store, so nothing measured is lost.
 */
public class DiagnosticsCollector {

    private final DataMonitor engine;
    private final ObjectStream store;

    public DiagnosticsCollector(DataMonitor engine, ObjectStream store) {
        this.engine = engine;
        this.store = store;
    }

    public void setEnabled(boolean enabled) {
        // Without an engine there is nothing to switch.
        if (engine == null) {
            return;
        }
        engine.usageStore.setActive(enabled);
        // Collection is stopped before the counters are written, so what is saved is final.
        if (!enabled && store != null) {
            try {
                engine.usageStore.save();
                engine.usageStore.execute(store);
            } catch (Exception e) {
                SdkMonitor.reportException(e);
            }
        }
    }
}
