/*
 * Checks on a computation scheduler thread whether running "su -v" exits with status 0, and saves
 * that result through Prefs.
 */
package app.ui;

import java.io.IOException;

public class RootChecker {

	public static void runRootCheckAsync() {

		TaskExecutor	scheduler = Schedulers.getComputationScheduler();
		scheduler.post(new Runnable() {

			@Override
			public void run() {

				boolean rooted = isRootAvailable();
				Prefs.saveRootStatus(rooted);
			}
		});
	}
	
	private static boolean isRootAvailable() {
		boolean rooted = false;
		
		try {

			Runtime runtime = Runtime.getRuntime();
			Process process = runtime.exec(new String[]{"su", "-v"});
			// An IO error, such as su being absent, or an interruption leaves false.
			rooted = process.waitFor() == 0;
		} catch (IOException | InterruptedException ex) {
		}		
		
		return rooted;
	}
}
