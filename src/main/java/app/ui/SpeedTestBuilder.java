package app.ui;

import android.content.Context;

/**
 * Creates {@link SpeedTestController} instances for a given context and listener, using the default speed test
 * configuration.
 *
 */
public class SpeedTestBuilder {

    private final Context context;
    private final SpeedTestListener listener;
    private final PlayerConfig config;

    /**
     * <p>
     * Instantiates a new instance of SpeedTestBuilder identified by given <code>context</code> and configured with
     * custom <code>listener</code>.
     * <p>
     *
     * @param context cannot be null.
     * @param listener the SpeedTestListener.
     * @throws IllegalArgumentException if context or listener are null.
     */
    public SpeedTestBuilder(Context context, SpeedTestListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("Parameter context must not be null.");
        } else if (listener == null) {
            throw new IllegalArgumentException("Parameter listener must not be null.");
        }

        this.context = context;
        this.listener = listener;
        // The builder always starts from the default engine config, and tracking is switched off
        // before any controller is built.
        config = SpeedTestBase.defaultConfig();
        disableTracking();
    }

    /**
     * Creates a new instance of speed-test based on the configuration.
     *
     * @return the speed-test instance
     * @throws NullPointerException if context or stConfig or listener instance is null
     */
    public SpeedTestController build() {
        // The constructor already rejects null values, so these checks only guard the config
        // field.
        if (context == null) {
            throw new NullPointerException("Invalid null object: 'context'.");
        } else if (listener == null) {
            throw new NullPointerException("Invalid null object: 'listener'.");
        } else if (config == null) {
            throw new NullPointerException("Invalid null object: 'stConfig'.");
        }

        SpeedTestController module = new SpeedTestController(context, listener, config);
        return module;
    }

    /**
     * Turns tracking off in the speed test configuration.
     */
    private void disableTracking() {
        config.setTrackingEnabled(false);
    }
}
