package com.weldano.tad.sdk;

import android.util.Log;

public class TadLog
{

    public TadLog()
    {
    }

    public static void warn(String s)
    {
        if(level >= 5)
            Log.w(TAG, s);
    }

    public static void error(String s, Throwable throwable)
    {
        if(level >= 6)
            Log.e(TAG, s, throwable);
    }

    protected static void setErrorLevel(boolean flag)
    {
        if(flag)
            level = 6;
    }

    public static void info(String s)
    {
        if(level >= 4)
            Log.i(TAG, s);
    }

    protected static void setDebugLevel(boolean flag)
    {
        if(flag)
            level = 3;
    }

    public static void debug(String s)
    {
        if(level >= 3)
            Log.d(TAG, s);
    }

    public static void verbose(String s)
    {
        Log.v(TAG, s);
    }

    private static final String TAG = "Tad SDK";
    private static int level;

    static 
    {
        level = TadConfig.logLevel;
    }
}
