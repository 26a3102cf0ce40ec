package app.ui;

/**
 * The connectivity monitor used without the network-state permission: it watches nothing and
 * never reports a change.
 */
class FallbackConnectivityMonitor implements BooleanResultCallback {

    /**
     * Nothing is registered here, so stop and destroy have nothing to release.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
