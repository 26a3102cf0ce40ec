/*
 * Delivers one ServiceConfig result to whoever implements onResult.
 */
package app.ui;

/**
 * Single-method callback that receives a ServiceConfig result.
 */
public interface CustomerModelListener {

    void onResult(ServiceConfig success);

}
