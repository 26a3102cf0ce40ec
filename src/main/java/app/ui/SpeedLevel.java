/*
 * Three speed levels, each holding a float multiplier: 0.5, 1.0, 1.5.
 */
package app.ui;

public enum SpeedLevel {
    LOW(0.5f),
    NORMAL(1.0f),
    HIGH(1.5f);

    private float multiplier;

    SpeedLevel(float multiplier) {
        this.multiplier = multiplier;
    }
}
