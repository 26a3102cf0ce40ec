/*
 * Immutable holder of four durations, all zero by default, that toString labels in seconds.
 */
package app.ui;

public class ServiceStateTimes {
	private int fsTime, lsTime, nsTime, powerOffTime;
	public ServiceStateTimes() {
		this(0,0,0,0);
	}
	public ServiceStateTimes(int fs, int ls, int ns, int po) {
		this.fsTime = fs;
		this.lsTime = ls;
		this.nsTime = ns;
		this.powerOffTime = po;
	}
	public int getFsTime() {
		return fsTime;
	}

	public int getLsTime() {
		return lsTime;
	}

	public int getNsTime() {
		return nsTime;
	}

	public int getPowerOffTime() {
		return powerOffTime;
	}
	@Override
	public String toString() {
		// Values 3, 0, 12 and 0 render as FS=3s; LS=0s; NS=12s; PowerOff=0s.
		return "FS=" + fsTime + "s; LS=" + lsTime + "s; NS=" + nsTime
				+ "s; PowerOff=" + powerOffTime + "s";
	}

}
