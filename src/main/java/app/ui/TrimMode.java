/*
 * Trimming modes, each tied to a stored integer that getValue and fromValue convert between.
 */
package app.ui;

public enum TrimMode
{
    AVERAGE(0),
    SKIP_BEST10_WORST40(1),
    SKIP_BEST10_WORST30(2);

    private final int value;

    TrimMode(int v) {
        this.value = v;
    }

    public int getValue() {
        return this.value;
    }

    public static TrimMode fromValue(int value) {
        // Both 1 and any unknown number, such as 7, yield SKIP_BEST10_WORST40.
        switch (value) {
            case 0:
                return AVERAGE;
            case 2:
                return SKIP_BEST10_WORST30;
        }
        // Any other value falls back to the default mode
        return SKIP_BEST10_WORST40;
    }
}
