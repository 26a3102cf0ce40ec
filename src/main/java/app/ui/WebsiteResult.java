/*
 * Website loading time for a speed test, stored as an integer and shown in seconds.
 */
package app.ui;

public class WebsiteResult extends SpeedTestTaskResult
{
    private int loadingTime;

    public void setLoadingTime(int loadingTimeSum) {
        this.loadingTime = loadingTimeSum;
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("WebsiteResult: ");
        sb.append("LoadingTime [s]: ");
        if (loadingTime > 0) {
            // Divided by 1000 for the seconds label, so 2500 prints as 2.5; zero or below prints
            // N/A.
            sb.append((double) loadingTime / 1000F);
        } else {
            sb.append("N/A");
        }

        return sb.toString();
    }
}
