/*
 * Keeps up to 100 timestamped event codes in a list used as a ring buffer. A sample is dropped
 * when it arrives less than one second after the previous one. dump renders the stored samples as
 * one text record.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Capture events.
 * 
 *
 */
public class EventLog {

	private final int MAX = 100;

	/**
	 * Next write slot. When it reaches MAX it returns to 0, and later samples overwrite older ones
	 * in place.
	 */
	private int i;
	// ring buffer of at most MAX samples
	protected List<EventSample> samples;
	private boolean wrapped;

	public EventLog() {
		super();
		samples = new ArrayList<EventSample>(MAX);
		i = 0;
		wrapped = false;
	}

	public void record(long ts, int evt) {
		// ignore without sample list
		if (samples != null) {
			// at most one sample per second
			if (i > 0) {
				EventSample lastSample = samples.get(i - 1);
				// Timestamps are compared in milliseconds: a sample at 1500 after one at 1000 is
				// dropped, while one at 2000 is kept.
				if (ts - lastSample.getTimestamp() < 1 * 1000) {
					// skip
					return;
				}
			}
			EventSample sample = new EventSample(ts, evt);
			if (wrapped) {
				// overwrite the oldest sample
				samples.set(i, sample);
			} else {
				samples.add(i, sample);
			}
			++i;
			if (i == MAX) {
				i = 0; // restart
				wrapped = true;
			}
		}
	}

	public String dump() {
		StringBuilder sb = new StringBuilder();
		sb.append("v{1}");
		// Entries follow list order, which is not chronological once the buffer has wrapped. Each
		// entry is ss{hex timestamp|value}, placed after the v{1} prefix.
		for (EventSample s : samples) {
			appendEntry(sb, s);
		}
		return sb.toString();
	}

	private void appendEntry(StringBuilder sb, EventSample sample) {
		sb.append("ss{");
		sb.append(CodecUtils.formatHex(sample.getTimestamp(),false));
		sb.append("|");
		sb.append(sample.getValue());
		sb.append("}");
	}
	
	class EventSample {
		private long timestamp;
		private int value;

		public EventSample(long ts, int val) {
			super();
			this.timestamp = ts;
			this.value = val;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public int getValue() {
			return value;
		}

	}

}
