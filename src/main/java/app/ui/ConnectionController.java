/*
 * Sends one HTTPS request per connect call by building a new HttpsRequestTask, copying the
 * controller's timeouts, progress settings, content type, body and auth data onto it, and starting
 * it. The task receives this controller, and notifyResult passes the latest task's outcome to the
 * listener.
 */
package app.ui;

import android.content.Context;

public class ConnectionController {

	private Context context;
	private ConnectionListener listener;
	private HttpsRequestTask task = null;

	private int socketTimeout;
	private int connectTimeout;

	private String statusText;
	private boolean showProgress;
	private String connectingMessage;
	private String message;

	public ConnectionController(Context context, ConnectionListener listener) {
		this.context = context;
		this.listener = listener;
		this.socketTimeout = 90000;
		this.connectTimeout = 90000;
		this.statusText = null;
		this.showProgress = false;
		this.connectingMessage = "Connecting...";
		this.message = connectingMessage;
	}

	void notifyResult(boolean hasFailed){
		if(hasFailed){
			// Reads from the task field, so it needs a prior connect call; before one, task is
			// null.
			listener.onError(task.getResponseBody());
		}else
			listener.onResponse(task.getErrorMessage());
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public void connect(final String url, final int method, final String jsonData, final String authData, final boolean showAlert) {
		// Each call replaces the stored task, so results read later come from the most recent
		// request.
		task = new HttpsRequestTask(context, listener, this, showAlert);
		if(showProgress)
		{
			task.setShowProgress(true);
			task.setProgressMessage(message);
		}
		task.setConnectTimeout(socketTimeout);
		task.setReadTimeout(connectTimeout);
		task.setUrl(url);
		task.setMethod(method);
		if(statusText != null)
			task.setContentType(statusText);
		task.setJsonData(null);
		if(jsonData != null) {
			task.setJsonData(jsonData);
		}
		if(authData != null) {
			task.setAuthData(authData);
		}
		task.execute();
	}

}
