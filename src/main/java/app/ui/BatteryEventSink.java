/*
 * Task contract: a run check, execution on an ObjectStream, and cancellation.
 */
package app.ui;

public interface BatteryEventSink {

    void execute(ObjectStream taskEventDeliver) throws Exception;

    boolean shouldRun() throws Exception;

    void cancel() throws Exception;
}
