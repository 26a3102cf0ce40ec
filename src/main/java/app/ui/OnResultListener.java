/*
 * Callback that receives a result's message code, a state value and a Bundle of data.
 */
package app.ui;

import android.os.Bundle;

public interface OnResultListener {
    void onResult(int what, int state, Bundle data);
}
