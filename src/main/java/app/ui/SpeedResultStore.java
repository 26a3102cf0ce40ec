/*
 * Static access to the ObjectStream from SdkMonitor.getConfig, fetched on first use and cached,
 * for inserting, clearing and reading a limited number of speed test results.
 */
package app.ui;

/**
 * Provides persistence for speed test results.
 */
public class SpeedResultStore {
  private static ObjectStream store = null;
  
  public static void addResult(TestResult result) {
    getStore().insertSpeedtest(result);
  }
  
  public static void clearResults() {
    getStore().clearSpeedtest();
  }
  
  public static TestResult[] getResults(int limit) {
    return getStore().getSpeedtests(limit);
  }

  private static ObjectStream getStore() {
    if (store == null) {
      store = SdkMonitor.getConfig();
    }
    return store;
  }
}
