/*
 * Wraps a failure cause and derives from it a user message, an error code and stack trace text.
 * getErrorCode returns -112 when the cause is a SecurityFailure and -111 otherwise, including when
 * there is no cause. getStackTraceText returns "" when there is no cause.
 */
package app.ui;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public class XipException extends Exception {

    public void setDetail(String str) {}

    public XipException()
    {
        super();
    }

    public XipException(Throwable cause) {
        super(cause);
    }

    /**
     * With a context, the message comes from a string resource; without one, a fixed English text
     * is used.
     */
    public String getUserMessage(Context context)  {
        if (context != null)        {
            return context.getString(R.string.session_expired_retry);
        }
        return "Sorry, unable to process your request please try again later.";
    }

    public int getErrorCode() {
        Throwable cause = this.getCause();
        if (cause != null && cause instanceof SecurityFailure)        {
            return -112;
        }
        return -111;
    }

    public String getStackTraceText() {
        Throwable throwable = this.getCause();
        if (throwable != null)        {
            return this.stackTraceToString(throwable);
        }
        return "";
    }

    /**
     * Prints the trace into a StringWriter through a PrintWriter and returns the collected text.
     */
    private String stackTraceToString(Throwable th) {
        StringWriter writer = new StringWriter();

        PrintWriter pw = new PrintWriter(writer);
        th.printStackTrace(pw);

        String error = writer.toString();
        pw.close();

        return error;
    }
}
