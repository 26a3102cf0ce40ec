/*
 * Keeps one AsyncTask reference as a Subscription and adds no other behaviour.
 */
package app.ui;

import android.os.AsyncTask;

public class TaskHolder implements Subscription {

	private AsyncTask task;

	public TaskHolder(AsyncTask fetchTranslationsTask) {
		this.task = fetchTranslationsTask;
	}


}
