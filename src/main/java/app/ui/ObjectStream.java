/*
 * Stores the SDK's measurement data in one SQLite database and reads it back. It covers traces,
 * speed tests, queued messages, traffic totals, call statistics, scheduled tasks, signal
 * histograms, battery samples and app data buckets. The constructor opens the database and
 * compiles the shared insert, select and update statements through prepareStatements, so every
 * later call depends on that one connection staying open. Most save methods run a transaction that
 * first deletes the rows they own and then re-inserts the caller's whole collection. Load methods
 * walk a cursor and rebuild objects from fixed column positions. Failures are mostly passed to
 * SdkMonitor.reportException and turned into -1, false, null or an empty result, and the nested
 * SchemaHelper creates or upgrades the schema one version at a time.
 */
package app.ui;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Base64;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * The two statement fields insertTraceEntryStmt and insertAggregationStmt are public, so code
 * outside this class can bind and run them on the same connection. Every other statement is
 * private and reached only through the methods below.
 */
public class ObjectStream {
    private final Context context;
    /**
     * Stays null until openDatabase succeeds, and keeps its previous value when opening throws, so
     * callers must not assume it is set.
     */
    private SQLiteDatabase database;
    /**
     * Supplies the database file name in openDatabase and the speed-test keep count in
     * trimSpeedtests.
     */
    private final TmConfiguration settingsSource;
    /**
     * Each statement below is compiled once per open connection and reused, so every method
     * rebinds all the parameters it needs before executing.
     */
    private SQLiteStatement selectPackageNameStmt;
    private SQLiteStatement appNameQuery;
    private SQLiteStatement selectFlagsStmt;
    private SQLiteStatement updateAggregationsUidStmt;
    private SQLiteStatement updateTraceEntriesUidStmt;
    private SQLiteStatement updateTraceUidStmt;
    private SQLiteStatement selectUidStmt;
    private SQLiteStatement insertTraceStmt;
    /**
     * Public and bound by callers directly. Its placeholder order is uid, start, stop, the four
     * rx/tx byte counters, type, usagetime, transfercounter, lasttransfer.
     */
    public SQLiteStatement insertTraceEntryStmt;
    public SQLiteStatement insertAggregationStmt;
    private SQLiteStatement countTraceStmt;
    private SQLiteStatement insertIadStmt;
    private SQLiteStatement insertSpeedtestStmt;
    private SQLiteStatement countSpeedtestStmt;
    private SQLiteStatement insertTxMessageStmt;
    private SQLiteStatement insertConnectTestStmt;
    private SQLiteStatement insertQosStmt;
    private SQLiteStatement insertTotalTrafficStmt;
    private SQLiteStatement insertFeedbackStmt;
    private SQLiteStatement insertSignalStmt;
    private SQLiteStatement insertFtStmt;
    private SQLiteStatement insertBatteryStmt;
    private SQLiteStatement insertRatDurationStmt;
    private SQLiteStatement countTxMessagesStmt;
    private SQLiteStatement insertAppDataStmt;

    /**
     * Construction already opens the database and compiles every statement, so it does disk I/O
     * and may run onCreate or onUpgrade.
     */
    public ObjectStream(Context context, TmConfiguration tmConfig) {
        this.context = context;
        this.settingsSource = tmConfig;
        // After this call the statement fields belong to the connection that was just opened.
        // Reopening through prepareStatements replaces them all.
        prepareStatements();
    }

