package com.galvadex.demonaz;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Simple class for outputting log messages to the Android logcat interface
 */
class Logger
{
    /** Flag used to suppress all logging */
    private static boolean bAllowLogging = true;
    /** Flag used to disable just exception logging */
    private static boolean bAllowExceptionLogging = true;
    /** Common tag for easy log filtering */
    private static final String TextTag = "UE3";

    public static void SuppressLogs()
    {
        // Exception reports are silenced as well as plain log lines.
        bAllowLogging = bAllowExceptionLogging = false;
    }
    
    /** Helper utility for writing debug messages to the Android logcat */
    public static void LogOut( String InLog )
    {
        if( bAllowLogging )
        {
            Log.d( TextTag, InLog );
        }
    }
    
    /**
     * InActualError must be non-null. Its whole stack trace is written to logcat as a single
     * message.
     */
    public static void ReportException( String InException, Exception InActualError )
    {
        if( bAllowExceptionLogging )
        {
            Log.d(TextTag, "EXCEPTION: " + InException + " : " + InActualError.getMessage());
            StringWriter sw  = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            InActualError.printStackTrace(pw);
            Log.d(TextTag, "StackTrace:");
            Log.d(TextTag, sw.toString());
        }
    }
}
