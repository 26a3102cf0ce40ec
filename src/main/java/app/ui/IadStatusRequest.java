/*
 * Fetches /iad_status.stm with a GET on port 80 and reports the reply to the handler under message
 * code 98, adding a Content-Type header to the base request.
 */
package app.ui;

import android.os.Handler;

public class IadStatusRequest extends HttpRequestTask {
    public IadStatusRequest(Handler handler, String server) {
        super(handler, server);
    }

    @Override
    StringBuilder buildRequest() {
        StringBuilder sb = super.buildRequest();
        sb.append("Content-Type: text/html").append("\r\n");
        return sb;
    }

    @Override
    int getMessageWhat() {
        return 98;
    }

    @Override
    String getPath() {
        return "/iad_status.stm";
    }

    @Override
    String getMethod() {
        return "GET";
    }

    @Override
    int getPort() {
        return 80;
    }
}
