/*
 * Holds two lists of timestamps and two maps from timestamp to text, and writes them into a
 * StringBuilder as a brace-delimited record. appendTo wraps the body from toRecordString in
 * RLE{...}. The body gives the earliest and then every airtime time, the earliest and every credit
 * time, and finally each map entry with its description.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RleRecord {

    private ArrayList<Long> airtimeTimes;
    private ArrayList<Long> creditTimes;
    private HashMap<Long, String> dcDescriptions;
    private  HashMap<Long, String> fcDescriptions;


    /**
     * The given collections are stored by reference, not copied, so later changes by the caller
     * show up in the output.
     */
    RleRecord(ArrayList<Long> airtimeTimes, ArrayList<Long> creditTimes,HashMap<Long, String> dcDescriptions,HashMap<Long, String> fcDescriptions) {
        this.airtimeTimes = airtimeTimes;
        this.creditTimes = creditTimes;
        this.dcDescriptions = dcDescriptions;
        this.fcDescriptions = fcDescriptions;
    }

    public Long getEarliestAirtime() {
        return findMinimum(this.airtimeTimes);
    }

    public Long getEarliestCredit() {
        return findMinimum(this.creditTimes);
    }


    /**
     * Returns -1 for an empty list rather than null, so callers test for -1. For [300, 100, 200]
     * it starts at 300 and ends with 100.
     */
    private Long findMinimum(List<Long> timestamps) {
        Long earliestTimestamp;

        if (timestamps.isEmpty()) {
            earliestTimestamp = -1L;
        } else {
            earliestTimestamp = timestamps.get(0);
            for (Long stamp : timestamps) {
                if (stamp < earliestTimestamp) {
                    earliestTimestamp = stamp;
                }
            }
        }
        return earliestTimestamp;
    }


    public void appendTo(StringBuilder destination) {
        destination.append("RLE{")
                .append(toRecordString())
                .append("}");
    }

    private String toRecordString() {

        StringBuilder result = new StringBuilder();
        Long earliestAirtime = this.getEarliestAirtime();
        // A list whose smallest value is -1 is treated like an empty one and skipped entirely,
        // including its rat entries.
        if (earliestAirtime != null && earliestAirtime != -1) {
            result.append("AL{").append(TimeFormatter.formatMillis(earliestAirtime)).append("}");
            // The earliest value appears again inside this loop, because every entry is written in
            // list order after the AL block.
            for(Long rat :airtimeTimes){
                if(rat != null){
                    result.append("rat{").append(TimeFormatter.formatMillis(rat)).append("}");
                }
            }

        }
        Long earliestCredit = this.getEarliestCredit();
        if (earliestCredit != null && earliestCredit != -1) {
            result.append("CT{").append(TimeFormatter.formatMillis(earliestCredit)).append("}");
            for(Long rct :creditTimes){
                if(rct != null){
                    result.append("rct{").append(TimeFormatter.formatMillis(rct)).append("}");

                }
            }

        }

        if(dcDescriptions != null && !dcDescriptions.isEmpty()){

            // HashMap iteration order is unspecified, so rdc and rfc entries may come out in any
            // order.
            for (Map.Entry<Long,String> entry : dcDescriptions.entrySet()) {
                if(entry != null && entry.getKey() != null && entry.getValue() != null){
                    // Braces are removed from the description so it cannot open or close a block
                    // early; "a{b}" is written as "ab". A | separates the time from the text.
                    result.append("rdc{").append(TimeFormatter.formatMillis(entry.getKey())).append("|").append(entry.getValue().replace("{","").replace("}","")).append("}");


                }

            }

        }
        if(fcDescriptions != null && !fcDescriptions.isEmpty()){

            for (Map.Entry<Long,String> entry : fcDescriptions.entrySet()) {
                if(entry != null && entry.getKey() != null && entry.getValue() != null){
                    result.append("rfc{").append(TimeFormatter.formatMillis(entry.getKey())).append("|").append(entry.getValue().replace("{","").replace("}","")).append("}");


                }

            }
        }

        return result.toString();

    }

}
