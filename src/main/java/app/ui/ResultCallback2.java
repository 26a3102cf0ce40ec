package app.ui;

/**
 * Single-method callback that receives a ServiceConfig result.
 */
public interface ResultCallback2 {

    void onResult(ServiceConfig success);

}
