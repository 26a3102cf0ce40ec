package app.ui;

class ImmediateListenerRegistry implements ItemChangeListener {

    @Override
    public void addListener(final LifecycleComponent listener) {
        // Every added listener is paused at once and never tracked.
        listener.pause();
    }

    @Override
    public void removeListener(final LifecycleComponent listener) {
        // ignoring
    }

}
