/*
 * Records one radio reading at a timestamp: cell identity, cell location, signal info and the
 * source that produced it. One constructor derives all three parts from a CellInfo; the other
 * takes the signal and location directly and uses an empty identity. Two events count as equal
 * when their locations are equal and their timestamps are at most 1000 apart, and hashing uses the
 * location alone.
 */
package app.ui;

import android.telephony.CellInfo;

public class RadioEvent {

	private long timestamp;

	private CellIdentityRecord cellInfo;
	private CellLocationRecord cellLocation;
	private SignalInfo signalStrength;
	private Source kind;

	public RadioEvent(long timestamp, CellInfo si, Source kind)
	{
		this.timestamp = timestamp;
		cellInfo = CellIdentityRecord.fromCellInfo(si);
		cellLocation = CellLocationRecord.fromCellInfo(si);
		signalStrength= SignalInfo.fromCellInfo(si);
		this.kind = kind;

		// The location's operator is copied onto the signal info, so a null location or signal
		// here throws NullPointerException.
		signalStrength.setExtra(cellLocation.getOperator());
	}

	public RadioEvent(long timestamp, SignalInfo ss, CellLocationRecord cl, Source kind)
	{
		this.timestamp = timestamp;
		cellInfo =CellIdentityRecord.empty();
		cellLocation = cl;
		signalStrength = ss;
		this.kind = kind;

		signalStrength.setExtra(cellLocation.getOperator());
	}


	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		RadioEvent that = (RadioEvent) o;

		// For example, timestamps 5000 and 5900 pass this check, while 5000 and 6001 do not.
		if (Math.abs(getTimestamp() - that.getTimestamp()) > 1000) return false;

		return getCellLocation().equals(that.getCellLocation());

	}

	@Override
	public int hashCode()
	{
		// The timestamp is left out because equals tolerates small differences in it.
		int result = 0;
		result = 31 * result + getCellLocation().hashCode();
		return result;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public CellLocationRecord getCellLocation() {
		return cellLocation;
	}

	public boolean matchesKind(RadioEvent.Source kind)
	{
		return this.kind==kind;
	}

	public SignalInfo getSignalInfo() {
		return signalStrength;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder(1024);
		sb.append("Time stamp: ").append(TimeFormatter.formatDateTime(timestamp));
		// A null location or signal part is left out of the text.
		if (cellLocation != null) {
			sb.append(" ROCellLocation: ").append(cellLocation.toString());
		}
		if (signalStrength != null) {
			sb.append(" ROSignalStrength: ").append(signalStrength.toString());
		}

		return sb.toString();
	}


	public enum EventType {
	VOICE(0),
	DATA(1),
	UNKNOWN(3),
	NOT_IN_SERVICE(4);

	private final int code;

	EventType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

}

	public enum Source {
		CELL_INFO(0),
		CELL_LOCATION(1),
		SIGNAL_STRENGTH(2);

		private final int code;

		Source(int code) {
			this.code = code;
		}
	}
}
