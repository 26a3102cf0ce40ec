package app.ui;

import android.telephony.ServiceState;

import java.util.concurrent.TimeUnit;

/**
 * Logs service state transitions (FSL, LNS, FS) while tracking.
 *
 */
public class ServiceStateReporter implements ReportSource, CellStateListener {
	// telephony service
	private final TelephonyService phoneState;
	private SignalInfo cellInfo;
	// host receiving the logs
	private final SdkMonitor dispatcher;
	// pending log text
	private final StringBuilder sb;
	
	/* Last network info */
	private CellLocationRecord lastSignal;
	private String networkId;
	private long timestamp;
	private boolean mobileDataOn;
	
	// last state
	private int lastState;
	// last time state was updated
	private long stateChangeTs;
	
	public ServiceStateReporter(SdkMonitor disp) {
		super();
		this.dispatcher=disp;
		this.phoneState=SystemServices.getTelephonyService();
		this.sb = new StringBuilder(1000);
		this.lastSignal = new CellLocationRecord();
		
		// The starting state comes from the monitor's service state snapshot (0 when it has none),
		// so the first transition is judged against it.
		this.lastState = this.dispatcher.getSnapshot().getStateOr(0);
		this.dispatcher.getConnectivity().addListener(this);
		this.dispatcher.addTag(this);
	}
	
	private void appendHeader(StringBuilder sb, String mark) {
		sb.append(mark);
		sb.append("{");
		// timestamp
		sb.append("dt{");
		sb.append(TimeFormatter.formatMillis(Clock.getNowMillis()));
		sb.append("}");
		// This uses the most recent SignalInfo; it is null until onSignalStrength has run.
		sb.append(NetworkStateReporter.createReportWithCell(NetworkStateReporter.Phase.INIT,Clock.getNowMillis(),this.cellInfo).toString());
		sb.append("}");

	}
	
	/**
	 * The timestamp is taken now, while the report and closing brace are added by appendAndFlush
	 * 10 seconds later on the computation scheduler.
	 */
	private void scheduleLog(String mark, boolean shouldFlush) {
		// build header
		final StringBuilder sb = new StringBuilder();
		sb.append(mark);
		sb.append("{");
		// timestamp
		sb.append("dt{");
		sb.append(TimeFormatter.formatMillis(Clock.getNowMillis()));
		sb.append("}");
		// run later
		Schedulers.getComputationScheduler().postDelayed(new Runnable(){
			@Override
			public void run() {
				appendAndFlush(sb,shouldFlush);
			}
		}, 10, TimeUnit.SECONDS);
	}
	
	public void onServiceStateChanged(ServiceState svc) {
		try{
			// not tracking: invalidate last state
			if (phoneState.getSimState()!=5) {
				lastState=-1;
				return;
			}
			int curService=svc.getState();
			long now;
			
			// An in-service to out-of-service change starts the outage clock used by the FS check.
			if (curService==ServiceState.STATE_OUT_OF_SERVICE && lastState==ServiceState.STATE_IN_SERVICE) {
				stateChangeTs=Clock.getBootMillis();
				// log FSL state change immediately
				appendHeader(sb, "FSL");
			} else if (curService==ServiceState.STATE_EMERGENCY_ONLY && lastState==ServiceState.STATE_OUT_OF_SERVICE) {
				// schedule LNS logging
				scheduleLog("LNS",false);
			} else if (curService==ServiceState.STATE_OUT_OF_SERVICE && lastState==ServiceState.STATE_EMERGENCY_ONLY) {
				// log FSL state immediately
				appendHeader(sb, "FSL");
			} else if (curService==ServiceState.STATE_EMERGENCY_ONLY && lastState==ServiceState.STATE_IN_SERVICE) {
				// log LNS immediately and remember the time
				appendHeader(sb,"LNS");
				stateChangeTs=Clock.getBootMillis();
			} else if(curService==ServiceState.STATE_IN_SERVICE && (lastState==ServiceState.STATE_OUT_OF_SERVICE || lastState==ServiceState.STATE_EMERGENCY_ONLY)) { 
				// back in service: log FS or clear
				now=Clock.getBootMillis();
				// only if the outage lasted longer than 15 seconds
				if (now-stateChangeTs > 15000L) {
					scheduleLog("FS",true);
					flushNetworkInfo();
				} else {
					// clear
					sb.delete(0, sb.length());
				}
			}
	
			// remember last service state
			lastState=curService;
		}catch(Exception e){
			// Exceptions are reported rather than thrown, and lastState then keeps its previous
			// value.
			SdkMonitor.reportException(e);
		}
	}
	
	private void flushNetworkInfo() {
		try{
			AppSettings settings = SdkMonitor.getSettingsStore();
			if( settings.isNetworkLogEnabled()){
				this.dispatcher.onConfigReceived(settings.getFlushDelay());
			}
		}catch(Exception e){
			SdkMonitor.reportException(e);
		}
	}

	@Override
	public void onCellLocation(CellLocationRecord sig, int subId) {
		try{
			// Invalid locations are ignored, so describe() keeps showing the last valid cell.
			if (sig.isValid()) {
				lastSignal=sig;
				networkId=sig.getCellId();
				mobileDataOn=NetworkUtils.isCurrentCellValid();
				timestamp=Clock.getNowMillis();
			}
		}catch(Exception e){
			SdkMonitor.reportException(e);
		}
	}

	@Override
	public void onCellInfo(RadioEvent e, int subId) {
		
	}

	@Override
	public void onSignalStrength(SignalInfo sig, int subId) {
		cellInfo = sig;
	}
	
	private void appendAndFlush(StringBuilder newSb, boolean flushToStore) {
		newSb.append(NetworkStateReporter.createReportWithCell(NetworkStateReporter.Phase.INIT,Clock.getNowMillis(),this.cellInfo).toString());
		newSb.append("}"); // closes the mark block
		// The pending text in sb is joined to the new block and saved only when flushToStore is
		// true; otherwise it keeps growing.
		this.sb.append(newSb);
		if( flushToStore ){
			this.dispatcher.saveTag(this.getSummary(), this.sb.toString());
			this.sb.delete(0, this.sb.length());
		}
	}
	
	/**
	 * The format is networkId|data flag|time|location|phone type, with networkId printed as "null"
	 * before the first valid cell.
	 */
	private void appendState(StringBuilder str) {
		str.append(this.networkId);
		str.append("|");
		if (this.mobileDataOn)
			str.append("1|");
		else
			str.append("0|");
		str.append(TimeFormatter.formatMillis(this.timestamp));
		str.append("|");
		str.append(this.lastSignal.toString());
		str.append("|");
		str.append(phoneState.getPhoneType());
	}
	
	public String describe() {
		StringBuilder str = new StringBuilder();
		appendState(str);
		return(str.toString());
	}
	
	@Override
	public String getTag(){
		return "v{2}";
	}

	@Override
	public String getSummary() {
		return "Ser";
	}

	@Override
	public ReportSource.Details getDetails() {
		return null;
	}
}
