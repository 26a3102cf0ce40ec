/*
 * Callback receiving a response's checksum, its data string and its status.
 */
package app.ui;

public interface ResponseCallback {
    void onResponse(int checksum, String data, int status);
}
