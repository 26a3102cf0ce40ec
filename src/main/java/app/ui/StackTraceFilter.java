/*
 * Contract for turning one stack trace array into a filtered array.
 */
package app.ui;

interface StackTraceFilter {
    StackTraceElement[] filter(StackTraceElement[] stack);
}
