package app.ui;

/**
 * Defines callbacks to be issued by a query.
 */
public interface QueryListener extends SpeedTestListener {
  /**
   * All of these callbacks are issued by a running query.
   */
  void onStart();
  void onProgress(SpeedTestController.TaskType task, double progress, TimingValue exeTime);
  void onFinish();
  void onResult(StiadQueryResult queryResult);
  void onError(NotificationSettings error);
}
