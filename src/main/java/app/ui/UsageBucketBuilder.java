/*
 * Turns call traces into CdrRecord buckets keyed by the ids listed below, each being a count, a
 * summed duration or a failure count for one state. buildBuckets picks one of two paths by SDK
 * version. On 16 or above, each trace and the inner entries of its cell history become separate
 * dated records through bucketsForRecord. Below 16, traces inside a time window are summed into
 * sets of 24 records, one set per run of same-day traces. Both paths end in filterNonEmpty, so
 * only records with a positive value and a positive timestamp are returned, and the class keeps no
 * state between calls.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

// Bucket ids: 0-2 spent out, 5-7 home, 8-10 work, 11-13 roaming (count, total, failed each).
class UsageBucketBuilder {
    /**
     * The start and end timestamps are used only on the below-16 path; the per-record path ignores
     * them and takes every non-null trace.
     */
    CdrRecord[] buildBuckets(CallTrace[] callTraces, long startTimestamp, long endTimestamp) {
        return ((SystemServices.getSdkVersion() >= 16) ?
                buildBucketsFromRecords(callTraces) : buildBucketsInRange(callTraces, startTimestamp, endTimestamp));
    }

    /**
     * Builds one small batch of records per usable call segment: first the trace itself, then its
     * cell-history entries except the first and last. Batches are concatenated in trace order
     * without merging, so two calls in the same state give two separate count records rather than
     * one with value 2.
     */
    CdrRecord[] buildBucketsFromRecords(CallTrace[] callTraces) {
        ArrayList<CdrRecord> records = new ArrayList<>();
        for (CallTrace trace : callTraces) {
            if (trace != null) {
                long timestamp;
                int duration;
                int callType;

                CallStates.CallState state = trace.getState();
                CallLogEntry cell = trace.getServingCell();
                // With a serving cell, the segment's date, duration and call type come from that
                // cell; without one, they come from the trace's start time, duration in seconds
                // and call stage.
                if (cell == null) {
                    timestamp = trace.getStartTime();
                    duration = trace.getDurationSeconds();
                    callType = trace.getCallStage();
                } else {
                    timestamp = cell.getDate();
                    duration = cell.getDuration();
                    callType = cell.getCallType();
                    // Cell call types above 7 are replaced by the trace's call stage;
                    // bucketsForRecord acts only on types 1, 2 and 3, so any other value yields no
                    // records.
                    if (callType > 7) {
                        callType = trace.getCallStage();
                    }
                }

                // Segments with a non-positive duration or timestamp are skipped here whatever
                // their type, so a type 3 failure segment with zero duration adds no failure
                // record either.
                if (duration > 0 && timestamp > 0) {
                    records.addAll(bucketsForRecord(timestamp, duration, callType, state));
                }

                TreeMap<Long, CallLogEntry> history = trace.getCellHistory();
                // History needs more than two entries. pollFirstEntry and pollLastEntry then
                // remove the earliest and latest keys from the map returned by getCellHistory, so
                // with 4 entries only the 2 middle ones are bucketed.
                if (history != null && !history.isEmpty() && history.size() > 2) {
                    history.pollFirstEntry();
                    history.pollLastEntry();
                    Set<Map.Entry<Long, CallLogEntry> > historyEntries = history.entrySet();
                    for (Map.Entry<Long, CallLogEntry> entry : historyEntries) {
                        CallLogEntry tracePart = entry.getValue();
                        if (tracePart != null && tracePart.getDuration() > 0 && tracePart.getDate() > 0) {
                            // History entries use their own date, duration and call type with no
                            // fallback for types above 7, and every entry takes the state of the
                            // whole trace.
                            records.addAll(bucketsForRecord(tracePart.getDate(), tracePart.getDuration(),
                                    tracePart.getCallType(), trace.getState()));
                        }
                    }
                }
            }
        }

        CdrRecord[] result = new CdrRecord[records.size()];
        records.toArray(result);
        return result;
    }

    /**
     * Maps one segment to at most two records. Type 1 or 2 gives a count record at the state's
     * base id and a duration record at base plus 1; type 3 gives only a failure record at base
     * plus 2. Base ids are 0, 5, 8 and 11 for SPENT_OUT, HOME, WORK and ROAMING, and any other
     * state or type returns an empty list. Type 1 uses second constructor argument 1 and type 2
     * uses 0, the same split as the Outgoing and In records of buildBucketsInRange.
     */
    List<CdrRecord> bucketsForRecord(long timestamp, int duration, int callType, CallStates.CallState state) {
        CdrRecord countRecord = null;
        CdrRecord durationRecord = null;
        CdrRecord disconnectRecord = null;
        ArrayList<CdrRecord> result = new ArrayList<>();
        try {
            // Example: HOME, type 2, duration 45 at time T gives record (5, 0) incremented once
            // and record (6, 0) with value 45, both stamped T.
            if (state == CallStates.CallState.SPENT_OUT) {
                if (callType == 1) {
                    countRecord = new CdrRecord(0, 1);
                    countRecord.value ++;
                    durationRecord = new CdrRecord(1, 1);
                    // The duration record holds this segment's duration alone, not a running sum,
                    // because every call builds fresh records.
                    durationRecord.value = duration;
                } else if (callType == 2) {
                    countRecord = new CdrRecord(0, 0);
                    countRecord.value ++;
                    durationRecord = new CdrRecord(1, 0);
                    durationRecord.value = duration;
                } else if (callType == 3) {
                    disconnectRecord = new CdrRecord(2, 1);
                    disconnectRecord.value ++;
                }
            } else if (state == CallStates.CallState.HOME) {
                if (callType == 1) {
                    countRecord = new CdrRecord(5, 1);
                    countRecord.value ++;
                    durationRecord = new CdrRecord(6, 1);
                    durationRecord.value = duration;
                } else if (callType == 2) {
                    countRecord = new CdrRecord(5, 0);
                    countRecord.value ++;
                    durationRecord = new CdrRecord(6, 0);
                    durationRecord.value = duration;
                } else if (callType == 3) {
                    disconnectRecord = new CdrRecord(7, 1);
                    disconnectRecord.value ++;
                }
            } else if (state == CallStates.CallState.WORK) {
                if (callType == 1) {
                    countRecord = new CdrRecord(8, 1);
                    countRecord.value ++;
                    durationRecord = new CdrRecord(9, 1);
                    durationRecord.value = duration;
                } else if (callType == 2) {
                    countRecord = new CdrRecord(8, 0);
                    countRecord.value ++;
                    durationRecord = new CdrRecord(9, 0);
                    durationRecord.value = duration;
                } else if (callType == 3) {
                    disconnectRecord = new CdrRecord(10, 1);
                    disconnectRecord.value ++;
                }
            } else if (state == CallStates.CallState.ROAMING) {
                if (callType == 1) {
                    countRecord = new CdrRecord(11, 1);
                    countRecord.value ++;
                    durationRecord = new CdrRecord(12, 1);
                    durationRecord.value = duration;
                } else if (callType == 2) {
                    countRecord = new CdrRecord(11, 0);
                    countRecord.value ++;
                    durationRecord = new CdrRecord(12, 0);
                    durationRecord.value = duration;
                } else if (callType == 3) {
                    disconnectRecord = new CdrRecord(13, 1);
                    disconnectRecord.value ++;
                }
            }

            // Records are added in count, duration, failure order. An exception above is
            // swallowed, and whatever was added so far is still filtered and returned.
            if (countRecord != null) {
                countRecord.setTimestamp(timestamp);
                result.add(countRecord);
            }
            if (durationRecord != null) {
                durationRecord.setTimestamp(timestamp);
                result.add(durationRecord);
            }
            if (disconnectRecord != null) {
                disconnectRecord.setTimestamp(timestamp);
                result.add(disconnectRecord);
            }
        } catch (Exception ignore) { }
        // Drops records whose value or timestamp is not positive, for example a duration record
        // built with duration 0.
        return filterNonEmpty(result);
    }

    /**
     * Sums traces whose in-time lies strictly between startTimestamp and endTimestamp into sets of
     * 24 records: 12 with second argument 1 and 12 with 0, covering each state, direction and
     * measure. A fresh set is appended whenever a trace's start of day differs from that of the
     * previous in-range trace, so traces must arrive in time order to get one set per day.
     */
    @SuppressWarnings("UnusedAssignment")
    CdrRecord[] buildBucketsInRange(CallTrace[] traces, long startTimestamp, long endTimestamp) {
        CdrRecord[] result = new CdrRecord[0];
        // An empty input returns an empty array before any records are created.
        if (traces.length == 0) return result;
        ArrayList<CdrRecord> records = new ArrayList<>();
        // This first set is appended before the loop. Because prevDay starts at 0, the first
        // in-range trace opens a new set unless its day start is 0, and in that case this first
        // set is never updated.
        CdrRecord spentOutOutgoingCount = new CdrRecord(0, 1);
        CdrRecord spentOutOutgoingDuration = new CdrRecord(1, 1);
        CdrRecord spentOutDisconnectCount = new CdrRecord(2, 1);
        CdrRecord homeOutgoingCount = new CdrRecord(5, 1);
        CdrRecord homeOutgoingDuration = new CdrRecord(6, 1);
        CdrRecord homeDisconnectCount = new CdrRecord(7, 1);
        CdrRecord workOutgoingCount = new CdrRecord(8, 1);
        CdrRecord workOutgoingDuration = new CdrRecord(9, 1);
        CdrRecord workDisconnectCount = new CdrRecord(10, 1);
        CdrRecord roamingOutgoingCount = new CdrRecord(11, 1);
        CdrRecord roamingOutgoingDuration = new CdrRecord(12, 1);
        CdrRecord roamingDisconnectCount = new CdrRecord(13, 1);
        CdrRecord spentOutInCount = new CdrRecord(0, 0);
        CdrRecord spentOutInDuration = new CdrRecord(1, 0);
        CdrRecord spentOutInDisconnectCount = new CdrRecord(2, 0);
        CdrRecord homeInCount = new CdrRecord(5, 0);
        CdrRecord homeInDuration = new CdrRecord(6, 0);
        CdrRecord homeInDisconnectCount = new CdrRecord(7, 0);
        CdrRecord workInCount = new CdrRecord(8, 0);
        CdrRecord workInDuration = new CdrRecord(9, 0);
        CdrRecord workInDisconnectCount = new CdrRecord(10, 0);
        CdrRecord roamingInCount = new CdrRecord(11, 0);
        CdrRecord roamingInDuration = new CdrRecord(12, 0);
        CdrRecord roamingInDisconnectCount = new CdrRecord(13, 0);
        records.add(spentOutOutgoingCount);
        records.add(spentOutOutgoingDuration);
        records.add(spentOutDisconnectCount);
        records.add(homeOutgoingCount);
        records.add(homeOutgoingDuration);
        records.add(homeDisconnectCount);
        records.add(workOutgoingCount);
        records.add(workOutgoingDuration);
        records.add(workDisconnectCount);
        records.add(roamingOutgoingCount);
        records.add(roamingOutgoingDuration);
        records.add(roamingDisconnectCount);
        records.add(spentOutInCount);
        records.add(spentOutInDuration);
        records.add(spentOutInDisconnectCount);
        records.add(homeInCount);
        records.add(homeInDuration);
        records.add(homeInDisconnectCount);
        records.add(workInCount);
        records.add(workInDuration);
        records.add(workInDisconnectCount);
        records.add(roamingInCount);
        records.add(roamingInDuration);
        records.add(roamingInDisconnectCount);
        // prevDay holds the day of the last in-range trace, not of the last trace seen;
        // out-of-range traces leave it unchanged.
        long prevDay = 0;
        for (CallTrace trace : traces) {
            long cellDate = trace.getInTime();
            if (startTimestamp < cellDate && cellDate < endTimestamp) {
                long currentDay = TimeFormatter.startOfDay(cellDate);
                // Example: in-range traces on days A, A, B, A create sets for A, B and then A
                // again, because only consecutive traces share a set.
                if (prevDay != currentDay) {
                    prevDay = currentDay;
                    // Reassigning the local variables sends later updates to the new set, while
                    // earlier sets stay in records with their totals.
                    spentOutOutgoingCount = new CdrRecord(0, 1);
                    spentOutOutgoingDuration = new CdrRecord(1, 1);
                    spentOutDisconnectCount = new CdrRecord(2, 1);
                    homeOutgoingCount = new CdrRecord(5, 1);
                    homeOutgoingDuration = new CdrRecord(6, 1);
                    homeDisconnectCount = new CdrRecord(7, 1);
                    workOutgoingCount = new CdrRecord(8, 1);
                    workOutgoingDuration = new CdrRecord(9, 1);
                    workDisconnectCount = new CdrRecord(10, 1);
                    roamingOutgoingCount = new CdrRecord(11, 1);
                    roamingOutgoingDuration = new CdrRecord(12, 1);
                    roamingDisconnectCount = new CdrRecord(13, 1);
                    spentOutInCount = new CdrRecord(0, 0);
                    spentOutInDuration = new CdrRecord(1, 0);
                    spentOutInDisconnectCount = new CdrRecord(2, 0);
                    homeInCount = new CdrRecord(5, 0);
                    homeInDuration = new CdrRecord(6, 0);
                    homeInDisconnectCount = new CdrRecord(7, 0);
                    workInCount = new CdrRecord(8, 0);
                    workInDuration = new CdrRecord(9, 0);
                    workInDisconnectCount = new CdrRecord(10, 0);
                    roamingInCount = new CdrRecord(11, 0);
                    roamingInDuration = new CdrRecord(12, 0);
                    roamingInDisconnectCount = new CdrRecord(13, 0);
                    records.add(spentOutOutgoingCount);
                    records.add(spentOutOutgoingDuration);
                    records.add(spentOutDisconnectCount);
                    records.add(homeOutgoingCount);
                    records.add(homeOutgoingDuration);
                    records.add(homeDisconnectCount);
                    records.add(workOutgoingCount);
                    records.add(workOutgoingDuration);
                    records.add(workDisconnectCount);
                    records.add(roamingOutgoingCount);
                    records.add(roamingOutgoingDuration);
                    records.add(roamingDisconnectCount);
                    records.add(spentOutInCount);
                    records.add(spentOutInDuration);
                    records.add(spentOutInDisconnectCount);
                    records.add(homeInCount);
                    records.add(homeInDuration);
                    records.add(homeInDisconnectCount);
                    records.add(workInCount);
                    records.add(workInDuration);
                    records.add(workInDisconnectCount);
                    records.add(roamingInCount);
                    records.add(roamingInDuration);
                    records.add(roamingInDisconnectCount);
                }

                // The serving cell code is the amount added to the duration records and must be
                // positive for the trace to count. A code of 0 falls back to the trace's duration
                // in seconds, so code 0 with 30 seconds adds 30.
                int servingCellCallType = trace.getServingCellCode();

                if (servingCellCallType == 0) {
                    servingCellCallType = trace.getDurationSeconds();
                }

                // When isDisabled is true, one is added to the matching failure record in addition
                // to the count and duration.
                boolean servingCellFailed = trace.isDisabled();

                // Branches are tried in order and the first match wins. Within each state, hasPre
                // is checked before isInOnly, so a trace that satisfies both counts only in the
                // Outgoing records. Traces with neither flag, another state or a non-positive
                // amount change nothing.
                if (trace.hasPre() && servingCellCallType > 0 && trace.getState() == CallStates.CallState.SPENT_OUT) {
                    spentOutOutgoingCount.value++;
                    spentOutOutgoingDuration.value += servingCellCallType;
                    if (servingCellFailed) {
                        spentOutDisconnectCount.value++;
                    }
                    // All three records of the branch are stamped with this trace's in-time, so
                    // each ends with the in-time of the last matching trace. The failure record is
                    // stamped even when it is not incremented, and it is still removed later if
                    // its value stays non-positive.
                    spentOutOutgoingCount.timestamp = cellDate;
                    spentOutOutgoingDuration.timestamp = cellDate;
                    spentOutDisconnectCount.timestamp = cellDate;
                } else if (trace.isInOnly() && servingCellCallType > 0 && trace.getState() == CallStates.CallState.SPENT_OUT) {
                    spentOutInCount.value++;
                    spentOutInDuration.value += servingCellCallType;
                    if (servingCellFailed) {
                        spentOutInDisconnectCount.value++;
                    }
                    spentOutInCount.timestamp = cellDate;
                    spentOutInDuration.timestamp = cellDate;
                    spentOutInDisconnectCount.timestamp = cellDate;
                } else if (trace.hasPre() && servingCellCallType > 0 && trace.getState() == CallStates.CallState.HOME) {
                    homeOutgoingCount.value++;
                    homeOutgoingDuration.value += servingCellCallType;
                    if (servingCellFailed) {
                        homeDisconnectCount.value++;
                    }
                    homeOutgoingCount.timestamp = cellDate;
                    homeOutgoingDuration.timestamp = cellDate;
                    homeDisconnectCount.timestamp = cellDate;
                } else if (trace.isInOnly() && servingCellCallType > 0 && trace.getState() == CallStates.CallState.HOME) {
                    homeInCount.value++;
                    homeInDuration.value += servingCellCallType;
                    if (servingCellFailed) {
                        homeInDisconnectCount.value++;
                    }
                    homeInCount.timestamp = cellDate;
                    homeInDuration.timestamp = cellDate;
                    homeInDisconnectCount.timestamp = cellDate;
                } else if (trace.hasPre() && servingCellCallType > 0 && trace.getState() == CallStates.CallState.WORK) {
                    workOutgoingCount.value++;
                    workOutgoingDuration.value += servingCellCallType;
                    if (servingCellFailed) {
                        workDisconnectCount.value++;
                    }
                    workOutgoingCount.timestamp = cellDate;
                    workOutgoingDuration.timestamp = cellDate;
                    workDisconnectCount.timestamp = cellDate;
                } else if (trace.isInOnly() && servingCellCallType > 0 && trace.getState() == CallStates.CallState.WORK) {
                    workInCount.value++;
                    workInDuration.value += servingCellCallType;
                    if (servingCellFailed) {
                        workInDisconnectCount.value++;
                    }
                    workInCount.timestamp = cellDate;
                    workInDuration.timestamp = cellDate;
                    workInDisconnectCount.timestamp = cellDate;
                } else if (trace.hasPre() && servingCellCallType > 0 && trace.getState() == CallStates.CallState.ROAMING) {
                    roamingOutgoingCount.value++;
                    roamingOutgoingDuration.value += servingCellCallType;
                    if (servingCellFailed) {
                        roamingDisconnectCount.value++;
                    }
                    roamingOutgoingCount.timestamp = cellDate;
                    roamingOutgoingDuration.timestamp = cellDate;
                    roamingDisconnectCount.timestamp = cellDate;
                } else if (trace.isInOnly() && servingCellCallType > 0 && trace.getState() == CallStates.CallState.ROAMING) {
                    roamingInCount.value++;
                    roamingInDuration.value += servingCellCallType;
                    if (servingCellFailed) {
                        roamingInDisconnectCount.value++;
                    }
                    roamingInCount.timestamp = cellDate;
                    roamingInDuration.timestamp = cellDate;
                    roamingInDisconnectCount.timestamp = cellDate;
                }
            }
        }
        // Filtering keeps list order, so surviving records come out grouped by set and in the
        // fixed order in which they were added above.
        result = filterNonEmpty(records).toArray(new CdrRecord[0]);
        return result;
    }

    /**
     * Returns a new list holding the records whose value and timestamp are both above zero, in
     * input order; the input list is left unchanged.
     */
    private ArrayList<CdrRecord> filterNonEmpty(ArrayList<CdrRecord> records) {
        ArrayList<CdrRecord> filteredRecords = new ArrayList<>();
        for (CdrRecord record : records) {
            if (record.value > 0 && record.timestamp > 0) {
                filteredRecords.add(record);
            }
        }
        return filteredRecords;
    }
}
