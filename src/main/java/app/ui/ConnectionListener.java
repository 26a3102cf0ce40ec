/*
 * Callback for a connection's status, response and error messages, each delivered as a string.
 */
package app.ui;

import java.io.Serializable;

/**
 * Serializable, so it can be passed along with other serializable state.
 */
public interface ConnectionListener extends Serializable {
    void onStatus(String str);

    void onResponse(String str);

    void onError(String str);
}
