/*
 * Declares three hooks with no results: onStart, onStop and onReset.
 */
package app.ui;

interface TaskCallbacks {
	void onStart();
	void onStop();
	void onReset();
}
