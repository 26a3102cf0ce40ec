/*
 * Runs a configured set of automatic test tasks on alarms, acting as the broadcast receiver for
 * those alarms. setConfig installs a configuration and startTasks checks whether a run is allowed
 * (auto-start, geofence, time window), registers for each task's action and schedules the alarms.
 * When an alarm fires, onReceive looks up the task, checks the schedule again, builds the runnable
 * for the task type and runs it on a thread pool. The runnables report back through onStarted,
 * onAborted, onFinished and onProgress, which pass events on to listeners, log results, persist
 * timestamps and, in queued mode, schedule the next task in list order. reset undoes the setup: it
 * cancels alarms, unregisters, releases the wake lock and rebuilds the executor.
 */
package com.tm.autotest;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.ui.AlarmScheduler;
import app.ui.SdkMonitor;
import app.ui.SdkLog;
import app.ui.AutoSpeedTestRunnable;
import app.ui.AutoTask;
import app.ui.AutoTestConfig;
import app.ui.AutoTestLogger;
import app.ui.AutoTestRunnable;
import app.ui.CallEventRunnable;
import app.ui.Clock;
import app.ui.DataTransmissionRunnable;
import app.ui.GeoFence;
import app.ui.LogEntry;
import app.ui.PowerService;
import app.ui.Prefs;
import app.ui.PrefsEditor;
import app.ui.SystemServices;
import app.ui.SimpleListAdapter;
import app.ui.AutoTaskCodes;
import app.ui.AutoTaskListener;
import app.ui.TaskListener;
import app.ui.TimeFormatter;
import app.ui.ValueRecord;

/**
 * Also serves as the AutoTaskListener handed to each runnable it creates, so task lifecycle
 * callbacks come back here.
 */
