/*
 * Routes log calls to one LogSink chosen when the class loads: DevLogger in a development
 * environment, NullLogSink otherwise. Because the choice is made once, later changes to the
 * setting do not switch sinks. Each static log method forwards its arguments to that sink
 * unchanged.
 */
package com.renmenex.helpers;

import com.renmenex.myshopi.locale.SettingKey;
import com.renmenex.myshopi.locale.Settings2;

public final class AppLogger {
    private static LogSink logSink;
    static {
        if (isDevelopmentEnvironment()) {
            logSink = new DevLogger();
        } else {
            logSink = new NullLogSink();
        }
    }

    public static boolean debugEnabled = false;

    /**
     * This field has no initializer. One written as = null would run after the static block above
     * and wipe the value that block cached.
     */
    private static Boolean developmentCache;
    public static boolean isDevelopmentEnvironment()
    {
        if(developmentCache == null) {
            try
            {
                developmentCache = Settings2.getFlag(SettingKey.DevelopmentEnvironment);
            }
            catch(Exception ex)
            {
                // A failed read counts as development and caches nothing, so the next call reads
                // the setting again.
                return true;
            }
        }
        return developmentCache;
    }


    public static void logMessage(String message) {
        logSink.logMessage(message);
    }

    public static void logException(Exception e) {
        logSink.logException(e);
    }

    public static void logTagged(String tag, String message) {
        logSink.logTagged(tag, message);
    }

    public static void logTaggedException(String tag, String message, Exception e){
        logSink.logTaggedException(tag, message, e);
    }

    public static void logWarning(String tag, String message, Exception e){
        logSink.logWarning(tag, message, e);
    }
}
