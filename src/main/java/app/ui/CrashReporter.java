/*
 * Captures an uncaught exception's stack trace as text, passes it to report when reporting is
 * enabled, then hands the exception on to the handler that was the default at construction.
 */
package app.ui;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    private boolean      reportEnabled;
    private Context      context;

    public CrashReporter( Context context ) {
        this.context   = context;
        // Read at construction, so the chained handler is whatever was installed before this
        // instance was made.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    private String stackTraceOf( Throwable e ) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        e.printStackTrace(printWriter);
        String stackTrace = stringWriter.toString();
        printWriter.close();

        return stackTrace;
    }

    @Override
    public void uncaughtException( Thread thread, Throwable e ){
        String stackTrace = stackTraceOf(e);

        if (reportEnabled) {
            report( stackTrace );
        }
        // Chaining keeps the previous handler's normal crash handling.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        }
    }

    public void report( String report ) {
        ;
    }
}