public class AutoTestController extends BroadcastReceiver implements
        AutoTaskListener {

    /**
     * Static, so listener notification from every instance of this class goes through one shared
     * monitor.
     */
    private static final Object lock = new Object();
    private static final TimeUnit TIMEOUT_UNIT = TimeUnit.SECONDS;

    private List<AutoTaskListener> listeners;
    /**
     * Single sink for ATTEMPT, FAIL and SUCCESS counter events; may be null, and every use checks
     * for that.
     */
    private TaskListener listener;
    private AutoTestLogger logStore;

    /**
     * Most methods treat a null config as "nothing configured" and return early.
     */
    public AutoTestConfig config;

    private ThreadPoolExecutor executor;
    private BlockingQueue<Runnable> queue;

    /**
     * Boot-clock millis of the last start or stop timestamp save; 0 means no event since the last
     * reset, which getState reports as NOT_INITIATED.
     */
    private long lastEventTime = 0;
    /**
     * Appended to a task type name to form a preference key, e.g. AUTOSPEEDTEST becomes
     * "AUTOSPEEDTEST_start_ts".
     */
    private String startTimestampSuffix = "_start_ts";
    private String stopTimestampSuffix = "_stop_ts";

    /**
     * At most one lock is held at a time; null whenever none is held.
     */
    private PowerManager.WakeLock wakeLock = null;

    private Context context;

    /**
     * The context may be null; registering and unregistering the receiver are then skipped.
     */
    public AutoTestController() {
        this.context = SdkMonitor.getContext( );
        this.logStore = new AutoTestLogger( );

        this.listeners = new ArrayList<AutoTaskListener>( );
        this.initExecutor( );
    }

    private void initExecutor() {
        this.queue = new LinkedBlockingQueue<Runnable>( );

        int count = getProcessorCount( );
        // The core size is the processor count capped at the maximum of 8. With an unbounded
        // LinkedBlockingQueue the pool never grows past the core size.
        this.executor = new ThreadPoolExecutor( Math.min( count, 8 ), 8, 1,
                TIMEOUT_UNIT, this.queue );
    }

    private static int getProcessorCount() {
        return Runtime.getRuntime( ).availableProcessors( );
    }

    /**
     * Ignores null. The previous config is torn down with reset(false), so its alarms, receiver
     * and executor go away but its task state is not cleared. autoStart is forced to true when
     * testing is allowed; otherwise it is inherited from a previous config that had tasks, and
     * only with no such config does the new config's own value stand.
     */
    public void setConfig(AutoTestConfig newConfig) {
        if ( newConfig == null ) {
            return;
        }

        this.reset( false );

        if ( Prefs.isTestingAllowed( ) ) {
            newConfig.autoStart = true;
        }
        else if ( (this.config != null) && !this.config.tasks.isEmpty( ) ) {
            newConfig.autoStart = this.config.autoStart;
        }

        this.config = newConfig;
        this.config.save( );

        // The logger keeps its own reference and must see the current config.
        this.logStore.config = this.config;
    }

    /**
     * Returns false, having done nothing, when there is no config, the schedule check fails or
     * there are no tasks. The receiver is registered before any alarm is set so the first
     * broadcast has a receiver. Writing start and stop times for every task also sets
     * lastEventTime, which moves getState off NOT_INITIATED.
     */
    public boolean startTasks() {
        if ( this.config == null ) {
            return false;
        }

        if ( !checkSchedule( Clock.getNowMillis( ) ) ) {
            return false;
        }

        List<AutoTask> tasks = this.config.tasks;
        if ( (tasks == null) || tasks.isEmpty( ) ) {
            return false;
        }

        this.registerReceiver( tasks );
        this.acquireWakeLockIfRequired( this.config );
        // In queued mode only the first task gets an alarm; the others are chained one at a time
        // by startNextTask when each task ends.
        if ( this.config.queuedTaskExecution ) {
            this.scheduleAlarm( tasks.get( 0 ) );
        }
        else {
            for (AutoTask task : tasks) {
                this.scheduleAlarm( task );
            }
        }

        this.logStore.setConfigInfo( this.config.describe( ) );

        for (AutoTask task : tasks) {
            this.saveStartTime( task );
            this.saveStopTime( task );
        }

        return true;
    }

    private boolean checkSchedule(long now) {
        // -1 marks "no location"; shouldRun then skips the geofence check instead of failing it.
        double latitude = -1;
        double longitude = -1;

        if ( (SdkMonitor.getInstance( ) != null)
                && (SdkMonitor.getInstance( ).getDeviceReport( ) != null)
                && (SdkMonitor.getInstance( ).getDeviceReport( ).getLocation( ) != null) ) {
            Location location = SdkMonitor.getInstance( ).getDeviceReport( )
                    .getLocation( );
            latitude = location.getLatitude( );
            longitude = location.getLongitude( );
        }

        return shouldRun( now, latitude, longitude );
    }

    /**
     * Checks, in order: a config exists, autoStart is on, the position is inside the bounding
     * area, and now lies in the execution period. Each failure adds a "sar" log entry and returns
     * false.
     */
    boolean shouldRun(long now, double latitude, double longitude) {
        if ( this.config == null ) {
            this.logStore.addEntry( new LogEntry( "sar", "empty config" ) );
            return false;
        }
        long stop = this.config.getEndTime( );
        GeoFence.Area bounds = null;
        // The area is applied only when both coordinates are known; without a location fix the
        // geofence never blocks a run.
        if ( this.config.hasBoundingArea( )
                && (latitude != -1)
                && (longitude != -1) ) {
            bounds = this.config.boundingArea;
        }

        if ( !this.config.autoStart ) {
            this.logStore.addEntry( new LogEntry( "sar", "no autostart" ) );
            return false;
        }
        if ( (bounds != null)
                && !GeoFence.contains( latitude, longitude, bounds ) ) {
            this.logStore.addEntry( new LogEntry( "sar", "location fail lat: "
                    + latitude + " lon: " + longitude ) );
            return false;
        }
        // A time window applies only when both the start and the end are positive. Example: start
        // 1000, end 2000: now 1999 runs, now 2000 does not, since the end is exclusive.
        boolean isTimeSet = (this.config.startTimestamp > 0) && (stop > 0);
        boolean withinSchedule = true;
        if ( isTimeSet ) {
            withinSchedule = (this.config.startTimestamp <= now)
                    && (now < stop);
            if ( !withinSchedule ) {
                this.logStore.addEntry( new LogEntry( "sar",
                        "out of execution period: "
                                + TimeFormatter.formatDate( new Date( now ) ) ) );
            }
        }
        return !isTimeSet || withinSchedule;
    }

    /**
     * Does nothing without a config or with an empty task list, and the executor is then left
     * running. With stop set, the config's task state and the stored tag are also cleared before
     * timestamps are zeroed.
     */
    public void reset(boolean stop) {
        if ( this.config == null ) {
            return;
        }

        List<AutoTask> tasks = this.config.tasks;
        if ( (tasks == null) || tasks.isEmpty( ) ) {
            return;
        }

        for (AutoTask task : tasks) {
            this.cancelAlarm( task );
        }
        this.unregisterReceiver( );
        this.clearListeners( );

        if ( stop ) {
            this.stop( );
        }

        this.resetTimestamps( );
        // Only the config-wide full wake lock is released here; a lock taken for a wifiOnly task
        // is dropped when that task ends.
        this.releaseWakeLockIfRequired( this.config );
        this.shutdown( );
    }

    /**
     * The delay comes from the task's executionPeriod, and the same task id travels in the intent
     * so onReceive can find the task again.
     */
    private void scheduleAlarm(AutoTask task) {
        long alarmDelay = task.executionPeriod;

        PendingIntent pIntent = this.createPendingIntent( task );
        Clock.scheduleAlarm( pIntent, alarmDelay );

        SdkLog.logDebug( "RO.AutoTestController", "alarm " + " for delayed event set" );
    }

    /**
     * Rebuilds a PendingIntent with the same action and request code so the system matches the one
     * that was scheduled; extras play no part in that match.
     */
    private void cancelAlarm(AutoTask task) {
        PendingIntent pIntent = this.createPendingIntent( task );
        AlarmScheduler scheduler = SystemServices.getAlarmScheduler( );
        if ( pIntent != null ) {
            scheduler.cancelAlarm( pIntent );
        }
        SdkLog.logDebug( "RO.AutoTestController", "canceled alarm for task: "
                + task.type.toString( ) );
    }

    /**
     * The action is the task tag, so tasks with different tags get distinct PendingIntents despite
     * the shared request code 1. FLAG_UPDATE_CURRENT replaces the extras on an existing matching
     * intent.
     */
    private PendingIntent createPendingIntent(AutoTask task) {
        Intent intent = new Intent( task.getTag( ) );
        intent.putExtra( "TASK_EXTRA", task.id );
        return PendingIntent.getBroadcast( SdkMonitor.getContext( ), 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT );
    }

    /**
     * One filter covers the actions of every task, so this single receiver handles all their
     * alarms.
     */
    private void registerReceiver(List<AutoTask> tasks) {
        IntentFilter filter = new IntentFilter( );
        for (AutoTask task : tasks) {
            filter.addAction( task.getTag( ) );
        }

        if ( this.context != null ) {
            this.context.registerReceiver( this, filter );
        }
    }

    /**
     * Android throws when the receiver is not registered, as happens when reset runs before
     * startTasks; the exception is reported, not propagated.
     */
    private void unregisterReceiver() {
        try {
            if ( this.context != null ) {
                this.context.unregisterReceiver( this );
            }
        }
        catch (Exception e) {
            SdkMonitor.reportException( e );
        }
    }

    /**
     * Catches Throwable so that one failing cancel does not stop the loop over the remaining
     * queued runnables.
     */
    private void cancelSafely(AutoTestRunnable task) {
        try {
            task.cancel( );
        }
        catch (Throwable e) {
            SdkMonitor.reportThrowable( e );
        }
    }

    /**
     * Cancels runnables still waiting in the queue, then shutdownNow interrupts running ones. A
     * fresh pool and queue are created afterwards because a shut-down executor cannot accept work,
     * and startTasks may be called again.
     */
    private void shutdown() {
        AutoTestRunnable[] array = new AutoTestRunnable[queue.size( )];
        queue.toArray( array );

        synchronized (this) {
            for (AutoTestRunnable task : array) {
                cancelSafely( task );
            }
        }

        this.executor.shutdownNow( );

        initExecutor( );
    }

    /**
     * All exceptions are reported rather than thrown, so a bad broadcast never reaches the system.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction( );
            // Drops actions that belong to no task of the current config, e.g. a late alarm from a
            // replaced config.
            if ( (action == null) || !isScheduledAction( action ) ) {
                return;
            }

            SdkLog.logDebug( "RO.AutoTestController", "received intent: " + action );

            if ( !intent.hasExtra( "TASK_EXTRA" ) ) {
                return;
            }
            // The default 0 is never used, since the extra's presence was checked just above.
            AutoTask task = findTaskById( intent.getLongExtra( "TASK_EXTRA", 0 ) );
            if ( task == null ) {
                return;
            }

            // If the run is no longer allowed when the alarm fires, this task is aborted and the
            // whole run is stopped and torn down, including clearing the config's task state.
            if ( !this.checkSchedule( Clock.getNowMillis( ) ) ) {
                this.onAborted( task );
                this.reset( true );
                return;
            }

            AutoTestRunnable runnable = null;
            // Taken before dispatch, so it is already held when the task is blocked and aborted
            // below.
            acquireWakeLockIfNeeded( task, this.config );

            // Each known type gets a fresh extras record before canStartNow runs, because
            // canStartNow writes blocker details into it. UNDEFINED keeps the old extras and
            // starts nothing.
            switch (task.type) {
            case UNDEFINED:
                break;
            case AUTOSPEEDTEST:
                task.extras = new SimpleListAdapter( task );
                if ( canStartNow( task ) ) {
                    runnable = new AutoSpeedTestRunnable( this, task );
                }
                else {
                    onAborted( task );
                }
                break;
            case CALLEVENT:
                task.extras = new ValueRecord( task );
                if ( canStartNow( task ) ) {
                    runnable = new CallEventRunnable( this, task, logStore );
                }
                else {
                    onAborted( task );
                }
                break;
            case DATA_TRANSMISSION_TASK:
                task.extras = new LogEntry( task );
                if ( canStartNow( task ) ) {
                    runnable = new DataTransmissionRunnable( this, task );
                }
                else {
                    onAborted( task );
                }
                break;
            default:
                task.extras = new LogEntry( task );
                break;
            }

            // Assigned even when null, replacing any runner from an earlier firing.
            task.runner = runnable;
            if ( runnable != null ) {
                this.executor.execute( runnable );
            }

            // Without queueing, each task re-arms its own alarm on every firing, so it repeats
            // every executionPeriod.
            if ( !this.config.queuedTaskExecution ) {
                this.scheduleAlarm( task );
            }
        }
        catch (Exception e) {
            SdkMonitor.reportException( e );
        }
    }

    private boolean isScheduledAction(String action) {
        if ( (this.config == null) || (this.config.tasks == null)
                || this.config.tasks.isEmpty( ) ) {
            return false;
        }

        for (AutoTask task : this.config.tasks) {
            if ( task.getTag( ).equals( action ) ) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first task with a matching id, or null.
     */
    AutoTask findTaskById(long id) {
        if ( (this.config == null) || (this.config.tasks == null)
                || this.config.tasks.isEmpty( ) ) {
            return null;
        }

        for (AutoTask task : this.config.tasks) {
            if ( task.id == id ) {
                return task;
            }
        }

        return null;
    }

    /**
     * Returns the first task marked running and not finished; the blocker that canStartNow
     * reports.
     */
    private AutoTask findPendingTask() {
        if ( (this.config == null) || (this.config.tasks == null)
                || this.config.tasks.isEmpty( ) ) {
            return null;
        }

        for (AutoTask task : this.config.tasks) {
            if ( task.running && !task.finished ) {
                return task;
            }
        }

        return null;
    }

    // In queued mode a task is blocked while another one is still running
    private boolean canStartNow(AutoTask task) {
        // False whenever the task is already running, so a task never overlaps itself. Example in
        // queued mode: B fires while A has running=true and finished=false; B records A's type and
        // id as its blocker, is set BLOCKED and false is returned.
        boolean queuedTaskExecution = (this.config != null)
                && this.config.queuedTaskExecution;

        if ( !task.running ) {
            if ( !queuedTaskExecution ) {
                return true;
            }

            AutoTask previous = findPendingTask( );

            if ( previous == null ) {
                return true;
            }

            task.extras.blockerType = previous.type;
            task.extras.blockerId = previous.id;
            task.state = AutoTaskCodes.Reason.BLOCKED;
        }

        return false;
    }

    /**
     * Listeners are notified before the running flag is set. The saved start time also refreshes
     * lastEventTime for getState.
     */
    @Override
    public void onStarted(AutoTask task) {
        if ( task == null ) {
            return;
        }

        this.notifyListeners( TaskEvent.TASK_STARTED, task );
        task.running = true;
        task.extras.setTask( task );

        SdkLog.logDebug( "RO.AutoTestController", "task started: "
                + task.extras.getDescription( ) );

        this.saveStartTime( task );
        if ( this.listener != null ) {
            this.listener.recordEvent( task, TaskListener.CounterEvent.ATTEMPT );
        }
    }

    /**
     * Also reached from onReceive when a task is blocked or the schedule fails. The entry is
     * logged before task.reset() is called. In queued mode the next task is still scheduled, so
     * one failure does not stall the chain.
     */
    @Override
    public void onAborted(AutoTask task) {
        if ( (this.logStore == null) || (task == null) ) {
            return;
        }

        this.notifyListeners( TaskEvent.TASK_ABORTED, task );
        task.finished = true;
        task.extras.setTask( task );

        this.logStore.addEntry( task.extras );

        SdkLog.logDebug( "RO.AutoTestController", "task aborted - addLogEntry: "
                + task.extras.getDescription( ) );

        task.reset( );

        // Dereferences config without a check; when this is reached, a config is expected to be
        // set.
        if ( this.config.queuedTaskExecution ) {
            this.startNextTask( task );
        }

        this.saveStopTime( task );
        this.releaseWakeLockIfNeeded( task, this.config );

        if ( this.listener != null ) {
            this.listener.recordEvent( task, TaskListener.CounterEvent.FAIL );
        }
    }

    /**
     * Same sequence as onAborted, except that the counter records SUCCESS.
     */
    @Override
    public void onFinished(AutoTask task) {
        if ( (this.logStore == null) || (task == null) ) {
            return;
        }

        this.notifyListeners( TaskEvent.TASK_FINISHED, task );
        task.finished = true;
        task.extras.setTask( task );

        this.logStore.addEntry( task.extras );

        SdkLog.logDebug( "RO.AutoTestController", "task finished - addLogEntry: "
                + task.extras.getDescription( ) );

        task.reset( );

        if ( this.config.queuedTaskExecution ) {
            this.startNextTask( task );
        }

        this.saveStopTime( task );
        this.releaseWakeLockIfNeeded( task, this.config );

        if ( this.listener != null ) {
            this.listener.recordEvent( task, TaskListener.CounterEvent.SUCCESS );
        }
    }

    @Override
    public void onProgress(AutoTask task) {
        if ( task != null ) {
            this.notifyListeners( TaskEvent.TASK_PROGRESS, task );
        }
    }

    /**
     * Schedules the task after the given one in list order. indexOf uses equals; a task not in the
     * list gives -1, and the next index is then 0. Example with 3 tasks: index 0 schedules
     * tasks.get(1), index 2 schedules tasks.get(0).
     */
    private void startNextTask(AutoTask task) {
        if ( (task == null) || (this.config == null) ) {
            return;
        }

        List<AutoTask> tasks = this.config.tasks;

        if ( (tasks == null) || tasks.isEmpty( ) ) {
            return;
        }

        int index = tasks.indexOf( task );

        // Wrap around to the first task after the last one
        if ( index == (tasks.size( ) - 1) ) {
            AutoTask nextTask = tasks.get( 0 );
            this.scheduleAlarm( nextTask );
        }
        else {
            AutoTask nextTask = tasks.get( ++index );
            this.scheduleAlarm( nextTask );
        }
    }

    public AutoTestLogger getLogStore() {
        return this.logStore;
    }

    /**
     * Clears the config's task state and overwrites the stored tag preference.
     */
    public void stop() {
        if ( this.config != null ) {
            this.config.reset( );
        }

        Prefs.setTag( "" );
    }

    private void clearListeners() {
        if ( !this.listeners.isEmpty( ) ) {
            this.listeners.clear( );
        }
    }

    /**
     * Dispatches the event to the matching callback on each listener, on the calling thread, while
     * holding the static lock.
     */
    private void notifyListeners(TaskEvent event, AutoTask task) {
        synchronized (lock) {
            if ( !this.listeners.isEmpty( ) ) {
                for (AutoTaskListener listener : this.listeners) {
                    switch (event) {
                    case TASK_STARTED:
                        listener.onStarted( task );
                        break;
                    case TASK_ABORTED:
                        listener.onAborted( task );
                        break;
                    case TASK_FINISHED:
                        listener.onFinished( task );
                        break;
                    case TASK_PROGRESS:
                        listener.onProgress( task );
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }

    /**
     * lastEventTime uses the boot clock so getState can measure elapsed time, while the stored
     * preference holds the wall-clock time.
     */
    private void saveStartTime(AutoTask task) {
        lastEventTime = Clock.getBootMillis( );

        PrefsEditor editor = new PrefsEditor( );
        editor.putLong( task.type.toString( ) + startTimestampSuffix,
                Clock.getNowMillis( ) );
        editor.apply( );
    }

    private void saveStopTime(AutoTask task) {
        lastEventTime = Clock.getBootMillis( );

        PrefsEditor editor = new PrefsEditor( );
        editor.putLong( task.type.toString( ) + stopTimestampSuffix,
                Clock.getNowMillis( ) );
        editor.apply( );
    }

    /**
     * Zeroes the start and stop keys for every TaskPhase name, committing after each phase, and
     * clears lastEventTime.
     */
    private void resetTimestamps() {
        lastEventTime = 0;

        PrefsEditor editor = new PrefsEditor( );
        for (AutoTaskCodes.TaskPhase phase : AutoTaskCodes.TaskPhase.values( )) {
            editor.putLong( phase.toString( ) + startTimestampSuffix, 0 );
            editor.putLong( phase.toString( ) + stopTimestampSuffix, 0 );
            editor.apply( );
        }
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * Config-wide full wake lock: taken in startTasks and held until reset.
     */
    private void acquireWakeLockIfRequired(AutoTestConfig config) {
        if ( config.acquireFullWakelock ) {
            this.acquireWakeLock( );
        }
    }

    private void releaseWakeLockIfRequired(AutoTestConfig config) {
        if ( config.acquireFullWakelock ) {
            this.releaseWakeLock( );
        }
    }

    /**
     * Per-task acquisition when an alarm fires, for wifiOnly tasks or when the config wants a full
     * lock.
     */
    private void acquireWakeLockIfNeeded(AutoTask task,
            AutoTestConfig config) {
        if ( task.wifiOnly || config.acquireFullWakelock ) {
            this.acquireWakeLock( );
        }
    }

    /**
     * Released at task end only for wifiOnly tasks without the config-wide lock, so a full lock
     * survives individual tasks.
     */
    private void releaseWakeLockIfNeeded(AutoTask task,
            AutoTestConfig config) {
        if ( task.wifiOnly && !config.acquireFullWakelock ) {
            this.releaseWakeLock( );
        }
    }

    /**
     * Any existing lock is released first so that only one lock is ever held; a new FULL_WAKE_LOCK
     * is then created and acquired. Failures are reported, not thrown.
     */
    private void acquireWakeLock() {
        try {
            PowerService powerService = SystemServices.getPowerProvider( );
            this.releaseWakeLock( );
            if ( this.wakeLock == null ) {
                this.wakeLock = powerService.newWakeLock(
                        PowerManager.FULL_WAKE_LOCK, "APC Sequence Wakelock" );
                if ( this.wakeLock != null ) {
                    this.wakeLock.acquire( );
                }
            }
        }
        catch (Exception e) {
            SdkMonitor.reportException( e );
        }
    }

    private void releaseWakeLock() {
        try {
            if ( this.wakeLock != null ) {
                this.wakeLock.release( );
                this.wakeLock = null;
            }
        }
        catch (Exception e) {
            SdkMonitor.reportException( e );
        }
    }

    /**
     * Example: total duration 60000 gives a threshold of 75000; 80000 since the last event reports
     * SUSPENDED, 70000 reports ONGOING.
     */
    public ExecutionState getState() {
        if ( (this.config == null) || (lastEventTime == 0) ) {
            return ExecutionState.NOT_INITIATED;
        }

        long expectedTime = this.config.getTotalDuration( );

        // Suspended when no task event happened within 1.25 times the expected duration
        if ( Math.abs( Clock.getBootMillis( ) - lastEventTime ) >= (long) (expectedTime * 1.25f) ) {
            return ExecutionState.SUSPENDED;
        }

        return ExecutionState.ONGOING;
    }

    public enum ExecutionState {
        NOT_INITIATED,
        ONGOING,
        SUSPENDED
    }

}
