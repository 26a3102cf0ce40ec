/*
 * Ping timings for a speed test: minimum, average and best-3-of-5 figures, which toString shows
 * with millisecond labels.
 */
package app.ui;

public class PingResult extends SpeedTestTaskResult
{
    private double min;
    private double best3of5;
    private double avg;

    public Double getMin() {
        // A non-positive minimum counts as not measured and is returned as null.
        return min > 0 ? min : null;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public void setAvg(double avg) {
        this.avg = avg;
    }

    public void setBest3of5(double best3of5) {
        this.best3of5 = best3of5;
    }

    @Override public String toString() {
        // Each figure prints as N/A unless it is positive. For example, min 12.0, avg 0 and best
        // 14.5 give "PingResult: Min [ms]: 12.0, Avg [ms]: N/A, Best 3 of 5 [ms]: 14.5".
        StringBuilder sb = new StringBuilder("PingResult: ");
        sb.append("Min [ms]: ");
        if (min > 0) {
            sb.append(min);
        } else {
            sb.append("N/A");
        }
        sb.append(", ");

        sb.append("Avg [ms]: ");
        if (avg > 0) {
            sb.append(avg);
        } else {
            sb.append("N/A");
        }
        sb.append(", ");

        sb.append("Best 3 of 5 [ms]: ");
        if (best3of5 > 0) {
            sb.append(best3of5);
        } else {
            sb.append("N/A");
        }

        return sb.toString();
    }
}
