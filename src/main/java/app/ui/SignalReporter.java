/*
 * Listens for cell state callbacks and forwards only signal strength readings whose SignalInfo
 * supports DATA. It posts the dBm and a network label to a listener on the main scheduler. The
 * listener is held through a weak reference, and cell info and cell location callbacks do nothing.
 */
package app.ui;

import java.lang.ref.WeakReference;

public class SignalReporter implements CellStateListener {

	public interface Listener {
		void onSignal(int dbm, String networkType);
	}

	private WeakReference<Listener> listener;

	public SignalReporter(Listener listener) {
		this.listener = new WeakReference<Listener>(listener);
	}

	@Override
	public void onCellInfo(RadioEvent event, int arg1) {

	}

	@Override
	public void onSignalStrength(SignalInfo signalInfo, int arg1) {
		if (!signalInfo.supports(RadioEvent.EventType.DATA)) {
			return;
		}

		reportState(signalInfo.getLevel(), signalInfo.getServiceState());
	}

	@Override
	public void onCellLocation(CellLocationRecord location, int arg1) {

	}
	private void reportState(int dbm, CellContext serviceState) {
		// The invalid value 99 is sent to the listener as 0, while the debug log below prints
		// INVALID for it. The UNKNOWN, EHRPD and IDEN technologies are labelled "UNKNOWN"; every
		// other technology uses the state's name.
		int reportedDbm = dbm;
		if (reportedDbm == 99) {
			reportedDbm = 0;
		}

		String label;

		switch (serviceState.getTechnology()) {
			case UNKNOWN:
			case EHRPD:
			case IDEN:
				label = "UNKNOWN";
				break;
			default:
				label = serviceState.getName();
		}

		dispatchToListener(listener, reportedDbm, label);

		SdkLog.logDebug("RO.MobileSignalStrengthMeter",
				"Signal Strength: " +
						(dbm != 99 ? dbm + " dBm" : "INVALID"));
	}

	private void dispatchToListener(final WeakReference<Listener> ref,
									final int dbm,
									final String label) {
		Schedulers.getMainScheduler().post(new Runnable() {
			@Override
			public void run() {
				// The reference is checked inside the posted task because the listener may be
				// collected between posting and running.
				if (ref != null && ref.get() != null) {
					ref.get().onSignal(dbm, label);
				}
			}
		});
	}
}
