package app.ui;

/**
 * Cost calculator note for an amount that lies outside every charge tier: the amount and the
 * nearest tier limit ("min" when the amount is below the first tier, "max" when above the last;
 * the other one is "0").
 */
public class FeeRange {

    private long amount;
    private boolean valid;
    private String min;
    private String max;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    /** Whether this note applies (set when the amount was found outside the tiers). */
    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Writes the same field as setValid.
     */
    public void setOutOfRange(boolean outOfRange) {
        this.valid = outOfRange;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    /**
     * Writes the same field as setMin.
     */
    public void setMinLabel(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    /**
     * Writes the same field as setMax.
     */
    public void setMaxLabel(String max) {
        this.max = max;
    }
}
