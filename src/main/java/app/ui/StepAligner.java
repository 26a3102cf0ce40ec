/*
 * Rounds a size up to a minimum and then to the next whole step above it. A minimum or step below
 * 1 counts as 1, and a value at or below 0 gives 0.
 */
package app.ui;

public class StepAligner {

    private int minSize = 1;
    private int stepSize = 1;

    public int getMinSize() {
        return minSize;
    }

    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    public int getStepSize() {
        return stepSize;
    }

    public void setStepSize(int stepSize) {
        this.stepSize = stepSize;
    }

    public long alignToStep(long value) {
        if (value <= 0) {
            return 0;
        }

        int safeMin = Math.max(minSize, 1);
        int safeStep = Math.max(stepSize, 1);

        if (value <= safeMin) {
            return safeMin;
        }

        // For example, with min 10, step 4 and value 13: (13-10)%4 is 3, so the result is 13+1,
        // which is 14.
        long remainder = (value - safeMin) % safeStep;
        if (remainder > 0) {
            return value + (safeStep - remainder);
        }

        return value;
    }
}
