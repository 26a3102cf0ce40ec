/*
 * Tracks the received levels of Wi-Fi access points across two consecutive scans and turns the
 * change into a divergence, a 0–100 score and a short encoded string. Each scan moves a copy of
 * the current map into previous, then rebuilds current from each result's BSSID and absolute
 * level, clamped to 40..150. After the first scan, previous is an empty map rather than null, so
 * every BSSID is compared against the unknown level. getScore and encodeHistogram both recompute
 * the divergence from these two maps.
 */
package app.ui;

import android.net.wifi.ScanResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WifiRxLevelHistogram {

    final private double log2 = Math.log(2);
    final private int minLevel = 40;
    final private int maxLevel = 150;
    /**
     * Pairs a BSSID with a clamped level; the one-argument constructor gives the unknown level,
     * which is the weakest value, 150.
     */
    class BssidLevel {
        private String bssid;
        private int level;
        private final int unknownLevel = maxLevel;
        public BssidLevel(String mBssid) {
            this.bssid = mBssid;
            this.level = unknownLevel;

        }
        public BssidLevel(String mBssid, int rawLevel) {
            this.bssid = mBssid;
            if ( rawLevel < minLevel) {
                this.level = minLevel;
            } else if (rawLevel > maxLevel) {
                this.level = maxLevel;
            } else
                this.level = rawLevel;

        }
        public int getLevel() {
            return level;
        }
        public String toString(){
            // A measured level of 150 or more clamps to the same value as the unknown level, so
            // such an entry also prints as an empty string.
            if ((bssid != null) &&(level != unknownLevel))
                return bssid + "#" + level + "#";
            else
                return "";
        }
    }

    /**
     * Maps from BSSID to level for the previous and the latest scan.
     */
    private HashMap<String, BssidLevel> previousHistogram = null;
    private HashMap<String, BssidLevel> currentHistogram = null;
    private long bssidCount = 0;


    public WifiRxLevelHistogram(List<ScanResult> scanResultList) {
        currentHistogram = new HashMap<String, BssidLevel>();
        insertScanResults(scanResultList);
    }


    public void update (List<ScanResult> scanResultList) {
        insertScanResults(scanResultList);
    }


    private void insertScanResults(List<ScanResult> scanResultList) {
        SdkLog.logDebug("RO.WifiHistogramRxLevel","=============================================");
        SdkLog.logDebug("RO.WifiHistogramRxLevel","Insert new ScanResult in WifiHistogramRxLevel");

        // A null list leaves both maps as they are; if the constructor gets null, previous stays
        // null and the divergence is 0.
        if (scanResultList == null)
            return;

            // Insert the new histogram in the fifo, current entry lifted into previous
        previousHistogram = null;
        previousHistogram = copyHistogram( currentHistogram);
        currentHistogram = null;
        currentHistogram = new HashMap<String, BssidLevel>();

        for ( ScanResult scanResult : scanResultList ) {
                // Level is the absolute dBm, so -65 is stored as 65. If a BSSID appears twice in
                // one scan, the later result replaces the earlier one.
                currentHistogram.put(scanResult.BSSID, new BssidLevel(scanResult.BSSID, Math.abs(scanResult.level)));
            }

        // Counts the distinct BSSIDs in the latest scan only, not the union of both scans.
        bssidCount = currentHistogram.size();

        }


    private HashMap<String, BssidLevel> copyHistogram(HashMap<String, BssidLevel> sourceHisto) {

        if (sourceHisto == null )
            return null;

        HashMap<String, BssidLevel> destinationHisto = new HashMap<String, BssidLevel>();

        for (String key: sourceHisto.keySet()){
            // The source levels are already clamped, so rebuilding them through the clamping
            // constructor leaves the values unchanged.
            destinationHisto.put( key, new BssidLevel(key, sourceHisto.get(key).getLevel()) );
        }
        return destinationHisto;
    }


    private long calculateDivergence() {
        double divergence = 0;
        int histoCount = 0;

        // Verify input data is available
        if ( currentHistogram == null )
            return 0;

        if (previousHistogram == null)
            return 0;


        // First construct the union of the input histos keys, missing entries get the unknown level
        Set<String> union = unionOf(previousHistogram.keySet(), currentHistogram.keySet() );
        HashMap<String, BssidLevel> previousUnionHisto = new HashMap<String, BssidLevel>(union.size());
        HashMap<String, BssidLevel> currentUnionHisto = new HashMap<String, BssidLevel>(union.size());

        // Every union key gets one entry in each map, so both maps line up key for key in the loop
        // below.
        for ( String key:union ) {
            if ( currentHistogram.keySet().contains(key) ) {
                currentUnionHisto.put(key, new BssidLevel(key, currentHistogram.get(key).getLevel()) );
            }
            else {
                currentUnionHisto.put(key, new BssidLevel(key) );
            }

            if (previousHistogram.keySet().contains(key)) {
                previousUnionHisto.put(key, new BssidLevel(key, previousHistogram.get(key).getLevel()) );
            }
            else {
                previousUnionHisto.put(key, new BssidLevel(key) );
            }
        }

        // If the union is empty, dividing by a count of 0 gives NaN, and Math.round(NaN) returns
        // 0.
        histoCount = currentUnionHisto.size();
        if ( histoCount !=  previousUnionHisto.size())
            return 0;

        // Jeffrey divergence over all BSSIDs of the union
        for(String key:currentUnionHisto.keySet()) {
            // Here p = 40 / level, so stronger signals give larger values: level 40 gives 1 and
            // the unknown level 150 gives about 0.267. With those two values the sum is about
            // 0.659 - 0.333 = 0.326, and equal levels add 0.
            double p = (double) minLevel / currentUnionHisto.get(key).getLevel();
            double q = (double) minLevel / previousUnionHisto.get(key).getLevel();
            double avg = (p + q) / 2;
            divergence += p * (Math.log(p / avg) / log2) + q * (Math.log(q / avg) / log2);

        }

        // normalize the divergence for a population (=histoCount=number of bssids/histo)
        divergence = divergence / histoCount;
        SdkLog.logDebug("RO.WifiMS", "Result of Jeffrey Divergence: " + divergence);

        // Scale the divergence by 2000
        return Math.round( 2* 1000 * divergence);

    }


    private Set<String> unionOf(Set<String> mapA, Set<String> mapB) {
        Set<String> unionSet = new HashSet<String>();
        for (String key: mapA ) {
            unionSet.add(key);
        }

        for (String key: mapB ) {
            if (unionSet.contains(key) == false)
                unionSet.add(key);
        }
        return unionSet;
    }


    public long getScore() {
        long score = 0;

        // Maps a divergence of 20..80 onto 0..1; for example, 40 gives (0.02 - 0.01) / 0.03 ≈
        // 0.333, which becomes a score of 33, and anything outside the range clamps to 0 or 100.
        double v = ((double)calculateDivergence()/2000 - 1.0d/100)/(3.0d/100);

        if (v < 0) {
                score = 0;
            }
        else if (v > 1.0d)
        {
                score = 100;
            } else {
         score = Math.round(100*v);
            }

        return score;
    }


    public String encodeHistogram() {
        String result = "";

        String bssidCountString = Long.toHexString(bssidCount);

        long divergence =  calculateDivergence();
        // Capping at 255 keeps the value to at most two hex digits; for example, a single new
        // BSSID at level 40 gives 652, which is written as "ff".
        long divergenceTemp = divergence > 255? 255: divergence;
        String divergenceDisplayed = Long.toHexString(divergenceTemp);


        SdkLog.logDebug("RO.WifiHistogramRxLevel","=============================================");
        SdkLog.logDebug("RO.WifiHistogramRxLevel","Append WifiHistogramRxLevel with JeffreyDivergence: " + divergenceDisplayed);

        // Produces "|count|divergence" in lowercase hex, such as "|3|ff" for three BSSIDs.
        result = "|" +
                bssidCountString + "|" +
                divergenceDisplayed;

        return result;

    }

}
