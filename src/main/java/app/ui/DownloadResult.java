/*
 * Speed-test result for a data transfer, holding three throughput figures, of which toString shows
 * two.
 */
package app.ui;

public class DownloadResult extends SpeedTestTaskResult
{
    private double throughput;
    private double throughputBest50;
    private double throughputTotal;

    public Double getThroughputTotal() {
        // Zero or negative means no value and is returned as null.
        return throughputTotal > 0 ? throughputTotal : null  ;
    }

    public void setThroughput(double t) {
        throughput = t;
    }

    public void setThroughputBest50(double tb) {
        throughputBest50 = tb;
    }

    public void setThroughputTotal(double totalThroughput) {
        this.throughputTotal = totalThroughput;
    }

    @Override public String toString() {
        // A non-positive figure prints as N/A. For example, throughput 0 and best-50 1200.5 give
        // "DataTransferResult: Throughput [KBits]: N/A, Throughput best 50 [KBits]: 1200.5".
        StringBuilder sb = new StringBuilder("DataTransferResult: ");
        sb.append("Throughput [KBits]: ");
        if (throughput > 0) {
            sb.append(throughput);
        } else {
            sb.append("N/A");
        }
        sb.append(", ");

        sb.append("Throughput best 50 [KBits]: ");
        if (throughputBest50 > 0) {
            sb.append(throughputBest50);
        } else {
            sb.append("N/A");
        }
        return sb.toString();
    }
}