    /**
     * Recompiles only when there is no open connection, so repeated calls on a live database do
     * nothing. If openDatabase fails and leaves database null, the first compileStatement call
     * throws a NullPointerException out of this method, and from the constructor as well.
     */
    public void prepareStatements() {

        // A connection that was closed elsewhere counts the same as a missing one, so calling this
        // again after a close restores both the connection and its statements.
        if (database == null || !database.isOpen()) {
            openDatabase();

            insertTraceEntryStmt = database.compileStatement("insert into TraceEntries(uid,start,stop,startrxbytes,stoprxbytes,starttxbytes,stoptxbytes,type,usagetime,transfercounter,lasttransfer) values (?,?,?,?,?,?,?,?,?,?,?)");
            insertAggregationStmt = database.compileStatement("insert into TraceAggregations(uid,timeperiodtype,timeperiodkey,rxbytesmobile,txbytesmobile,rxbyteswifi,txbyteswifi) values (?,?,?,?,?,?,?)");
            countTraceStmt = database.compileStatement("SELECT COUNT(id) FROM Trace");
            insertTraceStmt = database.compileStatement("insert into Trace(uid, PackageName, ApplicationName, iFlags) values (?,?,?,?)");
            selectPackageNameStmt = database.compileStatement("SELECT PackageName FROM Trace where id = ?");
            appNameQuery = database.compileStatement("SELECT ApplicationName FROM Trace where id = ?");
            selectFlagsStmt = database.compileStatement("SELECT iFlags FROM Trace where id = ?");
            selectUidStmt = database.compileStatement("SELECT uid FROM Trace where id = ?");
            updateAggregationsUidStmt = database.compileStatement("UPDATE TraceAggregations SET uid = ? where uid = ?");
            updateTraceEntriesUidStmt = database.compileStatement("UPDATE TraceEntries SET uid = ? where uid = ?");
            // Besides moving the uid, this statement forces iFlags to 5 on every Trace row it
            // changes.
            updateTraceUidStmt = database.compileStatement("UPDATE Trace SET uid = ?,iFLags = 5 where uid = ?");
            // Has 36 placeholders in column order. bindSpeedtest binds by these 1-based positions,
            // and getSpeedtests reads back with the same numbers as cursor columns because column
            // 0 there is id.
            insertSpeedtestStmt = database.compileStatement("INSERT INTO Speedtest(filesize,speed,network, date, min, avg, max, stddev, longitude, latitude,filesize_upload,speed_upload,website,website_size,website_time,feedback_dl, feedback_ul, feedback_ping, networkdetail,networktype,networksubtype,networkprovider,videotitle,videoqual,videores,videolength,videoloadtime,videothroughput,videodata,videostallcnt,videostalltime,videofbstalltime,videofbloadtime,config,videofbthroughput,throughputcalc) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            countSpeedtestStmt = database.compileStatement("select count(*) from Speedtest");
            // The speedtest_id value bound here is the test's start time, not the Speedtest row
            // id.
            insertIadStmt = database.compileStatement("INSERT INTO IADQueryResults(speedtest_id, device_model, downlink_bitrate, uplink_bitrate, query_type) values (?,?,?,?,?)");
            countTxMessagesStmt = database.compileStatement("SELECT COUNT(id) FROM TxMessages");
            insertTxMessageStmt = database.compileStatement("insert into TxMessages(dtCreated, iTxFlags, iIdService, sMessageGzipped, iZone, iType) values (?,?,?,?,?,?)");
            insertConnectTestStmt = database.compileStatement("insert into ConnectTest(dtTs, sNwOp, iNwType, sCell, iLoc, iSignal, iDelay,iResponseCode, iErrorCode, iNwTypePre) values (?,?,?,?,?,?,?,?,?,?)");
            insertQosStmt = database.compileStatement("insert into QOS(dtday, iInService, iOutofService, iEmergencyOnly, iPowerOff) values (?,?,?,?,?)");
            insertTotalTrafficStmt = database.compileStatement("insert into TotalTraffic(iDay, rxmobile, txmobile, rxwifi, txwifi, iType) values (?,?,?,?,?,?)");
            insertFeedbackStmt = database.compileStatement("INSERT INTO FeedbackTickets(ts, ticket_id, lat, lon, type, comment, state,provider, providername) values (?,?,?,?,?,?,?,?,?)");
            insertSignalStmt = database.compileStatement("INSERT INTO SignalStrength(date, id, dBm_value, count) values (?,?,?,?)");
            insertFtStmt = database.compileStatement("INSERT INTO FT(date, starts, duration, name, uid ) values (?,?,?,?,? )");
            insertBatteryStmt = database.compileStatement("INSERT INTO Battery(ts, level, status, voltage, temperature, display, dozemode, powersavemode, batteryoptimization ) values (?,?,?,?,?,?,?,?,? )");
            // INSERT OR REPLACE means a row with an existing (ts, rat, display) key overwrites the
            // stored duration instead of failing. saveRatDurations relies on this when it re-saves
            // the current day.
            insertRatDurationStmt = database.compileStatement("INSERT OR REPLACE INTO RATDuration(ts, rat, display, duration) values (?,?,?,?)");
            insertAppDataStmt = database.compileStatement("INSERT INTO AppDataBuckets(uid, startTs, endTs, rxBytes, txBytes, roaming, state, technology, synthetic ) values (?,?,?,?,?,?,?,?,?)");
        }

    }

    /**
     * Returns early when a connection is already open, so no second helper or connection is
     * created. Any exception is reported and leaves database as it was.
     */
    public void openDatabase() {
        try {

            if (database != null && database.isOpen()) {
                return;
            }

            // getWritableDatabase on this helper runs onCreate for a new file, or onUpgrade when
            // the stored version is below SchemaHelper.VERSION, before returning the connection.
            SchemaHelper schemaHelper = new SchemaHelper(context,
                    settingsSource.getDbName());
            database = schemaHelper.getWritableDatabase();

        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
    }

    /**
     * False when no connection exists yet, so callers can check it before writes that would
     * otherwise hit a null database.
     */
    public boolean isWritable() {
        return database != null && !database.isReadOnly();
    }

    /**
     * A direct pass-through with no error handling. The caller owns the returned cursor and must
     * close it, and a null database throws a NullPointerException.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {


        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }


    /**
     * Inserts one Trace row with uid and iFlags bound as decimal strings, which SQLite stores as
     * integers through the column's INTEGER affinity. Returns the new row id, or -1 when binding
     * or the insert throws, for example when packageName or applicationname is null.
     */
    public long insertTrace(int uid, String packageName, String applicationname, boolean flag0, boolean flag1, boolean flag2, boolean flag02) {
        try {

            insertTraceStmt.bindString(1, Integer.toString(uid));
            insertTraceStmt.bindString(2, packageName);
            insertTraceStmt.bindString(3, applicationname);

            // The first three booleans add distinct bits 1, 2 and 4. For example, flag0 and flag2
            // give 1 + 4 = 5.
            int iFlags = 0;

            if (flag0) {
                iFlags += 1;
            }
            if (flag1) {
                iFlags += 2;
            }
            if (flag2) {
                iFlags += 4;
            }
            if (flag02) {
                // flag02 ORs in 5, which sets bits 1 and 4 rather than adding a new bit. For
                // example, flag1 plus flag02 gives 2 | 5 = 7, the same value as setting flag0,
                // flag1 and flag2.
                iFlags |= 5;
            }

            insertTraceStmt.bindString(4, Integer.toString(iFlags));

            return insertTraceStmt.executeInsert();
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }

        return -1;
    }

    /**
     * Reads one Trace row by id through four single-value queries, fills the metric's names and
     * flags, and returns the stored uid. A missing id makes the first simpleQueryForString throw;
     * that exception is reported and -1 is returned.
     */
    public int loadTrace(Metric metric, int id) {
        try {

            String lid = Integer.toString(id);


            selectPackageNameStmt.bindString(1, lid);
            String sPackageName = selectPackageNameStmt.simpleQueryForString();

            appNameQuery.bindString(1, lid);
            String sPackage = appNameQuery.simpleQueryForString();

            // The names are set before the flags are read, so a failure later in the method leaves
            // the metric with names but without updated flags.
            metric.setNames(sPackageName, sPackage);

            selectFlagsStmt.bindString(1, lid);
            int iFlags = Integer.parseInt((selectFlagsStmt.simpleQueryForString()));

            metric.flag0 = (iFlags & 1) != 0;
            metric.flag1 = (iFlags & 2) != 0;
            metric.flag2 = (iFlags & 4) != 0;
            // flag02 is true when either bit 1 or bit 4 is set. A stored 4 therefore sets both
            // flag2 and flag02, and a stored 1 sets both flag0 and flag02.
            metric.flag02 = (iFlags & 5) != 0;

            selectUidStmt.bindString(1, lid);
            long temp = selectUidStmt.simpleQueryForLong();

            // The uid column is read as a long and narrowed to int.
            return (int) temp;

        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }

        return -1;
    }

    /**
     * Returns the number of Trace rows, or -1 when the query throws, so callers must tell an error
     * apart from a real count.
     */
    public int countTrace() {
        try {
            long res = countTraceStmt.simpleQueryForLong();

            return (int) res;
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }

        return -1;
    }

    /**
     * Moves every row of one uid to a new uid across TraceAggregations, TraceEntries and Trace
     * inside one transaction. If any statement throws, setTransactionSuccessful is skipped and
     * endTransaction rolls back all three updates together.
     */
    public void updateTraceUid(int previousUid, int newUid) {
        try {
            // beginTransaction sits inside the try while endTransaction sits in finally. A failure
            // in beginTransaction itself therefore still reaches endTransaction.
            database.beginTransaction();

            updateAggregationsUidStmt.bindLong(1, newUid);
            updateAggregationsUidStmt.bindLong(2, previousUid);
            updateAggregationsUidStmt.execute();

            updateTraceEntriesUidStmt.bindLong(1, newUid);
            updateTraceEntriesUidStmt.bindLong(2, previousUid);
            updateTraceEntriesUidStmt.execute();

            updateTraceUidStmt.bindLong(1, newUid);
            updateTraceUidStmt.bindLong(2, previousUid);
            updateTraceUidStmt.execute();

            database.setTransactionSuccessful();
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes every row of one table. It does nothing when there is no connection, when the
     * database is read-only, or when the name is null, and delete errors are reported rather than
     * thrown.
     */
    private void clearTable(String s) {
        if (database == null || database.isReadOnly() || s == null) {
            return;
        }
        try {
            database.delete(s, null, null);
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
    }

    /**
     * Delete all traces with all child tables
     */
    public void clearTrace() {
        // Unlike clearTable, the deletes below have no try, so an exception propagates. saveTraces
        // calls this inside its own transaction and relies on that to roll back.
        if (database == null || database.isReadOnly()) {
            return;
        }

        database.delete("Trace", null, null);
        database.delete("TraceEntries", null, null);
        database.delete("TraceAggregations", null, null);
    }

    /**
     * Delete all aggregated total usage counters
     */
    public void clearTotalTraffic() {
        // Removes rows of every iType, including the per-state totals written by
        // saveTotalTrafficByType.
        clearTable("TotalTraffic");
    }

    /**
     * Delete all stored feedback tickets
     */
    public void clearFeedbackTickets() {
        clearTable("FeedbackTickets");
    }

    /**
     * Delete all scheduled tasks
     */
    public void clearSchedTasks() {
        clearTable("SchedTasks");
    }

    public void clearFt() {
        clearTable("FT");
    }

    public void clearSignalStrength() {
        clearTable("SignalStrength");
    }

    /**
     * Removes the CdrStatistics rows whose iType is one of twelve values: 0 to 13 except 3 and 4.
     * It uses the same filter that getCdrStatistics reads with, so rows of types 3, 4 or above 13
     * survive.
     */
    public void deleteCdrTypes() {
        try {

            if (database == null || database.isReadOnly()) {
                return;
            }

            // The type numbers are joined into literal SQL text with no bound arguments. Any
            // change to the type list must be repeated in getCdrStatistics to keep both sets
            // equal.
            database.delete("CdrStatistics",
                    "iType = " + String.valueOf(0)
                            + " or iType = " + String.valueOf(1)
                            + " or iType = " + String.valueOf(2)
                            + " or iType = " + String.valueOf(5)
                            + " or iType = " + String.valueOf(11)
                            + " or iType = " + String.valueOf(8)
                            + " or iType = " + String.valueOf(6)
                            + " or iType = " + String.valueOf(12)
                            + " or iType = " + String.valueOf(9)
                            + " or iType = " + String.valueOf(7)
                            + " or iType = " + String.valueOf(13)
                            + " or iType = " + String.valueOf(10),
                    null);

        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }

    }

    public void clearQos() {
        clearTable("QOS");
    }

    public void clearBattery() {
        clearTable("Battery");
    }

    public void clearRatDuration() {
        clearTable("RATDuration");
    }

    /**
     * Clears the speed tests and their IAD rows together, since the IAD rows are looked up by a
     * Speedtest start time.
     */
    public void clearSpeedtest() {
        clearTable("Speedtest");
        clearTable("IADQueryResults");
    }

    /**
     * Returns the number of Speedtest rows, or -1 on error. A -1 never reaches the threshold in
     * trimSpeedtests, so no rows are deleted then.
     */
    private int countSpeedtest() {
        try {
            int result = (int) countSpeedtestStmt.simpleQueryForLong();
            return result;
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
            return -1;
        }
    }

    /**
     * Caps the stored speed tests. A configured keep count outside 5 to 500 is replaced by 100,
     * and deletion starts only once the row count reaches keepCount + 10. For example, with a keep
     * count of 20, nothing is removed until 30 rows exist; then the 10 oldest ids go and the 20
     * newest remain. Returns the number of rows deleted, or 0 on error.
     */
    private int trimSpeedtests() {
        int deleteCount = 0;
        try {
            int keepCount = settingsSource.getStConfig().getKeepCount();
            int maxCount = 110;
            if (keepCount < 5 || keepCount > 500) {
                keepCount = 100;
                maxCount = 110;
            } else {
                maxCount = keepCount + 10;
            }
            int count = countSpeedtest();
            if (count >= maxCount) {
                // The subquery lists the keepCount highest ids, so rows are kept by insertion
                // order, not by test date.
                deleteCount += database.delete("Speedtest", "id not in ( select id from Speedtest order by id desc limit ? )", new String[]{String.valueOf(keepCount)});
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
        return deleteCount;
    }

    /**
     * Writes one test and, when present, its IAD query result keyed by the test's start time.
     * trimSpeedtests runs after the try, so trimming also happens when the insert failed.
     */
    public void insertSpeedtest(TestResult result) {
        try {
            bindSpeedtest(result);
            insertSpeedtestStmt.executeInsert();
            if (result.getQueryResult() != null) {
                // IADQueryResults has speedtest_id as its primary key, so two tests with the same
                // start time make this second insert throw. That exception is reported, and the
                // Speedtest row already written stays.
                insertIadResult(result.getStartTime(), result.getQueryResult());
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
        trimSpeedtests();

    }

    /**
     * Package-private and without error handling. Exceptions from binding or the insert go to the
     * caller, which within this class is the catch in insertSpeedtest.
     */
    long insertIadResult(long queryId, StiadQueryResult result) {
        bindIadResult(queryId, result);
        return insertIadStmt.executeInsert();
    }

    /**
     * Binds a TestResult into insertSpeedtestStmt by placeholder position. Each position must
     * match the column that getSpeedtests reads with the same number.
     */
    private void bindSpeedtest(TestResult result) {
        insertSpeedtestStmt.bindString(1, String.valueOf(result.getPingCount()));
        insertSpeedtestStmt.bindString(2, String.valueOf(result.getPingCountValue()));
        insertSpeedtestStmt.bindLong(4, result.getStartTime());
        // Positions 5 to 8 each hold two values packed into one REAL by packCoordinate.
        // getSpeedtests splits them again with unpackCoordinate in the same pair order.
        insertSpeedtestStmt.bindDouble(5, packCoordinate(result.getMaxRate(), result.getMinRate()));
        insertSpeedtestStmt.bindDouble(6, packCoordinate(result.getPeakRate(), result.getMeanRate()));
        insertSpeedtestStmt.bindDouble(7, packCoordinate(result.getStdDev(), result.getMedianRate()));
        insertSpeedtestStmt.bindDouble(8, packCoordinate(result.getVariance(), result.getJitter()));
        insertSpeedtestStmt.bindDouble(9, result.getRawRate());
        insertSpeedtestStmt.bindDouble(10, result.getSmoothedRate());
        insertSpeedtestStmt.bindString(11, String.valueOf(result.getThreadCount()));
        insertSpeedtestStmt.bindString(12, String.valueOf(result.getPingIndex()));
        // bindString on Android's SQLiteStatement rejects null, so nullable strings are replaced
        // by an empty string. An empty string is then read back rather than null.
        insertSpeedtestStmt.bindString(13, result.getLabel() != null ? result.getLabel() : "");
        insertSpeedtestStmt.bindString(14, String.valueOf(result.getRssi()));
        insertSpeedtestStmt.bindString(15, String.valueOf(result.getLinkSpeed()));
        insertSpeedtestStmt.bindString(16, String.valueOf(result.getPacketLoss()));
        insertSpeedtestStmt.bindString(17, String.valueOf(result.getRetryCount()));
        insertSpeedtestStmt.bindString(18, String.valueOf(result.getErrorCode()));
        insertSpeedtestStmt.bindLong(20, result.getBodyLength());
        insertSpeedtestStmt.bindLong(21, result.getBodyCapacity());
        insertSpeedtestStmt.bindString(22, result.getBody() != null ? result.getBody() : "");
        insertSpeedtestStmt.bindString(23, result.getServerAddress() != null ? result.getServerAddress() : "");
        insertSpeedtestStmt.bindString(24, result.getServerUrl() != null ? result.getServerUrl() : "");
        insertSpeedtestStmt.bindString(25, result.getServerName() != null ? result.getServerName() : "");
        insertSpeedtestStmt.bindLong(26, result.getDnsTime());
        insertSpeedtestStmt.bindLong(27, result.getDurationValue());
        insertSpeedtestStmt.bindDouble(28, result.getBytesIn());
        insertSpeedtestStmt.bindLong(29, result.getBytesOut());
        insertSpeedtestStmt.bindLong(30, result.getStreamCount());
        insertSpeedtestStmt.bindLong(31, result.getPingTime());
        insertSpeedtestStmt.bindLong(32, result.getActiveCount());
        insertSpeedtestStmt.bindLong(33, result.getMaxThreads());
        // The result's flags are packed into one integer here and restored with unpackFlags when
        // reading.
        insertSpeedtestStmt.bindLong(34, result.packFlags());
        insertSpeedtestStmt.bindLong(35, result.getConnectTime());
        // Stores the aggregation's numeric value, which getSpeedtests turns back into a TrimMode
        // through fromValue.
        insertSpeedtestStmt.bindLong(36, result.getAggregation().getValue());
    }

    /**
     * Binds in table column order: speedtest_id, device model, downlink, uplink, then the query
     * type's numeric code.
     */
    private void bindIadResult(long queryId, StiadQueryResult queryResult) {
        insertIadStmt.bindLong(1, queryId);
        // A null device model throws in bindString, and that exception reaches insertSpeedtest
        // through insertIadResult.
        insertIadStmt.bindString(2, queryResult.getDeviceModel());
        insertIadStmt.bindLong(3, queryResult.getDownlinkBitrate());
        insertIadStmt.bindLong(4, queryResult.getUplinkBitrate());
        insertIadStmt.bindLong(5, queryResult.getQueryType().getCode());
    }

    /**
     * Loads speed tests, either all rows when id is 0 or less, or only rows with an id above it.
     * Rows fill the array from its end, so the first cursor row ends up last. The result is empty
     * when nothing matches or the query fails. An exception in the middle of the loop returns the
     * array with the remaining slots still null.
     */
    public TestResult[] getSpeedtests(int id) {

        TestResult[] intArr = new TestResult[0];
        String where = "";
        // An empty selection string makes the query run with no WHERE clause, which is why id 0
        // loads every row.
        if (id > 0) {
            where = "id > " + String.valueOf(id);
        }
        Cursor cursor = null;
        try {
            cursor = query("Speedtest", null, where, null, null, null, null, null);

            int count = cursor.getCount();
            if (count > 0) {
                intArr = new TestResult[count];
                cursor.moveToFirst();
                int index = count - 1;
                do {
                    // Column 4 is the date that bindSpeedtest wrote from getStartTime, so the
                    // rebuilt result keeps the same start time used to find its IAD row.
                    long time = cursor.getLong(4);
                    TestResult result = new TestResult(time);
                    result.setPingCount(cursor.getInt(1));
                    result.setPingCountValue(cursor.getInt(2));
                    // Each packed column yields [first, second] in the order packCoordinate
                    // received them. For example, stored 1200003.5 gives 12 and 3.5.
                    double[] dArr = unpackCoordinate(cursor.getDouble(5));
                    result.setMaxRate(dArr[0]);
                    result.setMinRateValue(dArr[1]);
                    double[] dArr2 = unpackCoordinate(cursor.getDouble(6));
                    result.setPeakRate(dArr2[0]);
                    result.setMeanRate(dArr2[1]);
                    double[] dArr3 = unpackCoordinate(cursor.getDouble(7));
                    result.setStdDev(dArr3[0]);
                    result.setMedianRate(dArr3[1]);
                    double[] dArr4 = unpackCoordinate(cursor.getDouble(8));
                    result.setVariance(dArr4[0]);
                    result.setJitter(dArr4[1]);
                    result.setRawRate(cursor.getDouble(9));
                    result.setSmoothedRate(cursor.getDouble(10));
                    result.setThreadCount(cursor.getInt(11));
                    result.setPingIndex(cursor.getInt(12));
                    result.setLabel(cursor.getString(13));
                    result.setRssi(cursor.getInt(14));
                    result.setLinkSpeed(cursor.getInt(15));
                    result.setPacketLoss(cursor.getInt(16));
                    result.setRetryCount(cursor.getInt(17));
                    result.setErrorCode(cursor.getInt(18));
                    result.setBodyLength(cursor.getInt(20));
                    result.setBodyCapacity(cursor.getInt(21));
                    result.setBody(cursor.getString(22));
                    result.setServerAddress(cursor.getString(23));
                    result.setServerUrl(cursor.getString(24));
                    result.setServerName(cursor.getString(25));
                    result.setDnsTime(cursor.getLong(26));
                    result.setDuration(cursor.getLong(27));
                    result.setBytesIn(cursor.getLong(28));
                    result.setBytesOut(cursor.getLong(29));
                    result.setStreamCount(cursor.getInt(30));
                    result.setPingTime(cursor.getLong(31));
                    result.setActiveCount(cursor.getInt(32));
                    result.setMaxThreads(cursor.getInt(33));
                    result.unpackFlags(cursor.getInt(34));
                    result.setConnectTime(cursor.getInt(35));
                    result.setAggregation(TrimMode.fromValue(cursor.getInt(36)));
                    // One extra query per row, looked up by start time to match how
                    // insertSpeedtest stored the IAD result. It is null when none exists.
                    result.setQueryResult(getIadResult(result.getStartTime()));
                    intArr[index] = result;
                    index--;
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return intArr;
    }

    /**
     * Returns the first IADQueryResults row whose speedtest_id equals the given value, or null
     * when none exists or the query fails. Columns 1 to 4 are read in table order, and query_type
     * goes through QueryType.fromCode.
     */
    StiadQueryResult getIadResult(long queryId) {
        StiadQueryResult result = null;
        Cursor cursor = null;
        try {
            String[] strArr = new String[]{Long.toString(queryId)};
            cursor = database.query("IADQueryResults", null, "speedtest_id =?", strArr, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                StiadQueryResult iadResult = StiadQueryResult.create(
                        StiadQueryResult.QueryType.fromCode(cursor.getInt(4)),
                        cursor.getString(1),
                        cursor.getLong(2),
                        cursor.getLong(3));
                result = iadResult;
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Packs two values into one double as x * 100000 + y. For example, x = 12 and y = 3.5 give
     * 1200003.5.
     */
    private Double packCoordinate(double x, double y) {
        return x * 100000.0d + y;
    }

    /**
     * Reverses packCoordinate by taking the integer part of packed / 100000 as the first value and
     * the remainder as the second. A null input gives [0, 0]. Values come back exactly only when x
     * is a whole number and y lies in 0 to below 100000. For example, x = 1.5 and y = 0 pack to
     * 150000 and unpack as 1 and 50000.
     */
    private double[] unpackCoordinate(Double packed) {
        double[] result = {0.0d, 0.0d};
        if (packed != null) {
            // The cast truncates toward zero, so negative packed values split differently from
            // positive ones.
            int integerPart = (int) (packed / 100000.0d);
            double full = packed.doubleValue();
            double fraction = full - (double) integerPart * 100000.0d;
            result[0] = Double.valueOf(integerPart);
            result[1] = fraction;
        }
        return result;
    }

    /**
     * Returns the number of queued TxMessages rows, or -1 on error.
     */
    public int countTxMessages() {
        try {
            int result = (int) countTxMessagesStmt.simpleQueryForLong();
            return result;
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
            return -1;
        }
    }

    /**
     * Returns true even when no row has that id. Only an exception gives false.
     */
    public boolean deleteTxMessage(int id) {
        boolean res = true;
        try {
            // The id is an int joined directly into the WHERE text, so no quoting is needed.
            database.delete("TxMessages", "id=" + id, null);
        } catch (Exception ex) {
            res= false;
            SdkMonitor.reportException(ex);
        }

        return res;
    }

    /**
     * Overwrites iTxFlags for one message id. As in deleteTxMessage, an id that matches no row
     * still returns true.
     */
    public boolean updateTxFlags(int id, int flags) {
        boolean res = true;
        try {
            ContentValues values = new ContentValues();
            values.put("iTxFlags", flags);
            database.update("TxMessages", values, "id=" + id, null);
        } catch (Exception ex) {
            res = false;
            SdkMonitor.reportException(ex);
        }

        return res;
    }

    /**
     * Deletes queued messages created more than expirationTimeMs before or after the current time.
     * For example, with now = 1,000,000 and expiration 100,000, rows below 900,000 or above
     * 1,100,000 go. Returns the total deleted, or -1 on error.
     */
    public int deleteOldTxMessages(long expirationTimeMs) {
        int count = 0;
        try {
            long now = Clock.getTimestamp().getTime();
            count += database.delete("TxMessages", "dtCreated < " + (now - expirationTimeMs), null);
            // The second delete removes rows stamped too far in the future, so a message whose
            // creation time is far ahead of the clock does not stay forever.
            count += database.delete("TxMessages", "dtCreated > " + (now + expirationTimeMs), null);
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
            count = -1;
        }

        return count;

    }

    /**
     * Reads one TxMessages row into config and returns true, or returns false when the table is
     * empty. With LIMIT 1 and no ORDER BY, SQLite decides which row comes back. There is no try
     * here, so query errors reach the caller.
     */
    public boolean getFirstTxMessage(MessageConfig config) {
        boolean result = false;
        Cursor cursor = null;

        cursor = query("TxMessages", null, null, null, null, null, null, "1");
        if (cursor.moveToFirst()) {

            // Columns 0 to 6 are read by position in table order, starting with the id column. The
            // setters are chained on config.
            config.setPriority(cursor.getInt(0)).setTimestamp(cursor.getLong(1)).setDurationMs(cursor.getInt(2)).setReportVersion(cursor.getInt(3)).setUserId(cursor.getString(4)).setModeById(cursor.getInt(5)).setMessageType(MessageConfig.MessageType.fromCode(cursor.getInt(6)));
            result = true;
        }
        cursor.close();

        return result;
    }

    /**
     * Queues one message and returns its row id, or -1 when a bind or the insert throws. A null
     * user id makes bindString throw.
     */
    public long insertTxMessage(MessageConfig config) {
        try {

            // Positions 1 to 6 bind dtCreated, iTxFlags, iIdService, sMessageGzipped, iZone and
            // iType. The numbers go in as decimal strings.
            insertTxMessageStmt.bindString(1, Long.toString(config.getTimestamp()));
            insertTxMessageStmt.bindString(2, Integer.toString(config.getDurationMs()));
            insertTxMessageStmt.bindString(3, Integer.toString(config.getReportVersion()));
            insertTxMessageStmt.bindString(4, config.getUserId());
            insertTxMessageStmt.bindString(5, Integer.toString(config.getModeValue()));
            insertTxMessageStmt.bindString(6, Integer.toString(config.getMessageType().getCode()));

            return insertTxMessageStmt.executeInsert();
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }

        return -1;
    }

    /**
     * Reads every CdrStatistics row of the twelve types that deleteCdrTypes clears. The array is
     * filled back to front, so the first cursor row ends last. It is empty on no rows or on error.
     */
    public CdrRecord[] getCdrStatistics() {
        CdrRecord[] intArr = new CdrRecord[0];
        Cursor cursor = null;
        try {
            cursor = query("CdrStatistics", null, "iType = " + String.valueOf(0) + " or iType = " + String.valueOf(1) + " or iType = " + String.valueOf(2) + " or iType = " + String.valueOf(5) + " or iType = " + String.valueOf(11)
                    + " or iType = " + String.valueOf(8) + " or iType = " + String.valueOf(6) + " or iType = " + String.valueOf(12) + " or iType = " + String.valueOf(9) + " or iType = " + String.valueOf(7) + " or iType = " + String.valueOf(13) + " or iType = " + String.valueOf(10), null, null, null, null, null);
            int count = cursor.getCount();
            if (count > 0) {
                intArr = new CdrRecord[count];
                cursor.moveToFirst();
                int index = count - 1;
                do {
                    CdrRecord stat = new CdrRecord();
                    // Column order is dtTs, iType, iDir, iValue, matching the CdrStatistics table
                    // definition.
                    stat.setTimestamp(cursor.getLong(0));
                    stat.setType(cursor.getInt(1));
                    stat.setDirection(cursor.getInt(2));
                    stat.setValue(cursor.getInt(3));
                    intArr[index] = stat;
                    index--;
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return intArr;
    }

    /**
     * Builds a map from day number to service-state times from every QOS row. A TreeMap keeps the
     * days sorted, and if a day repeats, the later cursor row replaces the earlier one. The result
     * is empty on error.
     */
    public TreeMap<Integer, ServiceStateTimes> getQosMap() {
        TreeMap<Integer, ServiceStateTimes> treeMap = new TreeMap<>();
        Cursor cursor = null;


        try {
            cursor = query("QOS", null, null, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    int arg0 = cursor.getInt(1);
                    int arg1 = cursor.getInt(2);
                    int arg2 = cursor.getInt(3);
                    int arg3 = cursor.getInt(4);
                    int arg4 = cursor.getInt(5);

                    // The constructor receives in-service, emergency-only, out-of-service and
                    // power-off, in that order. That differs from the table's column order, and
                    // insertQos writes the getters back to the matching columns.
                    ServiceStateTimes m = new ServiceStateTimes(arg1, arg3, arg2, arg4);

                    treeMap.put(arg0, m);

                } while (cursor.moveToNext());
            }


        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return treeMap;

    }

    /**
     * Replaces today's QOS row and prunes days outside a window of selectedDay days, treating
     * dtDay as a day number in a 365-day cycle. Returns false for null input or on any error.
     */
    public boolean insertQos(ServiceStateTimes serviceStateTimes, int today, int selectedDay) {
        if (serviceStateTimes == null) {
            return false;
        }

        try {
            boolean result = true;

            // For example, with today = 100 and selectedDay = 30, diff is 70, so days up to 70 are
            // deleted and 71 to 100 stay. With today = 10 and selectedDay = 30, diff is -20, so
            // days 11 to 345 are deleted and 346 onward plus 1 to 10 remain, which again gives 30
            // days.
            long diff = today - selectedDay;
            database.beginTransaction();

            String where = null;
            if (diff < 1) {
                where = "(dtDay <= " + String.valueOf(diff + 365) + " and dtDay > " + today + ")";
            } else {
                where = "(dtDay <= " + String.valueOf(diff) + ")";
            }
            // where is always set above, so today's own row is always added to the delete. The
            // insert that follows then cannot leave two rows for one day.
            if (where != null) {
                where = (where + " or ( dtDay = " + today + ")");
            }
            database.delete("QOS", where, null);

            insertQosStmt.bindLong(1, today);
            insertQosStmt.bindLong(2, serviceStateTimes.getFsTime());
            insertQosStmt.bindLong(3, serviceStateTimes.getNsTime());
            insertQosStmt.bindLong(4, serviceStateTimes.getLsTime());
            insertQosStmt.bindLong(5, serviceStateTimes.getPowerOffTime());
            insertQosStmt.execute();
            database.setTransactionSuccessful();
            // The true returned here still passes through the finally below. If endTransaction
            // throws, the return inside that finally replaces it with false.
            return result;
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        } finally {
            try {
                database.endTransaction();
            } catch (Exception ex) {
                SdkMonitor.reportException(ex);
                return false;
            }
        }

        return false;

    }


    /**
     * Adds every iType 1 TotalTraffic row to the caller's map, keyed by iDay, without clearing
     * entries already there. The four counter columns go by position into rxBytes, txBytes,
     * rxPackets and txPackets, and saveTotalTraffic writes them back in the same order.
     */
    public void loadTotalTraffic(Map<Integer, TrafficCounters> totals) {
        Cursor cursor = null;

        Integer day = 0;

        try {
            cursor = query("TotalTraffic", null, "iType = 1", null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    day = cursor.getInt(0);
                    TrafficCounters usage = new TrafficCounters();
                    usage.rxBytes = cursor.getLong(1);
                    usage.txBytes = cursor.getLong(2);
                    usage.rxPackets = cursor.getLong(3);
                    usage.txPackets = cursor.getLong(4);

                    totals.put(day, usage);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


    }

    /**
     * Replaces all iType 1 rows with the given map in one transaction. Deleting first is required
     * because (iDay, iType) is the primary key, so inserting a day that is already stored would
     * throw. Any failure rolls back the delete as well, and a null map leaves the table untouched.
     */
    public void saveTotalTraffic(TreeMap<Integer, TrafficCounters> totals) {

        if (totals == null) {
            return;
        }

        try {
            database.beginTransaction();
            try {
                database.delete("TotalTraffic", "iType = 1", null);
                for (Map.Entry<Integer, TrafficCounters> total : totals.entrySet()) {
                    TrafficCounters usage = total.getValue();

                    // The day key is bound as a string, and SQLite stores it as an integer through
                    // iDay's INTEGER affinity.
                    insertTotalTrafficStmt.bindString(1, total.getKey().toString());
                    insertTotalTrafficStmt.bindLong(2, usage.rxBytes);
                    insertTotalTrafficStmt.bindLong(3, usage.txBytes);
                    insertTotalTrafficStmt.bindLong(4, usage.rxPackets);
                    insertTotalTrafficStmt.bindLong(5, usage.txPackets);
                    insertTotalTrafficStmt.bindLong(6, 1L);
                    insertTotalTrafficStmt.execute();
                }
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                SdkMonitor.reportException(ex);
            } finally {
                database.endTransaction();
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }

    }

    /**
     * Rewrites the whole trace set. clearTrace empties the three trace tables, then each Metric
     * writes itself through saveTo(this) inside the same transaction. Returns true only when every
     * save succeeded. Any exception rolls back the deletes too, so the previous traces remain.
     */
    public boolean saveTraces(Hashtable<Integer, Metric> traces) {
        try {
            database.beginTransaction();
            try {

                this.clearTrace();


                if (traces != null) {
                    // Hashtable keys come back in no defined order, so row ids from one save to
                    // the next do not follow the map's keys.
                    for (Enumeration<Integer> keys = traces.keys(); keys.hasMoreElements(); ) {
                        Integer key = keys.nextElement();
                        Metric trace = traces.get(key);
                        if (trace != null) {
                            trace.saveTo(this);
                        }
                    }
                }

                database.setTransactionSuccessful();
                return true;

            } catch (Exception ex) {
                SdkMonitor.reportException(ex);
            } finally {
                database.endTransaction();
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }

        return false;

    }

    /**
     * Loads the per-state totals for one call state into the caller's map. SPENT_OUT, HOME, WORK
     * and ROAMING map to iType 2, 3, 4 and 5; any other state returns without reading. A null
     * state throws a NullPointerException from the switch.
     */
    public void loadTotalTrafficByType(TreeMap<Integer, TrafficCounters> totals, CallStates.CallState type) {
        Cursor cursor = null;

        Integer day = 0;

        String where = "";
        switch (type) {
            case SPENT_OUT:
                where = "iType = 2";
                break;
            case HOME:
                where = "iType = 3";
                break;
            case WORK:
                where = "iType = 4";
                break;
            case ROAMING:
                where = "iType = 5";
                break;
            default:
                return;


        }

        try {
            cursor = query("TotalTraffic", null, where, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    day = cursor.getInt(0);
                    TrafficCounters usage = new TrafficCounters();
                    usage.rxBytes = cursor.getLong(1);
                    usage.txBytes = cursor.getLong(2);
                    usage.rxPackets = cursor.getLong(3);
                    usage.txPackets = cursor.getLong(4);

                    totals.put(day, usage);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Replaces the rows of one call state, using the same state-to-iType mapping as
     * loadTotalTrafficByType, in one transaction. Unmapped states and a null map return without
     * touching the table.
     */
    public void saveTotalTrafficByType(TreeMap<Integer, TrafficCounters> totals, CallStates.CallState type) {

        if (totals == null) {
            return;
        }


        int idx = 0;
        String where = "";
        switch (type) {
            case SPENT_OUT:
                where = "iType = 2";
                idx = 2;
                break;
            case HOME:
                where = "iType = 3";
                idx = 3;
                break;
            case WORK:
                where = "iType = 4";
                idx = 4;
                break;
            case ROAMING:
                where = "iType = 5";
                idx = 5;
                break;
            default:
                return;


        }

        Iterator iterator = totals.entrySet().iterator();

        try {
            database.beginTransaction();
            try {
                database.delete("TotalTraffic", where, null);
                while (iterator.hasNext()) {
                    Map.Entry<Integer, TrafficCounters> total = (Map.Entry<Integer, TrafficCounters>) iterator.next();

                    TrafficCounters usage = total.getValue();

                    insertTotalTrafficStmt.bindString(1, total.getKey().toString());
                    insertTotalTrafficStmt.bindLong(2, usage.rxBytes);
                    insertTotalTrafficStmt.bindLong(3, usage.txBytes);
                    insertTotalTrafficStmt.bindLong(4, usage.rxPackets);
                    insertTotalTrafficStmt.bindLong(5, usage.txPackets);

                    // The iType written here must equal the one in the where clause above.
                    // Otherwise the delete would not clear the rows this loop inserts, and the
                    // next save would collide on the primary key.
                    insertTotalTrafficStmt.bindLong(6, idx);

                    insertTotalTrafficStmt.execute();
                }
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                SdkMonitor.reportException(ex);
            } finally {
                database.endTransaction();
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }

    }

    /**
     * Appends every stored ticket to the caller's list without clearing it, reading columns 0 to 8
     * in table order.
     */
    public void loadFeedbackTickets(List<IncidentTicket> tickets) {
        Cursor cursor = null;


        try {
            cursor = query("FeedbackTickets", null, null, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    IncidentTicket ticket = new IncidentTicket();

                    ticket.setTimestamp(cursor.getLong(0));
                    ticket.setTicketId(cursor.getString(1));
                    ticket.setLatitude(cursor.getDouble(2));
                    ticket.setLongitude(cursor.getDouble(3));
                    ticket.setIncidentType(cursor.getInt(4));
                    ticket.setMessage(cursor.getString(5));
                    ticket.setStatus(cursor.getInt(6));

                    ticket.setDeviceId(cursor.getString(7));
                    ticket.setSource(cursor.getString(8));

                    tickets.add(ticket);

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Replaces all stored tickets in one transaction. ts is the table's primary key, so two
     * tickets with the same timestamp, or a null string field that bindString rejects, make the
     * save throw. The whole save is then rolled back, including the delete.
     */
    public void saveFeedbackTickets(List<IncidentTicket> tickets) {

        if (tickets == null) {
            return;
        }

        Iterator iterator = tickets.iterator();

        try {
            database.beginTransaction();
            try {
                database.delete("FeedbackTickets", null, null);
                while (iterator.hasNext()) {
                    IncidentTicket ticket = (IncidentTicket) iterator.next();


                    insertFeedbackStmt.bindLong(1, ticket.getTimestamp());
                    insertFeedbackStmt.bindString(2, ticket.getTicketId());
                    insertFeedbackStmt.bindDouble(3, ticket.getLatitude());
                    insertFeedbackStmt.bindDouble(4, ticket.getLongitude());
                    insertFeedbackStmt.bindLong(5, ticket.getIncidentType());
                    insertFeedbackStmt.bindString(6, ticket.getMessage());
                    insertFeedbackStmt.bindLong(7, ticket.getStatus());

                    insertFeedbackStmt.bindString(8, ticket.getDeviceId());
                    insertFeedbackStmt.bindString(9, ticket.getSource());

                    insertFeedbackStmt.execute();
                }
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                SdkMonitor.reportException(ex);
            } finally {
                database.endTransaction();
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }

    }

    /**
     * Stores one connectivity test row and reports any error. Positions 1 to 10 map to dtTs,
     * sNwOp, iNwType, sCell, iLoc, iSignal, iDelay, iResponseCode, iErrorCode and iNwTypePre.
     */
    public void insertConnectTest(NetworkCellData connectSample) {
        try {
            insertConnectTestStmt.bindLong(1, connectSample.getTimestamp());
            insertConnectTestStmt.bindString(2, connectSample.getName());
            insertConnectTestStmt.bindLong(3, connectSample.getCellId());
            // The details object is stored through its toString, and a null details object throws
            // before the insert.
            insertConnectTestStmt.bindString(4, connectSample.getDetails().toString());
            insertConnectTestStmt.bindLong(5, connectSample.getDuration());
            insertConnectTestStmt.bindLong(6, connectSample.getRssi());
            insertConnectTestStmt.bindLong(7, connectSample.getBandwidth());

            insertConnectTestStmt.bindLong(8, connectSample.getChannel());
            insertConnectTestStmt.bindLong(9, connectSample.getQuality());
            insertConnectTestStmt.bindLong(10, connectSample.getPing());

            insertConnectTestStmt.executeInsert();
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
    }

    /**
     * Counts failed connectivity tests newer than timestamp. A row counts as failed when it has a
     * response code other than -1, 200 or 304 with iErrorCode not -1, or when iErrorCode is above
     * 0. For example, response 500 with error 0 counts, response 200 with error 3 counts, and
     * response -1 with error 0 does not. Returns 0 on error.
     */
    public int countConnectTestsWithError(long timestamp, NetworkTypeMapper.Transport type) {
        long result = 0;
        try {
            String sql = "select count(*) from ConnectTest where dtTs > ? AND ((iResponseCode != 200 AND iResponseCode != 304 AND iResponseCode != -1 AND iErrorCode != -1) OR iErrorCode > 0)";
            // MOBILE keeps rows with iNwTypePre of -1 or above and WIFI keeps rows equal to -1.
            // Any other transport, or null, adds no filter and counts both.
            if (type == NetworkTypeMapper.Transport.MOBILE) {
                sql = sql + " AND iNwTypePre > -1 ";
            } else if (type == NetworkTypeMapper.Transport.WIFI) {
                sql = sql + " AND iNwTypePre == -1";
            }
            // The SQL text varies by transport, so the statement is compiled for each call and
            // closed once the count is read.
            SQLiteStatement stm = database.compileStatement(sql);
            stm.bindLong(1, timestamp);
            result = stm.simpleQueryForLong();
            stm.close();
        } catch (SQLiteDoneException ex) {
            // no result row, count stays 0
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
        return (int) result;

    }

    /**
     * Same transport filter as countConnectTestsWithError, but it counts every test newer than
     * timestamp, whether it failed or not.
     */
    public int countConnectTestsSince(long timestamp, NetworkTypeMapper.Transport type) {
        long result = 0;
        try {
            String sql = "select count(*) from ConnectTest where dtTs > ?";
            if (type == NetworkTypeMapper.Transport.MOBILE) {
                sql = sql + " AND iNwTypePre > -1 ";
            } else if (type == NetworkTypeMapper.Transport.WIFI) {
                sql = sql + " AND iNwTypePre == -1";
            }
            SQLiteStatement stm = database.compileStatement(sql);
            stm.bindLong(1, timestamp);
            result = stm.simpleQueryForLong();
            stm.close();
        } catch (SQLiteDoneException ex) {
            // no result row, count stays 0
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
        return (int) result;
    }

    public void clearConnectTest() {
        clearTable("ConnectTest");
    }

    /**
     * Deletes connectivity tests older than startingAd whole days before the start of the current
     * day. Returns the rows deleted, or -1 on error.
     */
    public int deleteOldConnectTests(int startingAd) {
        int count = 0;
        try {
            long now = Clock.getNowMillis();
            // Adding the default zone's offset for the current instant, daylight time included,
            // moves the value into local wall-clock milliseconds before it is cut to whole days.
            long timestamp = now + (long) TimeZone.getDefault().getOffset(now);
            // Rounds down to a multiple of one day. For example, with offset 0 and now =
            // 90,000,000, the value becomes 86,400,000, and startingAd = 1 then gives a cutoff of
            // 0.
            timestamp -= timestamp % AlarmManager.INTERVAL_DAY;
            timestamp -= (long) AlarmManager.INTERVAL_DAY * (long) startingAd;
            count += database.delete("ConnectTest", "dtTs < ? ", new String[]{String.valueOf(timestamp)});
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
            count = -1;
        }

        return count;
    }

    /**
     * Adds each record with a positive value to the stored daily totals. Records of zero or below
     * are skipped, and a null or empty array does nothing. A null element inside the array throws
     * a NullPointerException.
     */
    public void updateCdrStatistics(CdrRecord[] stats) {
        if (stats == null || stats.length <= 0) {
            return;
        }
        for (CdrRecord stat : stats) {
            if (stat.getValue() > 0) {
                addCdrStatistic(stat);
            }
        }
    }

    /**
     * Adds the record's value to the existing row for its day, type and direction, and returns how
     * many rows changed. The result is 0 when no row exists or a SQLException is caught.
     */
    private int updateCdrRow(CdrRecord stat) {
        int count = 0;
        try {
            // The value is joined into the SQL as a number, so the statement text changes with
            // each value and is compiled fresh on each call.
            SQLiteStatement stm = database.compileStatement("UPDATE OR ABORT CdrStatistics SET iValue = iValue + " + stat.getValue() + " WHERE dtTs = ? AND iType = ? AND iDir = ?");
            // Normalizing to the start of day makes all records of one day, type and direction
            // fall on the same primary key row.
            stm.bindLong(1, TimeFormatter.startOfDay(stat.getTimestamp()));
            stm.bindLong(2, stat.getType());
            stm.bindLong(3, stat.getDirection());
            count += stm.executeUpdateDelete();
        } catch (SQLException ex) {
            SdkMonitor.reportException(ex);
        }
        return count;
    }

    public void addCdrStatistic(CdrRecord stat) {
        insertCdrStatistic(stat);
    }

    /**
     * Works as an upsert. It tries to add to an existing daily row first and inserts a new one
     * only when nothing was updated. For example, values 3 and 4 for the same day, type and
     * direction end up as one row holding 7.
     */
    @Deprecated
    public void insertCdrStatistic(CdrRecord stat) {
        if (updateCdrRow(stat) <= 0) {
            ContentValues values = new ContentValues(4);
            values.put("dtTs", TimeFormatter.startOfDay(stat.getTimestamp()));
            values.put("iType", stat.getType());
            values.put("iDir", stat.getDirection());
            values.put("iValue", stat.getValue());
            try {
                // Insert failures, such as a primary key clash from a row added after the update
                // ran, are reported and not retried.
                database.insert("CdrStatistics", null, values);
            } catch (Exception ex) {
                SdkMonitor.reportException(ex);
            }
        }
    }

    /**
     * Sums iValue over rows with dtTs in the half-open range from startTime up to but excluding
     * endTime, for one direction and any of the given types. Returns 0 when any step throws,
     * including for an empty types array.
     */
    public int sumCdrValues(long startTime, long endTime, int[] types, int direction) {
        int intValue = 0;
        SQLiteStatement stm = null;
        try {
            String sql = "select sum(iValue) from CdrStatistics where dtTs >= ? AND dtTs < ? AND iDir = ? AND ( iType = ?";
            if (types.length > 1) {
                sql = "select sum(iValue) from CdrStatistics where dtTs >= ? AND dtTs < ? AND iDir = ? AND ( iType = ?";
                // One OR placeholder is added per extra type. For example, types {1, 2, 5} give "(
                // iType = ? OR iType = ? OR iType = ?)", with parameters 4, 5 and 6 bound below.
                for (int i = 1; i < types.length; i++) {
                    sql = sql + " OR iType = ?";
                }
            }
            sql = sql + ")";
            stm = database.compileStatement(sql);
            stm.bindLong(1, startTime);
            stm.bindLong(2, endTime);
            stm.bindLong(3, direction);
            stm.bindLong(4, types[0]);
            if (types.length > 1) {
                for (int i = 1; i < types.length; i++) {
                    // Bind positions continue after the three fixed parameters, so type i goes to
                    // position i + 4.
                    stm.bindLong(i + 4, types[i]);
                }
            }
            intValue = (int) stm.simpleQueryForLong();
            if (stm != null) {
                stm.close();
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
            if (stm != null) {
                stm.close();
            }
        } catch (Throwable th) {
            if (stm != null) {
                stm.close();
            }
            throw th;
        }
        return intValue;
    }

    /**
     * Uses the same local-day arithmetic as deleteOldConnectTests to delete CdrStatistics rows
     * older than startingAd days before today. Returns the count, or -1 on error.
     */
    public int deleteOldCdrStatistics(int startingAd) {
        int count = 0;
        try {
            long now = Clock.getNowMillis();
            long timestamp = now + (long) TimeZone.getDefault().getOffset(now);
            timestamp -= timestamp % AlarmManager.INTERVAL_DAY;
            long afterAppr3m = timestamp - (((long) AlarmManager.INTERVAL_DAY) * ((long) startingAd));
            count += database.delete("CdrStatistics", "dtTs < ? ", new String[]{String.valueOf(afterAppr3m)});
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
            count = -1;
        }

        return count;
    }

    /**
     * Returns the scheduled tasks whose time span overlaps the window: dtEnd at or after
     * timestampStart and dtStart before timestampEnd. For example, a task running from 100 to 200
     * is included for a window starting at 200 but not for one starting at 201. If a row fails to
     * decode, the exception stops the loop and only the tasks read so far are returned.
     */
    public List<ScheduledTask> getSchedTasks(long timestampStart, long timestampEnd) {
        List<ScheduledTask> result = new ArrayList();
        Cursor cursor = null;
        try {
            String qr = "SELECT * FROM SchedTasks WHERE dtEnd >= " + timestampStart + " AND dtStart < " + timestampEnd;
            cursor = database.rawQuery(qr, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        ScheduledTask task = readSchedTask(cursor);

                        result.add(task);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Rebuilds a task from columns 6 and 7, sData and iState. It reverses upsertSchedTask's
     * encoding: Base64 first, then the same scrambleRange call with the same key, so both methods
     * must change together. A null sData throws a NullPointerException to the caller.
     */
    private ScheduledTask readSchedTask(Cursor cursor) throws Exception {

        String base64 = cursor.getString(6);
        // getBytes and new String use the platform default charset, the same as in
        // upsertSchedTask, so both sides must keep using the same charset.
        byte[] decoded = Base64.decode(base64.getBytes(), Base64.NO_WRAP);
        // decrypted in place
        CodecUtils.scrambleRange(decoded, 0, decoded.length, -8526607216885045059L);
        String json = new String(decoded);

        JSONObject jo = new JSONObject(json);

        // The JSON text must describe the whole task, because only iState is taken from a separate
        // column.
        ScheduledTask task = new ScheduledTask(jo);
        task.setState(cursor.getInt(7));
        return task;
    }

    /**
     * Shorthand for upsertSchedTask with iState 0.
     */
    public void addSchedTask(String sType, String sName, String sIdentifier, long dtTimeStart, long dtTimeEnd, String sData) {
        upsertSchedTask(sType, sName, sIdentifier, dtTimeStart, dtTimeEnd, sData, 0);
    }

    /**
     * Stores a task keyed by sIdentifier. It updates every row with that identifier, and inserts a
     * new row only when no row was updated. The table does not enforce unique identifiers, so a
     * duplicate inserted earlier is updated together with the others. A null sData throws before
     * anything is written.
     */
    public void upsertSchedTask(String sType, String sName, String sIdentifier, long dtTimeStart, long dtTimeEnd, String sData, int iState) {

        ContentValues values = new ContentValues(7);
        values.put("sType", sType);
        values.put("sName", sName);
        values.put("sIdentifier", sIdentifier);
        values.put("dtStart", dtTimeStart);
        values.put("dtEnd", dtTimeEnd);

        byte[] plain = sData.getBytes();

        // encrypted in place
        CodecUtils.scrambleRange(plain, 0, plain.length, -8526607216885045059L);
        // NO_WRAP keeps the Base64 text on one line, which readSchedTask decodes with the same
        // flag.
        byte[] base64 = Base64.encode(plain, Base64.NO_WRAP);

        values.put("sData", new String(base64));
        values.put("iState", iState);

        int count = 0;
        try {
            // An update error is reported and treated as zero rows, so the method falls through to
            // an insert.
            count = updateSchedTask(sIdentifier, values);
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }

        if (count <= 0) {
            try {
                database.insert("SchedTasks", null, values);
            } catch (Exception ex) {
                SdkMonitor.reportException(ex);
            }
        }
    }

    /**
     * Returns the number of rows changed. It has no error handling, so exceptions reach the
     * caller, which in this class is the catch in upsertSchedTask.
     */
    public int updateSchedTask(String sIdentifier, ContentValues values) {
        return database.update("SchedTasks", values, "sIdentifier = ?", new String[]{sIdentifier});
    }

    /**
     * Deletes tasks that ended strictly before endBefore and returns the count, or 0 on error.
     */
    public int deleteSchedTasksBefore(long endBefore) {
        int count = 0;
        try {
            count = 0 + database.delete("SchedTasks", "dtEnd < ? ", new String[]{String.valueOf(endBefore)});
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
        return count;
    }

    /**
     * Deletes tasks matching every filter that is set. Empty strings, times of 0 or below, and
     * iState -1 count as not set. Time filters are strict: dtStart later than dtTimeStart and
     * dtEnd earlier than dtTimeEnd. A null string argument throws a NullPointerException.
     */
    public int deleteSchedTasksMatching(String sType, String sName, String sIdentifier, long dtTimeStart, long dtTimeEnd, int iState) {
        List<String[]> conds = new ArrayList<>();
        if (sType.length() > 0) {
            conds.add(new String[]{"sType = ?", sType});
        }
        if (sName.length() > 0) {
            conds.add(new String[]{"sName = ?", sName});
        }
        if (sIdentifier.length() > 0) {
            conds.add(new String[]{"sIdentifier = ?", sIdentifier});
        }
        if (dtTimeStart > 0) {
            conds.add(new String[]{"dtStart > ?", String.valueOf(dtTimeStart)});
        }
        if (dtTimeEnd > 0) {
            conds.add(new String[]{"dtEnd < ?", String.valueOf(dtTimeEnd)});
        }
        if (iState != -1) {
            conds.add(new String[]{"iState = ?", String.valueOf(iState)});
        }

        // For example, sType "a", dtTimeEnd 500 and no other filters produce "sType = ? AND dtEnd
        // < ?" with arguments {"a", "500"}. When no filter is set, the clause stays empty and the
        // delete removes every task.
        int count = 0;
        String clause = "";
        String[] values = new String[conds.size()];
        for (int i = 0; i < values.length; i++) {
            String[] cond = (String[]) conds.get(i);
            if (i == 0) {
                clause = clause + cond[0];
            } else {
                clause = clause + " AND " + cond[0];
            }
            values[i] = cond[1];
        }

        try {
            count = 0 + database.delete("SchedTasks", clause, values);
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
        return count;
    }

    /**
     * Inserts signal samples in one transaction. Each row has its own try, so a sample that fails,
     * such as a duplicate (date, id, dBm_value) key, is reported and skipped while the rest
     * commit. A null list throws inside the transaction and is reported.
     */
    public void insertSignalStrengths(List<SignalSample> sigTrace) {
        try {
            database.beginTransaction();
            try {
                for (SignalSample field : sigTrace) {

                    try {
                        insertSignalStmt.bindLong(1, field.getTime());
                        insertSignalStmt.bindLong(2, field.getId());
                        insertSignalStmt.bindLong(3, field.getStrength());
                        insertSignalStmt.bindLong(4, field.getCount());

                        insertSignalStmt.executeInsert();
                    } catch (Exception ex) {
                        SdkMonitor.reportException(ex);
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                SdkMonitor.reportException(ex);
            } finally {
                database.endTransaction();
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
    }

    /**
     * Adds every SignalStrength row dated at or after cutoff into the caller's histograms, keyed
     * by a type name. Ids 1 to 4 map to the four fixed names and any other id goes to "off". A
     * histogram is created on first use. For example, two rows with id 2 both feed the "mobile
     * LTE" histogram.
     */
    public void loadSignalStrengths(HashMap<String, CellHistogram> histograms, long cutoff) {

        Cursor cursor = null;
        try {
            cursor = query("SignalStrength", null, "date >= ?", new String[]{String.valueOf(cutoff)}, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    // All four columns are read as text and parsed, so a non-numeric value throws
                    // and ends the loop. Histograms already filled keep their samples.
                    SignalSample sigSample = new SignalSample(Long.parseLong(cursor.getString(0)), Integer.parseInt(cursor.getString(1)), Integer.parseInt(cursor.getString(2)), Integer.parseInt(cursor.getString(3)));
                    String typeName = "off";
                    if (sigSample.getId() == 1) {
                        typeName = "mobile GSM";
                    } else if (sigSample.getId() == 2) {
                        typeName = "mobile LTE";
                    } else if (sigSample.getId() == 3) {
                        typeName = "wifi GSM";
                    } else if (sigSample.getId() == 4) {
                        typeName = "wifi LTE";
                    }
                    CellHistogram signalTrace = histograms.get(typeName);
                    if (signalTrace == null) {
                        signalTrace = new CellHistogram();
                        signalTrace.addSample(sigSample.getStrength(), sigSample.getCount(), 0L);
                        histograms.put(typeName, signalTrace);
                    } else {
                        signalTrace.addSample(sigSample.getStrength(), sigSample.getCount(), 0L);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * There is no try here, so delete errors and a null database reach the caller.
     */
    public void deleteSignalStrengthBefore(long val) {
        database.delete("SignalStrength", "date < ?", new String[]{String.valueOf(val)});
    }

    /**
     * Replaces all FT rows in one transaction. For each entry, every slot becomes one row: the
     * slot's key goes in the date column, starts, the slot's count in the duration column, the
     * entry key as name, and 0 as uid. A row that fails, for example on a duplicate (date, name)
     * key, is reported and skipped.
     */
    public void saveFt(HashMap<String, FaceTimeEntry> fts) {
        try {
            database.beginTransaction();
            try {
                database.delete("FT", null, null);
                for (FaceTimeEntry ft : fts.values()) {
                    SparseArray<FaceTimeEntry.Bucket> bucketsToClear = ft.getSlots();
                    for (int i = 0; i < bucketsToClear.size(); i++) {
                        FaceTimeEntry.Bucket currentSlot = bucketsToClear.valueAt(i);
                        // Despite the local name, this key is what the next bind writes into the
                        // date column, and loadFt reads it back as the slot's date.
                        Integer uid = Integer.valueOf(bucketsToClear.keyAt(i));
                        try {
                            insertFtStmt.bindLong(1, uid.intValue());
                            insertFtStmt.bindLong(2, currentSlot.starts);
                            insertFtStmt.bindLong(3, currentSlot.count);
                            insertFtStmt.bindString(4, ft.getKey());
                            insertFtStmt.bindLong(5, 0);
                            insertFtStmt.executeInsert();
                        } catch (Exception ex) {
                            SdkMonitor.reportException(ex);
                        }
                    }
                }
                database.setTransactionSuccessful();
                return;
            } catch (Exception ex) {
                SdkMonitor.reportException(ex);
            } finally {
                database.endTransaction();
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
    }

    /**
     * Rebuilds the FT entries grouped by name, creating one FaceTimeEntry per distinct name. Each
     * row restores one slot through setSlot with date, count and starts in that order. The result
     * is empty on error.
     */
    public HashMap<String, FaceTimeEntry> loadFt() {
        HashMap<String, FaceTimeEntry> fts = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = query("FT", null, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    int iDate = (int) cursor.getLong(0);
                    int iStarts = (int) cursor.getLong(1);
                    int iCount = (int) cursor.getLong(2);
                    String sKey = cursor.getString(3);
                    int iUid = (int) cursor.getLong(4);
                    FaceTimeEntry ft = fts.get(sKey);
                    if (ft == null) {
                        ft = new FaceTimeEntry(sKey);
                        fts.put(sKey, ft);
                    }
                    ft.setSlot(iDate, iCount, iStarts);
                } while (cursor.moveToNext());

            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fts;
    }

    /**
     * Prunes battery rows older than days days and inserts every given trace, all in one
     * transaction. ts is the primary key, so a trace whose timestamp is still stored after the
     * prune makes execute throw. The whole save, delete included, is then rolled back and false
     * returned. A null map returns false without touching the table.
     */
    public boolean saveBatteryStats(TreeMap<Long, BatteryTrace> batteryTraces, int days) {
        if (batteryTraces == null) {
            return false;
        }

        long now = Clock.getNowMillis();

        try {
            long cutoff = now - ((long) days * AlarmManager.INTERVAL_DAY);
            database.beginTransaction();
            try {
                String where = "";
                where = ("(" + where + "ts <= " + cutoff + ")");
                database.delete("Battery", where, null);
                for (BatteryTrace battery : batteryTraces.values()) {
                    insertBatteryStmt.bindLong(1, battery.getTimestamp());
                    insertBatteryStmt.bindLong(2, battery.getLevel());
                    insertBatteryStmt.bindLong(3, battery.getStatus());
                    insertBatteryStmt.bindLong(4, battery.getVoltage());
                    insertBatteryStmt.bindLong(5, battery.getTemperature());
                    insertBatteryStmt.bindLong(6, battery.getDisplayState());
                    // The three mode values are stored through their numeric codes, and
                    // loadBatteryStats decodes them with fromCode on
                    // StatusCodes.SubscriptionState, ConnectionState and ActiveState.
                    insertBatteryStmt.bindLong(7, battery.getDozeMode().getCode());
                    insertBatteryStmt.bindLong(8, battery.getPowerSaveMode().getCode());
                    insertBatteryStmt.bindLong(9, battery.getBatteryOptimization().getCode());
                    insertBatteryStmt.execute();

                }
                database.setTransactionSuccessful();
                return true;
            } catch (Exception ex) {
                SdkMonitor.reportException(ex);
            } finally {
                database.endTransaction();
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }

        return false;
    }

    /**
     * Loads every battery row into a map keyed and sorted by timestamp. The three mode columns are
     * turned back into their enum types. The result is empty on error.
     */
    public TreeMap<Long, BatteryTrace> loadBatteryStats() {
        TreeMap<Long, BatteryTrace> traces = new TreeMap<>();
        Cursor cursor = null;
        try {
            cursor = query("Battery", null, null, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    long ts = cursor.getLong(0);
                    int iLevel = cursor.getInt(1);
                    int iStatus = cursor.getInt(2);
                    int iVoltage = cursor.getInt(3);
                    int iTemp = cursor.getInt(4);
                    int iDisplay = cursor.getInt(5);
                    StatusCodes.SubscriptionState eDozeMode = StatusCodes.SubscriptionState.fromCode(cursor.getInt(6));
                    StatusCodes.ConnectionState ePowerMode = StatusCodes.ConnectionState.fromCode(cursor.getInt(7));
                    StatusCodes.ActiveState eIdleMode = StatusCodes.ActiveState.fromCode(cursor.getInt(8));
                    BatteryTrace trace = new BatteryTrace(ts, iLevel, iStatus, iVoltage, iTemp, iDisplay, eDozeMode, ePowerMode, eIdleMode);
                    traces.put(ts, trace);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return traces;
    }

    /**
     * Loads rate durations from the start of the day that lies days - 1 days before today. days =
     * 1 gives today only, days = 7 gives today and the six previous days, and days = 0 gives only
     * rows from tomorrow's start onward.
     */
    public List<RatDurationEntry> loadRatDurations(int days) {
        List<RatDurationEntry> entries = new ArrayList<>();
        // The int (days - 1) is multiplied by the long INTERVAL_DAY, so the product is computed as
        // a long and does not overflow for large day counts.
        String where = "(ts >= " + (TimeFormatter.startOfDay(Clock.getNowMillis()) - (days - 1) * AlarmManager.INTERVAL_DAY) + ")";
        Cursor cursor = null;
        try {
            cursor = query("RATDuration", null, where, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    RatDurationEntry entry = new RatDurationEntry();
                    entry.timestamp = cursor.getLong(0);
                    entry.rat = cursor.getInt(1);
                    entry.displayOn = cursor.getInt(2) > 0;
                    entry.duration = cursor.getLong(3);
                    entries.add(entry);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entries;
    }

    /**
     * Deletes rate durations at or before the start of the day days days ago, then writes every
     * entry with INSERT OR REPLACE. Entries for keys that are still stored overwrite them instead
     * of failing. Returns false for a null list or on error, and then rolls back.
     */
    public boolean saveRatDurations(List<RatDurationEntry> entries, int days) {
        if (entries == null) {
            return false;
        }

        long today = TimeFormatter.startOfDay(Clock.getNowMillis());

        try {
            long cutoff = today - ((long) days * AlarmManager.INTERVAL_DAY);
            database.beginTransaction();
            try {
                String where = "(ts <= " + cutoff + ")";
                database.delete("RATDuration", where, null);
                for (RatDurationEntry entry : entries) {
                    insertRatDurationStmt.bindLong(1, entry.timestamp);
                    insertRatDurationStmt.bindLong(2, entry.rat);
                    insertRatDurationStmt.bindLong(3, entry.displayOn ? 1L : 0L);
                    insertRatDurationStmt.bindLong(4, entry.duration);
                    insertRatDurationStmt.execute();
                }
                database.setTransactionSuccessful();
                return true;
            } catch (Exception ex) {
                SdkMonitor.reportException(ex);
            } finally {
                database.endTransaction();
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }

        return false;
    }

    /**
     * Replaces the buckets of one network technology in a transaction, leaving the other
     * technology's rows untouched. Returns false and rolls back on any error. A null list returns
     * false first, while a null technology throws inside the try and is reported.
     */
    public boolean saveAppDataBuckets(List<AppDataUsage.Bucket> buckets, NetworkType technology) {
        if (buckets == null) {
            return false;
        }

        try {
            database.beginTransaction();
            // The private value field of the nested enum can be read here because Java lets an
            // outer class access private members of its nested types.
            database.delete("AppDataBuckets", "technology = " + technology.value, null);
            for (AppDataUsage.Bucket bucket : buckets) {
                insertAppDataStmt.bindLong(1, bucket.getUid());
                insertAppDataStmt.bindLong(2, bucket.getStartTs());
                insertAppDataStmt.bindLong(3, bucket.getEndTs());
                insertAppDataStmt.bindLong(4, bucket.getRxBytes());
                insertAppDataStmt.bindLong(5, bucket.getTxBytes());
                insertAppDataStmt.bindLong(6, bucket.getRoaming());
                insertAppDataStmt.bindLong(7, bucket.getState());
                insertAppDataStmt.bindLong(8, technology.value);
                insertAppDataStmt.bindLong(9, bucket.isSynthetic() ? 1L : 0L);
                insertAppDataStmt.execute();
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
            return false;
        } finally {
            database.endTransaction();
        }

        return true;
    }

    /**
     * Loads the buckets of one technology. Column 7, the technology itself, is skipped because the
     * filter already fixes it, and column 8 counts as synthetic only when it holds exactly 1.
     */
    public List<AppDataUsage.Bucket> loadAppDataBuckets(NetworkType technology) {
        List<AppDataUsage.Bucket> buckets = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = query("AppDataBuckets", null, "technology = ?", new String[]{String.valueOf(technology.value)}, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    int uid = cursor.getInt(0);
                    long startTs = cursor.getLong(1);
                    long endTs = cursor.getLong(2);
                    long rxBytes = cursor.getLong(3);
                    long txBytes = cursor.getLong(4);
                    int roaming = cursor.getInt(5);
                    int state = cursor.getInt(6);
                    boolean synthetic = cursor.getInt(8) == 1;
                    AppDataUsage.Bucket bucket = new AppDataUsage.Bucket(uid, startTs, endTs, rxBytes, txBytes, roaming, state, synthetic);
                    buckets.add(bucket);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return buckets;
    }

    /**
     * Creates the full schema for a new database and upgrades older ones. SQLiteOpenHelper calls
     * onCreate when the file has no version yet and onUpgrade when its stored version is below
     * VERSION.
     */
    static class SchemaHelper extends SQLiteOpenHelper {
        /**
         * Every increase must come with a new onUpgrade case for the previous number. Otherwise
         * existing databases reach the default branch and skip the new step.
         */
        private static final int VERSION = 34;

        SchemaHelper(Context context, String databaseName) {
            super(context, databaseName, null, VERSION);
        }

        /**
         * Builds the latest version of every table, and IF NOT EXISTS leaves existing tables
         * alone. The column order here is the order that the positional cursor reads and the
         * INSERT ... SELECT * copies depend on.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // create tables
            String tables = "CREATE TABLE IF NOT EXISTS Trace(id INTEGER PRIMARY KEY, uid INTEGER, packagename TEXT, applicationname TEXT, iFlags INTEGER); ";
            tables += "CREATE TABLE IF NOT EXISTS TraceEntries(id INTEGER PRIMARY KEY, uid INTEGER, start LONG, stop LONG, startrxbytes LONG, stoprxbytes LONG, starttxbytes LONG, stoptxbytes LONG, ismobile BOOLEAN, type INTEGER, usagetime LONG, transfercounter INTEGER, lasttransfer BOOLEAN); ";
            tables += "CREATE TABLE IF NOT EXISTS TraceAggregations(id INTEGER PRIMARY KEY, uid INTEGER, timeperiodtype INTEGER, timeperiodkey INTEGER, rxbytesmobile LONG, txbytesmobile LONG, rxbyteswifi LONG, txbyteswifi LONG); ";
            tables += "CREATE TABLE IF NOT EXISTS Speedtest(id INTEGER PRIMARY KEY, filesize INTEGER, speed INTEGER, network STRING, date LONG, min REAL, avg REAL, max REAL, stddev REAL, longitude REAL, latitude REAL, filesize_upload INTEGER, speed_upload INTEGER, website STRING, website_size INTEGER, website_time INTEGER, feedback_dl INTEGER, feedback_ul INTEGER, feedback_ping INTEGER, networkdetail STRING, networktype INTEGER, networksubtype INTEGER, networkprovider STRING," +
                    "videotitle TEXT," +
                    "videoqual TEXT," +
                    "videores TEXT," +
                    "videolength INTEGER," +
                    "videoloadtime INTEGER," +
                    "videothroughput REAL," +
                    "videodata INTEGER," +
                    "videostallcnt INTEGER," +
                    "videostalltime INTEGER," +
                    "videofbstalltime INTEGER," +
                    "videofbloadtime INTEGER, config INTEGER,videofbthroughput INTEGER,throughputcalc INTEGER" +
                    "); ";
            tables += "CREATE TABLE IF NOT EXISTS TxMessages(id INTEGER PRIMARY KEY, dtCreated LONG, iTxFlags INTEGER, iIdService INTEGER, sMessageGzipped STRING, iZone INTEGER, iType INTEGER); ";
            tables += "CREATE TABLE IF NOT EXISTS ConnectTest(id INTEGER PRIMARY KEY, dtTs LONG, sNwOp STRING, iNwType INTEGER, sCell STRING, iLoc LONG, iSignal INTEGER, iDelay INTEGER, iResponseCode INTEGER, iErrorCode INTEGER, iNwTypePre INTEGER); ";
            tables += "CREATE TABLE IF NOT EXISTS QOS(id INTEGER PRIMARY KEY, dtDay INTEGER, iInService INTEGER, iOutofService INTEGER, iEmergencyOnly INTEGER, iPowerOff Integer); ";
            tables += "CREATE TABLE IF NOT EXISTS TotalTraffic(iDay INTEGER ,rxmobile LONG, txmobile LONG, rxwifi LONG, txwifi LONG, iType INTEGER,  PRIMARY KEY (iDay,iType)); ";
            tables += "CREATE TABLE IF NOT EXISTS CdrStatistics(dtTs LONG, iType INTEGER, iDir INTEGER, iValue INTEGER, PRIMARY KEY (dtTs, iType, iDir)); ";
            tables += "CREATE TABLE IF NOT EXISTS SchedTasks(id INTEGER PRIMARY KEY, sType STRING, sName STRING, sIdentifier STRING, dtStart LONG, dtEnd LONG, sData STRING, iState INTEGER); ";
            tables += "CREATE TABLE IF NOT EXISTS FeedbackTickets(ts LONG PRIMARY KEY, ticket_id STRING, lat REAL, lon REAL, type INTEGER, comment STRING, state INTEGER, provider STRING, providername STRING); ";
            tables += "CREATE TABLE IF NOT EXISTS SignalStrength(date INTEGER, id INTEGER, dBm_value INTEGER, count INTEGER, PRIMARY KEY ( date, id, dBm_value) ); ";
            tables += "CREATE TABLE IF NOT EXISTS FT(date INTEGER, starts INTEGER, duration INTEGER, name String, uid INTEGER, PRIMARY KEY (date,name) ); ";
            tables += "CREATE TABLE IF NOT EXISTS Battery(ts INTEGER, level INTEGER, status INTEGER, voltage INTEGER, temperature INTEGER, display INTEGER, dozemode INTEGER, powersavemode INTEGER, batteryoptimization INTEGER, PRIMARY KEY (ts) ); ";
            tables += "CREATE TABLE IF NOT EXISTS RATDuration(ts INTEGER, rat INTEGER, display INTEGER, duration INTEGER, PRIMARY KEY (ts,rat,display) ); ";
            tables += "CREATE TABLE IF NOT EXISTS AppDataBuckets(uid INTEGER, startTs INTEGER, endTs INTEGER, rxBytes INTEGER, txBytes INTEGER, roaming INTEGER, state INTEGER, technology INTEGER, synthetic INTEGER, PRIMARY KEY (uid,startTs,roaming,state,technology,synthetic) ); ";
            tables += "CREATE TABLE IF NOT EXISTS IADQueryResults(speedtest_id INTEGER, device_model STRING, downlink_bitrate INTEGER, uplink_bitrate INTEGER, query_type INTEGER, PRIMARY KEY (speedtest_id) ); ";

            // SQLiteDatabase.execSQL runs a single statement, so the text is split on semicolons.
            // No table definition may therefore contain a semicolon of its own.
            String[] split = tables.split(";");
            for (String table : split) {
                table = table.trim();
                // The text after the last semicolon is blank and would otherwise be passed to
                // execSQL as an empty statement.
                if (!table.equals("")) {
                    db.execSQL(table);
                }
            }



        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            switch (oldVersion) {
                case 1: {
                    String update = "ALTER TABLE Speedtest ADD COLUMN filesize_upload INTEGER DEFAULT 0";
                    db.execSQL(update);

                    update = "ALTER TABLE Speedtest ADD COLUMN speed_upload INTEGER DEFAULT 0";
                    db.execSQL(update);
                    break;
                }
                case 2: {
                    String create = "CREATE TABLE IF NOT EXISTS TxMessages(id INTEGER PRIMARY KEY, dtCreated LONG, iTxFlags INTEGER, iIdService INTEGER, sMessageGzipped STRING)";
                    db.execSQL(create);
                    break;
                }
                case 3: {
                    String update = "ALTER TABLE TraceEntries ADD COLUMN type INTEGER DEFAULT 0";
                    db.execSQL(update);
                    // Turns the older text-valued ismobile flag into the new type column: 'false'
                    // becomes 1 and 'true' becomes 3. Rows with any other value keep the default
                    // 0.
                    update = "UPDATE TraceEntries SET type = 1 WHERE ismobile = 'false'";
                    db.execSQL(update);
                    update = "UPDATE TraceEntries SET type = 3 WHERE ismobile = 'true'";
                    db.execSQL(update);
                    break;
                }
                // Reads three legacy settings from the Configuration table and then drops it. Each
                // lookup has its own try, so a missing table or an unparsable value is ignored and
                // the step still reaches the DROP.
                case 4: {
                    // Load
                    PrefsEditor prefs = new PrefsEditor();
                    Cursor cursor = null;
                    try {
                        cursor = db.rawQuery("SELECT sValue FROM Configuration WHERE sParameter = 'Traffic_Limit'", null);
                        if (cursor.moveToFirst()) {
                            Long tl = Long.parseLong(cursor.getString(0));
                        }
                    } catch (Exception e) {
                        // legacy value is optional
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    try {
                        cursor = db.rawQuery("SELECT sValue FROM Configuration WHERE sParameter = 'Start_Day'", null);
                        if (cursor.moveToFirst()) {
                            Integer sd = Integer.parseInt(cursor.getString(0));
                        }
                    } catch (Exception e) {
                        // legacy value is optional
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    try {
                        cursor = db.rawQuery("SELECT sValue FROM Configuration WHERE sParameter = 'WarnSpeedtestCellular'", null);
                        if (cursor.moveToFirst()) {
                            Boolean wsc = Boolean.parseBoolean(cursor.getString(0));
                        }
                    } catch (Exception e) {
                        // legacy value is optional
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    // Runs after all three lookups and before the drop.
                    prefs.commit();

                    String update = "DROP TABLE IF EXISTS Configuration";
                    db.execSQL(update);
                    break;

                }
                case 5: {


                    String update = "ALTER TABLE Speedtest ADD COLUMN website STRING";
                    db.execSQL(update);
                    update = "ALTER TABLE Speedtest ADD COLUMN website_size INTEGER DEFAULT 0";
                    db.execSQL(update);
                    update = "ALTER TABLE Speedtest ADD COLUMN website_time INTEGER DEFAULT 0";
                    db.execSQL(update);
                    break;
                }
                case 6: {
                    // Add columns usage time, transfer counter and last transfer
                    String update = "ALTER TABLE TraceEntries ADD COLUMN usagetime LONG DEFAULT -1";
                    db.execSQL(update);
                    update = "ALTER TABLE TraceEntries ADD COLUMN transfercounter INTEGER DEFAULT 0";
                    db.execSQL(update);
                    update = "ALTER TABLE TraceEntries ADD COLUMN lasttransfer BOOLEAN DEFAULT false";
                    db.execSQL(update);
                    break;

                }
                case 7: {
                    String create = "CREATE TABLE IF NOT EXISTS ConnectTest(id INTEGER PRIMARY KEY, dtTs LONG, sNwOp STRING, iNwType INTEGER, sCell STRING, iLoc LONG, iSignal INTEGER, iDelay INTEGER)";
                    db.execSQL(create);
                    break;
                }
                case 8: {
                    String create = "CREATE TABLE IF NOT EXISTS QOS(id INTEGER PRIMARY KEY, dtDay INTEGER, iInService INTEGER, iOutofService INTEGER, iEmergencyOnly INTEGER)";
                    db.execSQL(create);
                    break;
                }
                case 9: {
                    String update = "ALTER TABLE QOS ADD COLUMN iPowerOff INTEGER DEFAULT 0";
                    db.execSQL(update);
                    break;
                }
                case 10: {
                    // Creates TotalTraffic with iDay alone as its key. The next step replaces that
                    // key with (iDay, iType).
                    String update = "CREATE TABLE IF NOT EXISTS TotalTraffic(iDay INTEGER PRIMARY KEY, rxmobile LONG, txmobile LONG, rxwifi LONG, txwifi LONG)";
                    db.execSQL(update);

                    break;
                }
                case 11: {
                    // Existing rows get iType 1, the type loadTotalTraffic reads, and are then
                    // copied through a temporary table. SQLite's ALTER TABLE cannot change a
                    // primary key, so the table must be rebuilt. SELECT * depends on the temporary
                    // and final tables having identical column order.
                    String update = "ALTER TABLE TotalTraffic ADD COLUMN iType INTEGER DEFAULT 1; ";
                    db.execSQL(update);
                    update = "CREATE TABLE TotalTraffic_temp (iDay INTEGER, rxmobile LONG, txmobile LONG, rxwifi LONG, txwifi LONG, iType INTEGER,  PRIMARY KEY (iDay,iType)); ";
                    db.execSQL(update);
                    update = "INSERT INTO TotalTraffic_temp SELECT * FROM TotalTraffic;";
                    db.execSQL(update);
                    update = "DROP TABLE TotalTraffic;";
                    db.execSQL(update);
                    update = "CREATE TABLE TotalTraffic (iDay INTEGER, rxmobile LONG, txmobile LONG, rxwifi LONG, txwifi LONG, iType INTEGER, PRIMARY KEY(iDay,iType));";
                    db.execSQL(update);
                    update = "INSERT INTO TotalTraffic SELECT * FROM TotalTraffic_temp;";
                    db.execSQL(update);
                    update = "DROP TABLE TotalTraffic_temp;";
                    db.execSQL(update);
                    break;
                }
                case 12: {
                    String create = "CREATE TABLE IF NOT EXISTS CdrStatistics(dtTs LONG, iType INTEGER, iDir INTEGER, iValue INTEGER, PRIMARY KEY (dtTs, iType, iDir))";
                    db.execSQL(create);
                    break;
                }
                case 13: {
                    String update = "ALTER TABLE Speedtest ADD COLUMN feedback_dl INTEGER DEFAULT 0";
                    db.execSQL(update);
                    update = "ALTER TABLE Speedtest ADD COLUMN feedback_ul INTEGER DEFAULT 0";
                    db.execSQL(update);
                    update = "ALTER TABLE Speedtest ADD COLUMN feedback_ping INTEGER DEFAULT 0";
                    db.execSQL(update);
                    update = "ALTER TABLE Speedtest ADD COLUMN networkdetail STRING";
                    db.execSQL(update);
                    break;
                }
                case 14: {
                    String update = "ALTER TABLE TxMessages ADD COLUMN iZone INTEGER";
                    db.execSQL(update);
                    update = "ALTER TABLE TxMessages ADD COLUMN iType INTEGER";
                    db.execSQL(update);
                    break;


                }
                // Makes no schema change, but the recursive call after the switch still runs, so
                // upgrades pass through to the later steps.
                case 15: {
                    break;
                }
                case 16: {
                    String create = "CREATE TABLE IF NOT EXISTS SchedTasks(id INTEGER PRIMARY KEY, sType STRING, sName STRING, sIdentifier STRING, dtStart LONG, dtEnd LONG, sData STRING)";
                    db.execSQL(create);
                    break;
                }
                case 17: {
                    String create = "CREATE TABLE IF NOT EXISTS FeedbackTickets(ts LONG PRIMARY KEY, ticket_id STRING, lat REAL, lon REAL, type INTEGER, comment STRING, state INTEGER)";
                    db.execSQL(create);
                    break;
                }
                case 18: {
                    String create = "CREATE TABLE IF NOT EXISTS SignalStrength(date INTEGER, id INTEGER, dBm_value INTEGER, count INTEGER, PRIMARY KEY ( date, id, dBm_value) )";
                    db.execSQL(create);
                    break;
                }
                case 19: {
                    String create = "CREATE TABLE IF NOT EXISTS FT(date INTEGER, starts INTEGER, duration INTEGER, name STRING, uid INTEGER, PRIMARY KEY (date, name) )";
                    db.execSQL(create);
                    break;
                }


                case 20: {
                    String update = "ALTER TABLE SchedTasks ADD COLUMN iState INTEGER";
                    db.execSQL(update);
                    break;
                }
                case 21: {
                    String update = "ALTER TABLE FeedbackTickets ADD COLUMN provider STRING";
                    db.execSQL(update);

                    update = "ALTER TABLE FeedbackTickets ADD COLUMN providername STRING";
                    db.execSQL(update);

                    break;
                }
                case 22: {
                    String update = "ALTER TABLE Speedtest ADD COLUMN networktype INTEGER DEFAULT 0";
                    db.execSQL(update);

                    update = "ALTER TABLE Speedtest ADD COLUMN networksubtype INTEGER DEFAULT 0";
                    db.execSQL(update);

                    update = "ALTER TABLE Speedtest ADD COLUMN networkprovider STRING";
                    db.execSQL(update);

                    break;
                }
                case 23: {
                    // Rows that already exist get response code -1, which the failure filter in
                    // countConnectTestsWithError does not count as a response.
                    String update = "ALTER TABLE ConnectTest ADD COLUMN iResponseCode INTEGER DEFAULT -1";
                    db.execSQL(update);

                    update = "ALTER TABLE ConnectTest ADD COLUMN iErrorCode INTEGER DEFAULT 0";
                    db.execSQL(update);
                    break;
                }
                case 24: {
                    String create = "CREATE TABLE IF NOT EXISTS Battery(ts INTEGER, level INTEGER, status INTEGER, voltage INTEGER, temperature INTEGER, display INTEGER, dozemode INTEGER, powersavemode INTEGER, PRIMARY KEY (ts) )";
                    db.execSQL(create);
                    break;
                }


                case 25: {
                    String update = "ALTER TABLE Speedtest ADD COLUMN videotitle TEXT";
                    db.execSQL(update);

                    update = "ALTER TABLE Speedtest ADD COLUMN videoqual TEXT";
                    db.execSQL(update);

                    update = "ALTER TABLE Speedtest ADD COLUMN videores TEXT";
                    db.execSQL(update);

                    update = "ALTER TABLE Speedtest ADD COLUMN videolength INTEGER DEFAULT -1";
                    db.execSQL(update);

                    update = "ALTER TABLE Speedtest ADD COLUMN videoloadtime INTEGER DEFAULT -1";
                    db.execSQL(update);

                    update = "ALTER TABLE Speedtest ADD COLUMN videothroughput REAL DEFAULT -1";
                    db.execSQL(update);

                    update = "ALTER TABLE Speedtest ADD COLUMN videodata INTEGER DEFAULT -1";
                    db.execSQL(update);

                    update = "ALTER TABLE Speedtest ADD COLUMN videostallcnt INTEGER DEFAULT -1";
                    db.execSQL(update);

                    update = "ALTER TABLE Speedtest ADD COLUMN videostalltime INTEGER DEFAULT -1";
                    db.execSQL(update);

                    update = "ALTER TABLE Speedtest ADD COLUMN videofbstalltime INTEGER DEFAULT -1";
                    db.execSQL(update);

                    update = "ALTER TABLE Speedtest ADD COLUMN videofbloadtime INTEGER DEFAULT -1";
                    db.execSQL(update);

                    // Rows that already exist get config 31. New rows take whatever bindSpeedtest
                    // writes in that position.
                    update = "ALTER TABLE Speedtest ADD COLUMN config INTEGER DEFAULT 31";
                    db.execSQL(update);

                    update = "ALTER TABLE Speedtest ADD COLUMN videofbthroughput INTEGER DEFAULT -1";
                    db.execSQL(update);

                    break;
                }

                case 26: {
                    // This creates RATDuration keyed on (ts, rat, display), the same as onCreate.
                    String create = "CREATE TABLE IF NOT EXISTS RATDuration(ts INTEGER, rat INTEGER, display INTEGER, duration INTEGER, PRIMARY KEY (ts,rat,display) )";
                    db.execSQL(create);
                    break;
                }

                case 27: {
                    // Rows that already exist get 0, which the MOBILE filter (iNwTypePre > -1)
                    // counts as mobile and the WIFI filter excludes.
                    String update = "ALTER TABLE ConnectTest ADD COLUMN iNwTypePre INTEGER DEFAULT 0";
                    db.execSQL(update);
                    break;
                }

                case 28: {
                    // Removes a table that no current code creates, and IF EXISTS keeps this step
                    // from failing when the table was never made.
                    String update = "DROP TABLE IF EXISTS TraceApps";
                    db.execSQL(update);
                    break;
                }

                case 29:{
                    String update = "ALTER TABLE Battery ADD COLUMN batteryoptimization INTEGER DEFAULT 0";
                    db.execSQL(update);
                    break;
                }
                case 30:
                {
                    String update = "ALTER TABLE Speedtest ADD COLUMN throughputcalc INTEGER DEFAULT 0";
                    db.execSQL(update);
                    break;
                }
                case 31:
                {
                    String create = "CREATE TABLE IF NOT EXISTS AppDataBuckets(uid INTEGER, startTs INTEGER, endTs INTEGER, rxBytes INTEGER, txBytes INTEGER, roaming INTEGER, state INTEGER, technology INTEGER, PRIMARY KEY (uid,startTs,roaming,state,technology) )";
                    db.execSQL(create);
                    break;
                }
                case 32:
                {
                    // Buckets that already exist get synthetic = 1, so loadAppDataBuckets reports
                    // them as synthetic.
                    String update = "ALTER TABLE AppDataBuckets ADD COLUMN synthetic INTEGER DEFAULT 1";
                    db.execSQL(update);
                    break;
                }
                case 33:
                {
                    // The same definition as in onCreate, so a database upgraded through this step
                    // ends with the same IAD table as a new one.
                    String create = "CREATE TABLE IF NOT EXISTS IADQueryResults(speedtest_id INTEGER, device_model STRING, downlink_bitrate INTEGER, uplink_bitrate INTEGER, query_type INTEGER, PRIMARY KEY (speedtest_id) )";
                    db.execSQL(create);
                    break;
                }
                default:
                    return;
            }


            // Each case migrates exactly one step, and this call then recurses with oldVersion +
            // 1. Going from version N to VERSION therefore runs every case from N upward in order.
            // The chain stops at the first version with no case. That is 34 and above,
            // because the default branch returns. A new schema step needs a new case here and a
            // matching change in onCreate and VERSION.
            onUpgrade(db, oldVersion + 1, newVersion);

        }
    }


    /**
     * The value is what saveAppDataBuckets and loadAppDataBuckets store and filter on in the
     * technology column: 0 for MOBILE and 1 for WIFI.
     */
    public enum NetworkType {
        MOBILE(0),
        WIFI(1);

        /**
         * Private, but read directly by ObjectStream, which encloses this enum.
         */
        private final int value;

        NetworkType(final int value) {
            this.value = value;
        }

    }
}
