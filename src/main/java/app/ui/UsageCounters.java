package app.ui;

public class UsageCounters
{
	long bytesIn;
	long bytesOut;
	long packetsIn;
	long packetsOut;

	long droppedIn;
	long droppedOut;
	long errorsIn;
	long errorsOut;

	// Call usage per bucket (counts or seconds), filled by UsageLoader from the CDR statistics.
	long total;
	long home;
	long mobile;
	long roaming;
	long nonRoaming;
	long sms;
	long work;
	long data;

	public UsageCounters()
	{
		bytesIn = 0;
		bytesOut = 0;
		packetsIn = 0;
		packetsOut = 0;
		droppedIn = 0;
		droppedOut = 0;
		errorsIn = 0;
		errorsOut = 0;
	}

	public long getPacketsIn() {
		return packetsIn;
	}

	/**
	 * Can be negative: 100 bytes in and 300 out gives -200.
	 */
	public long getNetBytes() {
		return bytesIn-bytesOut;
	}

	public long getBytesOut() {
		return bytesOut;
	}

	public long getBytesIn() {
		return bytesIn;
	}

	public long getPacketsOut() {
		return packetsOut;
	}

	public long getTotal() {
		return total;
	}

	public long getHome() {
		return home;
	}

	public long getRoaming() {
		return roaming;
	}

	public long getNonRoaming() {
		return nonRoaming;
	}

	public long getWork() {
		return work;
	}

	/**
	 * Adds all the counters, including dropped and error counts and the call buckets. The argument must be non-null,
	 * and long sums that pass the maximum wrap around silently.
	 */
	public void add(UsageCounters summary) {
		bytesIn+=summary.bytesIn;
		bytesOut+=summary.bytesOut;
		packetsIn+=summary.packetsIn;
		packetsOut+=summary.packetsOut;
		droppedIn+=summary.droppedIn;
		droppedOut+=summary.droppedOut;
		errorsIn+=summary.errorsIn;
		errorsOut+=summary.errorsOut;
		total+=summary.total;
		home+=summary.home;
		mobile+=summary.mobile;
		roaming+=summary.roaming;
		nonRoaming+=summary.nonRoaming;
		sms+=summary.sms;
		work+=summary.work;
		data+=summary.data;
	}
}
