package com.tm.autotest;

/**
 * What happened to an auto-test task, as passed on to the controller's listeners.
 */
enum TaskEvent {
    TASK_STARTED,
    TASK_PROGRESS,
    TASK_FINISHED,
    TASK_ABORTED
}
