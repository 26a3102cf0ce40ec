package app.ui;

/**
 * Told when the screen goes on or off, with the display's state at that moment.
 */
public interface DataListener {

    /**
     * Carries the display state taken when the change was seen.
     */
    void onDisplayOn(DisplayStateReceiver.DisplayState state);

    void onDisplayOff(DisplayStateReceiver.DisplayState state);
}
