/*
 * Callbacks for the start, the progress with a maximum duration, and the finish of a step.
 */
package app.ui;

public interface StepListener
{
    void onStepStart();
    void onStepProgress(int maxDuration);
    void onStepFinish();
}
