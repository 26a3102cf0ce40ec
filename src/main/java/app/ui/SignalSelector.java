/*
 * Keeps the current SignalInfo, chosen between readings from signal strength callbacks (update)
 * and readings built from CellInfo lists (updateCells). Each source records levels in its own
 * NetworkTypeTracker. The trackers' isEnabled answers for a generation decide which source may
 * replace the current reading, which starts as an unknown reading.
 */
package app.ui;

import android.telephony.CellInfo;

import java.util.List;

public class SignalSelector {
	private NetworkTypeTracker sscFilter = new NetworkTypeTracker(true, "SSC");
	private NetworkTypeTracker cicFilter = new NetworkTypeTracker(false, "CIC");

	private SignalInfo current = SignalInfo.empty();

	public SignalInfo getCurrent() {
		return current;
	}

	/**
	 * A strength reading becomes current when the SSC tracker is enabled for its own generation,
	 * or when neither tracker is enabled for it.
	 */
	public void update(SignalInfo signalInfo) {
		feedFilter(signalInfo, sscFilter);

		NetworkTypeMapper.Type g = signalInfo.getServiceState().getGeneration();

		if (sscFilter.isEnabled(g)) {
			setCurrent(signalInfo);
		} else if (!sscFilter.isEnabled(g)
				&& !cicFilter.isEnabled(g)) {
			setCurrent(signalInfo);
		}
	}

	public void updateCells(List<CellInfo> cells) {
		if (cells == null) {
			return;
		}

		// Every RadioEvent in one batch shares the same timestamp.
		long later = Clock.getNowMillis();
		for (CellInfo ci : cells) {
			RadioEvent re = new RadioEvent(later, ci, RadioEvent.Source.SIGNAL_STRENGTH);
			handleEvent(re);
		}
	}

	private void handleEvent(RadioEvent event) {
		if (event == null) {
			return;
		}

		SignalInfo signalInfo = event.getSignalInfo();
		CellContext serviceState = NetworkUtils.getNetworkGeneration();

		if (signalInfo != null) {
			feedFilter(signalInfo, cicFilter);

			// A cell reading replaces the current one only when the SSC tracker is disabled and
			// the CIC tracker enabled for the current network generation. When both trackers are
			// enabled, strength readings therefore win.
			if (!sscFilter.isEnabled(serviceState.getGeneration())
					&& cicFilter.isEnabled(serviceState.getGeneration())) {
				setCurrent(signalInfo);
			}
		}
	}

	private void setCurrent(SignalInfo signalInfo) {
		this.current = signalInfo;
	}

	private void feedFilter(SignalInfo signalInfo, NetworkTypeTracker filter) {
		if (filter != null) {
			filter.recordResult(signalInfo.getLevel());
		}
	}
}
