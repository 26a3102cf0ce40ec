/*
 * Runs a load in three steps. callback.onStart runs on the UI thread, loadRecords runs in the
 * background, and callback.onResult delivers the list back on the UI thread. By default,
 * loadRecords collects over the TrafficManager for the stored window. Subclasses replace
 * loadRecords and set the package-visible fields themselves through the no-argument constructor.
 */
package app.ui;

import android.os.AsyncTask;

import java.util.List;

public class RecordLoadTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        return loadRecords(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast relies on doInBackground returning the List<UsageTotals> built by loadRecords.
        deliverResult((List<UsageTotals>) result);
    }

    RecordLoadTask() {
    }

    public RecordLoadTask(TrafficManager manager, StatsLoader.ResultListener callback, long startTime, long endTime) {
        this.dataSource = manager;
        this.callback = callback;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onStart();
        }
    }

    protected List<UsageTotals> loadRecords(Object... params) {
        // A new collector is built for each run, and building it clears the TrafficManager before
        // the records are gathered.
        RecordCollector collector = new RecordCollector(dataSource);

        return collector.collectRecords(startTime, endTime);
    }

    protected void deliverResult(List<UsageTotals> results) {
        super.onPostExecute(results);

        if (callback != null) {
            callback.onResult(results);
        }
    }

    private TrafficManager dataSource;

    StatsLoader.ResultListener callback;

    long startTime;

    long endTime;
}
