/*
 * A static logging front end that writes to android.util.Log under the tag "Tad SDK". warn, error,
 * info and debug log only when level >= their own Log priority, and verbose always logs. level
 * starts from TadConfig.logLevel. For example, a level of DEBUG (3) lets only debug through, while
 * ERROR (6) lets all four filtered methods through.
 */
package com.weldano.tad.sdk;

import android.util.Log;

public class TadLog
{

    public TadLog()
    {
    }

    public static void warn(String message)
    {
        if(level >= Log.WARN)
            Log.w(TAG, message);
    }

    public static void error(String message, Throwable throwable)
    {
        if(level >= Log.ERROR)
            Log.e(TAG, message, throwable);
    }

    /**
     * Passing false leaves the current level unchanged; only true sets it.
     */
    protected static void setErrorLevel(boolean enabled)
    {
        if(enabled)
            level = Log.ERROR;
    }

    public static void info(String message)
    {
        if(level >= Log.INFO)
            Log.i(TAG, message);
    }

    /**
     * Like setErrorLevel, a false argument is ignored, and the call made last with true decides
     * the level.
     */
    protected static void setDebugLevel(boolean enabled)
    {
        if(enabled)
            level = Log.DEBUG;
    }

    public static void debug(String message)
    {
        if(level >= Log.DEBUG)
            Log.d(TAG, message);
    }

    public static void verbose(String message)
    {
        Log.v(TAG, message);
    }

    private static final String TAG = "Tad SDK";
    private static int level;

    static 
    {
        level = TadConfig.logLevel;
    }
}
