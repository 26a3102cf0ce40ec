package app.ui;

import android.text.TextUtils;

/**
 * Nothing is written anywhere.
 */
public final class Logger {


    // Output is disabled; the arguments are only checked.
    public static void debug(String className, String msg){
        TextUtils.isEmpty(className);
        TextUtils.isEmpty(msg);
    }




    /**
     * The throwable is ignored like the other arguments.
     */
    public static void error(String className,String msg, Throwable t){
        TextUtils.isEmpty(className);
        TextUtils.isEmpty(msg);
    }





}
